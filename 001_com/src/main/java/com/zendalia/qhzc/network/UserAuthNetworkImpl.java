/*
 * Implements the AuthService contract. It turns each identity-verification step into one server
 * request: picture upload, profile and status queries, ID-card, driving-licence, foreign-user and
 * emergency-contact submission, liveness and face-detection calls, and configuration lookups.
 * Every request uses the same pipeline: build a request bean, wrap it in OutMessage, compose a
 * ResponseTransformer bound to the caller's context and a request code, and subscribe a
 * ProgressSubscriber whose _onNext and _onError forward into the caller's ResultCallback. Most
 * error handlers substitute a fixed fallback message when the server message is empty. The class
 * holds no instance state besides its log tag.
 */
package com.zendalia.qhzc.network;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.bean.CertifyUserReq;
import com.zendalia.qhzc.bean.DrivingLicenseReq;
import com.zendalia.qhzc.bean.DrivingLicenseResp;
import com.zendalia.qhzc.bean.ForeignUserReq;
import com.zendalia.qhzc.bean.IdentityControlReq;
import com.zendalia.qhzc.bean.IdentityControlResp;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.LoginUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import ldy.com.baidu.bean.LivenessParamsBean;

import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.bean.EmergencyBean;
import zendalia.com.qhzc.auth.bean.FaceVerifBean;
import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import zendalia.com.qhzc.auth.bean.IDCardFrontBean;
import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;
import zendalia.com.qhzc.auth.bean.LivenessParamReq;
import zendalia.com.qhzc.auth.bean.ServiceReviewResp;
import zendalia.com.qhzc.auth.bean.TencentAuthReq;
import zendalia.com.qhzc.auth.bean.TencentOcrReq;
import zendalia.com.qhzc.auth.bean.ValidateImageLivingReq;
import zendalia.com.qhzc.auth.bean.ValidateImageLivingResp;
import zendalia.com.qhzc.auth.callback.ResultCallback;
import zendalia.com.qhzc.auth.service.AuthService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qhzc.zendalia.com.bean.CancelReasonModel;
import qhzc.zendalia.com.bean.CancleReasonListReq;
import qhzc.zendalia.com.bean.Gender;
import qhzc.zendalia.com.model.CheckIdentityInfoFullReq;
import qhzc.zendalia.com.model.CheckIdentityInfoFullResp;
import qhzc.zendalia.com.model.ConfigurableTextReq;
import qhzc.zendalia.com.model.ConfigurableTextResp;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.ocrlibrary.bean.IdentityResultBean;
import qhzc.zendalia.com.model.FaceDetectReq;
import qhzc.zendalia.com.model.FaceDetectResp;
import qhzc.zendalia.com.model.HitInsuranceForCertReq;
import qhzc.zendalia.com.model.HitInsuranceForCertResp;
import qhzc.zendalia.com.model.QueryIdentifyMethodResp;
import qhzc.zendalia.com.model.QueryParamReq;
import qhzc.zendalia.com.model.RiskCodeResp;
import qhzc.zendalia.com.model.SelfMessageModel;
import qhzc.zendalia.com.model.UpdateEmergencyContactReq;
import app.util.MiscUtils;
import app.util.UrlUtils;

import rx.functions.Action1;

/**
 * Each method builds its request from its arguments plus values read from LoginUtils or MiscUtils
 * at call time. Results reach the caller only through the callback or Action1 passed in; getUrl is
 * the only method that returns a value directly.
 */
public class UserAuthNetworkImpl implements AuthService {

    /**
     * Log tag is the simple class name, used by the Log.e calls below for both normal and error
     * traces.
     */
    private static final String TAG = UserAuthNetworkImpl.class.getSimpleName();

    /**
     * Uploads one local image as multipart and hands back the readKey the server assigns to it.
     * The part map holds the file, a fixed userType of "PU", and optionally a delReadKeys part. On
     * success readKey is read from upLoadRets._file1. An empty readKey, a missing nested object,
     * or any exception while reading them all become onFailure with the same fallback text, so
     * onSuccess only receives a non-empty key.
     */
    @Override
    public void uploadLocalPicture(@NonNull Activity activity, String delReadKey, String imagePath, @Nullable final ResultCallback<String> callback) {
        // Returns without calling anything when the path is null or empty or no callback is given,
        // so in those cases the caller receives neither success nor failure.
        if (imagePath == null || imagePath.isEmpty() || callback == null) {
            return;
        }
        Map<String, RequestBody> params = new HashMap<>();
        // The file is not checked for existence here; OkHttp reads a File body only when the
        // request is written, so a bad path fails when the request is sent rather than at this
        // line.
        File file = new File(imagePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);

        // The map key embeds a closing quote and a filename attribute. When it is written into the
        // quoted part name of a form-data header, the part becomes name "_file1" with the file's
        // own name as filename. The "_file1" name must match the upLoadRets._file1 field read in
        // _onNext.
        params.put("_file1\"; filename=\"" + file.getName(), requestBody);

        // userType 区分企业用户和个人用户，PU－个人
        params.put("userType", RequestBody.create(                MediaType.parse("application/plain; charset=utf-8"), "PU"));

        // delReadKeys is sent only for a non-empty key. The value sent is the key, an ampersand,
        // then the MD5 of the key's bytes; for example key "k1" goes out as "k1&" followed by that
        // digest.
        if(!TextUtils.isEmpty(delReadKey)){
            delReadKey += "&" + AndroidUtils.MD5(delReadKey.getBytes());
            params.put("delReadKeys", RequestBody.create(
                    MediaType.parse("application/plain; charset=utf-8"), delReadKey));
        }

        // The upload goes through a separate API holder from the BN calls used everywhere else;
        // request code 111 is passed to the transformer, as in most methods here.
        Network.getUploadApi().uploadFile(params)
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(activity, false) {
                    @Override
                    public void _onNext(UpLoadModel.ModelBean modelBean) {
                        Log.e(TAG, "uploadLocalPicture  onNext");
                        // 将上传文件的readKey通过回调传回
                        try {
                            // Each link in the response chain is null-checked, so a partial
                            // response falls to the failure branch instead of throwing; the
                            // surrounding catch covers anything else thrown while reading.
                            if (modelBean != null && modelBean.upLoadRets != null && modelBean.upLoadRets._file1 != null) {
                                Log.e(TAG, "uploadLocalPicture  onNext2");
                                String readKey = modelBean.upLoadRets._file1.readKey;
                                System.out.println("readKey:" + readKey);
                                // A response with every nested object present but an empty readKey
                                // is still treated as a failed upload.
                                if (TextUtils.isEmpty(readKey)) {
                                    callback.onFailure("", "上传图片失败，请重试");
                                } else {
                                    callback.onSuccess(readKey);
                                }
                            } else {
                                callback.onFailure("", "上传图片失败，请重试");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onFailure("", "上传图片失败，请重试");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        Log.e(TAG, "uploadLocalPicture  _onError");
                        // The server message is preferred; the fixed text is used only when msg is
                        // null or empty, and the code is passed through either way.
                        if (TextUtils.isEmpty(msg))
                            callback.onFailure(code, "上传图片失败，请重试");
                        else
                            callback.onFailure(code, msg);
                    }
                });
    }


    /**
     * Fetches the profile of the logged-in user, identified by the login ticket read from the
     * activity. Unlike the upload, the request code comes from the caller.
     */
    @Override
    public void queryUserInfoProfile(@NonNull Activity activity, int requestCode, @Nullable final ResultCallback<SelfMessageModel.ModelBean> callback) {
        if (callback == null) return;

        SelfMessageReq req = new SelfMessageReq();
        // The ticket is read at call time rather than cached, so each call sends whatever
        // LoginUtils currently returns for this activity.
        req.umNo = LoginUtils.getLoginTicket(activity);

        Network.getBNApi().queryProfile(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, requestCode).transformer())
                .subscribe(new ProgressSubscriber<SelfMessageModel.ModelBean>(activity, false) {
                    @Override
                    public void _onNext(SelfMessageModel.ModelBean modelBean) {
                        // A null body counts as failure here, so onSuccess never receives null
                        // from this method.
                        if (modelBean != null) {
                            callback.onSuccess(modelBean);
                        } else {
                            callback.onFailure("", "查询个人信息失败，退出界面重试");
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        Log.e(TAG, "onError " + message);
                        if (message == null || TextUtils.isEmpty(message)) {
                            callback.onFailure(code, "查询个人信息失败，退出界面重试");
                        } else {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }


    /**
     * Asks the server whether identity info is incomplete or expired using an empty
     * CheckIdentityInfoFullReq, and passes the whole response through. On failure it reuses the
     * profile-query fallback message.
     */
    @Override
    public void missingOrOverdue(@NonNull Activity activity, int requestCode, @Nullable final ResultCallback<CheckIdentityInfoFullResp> callback) {

        if (callback == null) return;
        CheckIdentityInfoFullReq req = new CheckIdentityInfoFullReq();

        Network.getBNApi().checkIdentityInfo(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, requestCode).transformer())
                .subscribe(new ProgressSubscriber<CheckIdentityInfoFullResp>(activity, false) {
                    @Override
                    public void _onNext(CheckIdentityInfoFullResp data) {
                        // As in the profile query, a null response is reported as failure rather
                        // than handed to onSuccess.
                        if (data != null) {
                            callback.onSuccess(data);
                        } else {
                            callback.onFailure("", "查询个人信息失败，退出界面重试");
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        Log.e(TAG, "onError " + message);
                        if (message == null || TextUtils.isEmpty(message)) {
                            callback.onFailure(code, "查询个人信息失败，退出界面重试");
                        } else {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }


    /**
     * Sends an identity-control request with a fixed systemId. The response body is not read and
     * success is reported as an empty string, so callers learn only that the call completed.
     */
    @Override
    public void certifyIdentityControl(@NonNull Context context, int requestCode, @Nullable final ResultCallback<String> callback) {

        if (callback == null) return;
        IdentityControlReq req = new IdentityControlReq();
        // systemId is a constant literal, not taken from the caller or from configuration.
        req.systemId = "1002";

        Network.getBNApi().certifyIdentityControl(new OutMessage<>(req))
                .compose(new ResponseTransformer(context, requestCode).transformer())
                .subscribe(new ProgressSubscriber<IdentityControlResp>(context, false) {
                    @Override
                    public void _onNext(IdentityControlResp identityControlResp) {
                        // Only a log line is written; none of the IdentityControlResp fields are
                        // used.
                        Log.e(TAG, "onNext ");
                        callback.onSuccess("");
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (TextUtils.isEmpty(msg)) {
                            callback.onFailure(code, "人脸验证失败");
                        } else {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * Queries which identify method applies, sending an empty request, and forwards the response
     * object unchanged after logging its method value.
     */
    @Override
    public void isServiceReview(@NonNull Context context, @Nullable final ResultCallback<QueryIdentifyMethodResp> callback) {

        if (callback == null) return;

        Network.getBNApi().queryIdentifyMethod(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber<QueryIdentifyMethodResp>(context, false) {
                    @Override
                    public void _onNext(QueryIdentifyMethodResp queryIdentifyMethodResp) {
                        Log.e(TAG, "identifyMethod = " + queryIdentifyMethodResp.getIdentifyMethod());
                        callback.onSuccess(queryIdentifyMethodResp);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (TextUtils.isEmpty(msg)) {
                            callback.onFailure(code, "获取用户信息失败!");
                        } else {
                            callback.onFailure(code, msg);
                        }
                    }
                });

    }


    /**
     * Reduces the risk-code response to the single boolean from blackList(), so callers see only
     * that flag; the raw code is only logged.
     */
    @Override
    public void riskControl(@NonNull Activity activity, int requestCode, @Nullable final ResultCallback<Boolean> callback) {
        if (callback == null) return;

        Network.getBNApi().queryRiskCode(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(activity, requestCode).transformer())
                .subscribe(new ProgressSubscriber<RiskCodeResp>(activity, false) {
                    @Override
                    public void _onNext(RiskCodeResp respCode) {
                        Log.e(TAG, "riskControl = " + respCode.code);
                        callback.onSuccess(respCode.blackList());
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (TextUtils.isEmpty(msg)) {
                            callback.onFailure(code, "获取用户信息失败!");
                        } else {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * 核身信息校验
     */
    @Override
    public void checkIdcard(@NonNull Activity activity, @NonNull IDCardFrontBean frontBean, @NonNull IDCardBackBean backBean, @NonNull FaceVerifBean faceVerifBean, @Nullable final ResultCallback<String> callback) {
        // Nothing is sent or reported without a callback. The request merges three sources: name,
        // address, birthday, ID number, ethnicity and gender from the front side; image paths,
        // issuer and validity dates from the back side; and supplier, review type, head image and
        // callbackkey from the face result.
        if (callback == null) return;

        CertifyUserReq req = new CertifyUserReq();
        req.supplier = faceVerifBean.supplier;
        req.address = frontBean.getAddress();
        req.custName = frontBean.getName();
        req.birthday = frontBean.getBirthday();
        req.idNo = frontBean.getIdNumber();
        req.nation = frontBean.getEthnic();
        // Gender text is mapped through Gender.valueWith. When it yields Gender.NULL the sex field
        // stays unset rather than being sent; otherwise the enum's value is converted to a string.
        Gender gender = Gender.valueWith(frontBean.getGender());
        if (gender != Gender.NULL) {
            req.sex = gender.getValue() + "";
        }

        req.frontImageUrl = frontBean.getImgPath();
        req.backImageUrl = backBean.getImgPath();
        req.issuingAuthority = backBean.getIssueAuthority();
        // staExpiredDate takes the back side's sign date as the start of validity.
        req.staExpiredDate = backBean.getSignDate();

        // A back-side expiry equal to the long-term literal is sent as the sentinel date
        // 9999-01-01; any other value, including null, is passed through unchanged.
        if ("长期".equals(backBean.getExpiryDate())) {
            req.endExpiredDate = "9999-01-01";
        } else {
            req.endExpiredDate = backBean.getExpiryDate();
        }

        req.reviewType = faceVerifBean.getReviewType();
        req.faceDetectImageUrl = faceVerifBean.getHeadImgUrl();

        req.callbackkey = faceVerifBean.getCallbackkey();
        // The city id is the last located city from the global service, or an empty string when
        // that service is absent.
        req.cityId = MiscUtils.getGlobalService() != null ? MiscUtils.getGlobalService().getLastLocCityId() : "";

        // The server answers with an Empty body, so success carries an empty string.
        Network.getBNApi().certifyUserIdentity(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, false) {
                    @Override
                    public void _onNext(Empty empty) {
                        callback.onSuccess("");
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (TextUtils.isEmpty(msg)) {
                            callback.onFailure(code, "提交身份信息失败，请稍候重试!");
                        } else {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }


    /**
     * 活体识别异常图片上报
     */
    @Override
    public void reportPoliceError(@NonNull Activity activity, @NonNull FaceDetectReq req, @NonNull final ResultCallback<String> callback) {
        // Sends a face-detect report through the getWithOutRetryApi holder rather than the BN one.
        // The server code and msg are forwarded as they are, with no fallback text, even when msg
        // is empty.
        if (activity == null) return;

        Network.getWithOutRetryApi().faceDetect(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<FaceDetectResp>(activity, false) {
                    @Override
                    public void _onNext(FaceDetectResp faceDetectResp) {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * 更新紧急联系人信息
     */
    @Override
    public void emergencyInfo(@NonNull Activity activity, @NonNull EmergencyBean emergencyBean, @Nullable final ResultCallback<String> callback) {
        // A null bean is reported as failure immediately and no request is made. This is the only
        // pre-check, so empty name or phone strings are still sent.
        if (emergencyBean == null) {
            if (callback != null) {
                callback.onFailure("", "紧急联系人不能为空！");
            }
            return;
        }

        // Only the contact name and phone are copied into the request; the reply is Empty, so
        // success carries an empty string.
        UpdateEmergencyContactReq req = new UpdateEmergencyContactReq();
        req.emergencyPepole = emergencyBean.getEmergencyPeolpe();
        req.emergencyPhone = emergencyBean.getEmergencyPhone();

        Network.getBNApi().updateEmergencyContact(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, false) {
                    @Override
                    public void _onNext(Empty empty) {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // With no callback the error is dropped here after logging nothing.
                        if (null == callback) return;
                        if (TextUtils.isEmpty(msg)) {
                            callback.onFailure(code, "提交紧急联系人信息失败!");
                        } else {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * 请求后台
     */
    @Override
    public void drivingLicense(@NonNull Activity activity, @NonNull DrivingLicenseBean drivingLicenseBean, @Nullable final ResultCallback<String> callback) {
        // Uses the same null-bean guard as emergencyInfo, with its own message, and sends nothing
        // in that case.
        if (drivingLicenseBean == null) {
            if (callback != null) {
                callback.onFailure("", "驾驶证信息不能为空！");
            }
            return;
        }
        // Most fields copy one-to-one. firstLicenseDate comes from the first-issue date, startDate
        // from the sign date, and backImageUrl from the bean's second image path.
        DrivingLicenseReq req = new DrivingLicenseReq();
        req.address = drivingLicenseBean.getAddress();
        req.firstLicenseDate = drivingLicenseBean.getFristSignDate();
        req.custName = drivingLicenseBean.getName();
        req.idNo = drivingLicenseBean.getIdNumber();
        req.imageUrl = drivingLicenseBean.getImagePath();
        req.backImageUrl = drivingLicenseBean.getSecondImagePath();
        req.nation = drivingLicenseBean.getNationality();
        req.permitCar = drivingLicenseBean.getVehicle();
        req.validityDate = drivingLicenseBean.getValidity();
        req.birthday = drivingLicenseBean.getBirthday();
        req.startDate = drivingLicenseBean.getSignDate();

        // This branch decides the validityDate actually sent: the long-term literal becomes
        // 9999-01-01, matching the ID-card expiry handling, and any other string passes through.
        if ("长期".equals(drivingLicenseBean.getValidity())) {
            req.validityDate = "9999-01-01";
        } else {
            req.validityDate = drivingLicenseBean.getValidity();
        }
        req.archivesId = drivingLicenseBean.getArchivesId();
        // Same gender mapping as checkIdcard: sex stays unset when the text maps to Gender.NULL.
        Gender gender = Gender.valueWith(drivingLicenseBean.getGender());
        if (gender != Gender.NULL) {
            req.sex = gender.getValue() + "";
        }
        // drIdNo and drCustName are sent alongside idNo and custName, all taken from the same
        // bean.
        req.drIdNo = drivingLicenseBean.getDrIdNo();
        req.drCustName = drivingLicenseBean.getDrCustName();

        Network.getBNApi().certifyDrivingLicense(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<DrivingLicenseResp>(activity, false) {
                    @Override
                    public void _onNext(DrivingLicenseResp drivingLicenseResp) {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (null == callback) return;
                        if (TextUtils.isEmpty(msg)) {
                            callback.onFailure(code, "提交驾驶证信息失败，请重试!");
                        } else {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * Queries the user's certification status with an empty request. Unlike the profile query, a
     * null response is passed to onSuccess unchanged.
     */
    @Override
    public void queryUserCertificationStatus(@NonNull Activity activity, @Nullable final ResultCallback<ServiceReviewResp> callback) {
        if (callback == null) return;
        Empty req = new Empty();

        Network.getBNApi().queryAuditUserInfo(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<ServiceReviewResp>(activity, false) {
                    @Override
                    public void _onNext(ServiceReviewResp data) {
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void _onError(String code, String message) {
                        Log.e(TAG, "onError " + message);
                        if (callback == null) return;
                        if (message == null || TextUtils.isEmpty(message)) {
                            callback.onFailure(code, "查询用户认证状态失败");
                        } else {
                            callback.onFailure(code, message);
                        }
                    }
                });
    }

    /**
     * Submits a foreign user's documents in one request. Only the four image URLs are required;
     * the other strings are copied as given, null or empty included.
     */
    @Override
    public void foreignUser(@NonNull Activity activity, String frontImageUrl, String handWithImageUrl, String driveImageUrl, String driveBackImageUrl, String emergencyPeolpe, String emergencyPhone, String idType, String idNo, String endExpiredDate, String archivesId, String custName, @Nullable final ResultCallback<String> callback) {

        // Any missing image URL fails immediately with a generic parameter message, and no request
        // is sent.
        if (TextUtils.isEmpty(frontImageUrl) || TextUtils.isEmpty(handWithImageUrl) || TextUtils.isEmpty(driveImageUrl) || TextUtils.isEmpty(driveBackImageUrl)) {
            if (callback != null) {
                callback.onFailure("", "参数错误");
            }
            return;
        }

        ForeignUserReq req = new ForeignUserReq();
        req.frontImageUrl = frontImageUrl;
        req.handWithImageUrl = handWithImageUrl;
        req.driveImageUrl = driveImageUrl;
        req.driveBackImageUrl = driveBackImageUrl;
        req.emergencyPeolpe = emergencyPeolpe;
        req.emergencyPhone = emergencyPhone;
        req.idType = idType;
        req.idNo = idNo;
        req.endExpiredDate = endExpiredDate;
        req.archivesId = archivesId;
        req.custName = custName;

        Network.getBNApi().certifyForeignUser(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<Empty>(activity, false) {
                    @Override
                    public void _onNext(Empty empty) {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (callback == null) return;
                        if (msg == null || TextUtils.isEmpty(msg)) {
                            callback.onFailure(code, "提交信息失败，请重试！");
                        } else {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * There is no callback guard at the top, so the statistics request is sent even with a null
     * callback; only the result delivery is skipped. The returned IdentityResultBean is not read.
     */
    @Override
    public void identityAuthenticationStatistics(@NonNull Activity activity, @NonNull IdentityStatisticsReq req, @Nullable final ResultCallback<String> callback) {

        Network.getBNApi().identityStatistics(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<IdentityResultBean>(activity, false) {
                    @Override
                    public void _onNext(IdentityResultBean identityResult) {
                        if (callback != null) {
                            callback.onSuccess("");
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        Log.e(TAG, "onError " + msg);
                        if (callback == null) return;
                        if (msg == null || TextUtils.isEmpty(msg)) {
                            callback.onFailure(code, "上传日志失败");
                        } else {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * Fetches liveness-recognition parameters for a name and ID number, and passes them through
     * whole. This method and the next two pass true as the ProgressSubscriber's second argument
     * where the rest pass false.
     */
    @Override
    public void getLivenessRecognizeParam(@NonNull Activity activity, @NonNull String custName, @NonNull String idNo, String recogType, @Nullable final ResultCallback<LivenessParamsBean> callback) {
        LivenessParamReq req = new LivenessParamReq();
        req.setIdNo(idNo);
        req.setCustName(custName);
        req.setRecogType(recogType);

        Network.getBNApi().getLivenessRecognizeParam(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<LivenessParamsBean>(activity, true) {
                    @Override
                    public void _onNext(LivenessParamsBean livenessParams) {
                        if (callback != null) {
                            callback.onSuccess(livenessParams);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (callback == null) return;
                        if (msg == null || TextUtils.isEmpty(msg)) {
                            callback.onFailure(code, "获取活体识别参数失败，请稍候重试！");
                        } else {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * Validates a liveness image for a scene and supplier, using request code 119. orderNo and
     * callbackkey are set only when non-empty, while scene and supplier are set even when null.
     */
    @Override
    public void lifeLivenessRecognize(@NonNull Activity activity, String imageLiving, String scene, String orderNo, String supplier, String callbackkey, @Nullable final ResultCallback<ValidateImageLivingResp> callback) {
        ValidateImageLivingReq req = new ValidateImageLivingReq();
        req.setImageLiving(imageLiving);
        if (!TextUtils.isEmpty(orderNo)) {
            req.setOrderNo(orderNo);
        }
        req.setScene(scene);
        if (!TextUtils.isEmpty(callbackkey)) {
            req.setCallbackkey(callbackkey);
        }
        req.setSupplier(supplier);
        // Same city lookup as checkIdcard: the last located city, or an empty string without the
        // global service.
        req.setCityId(MiscUtils.getGlobalService() != null ? MiscUtils.getGlobalService().getLastLocCityId() : "");

        Network.getBNApi().validateImageLiving(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 119).transformer())
                .subscribe(new ProgressSubscriber<ValidateImageLivingResp>(activity, true) {
                    @Override
                    public void _onNext(ValidateImageLivingResp validateImageLivingResp) {
                        if (callback != null) {
                            callback.onSuccess(validateImageLivingResp);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (callback == null) return;
                        if (msg == null || TextUtils.isEmpty(msg)) {
                            callback.onFailure(code, "活体对比失败，请重试！");
                        } else {
                            callback.onFailure(code, msg);
                        }
                    }
                });
    }

    /**
     * Checks insurance for certification with an empty-field request and request code 119; the
     * response object is passed through whole.
     */
    @Override
    public void authInsurance(@NonNull Activity activity, @Nullable final ResultCallback<HitInsuranceForCertResp> callback) {

        HitInsuranceForCertReq req = new HitInsuranceForCertReq();

        Network.getBNApi().hitInsuranceForCert(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 119).transformer())
                .subscribe(new ProgressSubscriber<HitInsuranceForCertResp>(activity, true) {
                    @Override
                    public void _onNext(HitInsuranceForCertResp hitInsuranceForCertResp) {
                        if (callback != null) {
                            callback.onSuccess(hitInsuranceForCertResp);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (callback == null) return;
                    }
                });
    }

    /**
     * Fetches configurable text for a single fixed key; request code -1 is passed to the
     * transformer, the only call here to do so.
     */
    @Override
    public void getInsuranceText(@NonNull Activity activity, @Nullable final ResultCallback<ConfigurableTextResp> callback) {
        ConfigurableTextReq req = new ConfigurableTextReq();
        // The key is a fixed literal, so this method asks for the same text entry on every call.
        req.setKey("CERTIFY_RACECOURSE_LAMP_TEXT");

        Network.getBNApi().configurableText(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber<ConfigurableTextResp>(activity, false) {
                    @Override
                    public void _onNext(ConfigurableTextResp configurableTextResp) {
                        if (callback != null) {
                            callback.onSuccess(configurableTextResp);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (callback == null) return;
                    }
                });
    }

    /**
     * Opens the in-app web view with varName used directly as the URL. A non-empty map has its
     * entries appended as query parameters by UrlUtils.appendQueryMap; a null or empty map opens
     * varName unchanged.
     */
    @Override
    public void goWebView(@NonNull Activity activity, String varName, Map<String, String> mapParams) {
        if (mapParams != null && mapParams.size() > 0) {
            WebviewActivity.start(activity, UrlUtils.appendQueryMap(varName, mapParams));
        } else {
            WebviewActivity.start(activity, varName);
        }
    }

    /**
     * Maps a variable name to a URL. Only "insurance_url" is known and yields
     * WebUrls.insuranceIndexUrl; any other name, null included, yields an empty string, because
     * TextUtils.equals accepts null.
     */
    @Override
    public String getUrl(@NonNull Activity activity, String varName) {
        if (TextUtils.equals(varName, "insurance_url")) {
            return WebUrls.insuranceIndexUrl;
        }
        return "";
    }

    /**
     * Fetches pre-face-detect parameters for a name and ID number. Errors forward the server code
     * and msg without fallback text, so msg may reach the callback empty.
     */
    @Override
    public void getTencentAuthReq(@NonNull Activity activity, @NonNull String name, @NonNull String idNo, @Nullable final ResultCallback<TencentAuthReq> callback) {
        QueryParamReq req = new QueryParamReq();
        req.setIdNo(idNo);
        req.setName(name);

        Network.getBNApi().queryPreFaceDetectParam(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<TencentAuthReq>(activity, false) {
                    @Override
                    public void _onNext(TencentAuthReq tencentAuthReq) {
                        if (callback != null) {
                            callback.onSuccess(tencentAuthReq);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (callback == null) return;
                        callback.onFailure(code, msg);
                    }
                });
    }

    /**
     * Works like getTencentAuthReq but fetches OCR parameters and sends an empty request, with the
     * same pass-through error handling.
     */
    @Override
    public void getTencentOcrReq(@NonNull Activity activity, @Nullable final ResultCallback<TencentOcrReq> callback) {
        Empty req = new Empty();

        Network.getBNApi().queryPreOcrParam(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<TencentOcrReq>(activity, false) {
                    @Override
                    public void _onNext(TencentOcrReq tencentOcrReq) {
                        if (callback != null) {
                            callback.onSuccess(tencentOcrReq);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (callback == null) return;
                        callback.onFailure(code, msg);
                    }
                });
    }

    /**
     * Loads a config dictionary by its id and reports through an Action1 instead of a
     * ResultCallback. A null model skips the action, and on error the message is only shown as a
     * toast.
     */
    @Override
    public void getConfigDict(@NonNull Activity activity, @NonNull String type, Action1<CancelReasonModel.ModelBean> action1) {
        CancleReasonListReq req = new CancleReasonListReq();
        req.dictId = type;

        Network.getBNApi().getConfigDict(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<CancelReasonModel.ModelBean>(activity, false) {
                    @Override
                    public void _onNext(CancelReasonModel.ModelBean modelBean) {
                        if (modelBean != null) {
                            action1.call(modelBean);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // Any exception while showing the toast is caught and ignored, so a failed
                        // toast does not escape the error handler.
                        try {
                            ToastHelper.showToast(activity, msg);
                        } catch (Exception e) {
                        }
                    }
                });
    }
}
