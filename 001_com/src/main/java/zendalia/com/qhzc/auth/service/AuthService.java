/*
 * Declares the authentication operations that an implementation must provide: submitting card,
 * licence, contact and foreign-user details, insurance and liveness or face checks, statistics and
 * uploads, and queries for profile, configuration and certification status. Nearly every operation
 * reports through a ResultCallback typed with its response model. Every such callback except the
 * one in reportPoliceError is marked @Nullable, so an implementation must cope with having no
 * listener. isServiceReview and certifyIdentityControl accept any Context, while the rest take an
 * Activity. getConfigDict reports through an RxJava Action1 instead, goWebView has no result, and
 * getUrl returns its value directly.
 */
package zendalia.com.qhzc.auth.service;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

import ldy.com.baidu.bean.LivenessParamsBean;

import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.bean.EmergencyBean;
import zendalia.com.qhzc.auth.bean.FaceVerifBean;
import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import zendalia.com.qhzc.auth.bean.IDCardFrontBean;
import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;
import zendalia.com.qhzc.auth.bean.ServiceReviewResp;
import zendalia.com.qhzc.auth.bean.TencentAuthReq;
import zendalia.com.qhzc.auth.bean.TencentOcrReq;
import zendalia.com.qhzc.auth.bean.ValidateImageLivingResp;
import zendalia.com.qhzc.auth.callback.ResultCallback;

import qhzc.zendalia.com.bean.CancelReasonModel;
import qhzc.zendalia.com.model.CheckIdentityInfoFullResp;
import qhzc.zendalia.com.model.ConfigurableTextResp;
import qhzc.zendalia.com.model.FaceDetectReq;
import qhzc.zendalia.com.model.HitInsuranceForCertResp;
import qhzc.zendalia.com.model.QueryIdentifyMethodResp;
import qhzc.zendalia.com.model.SelfMessageModel;

import rx.functions.Action1;

public interface AuthService {

    String INSURANCE_URL_KEY = "insurance_url";

    void checkIdcard(@NonNull Activity context, @NonNull IDCardFrontBean idCardFrontBean, @NonNull IDCardBackBean idCardBackBean, @NonNull FaceVerifBean faceVerifBean, @Nullable ResultCallback<String> resultCallback);

    void drivingLicense(@NonNull Activity context, @NonNull DrivingLicenseBean drivingLicenseBean, @Nullable ResultCallback<String> resultCallback);

    void emergencyInfo(@NonNull Activity context, @NonNull EmergencyBean emergencyBean, @Nullable ResultCallback<String> resultCallback);

    void foreignUser(@NonNull Activity context, @NonNull String username, @NonNull String sex, @NonNull String birthday, @NonNull String nationality, String address, String idcard, @NonNull String cardType, @NonNull String validDate, @NonNull String expiredDate, @NonNull String cellPhone, @NonNull String email, @Nullable ResultCallback<String> resultCallback);

    void authInsurance(@NonNull Activity context, @Nullable ResultCallback<HitInsuranceForCertResp> resultCallback);

    void getLivenessRecognizeParam(@NonNull Activity context, @NonNull String livenessUrl,@NonNull String livenessPassword,String livenessType,@Nullable ResultCallback<LivenessParamsBean>resultCallback);

    void isServiceReview(@NonNull Context context, @Nullable ResultCallback<QueryIdentifyMethodResp> resultCallback);

    void riskControl(@NonNull Activity context, int costType, @Nullable ResultCallback<Boolean> resultCallback);

    void identityAuthenticationStatistics(@NonNull Activity context, @NonNull IdentityStatisticsReq eventType, @Nullable ResultCallback<String> resultCallback);

    void uploadLocalPicture(@NonNull Activity context, String filePath, @NonNull String socialCredits, @Nullable ResultCallback<String> resultCallback);

    void reportPoliceError(@NonNull Activity context, @NonNull FaceDetectReq faceDetectReq, @NonNull ResultCallback<String> resultCallback);

    void certifyIdentityControl(@NonNull Context context, int reviewType,@Nullable ResultCallback<String> resultCallback);

    void queryUserInfoProfile(@NonNull Activity context, int useRange, @Nullable ResultCallback<SelfMessageModel.ModelBean> resultCallback);

    void missingOrOverdue(@NonNull Activity context, int useRange, @Nullable ResultCallback<CheckIdentityInfoFullResp> resultCallback);

    /**
     * No parameter other than the Activity and the callback carries an annotation, so the liveness
     * id, type, name, card number and image path have no declared nullability.
     */
    void lifeLivenessRecognize(@NonNull Activity context, String livenessId, String livenessType, String name, String cardNumber, String imagePath, @Nullable ResultCallback<ValidateImageLivingResp> callback);

    void getTencentAuthReq(@NonNull Activity context, @NonNull String identity, @NonNull String faceID,  @Nullable ResultCallback<TencentAuthReq> resultCallback);

    void getTencentOcrReq(@NonNull Activity context, @Nullable ResultCallback<TencentOcrReq> resultCallback);

    void getInsuranceText(@NonNull Activity context, @Nullable ResultCallback<ConfigurableTextResp> callback);

    /**
     * Delivers its value through an RxJava Action1 rather than a ResultCallback. Action1 has a
     * single call method and no separate failure path.
     */
    void getConfigDict(@NonNull Activity activity, @NonNull String configIdDict, Action1<CancelReasonModel.ModelBean> action1);

    void goWebView(@NonNull Activity activity, String url, Map<String,String> data);

    /**
     * Returns a String directly instead of reporting through a callback.
     */
    String getUrl(@NonNull Activity activity,String h5Key);

    void queryUserCertificationStatus(@NonNull Activity context, @Nullable ResultCallback<ServiceReviewResp> resultCallback);
}
