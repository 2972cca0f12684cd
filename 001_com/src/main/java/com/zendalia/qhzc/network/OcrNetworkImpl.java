/*
 * Turns identity and licence data gathered by the OCR library into server requests and reports
 * each outcome to an OcrCallback. Every request method builds a request object, wraps it in an
 * OutMessage, passes the service observable through a ResponseTransformer bound to the calling
 * activity, and subscribes with an anonymous subscriber whose result and error handlers call the
 * callback. The picture upload reports the server's readKey, the certification calls report
 * success as an empty string, and the two queries deliver beans. Failures carry the server's or
 * the exception's message when there is one, and otherwise a fixed text per operation. The class
 * holds no state besides its log tag, so calls do not depend on each other's order.
 */
package com.zendalia.qhzc.network;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import com.baidu.ocr.ui.bean.IDCardFrontBean;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.bean.DrivingLicenseReq;
import com.zendalia.qhzc.bean.DrivingLicenseResp;
import qhzc.zendalia.com.model.FaceDetectReq;
import qhzc.zendalia.com.model.FaceDetectResp;
import com.zendalia.qhzc.bean.ForeignUserReq;
import qhzc.zendalia.com.model.Empty;
import com.zendalia.qhzc.bean.IdentityControlReq;
import com.zendalia.qhzc.bean.IdentityControlResp;
import qhzc.zendalia.com.model.SelfMessageModel;
import com.zendalia.qhzc.bean.UmUserReq;
import com.zendalia.qhzc.bean.UmUserResp;
import com.zendalia.qhzc.bean.UpLoadModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.netInterface.BaseSubscriber;
import com.zendalia.qhzc.utils.LoginUtils;
import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import qhzc.zendalia.com.bean.Gender;
import qhzc.zendalia.com.ocrlibrary.OcrManager;
import qhzc.zendalia.com.ocrlibrary.callback.OcrCallback;
import qhzc.zendalia.com.ocrlibrary.network.OcrNetwork;
import qhzc.zendalia.com.ocrlibrary.bean.IdentityResultBean;
import qhzc.zendalia.com.ocrlibrary.bean.OcrSourceEnum;

public class OcrNetworkImpl implements OcrNetwork {

    private static final String TAG = "OcrNetworkImpl";

    /**
     * Instances carry no fields, so every instance behaves the same and one can be shared.
     */
    public OcrNetworkImpl(){}


    /**
     * 上传本地图片到服务器
     * @param activity
     * @param picPath
     * @param callback
     */
    @Override
    public void uploadLocalPicture(Activity activity, String picPath, OcrCallback<String> callback){
        // A null or empty path is reported as a failure before any request is made.
        if (picPath == null || picPath.isEmpty()) {//参数错误
            callback.onFailure("参数错误");
            return;
        }
        // Maps each part name to its body; the whole map is sent as one multipart upload.
        Map<String,RequestBody> bodyPart = new HashMap<>();
        File imgFile = new File(picPath);
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), imgFile);
        //上传的文件
        bodyPart.put("_file1\"; filename=\"" + imgFile.getName() + "\"",  body);

        // The map key closes the quoted part name early. When it is written into a
        // Content-Disposition header, the part gets the name _file1 plus a filename, so for
        // photo.jpg the header carries filename="photo.jpg".
        ApiService.getUploadService().uploadFile(bodyPart).compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<UpLoadModel.ModelBean>(activity,false){
                    // Set only just before onSuccess is called, so that _onError can tell an
                    // upload that has already been reported as successful.
                    private boolean answered;

                    @Override
                    public void _onNext(UpLoadModel.ModelBean modelBean) {
                        // Delegates to onUploadResult so that the readKey extraction and the
                        // callback choice sit in one place.
                        onUploadResult(modelBean);
                    }

                    public void onUploadResult(UpLoadModel.ModelBean modelBean){
                        Log.e(TAG, "uploadLocalPicture  onNext");
                        // Success requires a non-empty readKey. Every other outcome ends in the
                        // same failure text. The callback is invoked outside the try, and an
                        // exception thrown by onSuccess reaches onError, which then stays silent,
                        // so the callback sees exactly one of onSuccess or onFailure.
                        String readKey = null;
                        try {
                            // Each level of the response is checked in turn. A missing model,
                            // upLoadRets or _file1 leaves readKey null, and the upload then ends
                            // as a failure.
                            if(modelBean != null && modelBean.upLoadRets != null && modelBean.upLoadRets._file1 != null){
                                Log.e(TAG, "uploadLocalPicture  onNext2");
                                readKey = modelBean.upLoadRets._file1.readKey;

                                // The key also goes to standard output, in addition to the Log
                                // calls.
                                System.out.println("readKey:" + readKey);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Whatever the lookup threw, readKey is reset so that the check below
                            // treats the upload as failed.
                            readKey = null;
                        }
                        // TextUtils.isEmpty treats null and "" the same, so a response whose
                        // readKey is "" fails just like one with no _file1 at all.
                        if (TextUtils.isEmpty(readKey)) {
                            callback.onFailure("上传图片失败，请重试");
                        } else {
                            answered = true;
                            callback.onSuccess(readKey);
                        }
                    }

                    @Override
                    public void _onError(String code, String s) {
                        Log.e(TAG, "uploadLocalPicture  _onError");
                        if (answered) {
                            return;
                        }
                        // An empty server message is replaced by the fixed retry text; any other
                        // message reaches the caller unchanged.
                        if(TextUtils.isEmpty(s)){
                            callback.onFailure("上传图片失败，请重试");
                        }else{
                            callback.onFailure(s);
                        }
                    }
                });
    }

    /**
     * 身份证录入信息
     * @param activity
     * @param frontBean
     * @param backBean
     * @param emergencyPeolpe 紧急联系人姓名
     * @param emergencyPhone  紧急联系人电话号码
     * @param callback
     */
    @Override
    public void idcard(Activity activity,IDCardFrontBean frontBean,IDCardBackBean backBean,String emergencyPeolpe,String emergencyPhone, OcrCallback<String> callback){
        // frontBean and backBean are dereferenced without checks, so both must be non-null when
        // this method is called.
        UmUserReq req = new UmUserReq();
        req.address = frontBean.getAddress();
        req.custName = frontBean.getName();
        req.birthday = frontBean.getBirthday();
        req.idNo = frontBean.getIdNumber();
        req.nation = frontBean.getEthnic();
        // The gender text on the card is converted through Gender.valueWith. When no match yields
        // Gender.NULL, req.sex keeps its default and is never set.
        Gender gender = Gender.valueWith(frontBean.getGender());
        if (gender != Gender.NULL) {
            // Appending "" turns the gender's value into the string form that the request field
            // holds.
            req.sex = gender.getValue() + "";
        }
        req.frontImageUrl = frontBean.getImgPath();
        req.backImageUrl= backBean.getImgPath();
        req.issuingAuthority = backBean.getIssueAuthority();
        // The card's sign date becomes the start of validity and its expiry date the end.
        req.staExpiredDate = backBean.getSignDate();
        req.endExpiredDate = backBean.getExpiryDate();
        req.emergencyPeolpe = emergencyPeolpe;
        req.emergencyPhone = emergencyPhone;

        // The response body is not read. Only whether the request reached onNext or onError
        // decides which callback is called.
        ApiService.getUserService().certifyUmUser(new OutMessage<UmUserReq>(req)).compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new BaseSubscriber<UmUserResp>(activity,false){
                    @Override
                    public void onNext(UmUserResp value) {
                        onIdcardResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The exception's message is preferred, and the fixed text is used only
                        // when there is no exception or its message is empty.
                        if(e != null && ! TextUtils.isEmpty(e.getMessage())){
                            callback.onFailure(e.getMessage());
                        }else{
                            callback.onFailure("提交身份信息失败");
                        }
                    }

                    public void onIdcardResult(UmUserResp umUserResp){
                        // Success is signalled with an empty string, and the UmUserResp contents
                        // are ignored.
                        callback.onSuccess("");
                    }
                });
    }


    /**
     * 提交驾驶证信息校验
     * @param activity
     * @param bean
     * @param callback
     */
    @Override
    public void drivingLicense(Activity activity,DrivingLicenseBean bean,OcrCallback<String> callback){
        DrivingLicenseReq req = new DrivingLicenseReq();
        req.address = bean.getAddress();
        // The bean's getFristSignDate getter supplies the request's firstLicenseDate field.
        req.firstLicenseDate = bean.getFristSignDate();
        req.custName = bean.getName();
        req.idNo = bean.getIdNumber();
        req.imageUrl = bean.getImagePath();
        req.nation = bean.getNationality();
        req.permitCar = bean.getVehicle();
        // The same fixed systemId is sent by ocrFace and certifyIdentityControl.
        req.systemId = "1002";
        req.validityDate = bean.getValidity();

        ApiService.getUserService().certifyDrivingLicense(new OutMessage<DrivingLicenseReq>(req)).compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new BaseSubscriber<DrivingLicenseResp>(activity,false){
                    @Override
                    public void onNext(DrivingLicenseResp value) {
                        onDrivingLicenseResult(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        if(e != null && ! TextUtils.isEmpty(e.getMessage())){
                            callback.onFailure(e.getMessage());
                        }else{
                            // The fallback text depends on the source that the OcrManager
                            // singleton reports when the error arrives, not when drivingLicense
                            // was called. USER_FSZL gets its own wording.
                            if(OcrManager.getInstance().getSource() == OcrSourceEnum.USER_FSZL){
                                callback.onFailure("驾驶证认证失败");
                            }else{
                                callback.onFailure("提交驾驶证信息失败");
                            }
                        }
                    }

                    public void onDrivingLicenseResult(DrivingLicenseResp drivingLicenseResp){
                        // As with the ID card submission, success carries an empty string and the
                        // response is discarded.
                        callback.onSuccess("");
                    }
                });
    }


    /**
     * 人脸验证
     * @param activity
     * @param isVideo
     * @param faceDetectImageUrl 人脸检测图片地址
     * @param callback
     */
    @Override
    public void ocrFace(Activity activity,boolean isVideo, String faceDetectImageUrl, OcrCallback<String> callback){
        // Only video mode requires an image URL. With isVideo false the request is sent even when
        // the URL is empty or null, with status "00".
        if(isVideo && TextUtils.isEmpty(faceDetectImageUrl)){//参数错误
            callback.onFailure("参数错误");
        }else{
            FaceDetectReq req = new FaceDetectReq();
            req.faceDetectImageUrl = faceDetectImageUrl;
            req.status = (isVideo ? "01" : "00");//00 未验证 01 验证通过
            // Every field of the request is set before sending; the status is derived only from
            // isVideo.
            req.systemId = "1002";

            ApiService.getFaceService().faceDetect(new OutMessage<FaceDetectReq>(req)).compose(new ResponseTransformer(activity, 111).transformer())
                    .subscribe(new BaseSubscriber<FaceDetectResp>(activity,false){
                        @Override
                        public void onNext(FaceDetectResp faceDetectResp) {
                            onFaceDetectResult(faceDetectResp);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(e != null && ! TextUtils.isEmpty(e.getMessage())){
                                callback.onFailure(e.getMessage());
                            }else{
                                // This fixed text is used when the error has no message.
                                callback.onFailure("提交人脸信息失败");
                            }
                        }

                        public void onFaceDetectResult(FaceDetectResp faceDetectResp){
                            callback.onSuccess("");
                        }
                    });
        }
    }

    /**
     * 境外人士录入信息
     * @param activity
     * @param frontImageUrl
     * @param handWithImageUrl
     * @param driveImageUrl
     * @param emergencyPeolpe
     * @param emergencyPhone
     * @param callback
     */
    @Override
    public void foreignUser(Activity activity,String frontImageUrl, String handWithImageUrl, String driveImageUrl, String emergencyPeolpe, String emergencyPhone, OcrCallback<String> callback){
        // All five values are required. If any of them is null or empty, the failure is reported
        // at once and no request is made.
        if(TextUtils.isEmpty(frontImageUrl) || TextUtils.isEmpty(handWithImageUrl)
                ||TextUtils.isEmpty(driveImageUrl)|| TextUtils.isEmpty(emergencyPeolpe)
                ||TextUtils.isEmpty(emergencyPhone)){//参数错误
            callback.onFailure("参数错误");
        }else{
            ForeignUserReq req = new ForeignUserReq();
            req.frontImageUrl = frontImageUrl;
            req.handWithImageUrl = handWithImageUrl;
            req.driveImageUrl = driveImageUrl;
            req.emergencyPeolpe = emergencyPeolpe;
            req.emergencyPhone = emergencyPhone;

            ApiService.getUserService().certifyForeignUser(new OutMessage<ForeignUserReq>(req)).compose(new ResponseTransformer(activity, 111).transformer())
                    .subscribe(new BaseSubscriber<Empty>(activity,false){
                        @Override
                        public void onNext(Empty foreignUserResp) {
                            onForeignUserResult(foreignUserResp);
                        }

                        @Override
                        public void onError(Throwable e) {
                            if(e != null && ! TextUtils.isEmpty(e.getMessage())){
                                callback.onFailure(e.getMessage());
                            }else{
                                callback.onFailure("提交信息失败");
                            }
                        }

                        public void onForeignUserResult(Empty foreignUserResp){
                            callback.onSuccess("");
                        }
                    });
        }
    }

    @Override
    public void certifyIdentityControl(Activity activity,OcrCallback<String> callback){
        // With a null callback nothing is sent at all. identityAuthenticationStatistics differs
        // here: it still sends its request.
        if(callback != null){
            IdentityControlReq req = new IdentityControlReq();
            req.systemId = "1002";

            ApiService.getUserService().certifyIdentityControl(new OutMessage<IdentityControlReq>(req)).compose(new ResponseTransformer(activity, 111).transformer())
                    .subscribe(new BaseSubscriber<IdentityControlResp>(activity,false){

                        @Override
                        public void onNext(IdentityControlResp value) {
                            onIdentityControlResult(value);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // The error is logged before the callback is chosen, and onError's
                            // fallback text is the face verification failure message.
                            Log.e(TAG, "onError " + e.getMessage());
                            if(e!= null && ! TextUtils.isEmpty(e.getMessage())){
                                callback.onFailure(e.getMessage());
                            }else{
                                callback.onFailure("人脸验证失败");
                            }
                        }

                        public void onIdentityControlResult(IdentityControlResp resp){
                            Log.e(TAG, "onNext ");
                            callback.onSuccess("");
                        }
                    });
        }
    }

    @Override
    public void queryDrivingLicenseProfile(Activity activity, OcrCallback<DrivingLicenseBean> callback) {
        if(callback != null){
            SelfMessageReq req = new SelfMessageReq();
            // The logged-in user's ticket from LoginUtils identifies whose profile is queried.
            req.umNo = LoginUtils.getLoginTicket(activity);

            ApiService.getUserService().queryProfile(new OutMessage<SelfMessageReq>(req)).compose(new ResponseTransformer(activity, 111).transformer())
                        .subscribe(new ProgressSubscriber<SelfMessageModel.ModelBean>(activity,false){
                            @Override
                            public void _onNext(SelfMessageModel.ModelBean o) {
                                onSelfMessageResult(o);
                            }

                            public void onSelfMessageResult(SelfMessageModel.ModelBean data){
                                DrivingLicenseBean result = null;
                                // Success needs both the model and its driving licence info. A
                                // response without them fails with the same text as the error
                                // path, so the user sees one message either way.
                                if(data != null && data.getDrivingLicenseInfo() != null) {
                                    result = getDrivingLicenseBean(data);
                                    callback.onSuccess(result);
                                }else{
                                    callback.onFailure("查询个人信息失败，退出界面重试");
                                }
                            }

                            @Override
                            public void _onError(String code, String s) {
                                // The server message is logged before the callback is chosen, even
                                // when it is empty.
                                Log.e(TAG, "onError " + s);
                                if(s!= null && ! TextUtils.isEmpty(s)){
                                    callback.onFailure(s);
                                }else{
                                    callback.onFailure("查询个人信息失败，退出界面重试");
                                }
                            }
                        });
        }
    }

    /**
     * Converts a profile response into a DrivingLicenseBean in one of three ways: full copy, name
     * and ID only, or empty strings. data itself must be non-null, but its driving licence info
     * may be null.
     */
    public static DrivingLicenseBean getDrivingLicenseBean(@NonNull SelfMessageModel.ModelBean  data){
        SelfMessageModel.ModelBean.DrivingLicenseInfo drivingLicenseInfo = data.getDrivingLicenseInfo();
        DrivingLicenseBean result = new DrivingLicenseBean();
        // A non-empty customer name marks the info as complete, and every licence field is copied.
        if(drivingLicenseInfo != null && ! TextUtils.isEmpty(drivingLicenseInfo.getCustName())) {
            result.setName(drivingLicenseInfo.getCustName());
            result.setIdNumber(drivingLicenseInfo.getIdNo());
            result.setBirthday(drivingLicenseInfo.getBirthday());
            // Only "1" maps to 女. Any other sex value, including null or "0", produces 男.
            result.setGender("1".equals(drivingLicenseInfo.getSex()) ? "女" : "男");
            result.setFristSignDate(drivingLicenseInfo.getFirstLicenseDate());
            result.setAddress(drivingLicenseInfo.getAddress());
            // A null end date or nation becomes "", so those two fields are never null in this
            // branch, while the other copied fields may still be null.
            result.setValidity(drivingLicenseInfo.getEndDate()==null?"":drivingLicenseInfo.getEndDate());
            result.setNationality(drivingLicenseInfo.getNation()==null?"":drivingLicenseInfo.getNation());
            result.setVehicle(drivingLicenseInfo.getPermitCar());
        }else if(drivingLicenseInfo != null){
            result.setName(drivingLicenseInfo.getCustName());
            result.setIdNumber(drivingLicenseInfo.getIdNo());
        }else{
            // Missing info gives empty strings for name and ID. queryDrivingLicenseProfile never
            // reaches this case, because it checks the info first.
            result.setName("");
            result.setIdNumber("");
        }
        return result;
    }

    @Override
    public void identityAuthenticationStatistics(Activity activity, String action, String code, @Nullable OcrCallback<IdentityResultBean> callback) {
       // An empty action or code fails without sending a request. The callback may be null, so
       // every call through it is guarded.
       if(TextUtils.isEmpty(action) || TextUtils.isEmpty(code)){//参数错误
           if (callback!=null)
           callback.onFailure("参数错误");
       }else{
           IdentityStatisticsReq req = new IdentityStatisticsReq();
           req.code = code;
           req.action = action;

           // The request is sent even when the callback is null, and its result is then dropped.
           ApiService.getUserService().identityStatistics(new OutMessage<IdentityStatisticsReq>(req)).compose(new ResponseTransformer(activity, 111).transformer())
                   .subscribe(new ProgressSubscriber<IdentityResultBean>(activity,false){
                       @Override
                       public void _onNext(IdentityResultBean o) {
                           onStatisticsResult(o);
                       }

                       public void onStatisticsResult(IdentityResultBean identityResultBean){
                           // The server's IdentityResultBean is passed through unchanged, null
                           // included.
                           if (callback!=null)
                           callback.onSuccess(identityResultBean);
                       }

                       @Override
                       public void _onError(String code, String s) {
                           Log.e(TAG, "onError " + s);
                           // With a callback present, the server message is passed on when there
                           // is one, and the fixed log-upload failure text otherwise.
                           if (callback!=null){
                               if(s!= null && ! TextUtils.isEmpty(s)){
                                   callback.onFailure(s);
                               }else{
                                   callback.onFailure("上传日志失败");
                               }
                           }
                       }
                   });
       }
    }
}
