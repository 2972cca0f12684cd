/*
 * Declares the identity, licence and face calls of the OCR screens as callback methods; each takes
 * the Activity the reply belongs to and answers through an OcrCallback typed by what comes back: a
 * String for most, the driving-licence bean for the profile query, and IdentityResultBean for the
 * statistics entry.
 */
package qhzc.zendalia.com.ocrlibrary.network;

import android.app.Activity;

import com.baidu.ocr.ui.bean.IDCardFrontBean;

import qhzc.zendalia.com.ocrlibrary.bean.IdentityResultBean;
import qhzc.zendalia.com.ocrlibrary.callback.OcrCallback;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.bean.IDCardBackBean;

/**
 * The server calls of the OCR screens; the app hands the implementation in (OcrManager creates
 * com.zendalia.qhzc.network.OcrNetworkImpl).
 */
public interface OcrNetwork {
    void uploadLocalPicture(Activity activity, String picPath, OcrCallback<String> callback);

    /**
     * Sends both recognised ID card sides together with the emergency contact's name and phone in
     * one call.
     */
    void idcard(Activity activity, IDCardFrontBean frontBean, IDCardBackBean backBean, String emergencyPeolpe, String emergencyPhone, OcrCallback<String> callback);

    void drivingLicense(Activity activity, DrivingLicenseBean bean, OcrCallback<String> callback);

    void ocrFace(Activity activity, boolean isVideo, String faceDetectImageUrl, OcrCallback<String> callback);

    /**
     * Takes image URLs rather than recognised card fields, with the same emergency contact pair as
     * idcard.
     */
    void foreignUser(Activity activity, String frontImageUrl, String handWithImageUrl, String driveImageUrl, String emergencyPeolpe, String emergencyPhone, OcrCallback<String> callback);

    void certifyIdentityControl(Activity activity, OcrCallback<String> callback);

    void queryDrivingLicenseProfile(Activity activity, OcrCallback<DrivingLicenseBean> callback);

    void identityAuthenticationStatistics(Activity activity, String action, String code, OcrCallback<IdentityResultBean> callback);
}
