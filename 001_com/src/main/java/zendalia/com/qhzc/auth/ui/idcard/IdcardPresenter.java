/*
 * Drives an ID-card verification screen: it captures or scans the front and back of a card, reads
 * the card fields by OCR, uploads the images, and submits the data with either a face check or a
 * hand-held photo for server verification. Two capture paths feed the same state. One is camera
 * capture, then compression, then OcrClient2 recognition; the other is the TencentOcrHelper
 * scanner. Both fill frontCardInfo and backCardInfo and store the uploaded image URLs, and
 * tryCompleteUpload enables the next button once the required URLs exist. onNextStep then calls
 * checkIdcard2 directly with the hand photo, or first runs certifyIdentityControl and a Baidu or
 * WeBank liveness check, chosen by UserAuthHelper state. Camera and liveness entry points pass
 * through SysPermissionAspect via hand-built AspectJ join points, and the checkIdcard2 result
 * picks the next screen and broadcasts userAuthStep as JSON.
 */
package zendalia.com.qhzc.auth.ui.idcard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.aspect.apt.SysPermissionAspect;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXIDCardResult;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import app.umeng.Statistics;

import ldy.com.baidu.LivenessCallback;
import ldy.com.baidu.LivenessHelper;
import ldy.com.baidu.bean.LivenessParamsBean;
import ldy.com.baidu.codec.Base64Util;

import zendalia.com.qhzc.auth.R;
import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.FaceVerifBean;
import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import zendalia.com.qhzc.auth.bean.IDCardFrontBean;
import zendalia.com.qhzc.auth.bean.IdcardResult;
import zendalia.com.qhzc.auth.bean.IdentityFlowStatusEnum;
import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;
import zendalia.com.qhzc.auth.bean.ServiceReviewResp;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepEnum;
import zendalia.com.qhzc.auth.callback.ResultCallback;
import zendalia.com.qhzc.auth.face.TencentFaceAuth;
import zendalia.com.qhzc.auth.face.TencentOcrHelper;
import zendalia.com.qhzc.auth.ocr.OcrCallback;
import zendalia.com.qhzc.auth.ocr.OcrClient2;
import zendalia.com.qhzc.auth.ocr.OcrError;
import zendalia.com.qhzc.auth.ui.EmergencyActivity;
import qhzc.zendalia.com.ocrlibrary.ui.OtherIdAuthenticationActivity;
import zendalia.com.qhzc.auth.ui.ResultActivity;
import zendalia.com.qhzc.auth.util.IdentityStatistics;
import zendalia.com.qhzc.auth.util.ImageFiles;

import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.model.FaceDetectReq;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallback;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;

import app.util.DialogUtils;
import app.util.HtmlTextUtils;
import app.util.MiscUtils;
import app.util.SpUtil;
import app.util.UrlUtils;

import qhzc.zendalia.com.widget.CustomAlertDialog;
import webbridge.H5Bridge;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Presenter bound to one IdcardEditView; every UI effect goes back through view, while activity
 * supplies strings, dialogs, navigation and the context for all network calls.
 */
public class IdcardPresenter implements IdcardEditContract.IdcardEditPresenter {
    private final static String TAG = "IdcardEditPresenter";

    IdcardEditContract.IdcardEditView view;
    Activity activity;
    /**
     * Auth progress passed in by the caller; its step enum and isServiceReview flag choose
     * branches in handleOcrResult, onNextStep, tryCompleteUpload and checkIdcard2, and
     * checkIdcard2 writes the name, ID number and step back into it before broadcasting it.
     */
    private UserAuthStepBean userAuthStep;

    /**
     * One-way latch read only by start(): it turns false the first time start() sees strategy 2
     * and then stays false.
     */
    private boolean needsStrategyCheck = true;
    /**
     * Card fields collected from recognition; both beans are sent as they are to checkIdcard, so
     * whatever the last front and back recognition left here is what the server checks.
     */
    IDCardFrontBean frontCardInfo = new IDCardFrontBean();
    IDCardBackBean backCardInfo = new IDCardBackBean();
    /**
     * Local image files; the constructor points them at fixed cache names, and the scanner path
     * can swap the front and back files for the scanner's own image files.
     */
    File frontImageFile;
    File backImageFile;
    /**
     * Server URLs of the uploaded images, set only in upload success callbacks. Non-empty front
     * and back URLs are the precondition in both tryCompleteUpload and onNextStep. Each current
     * value is also passed into the next uploadLocalPicture call for the same side.
     */
    String frontImageUrl;
    String backImageUrl;
    private File handImageFile;
    private String handImageUrl;
    /**
     * Single output path for the live face image in both liveness flows: Baidu writes it through
     * LivenessHelper, WeBank through saveBitmap, and uploadPicture uploads from it.
     */
    private String faceImagePath = ImageFiles.imageDir + "face_best.jpg";
    /**
     * URL of the last face-image upload, passed into the next uploadPicture call in the same way
     * the card URLs are.
     */
    private String uploadedUrl;

    /**
     * AspectJ join-point metadata built by hand for the four permission-gated methods. FACTORY
     * must stay above the StaticPart fields: static initializers run in textual order and
     * methodExecution reads FACTORY.
     */
    private static final Factory FACTORY = new Factory("IdcardPresenter.java", IdcardPresenter.class);
    private static final JoinPoint.StaticPart TAKE_FRONT_PIC_TENCENT = methodExecution("takeFrontPicTencent", "1", "", "", 117);
    private static final JoinPoint.StaticPart TAKE_BACK_PIC_TENCENT = methodExecution("takeBackPicTencent", "1", "", "", 168);
    private static final JoinPoint.StaticPart GET_TAKE_PIC_PERMISSIONS = methodExecution("getTakePicPermissions", "2", "java.io.File:int", "file:requestCode", 454);
    private static final JoinPoint.StaticPart GET_LIVENESS_PERMISSIONS = methodExecution("getLivenessPermissions", "2", "", "", 459);

    /**
     * Builds a method-execution static part for a void method of this class. modifiers is a
     * Modifier bit value given as a string (1 public, 2 private). Parameter types and names are
     * colon-separated, e.g. "java.io.File:int" with "file:requestCode" for getTakePicPermissions.
     */
    private static JoinPoint.StaticPart methodExecution(String name, String modifiers, String types, String names, int line) {
        return FACTORY.makeSJP("method-execution", FACTORY.makeMethodSig(modifiers, name,
                "zendalia.com.qhzc.auth.ui.idcard.IdcardPresenter", types, names, "", "void"), line);
    }

    /** Hands the closure of an @Permission method to the permission aspect, with that method's annotation. */
    private static void aroundPermission(AroundClosure closure, String method, Class<?>... parameterTypes) {
        // The method is looked up by name and exact parameter types, so the name strings callers
        // pass must match the declared methods. A rename or signature change makes
        // getDeclaredMethod fail, and that failure, like any throwable from the aspect, is
        // rethrown as a RuntimeException.
        try {
            Permission permission = IdcardPresenter.class.getDeclaredMethod(method, parameterTypes).getAnnotation(Permission.class);
            SysPermissionAspect.aspectOf().aroundPermission(closure.linkClosureAndJoinPoint(69648), permission);
        } catch (Throwable throwable) {
            throw new RuntimeException(throwable);
        }
    }

    /**
     * Creates the three cache files for the front, back and hand-held photos, then registers with
     * the view; every field is assigned before setPresenter, so nothing the view calls during
     * registration sees an unset field.
     */
    public IdcardPresenter(IdcardEditContract.IdcardEditView view, Activity activity, UserAuthStepBean userAuthStep) {
        this.view = view;
        this.activity = activity;
        this.userAuthStep = userAuthStep;
        frontImageFile = ImageFiles.getCacheImageFile(activity,"idcard_front.jpg");
        backImageFile = ImageFiles.getCacheImageFile(activity,"idcard_back.jpg");
        handImageFile = ImageFiles.getCacheImageFile(activity,"idcard_hand.jpg");
        view.setPresenter(this);
    }

    /**
     * Logs the event, then goes through the permission gate before the view opens the camera on
     * frontImageFile, the same file onFrontPicCaptured later compresses, recognizes and uploads;
     * requestCode passes through unchanged.
     */
    @Override
    public void takeFrontPicture(int requestCode) {
        Statistics.INSTANCE.userCenterEvent(activity, "auth_ocrfron_id");
        getTakePicPermissions(frontImageFile, requestCode);
    }


    /**
     * Scanner-based alternative to takeFrontPicture; the work itself is in
     * takeFrontPicTencentBody, which startFrontOcr invokes.
     */
    @Override
    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void takeFrontPicTencent() {
        // Runs through SysPermissionAspect: CheckPermissionClosure calls startFrontOcr once the
        // permissions are granted.
        JoinPoint joinPoint = Factory.makeJP(TAKE_FRONT_PIC_TENCENT, this, this);
        aroundPermission(new CheckPermissionClosure(new Object[]{this, joinPoint}), "takeFrontPicTencent");
    }

    /**
     * Static entry that runs the instance body for the given presenter; the join point argument is
     * ignored.
     */
    static final void startFrontOcr(IdcardPresenter presenter, JoinPoint joinPoint) {
        presenter.takeFrontPicTencentBody();
    }

    /**
     * Runs the scanner for the front side. On success, fillFrontInfo checks and copies the result,
     * and only if that passes is the scanner's full image uploaded. The URL is stored before
     * tryCompleteUpload so the button check sees it, and imgPath then switches from the local path
     * to the server URL.
     */
    private void takeFrontPicTencentBody() {
        TencentOcrHelper.getInstance(activity).goStarOcr(activity, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide, new ResultCallback<EXIDCardResult>() {
            @Override
            public void onSuccess(EXIDCardResult response) {
                fillFrontInfo(response, new Action1() {
                    @Override
                    public void call(Object o) {
                        //上传照片
                        view.showProgressDialog(activity.getString(R.string.auth_loading_update_pic));
                        UserAuthHelper.getNetwork().uploadLocalPicture(activity, frontImageUrl, response.frontFullImageSrc, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                view.dismissProgressDialog();
                                frontImageUrl = s;
                                tryCompleteUpload();
                                frontCardInfo.setImgPath(frontImageUrl);
                                // From here on frontImageFile is the scanner's image, so a later
                                // takeFrontPicture call opens the camera on that file rather than
                                // the cache file made in the constructor.
                                frontImageFile = new File(response.frontFullImageSrc);
                                view.showFrontPic(frontCardInfo, frontImageFile);
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                                view.dismissProgressDialog();
                                view.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
                                IdentityStatistics.report(activity, IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                // A scanner failure with an empty message is dropped silently; no dialog was
                // opened on this path, so none needs closing.
                if (!TextUtils.isEmpty(message)) {
                    view.showError(message);
                }
            }
        });
    }


    /**
     * Same flow as takeFrontPicTencent for the back side, wrapped in a RequirePermissionClosure.
     */
    @Override
    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    public void takeBackPicTencent() {
        JoinPoint joinPoint = Factory.makeJP(TAKE_BACK_PIC_TENCENT, this, this);
        aroundPermission(new RequirePermissionClosure(new Object[]{this, joinPoint}), "takeBackPicTencent");
    }

    /**
     * Static entry that runs the back-side body for the given presenter; the join point argument
     * is ignored.
     */
    static final void startBackOcr(IdcardPresenter presenter, JoinPoint joinPoint) {
        presenter.takeBackPicTencentBody();
    }

    /**
     * Back-side twin of takeFrontPicTencentBody: fillBackInfo checks the result and converts the
     * validity period, then the scanner's back image is uploaded, its URL stored and backImageFile
     * replaced with the scanner's file.
     */
    private void takeBackPicTencentBody() {
        TencentOcrHelper.getInstance(activity).goStarOcr(activity, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide, new ResultCallback<EXIDCardResult>() {
            @Override
            public void onSuccess(EXIDCardResult response) {
                Log.d(TAG, "onResponse: " + response.toString());
                fillBackInfo(response, new Action1() {
                    @Override
                    public void call(Object o) {
                        //上传照片
                        view.showProgressDialog(activity.getString(R.string.auth_loading_update_pic));
                        UserAuthHelper.getNetwork().uploadLocalPicture(activity, backImageUrl, response.backFullImageSrc, new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                view.dismissProgressDialog();
                                backImageUrl = s;
                                tryCompleteUpload();
                                backCardInfo.setImgPath(backImageUrl);
                                backImageFile = new File(response.backFullImageSrc);
                                view.showBackPic(backCardInfo, backImageFile);
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                                view.dismissProgressDialog();
                                view.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
                                IdentityStatistics.report(activity, IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                Log.d(TAG, "onErrorResponse: " + message + ";" + code);
                // Unlike the front path, every back-side scanner failure shows a toast, even with
                // an empty message; the error view appears only for a non-empty message.
                ToastUtils.makeToast(activity, "失败:" + message);
                if (!TextUtils.isEmpty(message)) view.showError(message);
            }
        });
    }

    /**
     * Copies a front-side scanner result into frontCardInfo and runs exceptionAction, here the
     * upload continuation, only when every check passes. An empty name, card number, address or
     * birth aborts with a retry message and leaves frontCardInfo untouched; gender and ethnicity
     * are copied as they are, without a check.
     */
    private void fillFrontInfo(EXIDCardResult exidCardResult, Action1 exceptionAction) {
        if (TextUtils.isEmpty(exidCardResult.name) || TextUtils.isEmpty(exidCardResult.cardNum) ||
                TextUtils.isEmpty(exidCardResult.address) || TextUtils.isEmpty(exidCardResult.birth)
        ) {
            view.showError("识别数据缺失，请重新识别");
            return;
        }

        // imgPath holds the local scanner path until the upload callback replaces it with the
        // server URL.
        frontCardInfo.setImgPath(exidCardResult.frontFullImageSrc);
        frontCardInfo.setAddress(exidCardResult.address);
        frontCardInfo.setName(exidCardResult.name);
        frontCardInfo.setIdNumber(exidCardResult.cardNum);
        frontCardInfo.setGender(exidCardResult.sex);
        frontCardInfo.setEthnic(exidCardResult.nation);

        // birth is converted from compact to ISO form, e.g. 19900307 becomes 1990-03-07; text that
        // cannot be parsed stores an empty birthday instead of failing the scan.
        if (exidCardResult.birth != null && !TextUtils.isEmpty(exidCardResult.birth)) {
            String birthday = exidCardResult.birth;
            try {
                Date birthDate = compactDateFormat.parse(birthday);
                frontCardInfo.setBirthday(isoDateFormat.format(birthDate));
            } catch (Exception e) {
                e.printStackTrace();
                frontCardInfo.setBirthday("");
            }
        } else {
            frontCardInfo.setBirthday("");
        }

        exceptionAction.call("");
    }

    /**
     * Copies a back-side result into backCardInfo. validDate is expected as two compact dates
     * joined by a hyphen: 20150101-20250101 gives sign date 2015-01-01 and expiry 2025-01-01. A
     * missing image path, validity or office aborts with the retry message, and the continuation
     * runs only if the outer try completes.
     */
    private void fillBackInfo(EXIDCardResult exidCardResult, Action1 excpetionAction) {
        if (TextUtils.isEmpty(exidCardResult.backFullImageSrc) ||
            TextUtils.isEmpty(exidCardResult.validDate) || TextUtils.isEmpty(exidCardResult.office)){
            view.showError("识别数据缺失，请重新识别");
            return;
        }
        try {
            String validDate = exidCardResult.validDate;
            String[] dateRange = validDate.split("-");

            try {
                Date signDate = compactDateFormat.parse(dateRange[0]);
                backCardInfo.setSignDate(isoDateFormat.format(signDate));
            } catch (Exception e) {
                e.printStackTrace();
                backCardInfo.setSignDate("");
            }

            try {
                // For 20150101-长期 the second part does not parse, so the expiry first becomes
                // empty and is then set to 长期 (long-term) just below.
                Date expireDate = compactDateFormat.parse(dateRange[1]);
                backCardInfo.setExpiryDate(isoDateFormat.format(expireDate));
            } catch (Exception e) {
                e.printStackTrace();
                backCardInfo.setExpiryDate("");
            }

            // If validDate has no hyphen, dateRange[1] fails inside the inner try, leaving the
            // expiry empty, and fails again here outside it. The outer catch then shows the retry
            // message and the continuation is skipped.
            if (TextUtils.equals(dateRange[1], "长期")) {
                backCardInfo.setExpiryDate("长期");
            }

            backCardInfo.setImgPath(exidCardResult.backFullImageSrc);
            backCardInfo.setIssueAuthority(exidCardResult.office);
            excpetionAction.call("");
        } catch (Exception e) {
            view.showError("识别数据缺失，请重新识别");
        }
    }

    /**
     * Shared formats for OCR dates: compactDateFormat parses eight-digit dates and isoDateFormat
     * writes yyyy-MM-dd. Parsing is lenient by default, so an out-of-range day such as 20150132
     * rolls over to 2015-02-01 instead of failing. Field initializers run before the constructor
     * body, so both formats exist before any method runs.
     */
    private SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Runs after the camera has written frontImageFile. It compresses the file in place, since
     * source and target are the same path, then runs OcrClient2 recognition, and uploads the
     * compressed file only if handleOcrResult accepts the result. handleOcrResult dismisses the
     * OCR dialog and the upload shows a new one, so the user sees two stages.
     */
    @Override
    public void onFrontPicCaptured() {
        // With a null activity only the OCR dialog is skipped; compression and the later steps
        // still run.
        if (activity != null) {
            view.showProgressDialog(activity.getString(R.string.auth_loading_ocr_pic));
        }
        //压缩照片
        ImageCompressor.execute(new CompressTask(frontImageFile.getAbsolutePath(), frontImageFile.getAbsolutePath(), new CompressCallback() {
            @Override
            public void onSuccess() {
                runIdcardOcr("front", frontImageFile,()-> uploadFrontPicture());
            }

            private void uploadFrontPicture() {
                //上传照片
                view.showProgressDialog(activity.getString(R.string.auth_loading_update_pic));
                // The URL returned on success overwrites frontImageUrl and replaces the previous
                // URL that handleOcrResult put into imgPath.
                UserAuthHelper.getNetwork().uploadLocalPicture(activity, frontImageUrl, frontImageFile.getAbsolutePath(), new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {
                        Log.e(TAG, "uploadLocalPicture  onResponse");
                        view.dismissProgressDialog();
                        frontImageUrl = s;
                        tryCompleteUpload();
                        frontCardInfo.setImgPath(frontImageUrl);
                        view.showFrontPic(frontCardInfo, frontImageFile);
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                        view.dismissProgressDialog();
                        view.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
                        IdentityStatistics.report(activity, IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR);
                    }
                });
            }

            // A compression failure stops the chain before OCR and shows the upload-error hint; no
            // statistics event is sent for it.
            @Override
            public void onFailure(String stepName) {
                view.dismissProgressDialog();
                view.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
            }

            // Completion does nothing here; the chain continues only from onSuccess.
            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Same as takeFrontPicture, with backImageFile as the camera target.
     */
    @Override
    public void takeBackPicture(int requestCode) {
        Statistics.INSTANCE.userCenterEvent(activity, "auth_ocrback_id");
        getTakePicPermissions(backImageFile, requestCode);
    }


    /**
     * Back-side twin of onFrontPicCaptured: compress in place, recognize as "back", then upload
     * backImageFile once handleOcrResult has filled backCardInfo.
     */
    @Override
    public void onBackPicCaptured() {
        if (activity != null) {
            view.showProgressDialog(activity.getString(R.string.auth_loading_ocr_pic));
        }
        //压缩照片
        ImageCompressor.execute(new CompressTask(backImageFile.getAbsolutePath(), backImageFile.getAbsolutePath(), new CompressCallback() {
            @Override
            public void onSuccess() {
                runIdcardOcr("back", backImageFile,new Action0() {
                    @Override
                    public void call() {
                                //上传照片
                        view.showProgressDialog(activity.getString(R.string.auth_loading_update_pic));
                        UserAuthHelper.getNetwork().uploadLocalPicture(activity, backImageUrl, backImageFile.getAbsolutePath(), new ResultCallback<String>() {
                            @Override
                            public void onSuccess(String s) {
                                Log.e(TAG, "uploadLocalPicture  onResponse");
                                // The URL is stored before tryCompleteUpload checks whether every
                                // required image is uploaded.
                                backImageUrl = s;
                                view.dismissProgressDialog();
                                tryCompleteUpload();
                                backCardInfo.setImgPath(backImageUrl);
                                view.showBackPic(backCardInfo, backImageFile);
                            }

                            @Override
                            public void onFailure(String code, String message) {
                                Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                                view.dismissProgressDialog();
                                view.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
                                IdentityStatistics.report(activity, IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR);
                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(String stepName) {
                view.dismissProgressDialog();
                view.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
            }

            @Override
            public void onComplete() {

            }
        }));
    }

    /**
     * Hand-held photo capture through the same permission gate as the card photos; its URL is
     * required only when userAuthStep.isServiceReview() is true.
     */
    @Override
    public void takeHandPicture(int requestCode) {
        Statistics.INSTANCE.userCenterEvent(activity, "auth_ocrback_id");
        getTakePicPermissions(handImageFile, requestCode);
    }

    /**
     * No recognition for the hand-held photo: compressFile is called directly and the upload
     * starts after it returns. On success, handImageUrl feeds both tryCompleteUpload and the
     * service-review branch of onNextStep.
     */
    @Override
    public void onHandPicCaptured() {
        //压缩照片
        ImageCompressor.compressFile(handImageFile.getAbsolutePath(),handImageFile.getAbsolutePath());
        //上传照片
        view.showProgressDialog(activity.getString(R.string.auth_loading_update_pic));
        UserAuthHelper.getNetwork().uploadLocalPicture(activity, handImageUrl, handImageFile.getAbsolutePath(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                Log.e(TAG, "uploadLocalPicture  onResponse");
                handImageUrl = s;
                view.dismissProgressDialog();
                tryCompleteUpload();
                view.showHandPic(handImageFile);
            }

            @Override
            public void onFailure(String code, String message) {
                Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                view.dismissProgressDialog();
                view.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
                IdentityStatistics.report(activity, IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR);
            }
        });
    }

    @Override
    public boolean isPermissionGranted() {
        return false;
    }

    /**
     * Permission-gated camera launch shared by all three photo types. The boxed requestCode goes
     * into both the join point and the closure arguments, and File.class with int.class must match
     * this signature for the annotation lookup in aroundPermission.
     */
    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void getTakePicPermissions(File file, int requestCode) {
        JoinPoint joinPoint = Factory.makeJP(GET_TAKE_PIC_PERMISSIONS, this, this, file, Conversions.intObject(requestCode));
        aroundPermission(new StartCameraClosure(new Object[]{this, file, Conversions.intObject(requestCode), joinPoint}),
                "getTakePicPermissions", File.class, int.class);
    }

    /**
     * Static entry that hands the target file and request code to the view's camera; the join
     * point is ignored.
     */
    static final void dispatchPicTaken(IdcardPresenter presenter, File file, int requestCode, JoinPoint joinPoint) {
        presenter.view.startCamera(file, requestCode);
    }

    /**
     * Permission gate in front of the liveness step; onNextStep calls it once
     * certifyIdentityControl succeeds.
     */
    @Permission(permissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void getLivenessPermissions() {
        JoinPoint joinPoint = Factory.makeJP(GET_LIVENESS_PERMISSIONS, this, this);
        aroundPermission(new ReleaseResourcesClosure(new Object[]{this, joinPoint}), "getLivenessPermissions");
    }

    static final void checkLivenessAdvice(IdcardPresenter presenter, JoinPoint joinPoint) {
        presenter.getLivenessPermissionsBody();
    }

    /**
     * Chooses the liveness provider from UserAuthHelper state: off selects Baidu, on selects
     * WeBank. If neither check is true, nothing starts and no error is shown. Baidu failures call
     * markStateOn, and this method reads that state on the next attempt.
     */
    private void getLivenessPermissionsBody() {
        if (UserAuthHelper.isStateOff()) {
            startBaiduLiveness();
        } else if (UserAuthHelper.isStateOn()) {
            startWeBankFaceVerify();
        }
    }

    /**
     * Starts WeBank face verification with the name and ID number from frontCardInfo, so front
     * recognition must already have filled them. On success the Base64 user image is decoded and
     * saved to faceImagePath. Upload and submission follow only if saveBitmap returns true;
     * otherwise nothing further happens and no error is shown.
     */
    private void startWeBankFaceVerify() {
        TencentFaceAuth.getInstance(activity).startAuth(activity, frontCardInfo.getName(),
                frontCardInfo.getIdNumber(), new ResultCallback<WbFaceVerifyResult>() {
                    @Override
                    public void onSuccess(WbFaceVerifyResult response) {
                        if (LivenessHelper.saveBitmap(Base64Util.decodeBitmap(response.getUserImageString()),faceImagePath)){
                            // uploadPicture leaves its progress dialog open on success, so
                            // checkIdcard2 is called with showProgress false and its callbacks
                            // dismiss that dialog.
                            uploadPicture(faceImagePath,s -> submitFaceVerify(response,s));
                        }
                    }

                    private void submitFaceVerify(WbFaceVerifyResult response, String filePath) {
                        FaceVerifBean req = new FaceVerifBean();
                        // The WeBank order number serves as the server callback key. Review type 0
                        // is what both liveness paths send, while the hand-photo path in
                        // onNextStep sends 1, and supplier flagEnabled sets this path apart from
                        // Baidu's flagDisabled.
                        req.setCallbackkey(response.getOrderNo());
                        req.setHeadImgUrl(filePath);
                        req.setReviewType("0");
                        req.supplier = UserAuthHelper.flagEnabled;
                        //提交进行服务器认证，认证成功后刷新界面
                        checkIdcard2(req, false);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMsg) {
                        // For UM|554006 the customer-service button opens an H5 page through
                        // H5Bridge, adding the cached customer phone as CUS_PHONE when one is
                        // stored. The confirm button finishes the activity.
                        if (TextUtils.equals("UM|554006", errorCode)) {
                            // 554006 该证件已存在，这里的弹框，和checkIdcard2一致
                            DialogUtils.showNonCancelableWarningDialogWithButtons(activity, "该证件已存在，请使用原绑定证件注册账号的手机号登录。如号码不再使用或忘记密码无法登录，请点击在线客服修改手机号码。", "在线客服", "确认", new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog alertDialog, View view) {
                                    H5Bridge h5Bridge = MiscUtils.getGlobalService();
                                    if (h5Bridge != null) {
                                        HashMap<String, String> params = new HashMap<>();
                                        String cusPhone = SpUtil.getCache(activity, "sp_cache_key_customer_phone");
                                        if (!TextUtils.isEmpty(cusPhone)) {
                                            params.put("CUS_PHONE", cusPhone);
                                        }
                                        String url = "https://chat.example/webchat_new/static/html/index.html?ht=YOUR_CHANNEL_ID";
                                        url = UrlUtils.appendQueryMap(url, params);
                                        // Any exception from go2h5 is swallowed without a message
                                        // to the user.
                                        try {
                                            h5Bridge.go2h5(activity, url, false);
                                        } catch (Exception e) {
                                            //ignore
                                        }
                                    }
                                }
                            }, new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog alertDialog, View view) {
                                    activity.finish();
                                }
                            });
                        } else {
                            // A user cancel produces no dialog. Other errors show their message in
                            // a dialog posted 300 ms later, and an empty message shows nothing.
                            if (!TextUtils.equals(errorCode, TencentFaceAuth.USER_CANCEL_CODE)) {
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        public void run() {
                                            new AlertDialog(activity).build().setMessage(errorMsg).setPositiveButton("确认", (View.OnClickListener) null).show();
                                        }
                                    }, 300);
                                }
                            }
                        }
                        // Every failure path reaches this report, including a user cancel and
                        // UM|554006, tagged with the WeBank supplier flag.
                        reportPoliceError2(errorMsg, errorCode, UserAuthHelper.flagEnabled);
                    }

                });
    }

    /**
     * Baidu liveness flow: fetches liveness parameters for the card holder and runs the
     * LivenessHelper capture into faceImagePath, then uploads that image and submits it through
     * checkIdcard2. resultMap has one "result" key that each outcome overwrites before sending the
     * same bio_assay_success event, so success, failure, error and cancel differ only in that
     * value.
     */
    private void startBaiduLiveness() {
        HashMap resultMap = new HashMap(1);
        UserAuthHelper.getNetwork().getLivenessRecognizeParam(activity, frontCardInfo.getName(), frontCardInfo.getIdNumber(), "1", new ResultCallback<LivenessParamsBean>() {
            @Override
            public void onSuccess(LivenessParamsBean livenessParamsBean) {
                LivenessHelper.startLiveness(activity, livenessParamsBean, faceImagePath, new LivenessCallback() {


                    @Override
                    public void onSuccess(String bestNImageUrl, String callbackKey) {
                        // The image uploaded is the one LivenessHelper wrote to faceImagePath.
                        // FACEID_SUCCESS and the success event are sent as soon as the upload
                        // starts, so they record the local liveness result, not the server
                        // verdict.
                        uploadPicture(faceImagePath,s -> submitBaiduFaceVerify(callbackKey,s));
                        IdentityStatistics.report(activity, IdentityFlowStatusEnum.FACEID_SUCCESS);
                        resultMap.put("result", "成功");
                        Statistics.INSTANCE.userCenterEvent(activity, "bio_assay_success", resultMap);
                    }

                    private void submitBaiduFaceVerify(String callbackKey, String file) {
                        FaceVerifBean req = new FaceVerifBean();
                        req.setCallbackkey(callbackKey);
                        req.setHeadImgUrl(file);
                        req.setReviewType("0");
                        // Same request shape as the WeBank submission, except for the callback key
                        // source and the Baidu supplier flag.
                        req.supplier = UserAuthHelper.flagDisabled;
                        //提交进行服务器认证，认证成功后刷新界面
                        checkIdcard2(req, false);
                    }

                    @Override
                    public void onFailure(int errorCode, String message, String jsonStr) {
                        // The numeric code is mapped to a flow status for the dialog and the
                        // reports, and markStateOn records the state that
                        // getLivenessPermissionsBody checks on the next attempt.
                        reportFaceError("" + errorCode, IdentityFlowStatusEnum.valueWithBaiduLiveness(errorCode));
                        resultMap.put("result", "百度失败-" + errorCode);
                        Statistics.INSTANCE.userCenterEvent(activity, "bio_assay_success", resultMap);
                        UserAuthHelper.markStateOn();
                    }

                    @Override
                    public void onError(int errorCode, String message, String jsonStr) {
                        // Codes with no known mapping come back as BAIDU_BIO_UNKOWN_ERROR. For
                        // those, the SDK message is appended to the statistics description, and no
                        // police-error report is sent, unlike the reportFaceError path.
                        IdentityFlowStatusEnum flowStatusEnum = IdentityFlowStatusEnum.valueWithBaiduLiveness(errorCode);
                        if (flowStatusEnum == IdentityFlowStatusEnum.BAIDU_BIO_UNKOWN_ERROR) {
                            reportFaceErrorWithMessage(flowStatusEnum, message);
                        } else {
                            reportFaceError("" + errorCode, flowStatusEnum);
                        }
                        resultMap.put("result", "代码失败-" + errorCode);
                        Statistics.INSTANCE.userCenterEvent(activity, "bio_assay_success", resultMap);
                        UserAuthHelper.markStateOn();
                    }

                    // Expiry only records the cancel result; no dialog, report or state change
                    // follows.
                    @Override
                    public void onExpired() {
                        resultMap.put("result", "用户取消");
                        Statistics.INSTANCE.userCenterEvent(activity, "bio_assay_success", resultMap);
                    }
                });
            }

            // Failure to get the liveness parameters: UM|554006 shows the existing-ID dialog, and
            // any other code shows the server message.
            @Override
            public void onFailure(String code, String message) {
                if (TextUtils.equals("UM|554006", code)) {
                    // 554006 该证件已存在，这里的弹框，和checkIdcard2一致
                    DialogUtils.showNonCancelableWarningDialogWithButtons(activity, "该证件已存在，请使用原绑定证件注册账号的手机号登录。如号码不再使用或忘记密码无法登录，请点击在线客服修改手机号码。", "在线客服", "确认", new CustomAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomAlertDialog alertDialog, View view) {
                            H5Bridge h5Bridge = MiscUtils.getGlobalService();
                            if (h5Bridge != null) {
                                HashMap<String, String> params = new HashMap<>();
                                String cusPhone = SpUtil.getCache(activity, "sp_cache_key_customer_phone");
                                if (!TextUtils.isEmpty(cusPhone)) {
                                    params.put("CUS_PHONE", cusPhone);
                                }
                                String url = "https://chat.example/webchat_new/static/html/index.html?ht=YOUR_CHANNEL_ID";
                                url = UrlUtils.appendQueryMap(url, params);
                                try {
                                    h5Bridge.go2h5(activity, url, false);
                                } catch (Exception e) {
                                    //ignore
                                }
                            }
                        }
                    }, new CustomAlertDialog.OnButtonClickListener() {
                        @Override
                        public void onClick(CustomAlertDialog alertDialog, View view) {
                            activity.finish();
                        }
                    });
                } else {
                    view.showError(message);
                }
            }
        });

    }

    @Override
    public void destory() {

    }

    /**
     * Gate for leaving the ID screen: both card images must be uploaded first. Under service
     * review, the hand-held photo URL goes to checkIdcard2 with review type 1 and no liveness
     * step. Otherwise certifyIdentityControl must succeed before the permission-gated liveness
     * check, whose result later reaches checkIdcard2.
     */
    @Override
    public void onNextStep() {
        Statistics.INSTANCE.userCenterEvent(activity, "auth_sure_idinfo");
        if (!TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(backImageUrl)) {
            if (userAuthStep.isServiceReview()){
                if (TextUtils.isEmpty(handImageUrl)){
                    view.showError(R.string.auth_pic_idcard_hand_hint);
                    return;
                }
                FaceVerifBean req = new FaceVerifBean();
                req.setReviewType("1");
                req.setHeadImgUrl(handImageUrl);
                //提交进行服务器认证，认证成功后刷新界面
                checkIdcard2(req, true);
            }else {
                view.showProgressDialog();
                UserAuthHelper.getNetwork().certifyIdentityControl(activity, 111, new ResultCallback<String>() {

                    @Override
                    public void onSuccess(String s) {
                        view.dismissProgressDialog();
                        getLivenessPermissions();
                    }

                    @Override
                    public void onFailure(String code, String message) {
                        view.dismissProgressDialog();
                        // UM|554019 shows and reports the fixed POLICE_VERIFY_TRANSFINITE hint
                        // instead of the server message.
                        if ("UM|554019".equals(code)) {
                            view.showError(IdentityFlowStatusEnum.POLICE_VERIFY_TRANSFINITE.getHint());
                            IdentityStatistics.report(activity, IdentityFlowStatusEnum.POLICE_VERIFY_TRANSFINITE);
                        } else {
                            view.showError(message);
                        }
                    }
                });
            }
        } else {
            view.showError(R.string.auth_hint_idcard_legent);
        }
    }

    /**
     * Opens the alternative identity-verification screen; the Intent carries no state from this
     * presenter.
     */
    @Override
    public void onOtherEntrance() {
        if (activity == null) return;
        activity.startActivity(new Intent(activity, OtherIdAuthenticationActivity.class));
    }

    /**
     * Uploads a face image and passes the returned URL to callback. On success the progress dialog
     * stays open, and callers rely on checkIdcard2 to dismiss it. On failure the dialog is closed
     * and a generic upload error is shown without calling callback; a null callback only stores
     * the URL.
     */
    private void uploadPicture(String filePath,Action1<String> callback) {
        view.showProgressDialog();
        UserAuthHelper.getNetwork().uploadLocalPicture(activity, uploadedUrl, filePath, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                uploadedUrl = s;
                if (callback != null){
                    callback.call(s);
                }
            }

            @Override
            public void onFailure(String code, String message) {
                view.dismissProgressDialog();
                view.showError(activity.getResources().getString(R.string.auth_error_upload_pic));
            }
        });
    }

    /**
     * Used for Baidu liveness failures. It reports the flow status to statistics and shows its
     * hint in a dialog after 300 ms. It then sends a police-error report with the Baidu supplier
     * flag, fixed status and scene values, and the last located city id, or an empty string when
     * there is no H5Bridge. The report's outcome is ignored.
     */
    private void reportFaceError(String errorCode, IdentityFlowStatusEnum flowStatusEnum) {
        IdentityStatistics.report(activity, flowStatusEnum);
        //验证失败
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                new AlertDialog(activity).build().setMessage(flowStatusEnum.getHint()).setPositiveButton("确认", (View.OnClickListener) null).show();
            }
        }, 300);


        FaceDetectReq req = new FaceDetectReq();
        req.status = "00";
        req.supplier = UserAuthHelper.flagDisabled;
        req.errorCode = errorCode;
        req.errorMsg = flowStatusEnum.getHint();
        H5Bridge h5Bridge = MiscUtils.getGlobalService();
        req.cityId = h5Bridge != null ? h5Bridge.getLastLocCityId() : "";
        req.scene = "0";
        UserAuthHelper.getNetwork().reportPoliceError(activity, req,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFailure(String code, String message) {
                    }
                });
    }

    /**
     * Failure report used by the WeBank path: same request shape as in reportFaceError, but with
     * the caller's supplier and message, no scene value, and no statistics event or dialog.
     */
    private void reportPoliceError2(String msg, String errorCode, String supplier) {
        //验证失败
        FaceDetectReq req = new FaceDetectReq();
        req.status = "00";
        req.errorCode = errorCode;
        req.errorMsg = msg;
        req.supplier = supplier;

        H5Bridge h5Bridge = MiscUtils.getGlobalService();
        req.cityId = h5Bridge != null ? h5Bridge.getLastLocCityId() : "";
        UserAuthHelper.getNetwork().reportPoliceError(activity, req,
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onFailure(String code, String message) {
                    }
                });
    }

    /**
     * Appends the SDK message to the status's statistics description, e.g. description X with
     * message timeout gives "X ,timeout", then reports it and shows the status hint after 300 ms.
     */
    private void reportFaceErrorWithMessage(IdentityFlowStatusEnum flowStatusEnum, String msg) {
        IdentityStatisticsReq identityStatisticsReq = flowStatusEnum.getIdentityStatisticsReq();
        identityStatisticsReq.description += " ," + msg;
        IdentityStatistics.report(activity, identityStatisticsReq);
        //验证失败
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                new AlertDialog(activity).build().setMessage(flowStatusEnum.getHint()).setPositiveButton("确认", (View.OnClickListener) null).show();
            }
        }, 300);
    }

    /**
     * 照片上传后调用{@link UserAuthHelper#getNetwork() }checkIdcard 接口
     *
     * @param showProgress 是否显示上传中对话框
     */
    private void checkIdcard2(FaceVerifBean req, boolean showProgress) {
        if (showProgress) {
            view.showProgressDialog();
        }
        // Holds the single result value for the id_auth_success event; it is written only on a
        // non-renewal success or on a generic failure.
        HashMap resultMap = new HashMap(1);
        UserAuthHelper.getNetwork().checkIdcard(activity, frontCardInfo, backCardInfo, req, new ResultCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The confirmed name and ID number go into userAuthStep before any branch, so both
                // broadcasts below carry them.
                userAuthStep.setName(frontCardInfo.getName());
                userAuthStep.setIdcardNumber(frontCardInfo.getIdNumber());
                // Renewal steps (missing or expiring card) stay in this flow. Under service review
                // the result screen opens; otherwise a success dialog appears whose confirm button
                // finishes the activity. Either way the updated step is broadcast as
                // REFRESH_UI_OCR_STATUS_CHANGE.
                if (userAuthStep.getStepWithEnum() == UserAuthStepEnum.IDCARD_MIS_DUE || userAuthStep.getStepWithEnum() == UserAuthStepEnum.IDCARD_WILL_EXPIRE) {
                   if (userAuthStep.isServiceReview()){
                        if (activity != null) {
                            showServiceReviewResult();
                        }
                    }else{
                        view.dismissProgressDialog();
                        // Inside this lambda, view is the clicked View parameter, which hides the
                        // presenter's view field; closeActivity ignores it.
                        new AlertDialog(activity).build().setMessage("补全身份证信息成功").setPositiveButton("确认", view ->
                                closeActivity(view)
                        ).show();
                    } String json = new Gson().toJson(userAuthStep);
                    ListenerRegistry.getInstance().dispatch("REFRESH_UI_OCR_STATUS_CHANGE", json.getBytes());
                } else {
                    view.dismissProgressDialog();
                    // Other steps move on. The step becomes EMERGENCY before serialization, so
                    // listeners of AREFRESH_UI_AUTH_IDCARD_SUCCESS see the new step. The emergency
                    // screen opens prefilled only when both the contact name and phone are known.
                    userAuthStep.setStepWithEnum(UserAuthStepEnum.EMERGENCY);
                    if (!TextUtils.isEmpty(userAuthStep.getEmergencyPeople()) && !TextUtils.isEmpty(userAuthStep.getEmergencyPhone())) {
                        EmergencyActivity.startWithInfo(activity, userAuthStep.getEmergencyPeople(), userAuthStep.getEmergencyPhone(), true);
                    } else {
                        EmergencyActivity.startWithNext(activity, true);
                    }
                    String json = new Gson().toJson(userAuthStep);
                    ListenerRegistry.getInstance().dispatch("AREFRESH_UI_AUTH_IDCARD_SUCCESS", json.getBytes());
                    resultMap.put("result", "成功");
                    Statistics.INSTANCE.userCenterEvent(activity, "id_auth_success", resultMap);
                }
            }

            private void closeActivity(View view) {
                if (activity != null) {
                    activity.finish();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                view.dismissProgressDialog();
                // UM|554075, UM|554017 and UM|554006 each show a dialog and return before the
                // statistics below, so id_auth_success records only the other failures; e.g. code
                // UM|1 with message busy gives 失败-UM|1-busy.
                if ("UM|554075".equals(code)) {
                    //切换为刷脸认证方式，需要重新进行在线认证操作
                    if (activity != null) {
                        new AlertDialog(activity).build().setMessage(message).setPositiveButton("确认", view ->
                                closeOnFaceSwitch(view)
                        ).show();
                    }
                    IdentityStatistics.report(activity,IdentityFlowStatusEnum.LDY_API_FACE_MODE_SWITCH);
                    return;
                }
                if ("UM|554017".equals(code)) {
                    //身份证黑名单用户
                    if (activity != null) {
                        new AlertDialog(activity).build().setMessage(message).setPositiveButton("确认", view ->
                                closeOnBlackList(view)
                        ).show();
                        // The blacklist step is set and broadcast only when activity is non-null,
                        // in the same block as the dialog.
                        userAuthStep.setStepWithEnum(UserAuthStepEnum.BLACK_LIST);
                        String json = new Gson().toJson(userAuthStep);
                        ListenerRegistry.getInstance().dispatch("AREFRESH_UI_AUTH_IDCARD_SUCCESS", json.getBytes());
                    }
                    return;
                }
                if ("UM|554006".equals(code)) {
                    if (activity != null) {
                        DialogUtils.showNonCancelableWarningDialogWithButtons(activity, "该证件已存在，请使用原绑定证件注册账号的手机号登录。如号码不再使用或忘记密码无法登录，请点击在线客服修改手机号码。", "在线客服", "确认", new CustomAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CustomAlertDialog alertDialog, View view) {
                                H5Bridge h5Bridge = MiscUtils.getGlobalService();
                                if (h5Bridge != null) {
                                    HashMap<String, String> params = new HashMap<>();
                                    String cusPhone = SpUtil.getCache(activity, "sp_cache_key_customer_phone");
                                    if (!TextUtils.isEmpty(cusPhone)) {
                                        params.put("CUS_PHONE", cusPhone);
                                    }
                                    String url = "https://chat.example/webchat_new/static/html/index.html?ht=YOUR_CHANNEL_ID";
                                    url = UrlUtils.appendQueryMap(url, params);
                                    try {
                                        h5Bridge.go2h5(activity, url, false);
                                    } catch (Exception e) {
                                        //ignore
                                    }
                                }
                            }
                        }, new CustomAlertDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(CustomAlertDialog alertDialog, View view) {
                                activity.finish();
                            }
                        });
                    }
                    return;
                }
                view.showError(message);
                resultMap.put("result", "失败-" + code + "-" + message);
                Statistics.INSTANCE.userCenterEvent(activity, "id_auth_success", resultMap);
            }

            private void closeOnFaceSwitch(View view) {
                if (activity != null) {
                    activity.finish();
                }
            }

            private void closeOnBlackList(View view) {
                if (activity != null) {
                    activity.finish();
                }
            }
        });
    }

    /**
     * Fetches the certification status, opens ResultActivity with it and finishes this screen; a
     * failed query still opens ResultActivity, with null. A successful call that returns null only
     * closes the dialog and leaves this screen open.
     */
    private void showServiceReviewResult() {
        UserAuthHelper.getNetwork().queryUserCertificationStatus(activity, new ResultCallback<ServiceReviewResp>() {
            @Override
            public void onSuccess(ServiceReviewResp serviceReviewResp) {
                view.dismissProgressDialog();
                if (serviceReviewResp == null) return;
                ResultActivity.start(activity, serviceReviewResp);
                activity.finish();
            }

            @Override
            public void onFailure(String code, String message) {
                view.dismissProgressDialog();
                ResultActivity.start(activity, null);
                activity.finish();
            }
        });
    }


    /**
     * Only updates needsStrategyCheck; it loads and shows nothing.
     */
    @Override
    public void start() {
        if (needsStrategyCheck) {
            if (userAuthStep != null && userAuthStep.getStrategy() == 2) {
                needsStrategyCheck = false;
            }
        }
    }

    /**
     * Sends the local file to OcrClient2 for the given side. direction must be exactly "front" or
     * "back", because handleOcrResult and the error mapping compare those literals; any other
     * value gets the back-side error hint.
     */
    private void runIdcardOcr(final String direction, File file, Action0 action) {
        OcrClient2.recognizeIdCard(file.getPath(), direction, new OcrCallback<IdcardResult>() {
            @Override
            protected void onSuccess(IdcardResult idcardResult) {
                handleOcrResult(direction,idcardResult,file,action);
            }


            @Override
            protected void onFailure(OcrError ocrError) {
                Log.e(TAG, "IDCardResult " + "OCRError error : " + ocrError);
                // If the activity is gone or finishing, the failure is dropped entirely, including
                // the dialog dismissal and the report.
                if (activity == null || activity.isFinishing()) return;
                // The service's own message is shown only when it is non-empty and comes with a
                // positive error code; otherwise the side-specific hint is shown.
                if (ocrError != null && !TextUtils.isEmpty(ocrError.getMessage()) && ocrError.getErrorCode() > 0){
                    view.showError(ocrError.getMessage());
                }else {
                    view.showError(("front".equals(direction)?IdentityFlowStatusEnum.IDCARD_OCR_FRONT_ERROR:IdentityFlowStatusEnum.IDCARD_OCR_BACK_ERROR).getHint());
                }
                view.dismissProgressDialog();
                IdentityStatistics.report(activity, "front".equals(direction)?IdentityFlowStatusEnum.IDCARD_OCR_FRONT_ERROR:IdentityFlowStatusEnum.IDCARD_OCR_BACK_ERROR);
            }
        });
    }

    /**
     * Checks an OCR result, copies it into that side's bean, and runs action (the upload) only if
     * no check returned early. The progress dialog is dismissed first, before any check.
     */
    private void handleOcrResult(String direction, IdcardResult idcardResult,File file,Action0 action) {
        view.dismissProgressDialog();
        if (idcardResult == null) {
            Log.e("", "IDCardResult is null ---------------------------");
            view.showError(("front".equals(direction)?IdentityFlowStatusEnum.IDCARD_OCR_FRONT_ERROR:IdentityFlowStatusEnum.IDCARD_OCR_BACK_ERROR).getHint());
            IdentityStatistics.report(activity, "front".equals(direction)?IdentityFlowStatusEnum.IDCARD_OCR_FRONT_ERROR:IdentityFlowStatusEnum.IDCARD_OCR_BACK_ERROR);
            return;
        }
        //正面
        if ("front".equals(direction)) {
            if (frontCardInfo == null) {
                frontCardInfo = new IDCardFrontBean();
            }
            IDCardFrontBean mIDCardFrontBean = idcardResult.getFrontInfo();
            // The front side needs a name, ID number and address; birthday, ethnicity and gender
            // may be missing and default to empty strings.
            if (TextUtils.isEmpty(mIDCardFrontBean.getName())
                || TextUtils.isEmpty(mIDCardFrontBean.getIdNumber())
                || TextUtils.isEmpty(mIDCardFrontBean.getAddress())
            ) {
                view.showError(IdentityFlowStatusEnum.IDCARD_OCR_FRONT_ERROR.getHint());
                IdentityStatistics.report(activity, IdentityFlowStatusEnum.IDCARD_OCR_FRONT_ERROR);
                return;
            }
            // imgPath gets the previous upload URL for now, which is empty on the first capture;
            // the upload callback then sets the new URL.
            frontCardInfo.setImgPath(frontImageUrl);
            frontCardInfo.setDirection(mIDCardFrontBean.getDirection());
            frontCardInfo.setName(mIDCardFrontBean.getName());
            frontCardInfo.setIdNumber(mIDCardFrontBean.getIdNumber());
            // For renewal steps the scanned card must match the stored identity: a name similarity
            // below 0.5 or a different ID number rejects it. On a match the stored name and number
            // replace the OCR text, so a name read with similarity 0.8 is sent in its stored form.
            if (userAuthStep.getStepWithEnum() == UserAuthStepEnum.IDCARD_MIS_DUE || userAuthStep.getStepWithEnum() == UserAuthStepEnum.IDCARD_WILL_EXPIRE) {
                if (!TextUtils.isEmpty(userAuthStep.getName()) && HtmlTextUtils.similarity(userAuthStep.getName(), mIDCardFrontBean.getName()) < 0.5f) {
                    view.showError(IdentityFlowStatusEnum.IDCARD_OCR_NAME_NOT_SIMILARITY_ERROR.getHint());
                    IdentityStatistics.report(activity, IdentityFlowStatusEnum.IDCARD_OCR_NAME_NOT_SIMILARITY_ERROR);
                    return;
                }
                if (!TextUtils.isEmpty(userAuthStep.getIdcardNumber()) && !TextUtils.equals(userAuthStep.getIdcardNumber(), mIDCardFrontBean.getIdNumber())) {
                    view.showError(IdentityFlowStatusEnum.IDCARD_OCR_IDCARD_NOT_SIMILARITY_ERROR.getHint());
                    IdentityStatistics.report(activity, IdentityFlowStatusEnum.IDCARD_OCR_IDCARD_NOT_SIMILARITY_ERROR);
                    return;
                }
                if (!TextUtils.isEmpty(userAuthStep.getName())) {
                    frontCardInfo.setName(userAuthStep.getName());
                }
                if (!TextUtils.isEmpty(userAuthStep.getIdcardNumber())) {
                    frontCardInfo.setIdNumber(userAuthStep.getIdcardNumber());
                }
            }
            frontCardInfo.setAddress(mIDCardFrontBean.getAddress() == null ? "" : mIDCardFrontBean.getAddress());
            if (mIDCardFrontBean.getBirthday() != null && !TextUtils.isEmpty(mIDCardFrontBean.getBirthday())) {
                String birthday = mIDCardFrontBean.getBirthday();
                try {
                    Date birthDate = compactDateFormat.parse(birthday);
                    frontCardInfo.setBirthday(isoDateFormat.format(birthDate));
                } catch (Exception e) {
                    e.printStackTrace();
                    frontCardInfo.setBirthday("");
                }
            } else {
                frontCardInfo.setBirthday("");
            }
            frontCardInfo.setEthnic(mIDCardFrontBean.getEthnic() == null ? "" : mIDCardFrontBean.getEthnic());
            frontCardInfo.setGender(mIDCardFrontBean.getGender() == null ? "" : mIDCardFrontBean.getGender());
            Log.e(TAG, "mIDCardFrontBean = " + frontCardInfo.toString());
            IdentityStatistics.report(activity, IdentityFlowStatusEnum.IDCARD_OCR_FRONT_SUCCESS);
        }
        //反面
        else if ("back".equals(direction)) {
            if (backCardInfo == null) {
                backCardInfo = new IDCardBackBean();
            }
            backCardInfo.setImgPath(backImageUrl);
            IDCardBackBean mIDCardBackBean = idcardResult.getBackInfo();

            // Back-side results are not checked: empty or unparsable dates become empty strings
            // and the upload still goes ahead.
            if(TextUtils.isEmpty(mIDCardBackBean.getSignDate())){
                backCardInfo.setSignDate("");
            }else{
                String signDate = mIDCardBackBean.getSignDate();
                try {
                    Date birthDate = compactDateFormat.parse(signDate);
                    backCardInfo.setSignDate(isoDateFormat.format(birthDate));
                } catch (Exception e) {
                    e.printStackTrace();
                    backCardInfo.setSignDate("");
                }
            }

            if(TextUtils.isEmpty(mIDCardBackBean.getExpiryDate())){
                backCardInfo.setExpiryDate("");
            }else{
                String expiryDate = mIDCardBackBean.getExpiryDate();
                try {
                    Date birthDate = compactDateFormat.parse(expiryDate);
                    backCardInfo.setExpiryDate(isoDateFormat.format(birthDate));
                } catch (Exception e) {
                    e.printStackTrace();
                    backCardInfo.setExpiryDate("");
                }
                // A date that failed to parse but contains 长 or 期 becomes 长期 (long-term); e.g. 长期
                // itself fails to parse, then matches here. Other unparsable text stays empty.
                if("".equals(backCardInfo.getExpiryDate()) && (expiryDate.contains("长") || expiryDate.contains("期"))){
                    backCardInfo.setExpiryDate("长期");
                }
            }


            backCardInfo.setIssueAuthority(mIDCardBackBean.getIssueAuthority() == null ? "" : mIDCardBackBean.getIssueAuthority());
            Log.e(TAG, "mIDCardBackBean = " + backCardInfo.toString());
            IdentityStatistics.report(activity, IdentityFlowStatusEnum.IDCARD_OCR_BACK_SUCCESS);
        }

        // Also reached when direction is neither front nor back; in that case no bean has changed.
        action.call();
    }

    /**
     * Enables the next button when the front and back URLs exist and, under service review, the
     * hand-held URL too. Service review with front and back uploaded but no hand photo leaves it
     * disabled. It never disables the button; each card and hand-photo upload success calls it.
     */
    final void tryCompleteUpload() {
        if (backCardInfo == null || frontCardInfo == null) return;
        if (!TextUtils.isEmpty(frontImageUrl) && !TextUtils.isEmpty(backImageUrl) &&
                (userAuthStep == null || !userAuthStep.isServiceReview() || !TextUtils.isEmpty(handImageUrl)))
            view.enableNextButton();
    }
}
