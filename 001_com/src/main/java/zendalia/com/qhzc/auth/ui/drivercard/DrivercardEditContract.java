/*
 * Contract for editing a driver card: the presenter drives front and back photo capture and the
 * final submit, while the view opens capture and then fills in each side from its file.
 */
package zendalia.com.qhzc.auth.ui.drivercard;

import com.zendalia.qhzc.base.mvp.BaseCommonPresenter;
import com.zendalia.qhzc.base.mvp.BaseCommonView;

import java.io.File;

import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;

public class DrivercardEditContract {

    /**
     * Package-private constructor; the class only groups the two interfaces.
     */
    DrivercardEditContract() {}

    interface Presenter extends BaseCommonPresenter {

        void takeFrontPic(int type);

        void takeBackPic(int type);

        void takeFrontPicSuccess();

        void takeBackPicSuccess();

        void takeFrontPicTencent();

        boolean onBackPressed();

        void next(String name, String sex, String number);
    }

    public interface View extends BaseCommonView<Presenter> {

        void showTakePicView(File file, int type);

        void updateDrivercardFront(DrivingLicenseBean drivingLicenseBean, File file);

        void updateDrivercardSecond(File file);
    }
}
