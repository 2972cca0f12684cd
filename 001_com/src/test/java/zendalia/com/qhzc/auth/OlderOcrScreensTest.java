package zendalia.com.qhzc.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.ocrlibrary.ui.DriverLisenseAuthenticationSureActivity;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;

/** Job 14: the older OCR screens open with the data they are handed. */
@RunWith(RobolectricTestRunner.class)
public class OlderOcrScreensTest {

    /** The licence check that booking opens (OcrManager.startDrivingLicenseAuth) shows the licence on file. */
    @Test
    public void licenceCheckOpensWithTheLicenceOnFile() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DrivingLicenseBean licence = new DrivingLicenseBean();
        licence.setName("李四");
        licence.setIdNumber("110105199203150017");
        OcrManager.getInstance().startDrivingLicenseAuth(host, licence);

        Intent started = shadowOf(host).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(DriverLisenseAuthenticationSureActivity.class, started).setup().get();
        assertEquals("李四", ((TextView) screen.findViewById(R.id.et_driving_license_name)).getText().toString());
        assertEquals("110105199203150017", ((TextView) screen.findViewById(R.id.et_driving_license_idnumber)).getText().toString());
        assertEquals("进行认证", ((TextView) screen.findViewById(R.id.bn_driver_lisense_submit)).getText().toString());
    }
}
