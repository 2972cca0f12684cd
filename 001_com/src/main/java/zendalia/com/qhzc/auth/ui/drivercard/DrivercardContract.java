/*
 * Pairs the driving-licence edit screen with its presenter. The view forwards photo taps and the
 * final submit to Presenter. The presenter answers through View2 by opening the camera with a
 * target file and request code, then showing the front image with a DrivingLicenseBean, or the
 * back image.
 */
package zendalia.com.qhzc.auth.ui.drivercard;

import com.zendalia.qhzc.base.mvp.BaseCommonPresenter;
import com.zendalia.qhzc.base.mvp.BaseCommonView;

import java.io.File;

import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;

public class DrivercardContract {
    DrivercardContract() {}

    interface Presenter extends BaseCommonPresenter {

        void takePhoto(int requestType);

        void submit(String drivingLicenseNumber, String vehicle, String validity);

        boolean canProceed();

        void pickPhoto();

        void takeBackPhoto(int requestType);

        void onFrontPhotoTaken();

        void onBackPhotoTaken();

    }

    public interface View2 extends BaseCommonView<Presenter> {

        void showLicenseInfo(DrivingLicenseBean licenseInfo, File file);

        void showBackImage(File file);

        void openCamera(File file, int requestType);
    }
}
