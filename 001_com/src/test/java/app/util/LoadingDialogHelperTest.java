package app.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import qhzc.zendalia.com.mylibrary.R;

/** The loading dialog, built from the app's own layout, style and animation resources. */
@RunWith(RobolectricTestRunner.class)
public class LoadingDialogHelperTest {

    @Test
    public void showsTheSpinnerOnceAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        LoadingDialogHelper.showLoading(activity);
        assertTrue(LoadingDialogHelper.isLoadingShowing());
        assertNotNull((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.img_progess));
        LoadingDialogHelper.showLoading(activity);
        assertTrue(ShadowDialog.getShownDialogs().size() == 1);
        LoadingDialogHelper.dismissLoading();
        assertFalse(LoadingDialogHelper.isLoadingShowing());
    }
}
