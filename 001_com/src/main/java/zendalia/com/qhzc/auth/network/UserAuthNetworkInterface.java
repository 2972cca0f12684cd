/*
 * Declares the network operations of the identity-authentication flow: face ID token and
 * verification, liveness upload, ID card, driving licence and foreign document submission, OCR
 * configuration, risk and review checks, and H5 page addresses. Most operations are asynchronous
 * and report through a NetworkCallback typed with the reply bean. getUrl instead returns its value
 * directly, getConfigDict reports through an RxJava Action1, and postBaiduFaceLog takes no
 * callback. Each call receives the caller's Activity or Context.
 */
package zendalia.com.qhzc.auth.network;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Map;

import ldy.com.baidu.bean.BaiduFaceLogBean;
import ldy.com.baidu.bean.BaiduFaceParamsBean;

import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.bean.EmergencyBean;
import zendalia.com.qhzc.auth.bean.FaceIDVerifyResp;
import zendalia.com.qhzc.auth.bean.FaceIdBizTokenResp;
import zendalia.com.qhzc.auth.bean.FaceVerifBean;
import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import zendalia.com.qhzc.auth.bean.IDCardFrontBean;
import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;
import zendalia.com.qhzc.auth.bean.ServiceReviewResp;
import zendalia.com.qhzc.auth.bean.TencentAuthReq;
import zendalia.com.qhzc.auth.bean.TencentOcrReq;
import zendalia.com.qhzc.auth.bean.ValidateImageLivingResp;
import zendalia.com.qhzc.auth.callback.NetworkCallback;

import qhzc.zendalia.com.bean.CancelReasonModel;
import qhzc.zendalia.com.model.CheckIdentityInfoFullResp;
import qhzc.zendalia.com.model.ConfigurableTextResp;
import qhzc.zendalia.com.model.FaceDetectReq;
import qhzc.zendalia.com.model.HitInsuranceForCertResp;
import qhzc.zendalia.com.model.QueryIdentifyMethodResp;
import qhzc.zendalia.com.model.SelfMessageModel;

import rx.functions.Action1;

public interface UserAuthNetworkInterface {

    /**
     * Fields in an interface are implicitly public static final, so this key is reachable as
     * UserAuthNetworkInterface.INSURANCE_URL.
     */
    String INSURANCE_URL = "insurance_url";

    /**
     * name is required, while identityNo and comparisonType may be null. The callback receives a
     * FaceIdBizTokenResp carrying a bizToken.
     */
    void getFaceIDAuthReq(@NonNull Activity activity, @NonNull String name, @Nullable String identityNo, @Nullable String comparisonType, @Nullable NetworkCallback<FaceIdBizTokenResp> callback);

    /**
     * Unlike the token request, identityNo is required here. bizToken is the kind of value carried
     * by FaceIdBizTokenResp, and the reply's result_code holds the overall status.
     */
    void verifyFaceID(@NonNull Activity activity, @NonNull String name, @NonNull String identityNo, @NonNull String bizToken, @Nullable NetworkCallback<FaceIDVerifyResp> callback);

    /**
     * 风控
     */
    void riskControl(@NonNull Activity activity, int scene, @Nullable NetworkCallback<Boolean> callback);

    /**
     * 认证控制
     */
    void certifyIdentityControl(@NonNull Context activity, int type, @Nullable NetworkCallback<String> callback);

    /**
     * 检查资料信息
     */
    void missingOrOverdue(@NonNull Activity activity, int perfect, @Nullable NetworkCallback<CheckIdentityInfoFullResp> callback);

    /**
     * Reads insurance-related configurable text. It takes only the Activity and reports a
     * ConfigurableTextResp.
     */
    void getInsuranceText(@NonNull Activity activity, @Nullable NetworkCallback<ConfigurableTextResp> callback);

    /**
     * 查询是否需要人审
     */
    void isServiceReview(@NonNull Context activity, @Nullable NetworkCallback<QueryIdentifyMethodResp> callback);

    /**
     * 紧急联系人实体
     */
    void emergencyInfo(@NonNull Activity activity, @NonNull EmergencyBean emergencyBean, @Nullable NetworkCallback<String> callback);

    /**
     * 上传活体照片
     */
    void lifeLivenessRecognize(@NonNull Activity activity, String face_photo, String image_best, String image_env,
                               String imgs, String action_type, String liveness_type, String verify_type,
                               String sdk_version, String image_action, String liveness_data,
                               @Nullable NetworkCallback<ValidateImageLivingResp> callback);

    /**
     * 获取用户资料完整度信息接口
     */
    void queryUserInfoProfile(@NonNull Activity activity, int type, @Nullable NetworkCallback<SelfMessageModel.ModelBean> callback);

    /**
     * 获取H5页面地址
     */
    String getUrl(@NonNull Activity activity, String path);

    /**
     * 跳转webview
     */
    void goWebView(@NonNull Activity activity, String url, Map<String, String> params);

    /**
     * Looks up a configuration dictionary entry by key and hands the result to an RxJava Action1
     * rather than a NetworkCallback, so this signature has no separate error path.
     */
    void getConfigDict(@NonNull Activity activity, @NonNull String key, Action1<CancelReasonModel.ModelBean> action);

    /**
     * 保存上传证件照
     */
    void uploadLocalPicture(@NonNull Activity activity, String file_type, @NonNull String file_str, @Nullable NetworkCallback<String> callback);

    /**
     * 查询用户是否已认证成功
     */
    void queryUserCertificationStatus(@NonNull Activity activity, @Nullable NetworkCallback<ServiceReviewResp> callback);

    /**
     * 请求腾讯OCR配置信息
     */
    void getTencentAuthReq(@NonNull Activity activity, @NonNull String reconfimOrderNo, @NonNull String pageType, @Nullable NetworkCallback<TencentAuthReq> callback);

    /**
     * 获取OCR认证信息
     */
    void getTencentOcrReq(@NonNull Activity activity, @Nullable NetworkCallback<TencentOcrReq> callback);

    /**
     * 上传百度人脸日志
     */
    void postBaiduFaceLog(@NonNull Activity activity, @NonNull BaiduFaceLogBean baiduFaceLogBean);


    /**
     * Delivers liveness parameters as a BaiduFaceParamsBean. Like most callbacks here, this one
     * may be null.
     */
    void getLivenessRecognizeParam(@NonNull Activity activity, @Nullable NetworkCallback<BaiduFaceParamsBean> callback);

    /**
     * 驾驶证OCR
     */
    void drivingLicense(@NonNull Activity activity, @NonNull DrivingLicenseBean drivingLicenseBean,
                        @Nullable NetworkCallback<String> callback);

    /**
     * 保险授权认证
     */
    void authInsurance(@NonNull Activity activity, @Nullable NetworkCallback<HitInsuranceForCertResp> callback);

    /**
     * 证件OCR
     */
    void checkIdcard(@NonNull Activity activity, @NonNull IDCardFrontBean idCardFrontBean,
                     @NonNull IDCardBackBean idCardBackBean, @NonNull FaceVerifBean faceVerifBean,
                     @Nullable NetworkCallback<String> callback);

    /**
     * 外国证件认证报文
     */
    void foreignUser(@NonNull Activity activity, @NonNull String name, @NonNull String identityType,
                                        @NonNull  String identityNo, @NonNull String nationality, String birthPlace,
                                        String sex, @NonNull String address, @NonNull String issueAgency, @NonNull String identityValidDate,
                                        @NonNull String identityInvalidDate, @NonNull String remark, @NonNull String mobilePhone, @NonNull String email,
                                        @Nullable NetworkCallback<String> callback);

    void reportPoliceError(@NonNull Activity activity, @NonNull FaceDetectReq faceDetectReq, @NonNull NetworkCallback<String> callback);

    /**
     * Submits an IdentityStatisticsReq and answers with a String. The callback is optional.
     */
    void identityAuthenticationStatistics(@NonNull Activity activity, @NonNull IdentityStatisticsReq request, @Nullable NetworkCallback<String> callback);


}
