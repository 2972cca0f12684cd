/*
 * Pairs the presenter and view interfaces for the identity-card capture screen. take*Picture
 * methods receive a request code, and startCamera receives a file and a request code. The fragment
 * matches a successful camera result against that code and calls the corresponding on*Captured
 * method. Images and recognized card data then come back through the show methods.
 */
package zendalia.com.qhzc.auth.ui.idcard;

import com.zendalia.qhzc.base.mvp.BaseCommonPresenter;
import com.zendalia.qhzc.base.mvp.BaseCommonView;

import java.io.File;

import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import zendalia.com.qhzc.auth.bean.IDCardFrontBean;

public class IdcardEditContract {

    IdcardEditContract() {
    }

    interface IdcardEditPresenter extends BaseCommonPresenter {

        boolean isPermissionGranted();

        void takeFrontPicture(int requestCode);

        void onFrontPicCaptured();

        void takeBackPicture(int requestCode);

        void onBackPicCaptured();

        void takeHandPicture(int requestCode);

        void onHandPicCaptured();

        void onNextStep();

        void takeFrontPicTencent();

        void takeBackPicTencent();

        void onOtherEntrance();

    }

    public interface IdcardEditView extends BaseCommonView<IdcardEditPresenter> {

        void startCamera(File cameraFile, int requestCode);

        void showFrontPic(IDCardFrontBean data, File oFile);

        void showBackPic(IDCardBackBean data, File oFile);

        void showHandPic(File oFile);

        void showErrorMessage(String message);

        void enableNextButton();

        void navigateToEmergency();
    }
}
