/*
 * Robolectric test that builds the guide screen, turns its pager to each page without animation
 * and checks that every page view the pager holds shows a drawable.
 */
package com.zendalia.qhzc.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.zendalia.qhzc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The intro pages (nothing in the app starts GuideActivity): each page shows its picture. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void everyPageShowsItsPicture() {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpage_guide);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            // Runs the main looper's queued work so the page switch and layout finish before the
            // children are read.
            shadowOf(Looper.getMainLooper()).idle();
            // Checks every attached child, so pages kept beside the current one are tested too;
            // each child is cast to ImageView.
            for (int c = 0; c < pager.getChildCount(); c++) {
                assertNotNull("page " + (i + 1), ((ImageView) pager.getChildAt(c)).getDrawable());
            }
        }
    }
}
