/*
 * Drives an ID-card verification screen: it captures or scans the card's front, back and, in
 * service-review mode, a hand-held photo, fills IDCardFrontBean and IDCardBackBean from OCR
 * results, uploads each image and keeps the returned keys. enableOcrBtn unlocks the next step once
 * the required keys exist. next then either clears certifyIdentityControl and runs one of three
 * liveness flows, or submits the hand photo directly. Each liveness flow saves a face image to one
 * shared file, uploads it through uploadFacePic and ends in checkIdcard, whose reply picks the
 * next screen and broadcasts the step bean as JSON.
 */
package zendalia.com.qhzc.auth.ui.idcard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.google.gson.Gson;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.AlertDialog;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.mbank.ocr.WbCloudOcrSDK;
import com.webank.mbank.ocr.net.EXIDCardResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import ldy.com.baidu.BaiduFaceUtils;
import ldy.com.baidu.PoliceCallback;
import ldy.com.baidu.bean.BaiduFaceLogBean;
import ldy.com.baidu.bean.BaiduFaceParamsBean;
import ldy.com.baidu.utils.Base64Utils;
import app.umeng.Statistics;

import zendalia.com.qhzc.auth.R;
import zendalia.com.qhzc.auth.UserAuth;
import zendalia.com.qhzc.auth.bean.FaceIdBizTokenResp;
import zendalia.com.qhzc.auth.bean.FaceIDVerifyResp;
import zendalia.com.qhzc.auth.bean.FaceVerifBean;
import zendalia.com.qhzc.auth.bean.IDCardBackBean;
import zendalia.com.qhzc.auth.bean.IDCardFrontBean;
import zendalia.com.qhzc.auth.bean.IdentityFlowStatusEnum;
import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;
import zendalia.com.qhzc.auth.bean.ServiceReviewResp;
import zendalia.com.qhzc.auth.bean.UserAuthStepBean;
import zendalia.com.qhzc.auth.bean.UserAuthStepEnum;
import zendalia.com.qhzc.auth.callback.NetworkCallback;
import zendalia.com.qhzc.auth.ocr.BaiduOcrNetwork;
import zendalia.com.qhzc.auth.ocr.OcrCallback;
import zendalia.com.qhzc.auth.tencent.TencentAuthHelper;
import zendalia.com.qhzc.auth.tencent.TencentOcrHelper;
import zendalia.com.qhzc.auth.ui.EmergencyActivity;
import qhzc.zendalia.com.ocrlibrary.ui.OtherIdAuthenticationActivity;
import zendalia.com.qhzc.auth.ui.ResultActivity;
import zendalia.com.qhzc.auth.utils.FileUtil;
import zendalia.com.qhzc.auth.utils.IdentityStatisticsHttpUtil;

import qhzc.zendalia.com.global.OnGlobalInteractive;
import qhzc.zendalia.com.model.FaceDetectReq;
import qhzc.zendalia.com.mylibrary.utils.ImageCompressUtils;
import qhzc.zendalia.com.mylibrary.utils.MyTaskRunnable;
import qhzc.zendalia.com.mylibrary.utils.OnImageCompressLisener;
import qhzc.zendalia.com.observer.impl.EventSubject;
import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.util.PubUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import app.util.HtmlTextUtils;
import qhzc.zendalia.com.util.UrlUtil;
import qhzc.zendalia.com.util.UserInfoUtils;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Callbacks write the shared fields below without locking. The image-key fields are the done flags
 * that enableOcrBtn and submitIdentity read.
 */
public class IdcardEditPresenter implements IdcardEditContract.Presenter {

    /**
     * Service host handed to MegLiveManager.preDetect together with the model file copied in the
     * constructor.
     */
    private static final String HOST = "https://api.megvii.com";
    final Activity mContext;
    final IdcardEditContract.View mView;
    final UserAuthStepBean stepBean;
    /**
     * Reassigned by the Tencent back-side flow to the SDK's own image file, so later
     * updateIdcardBack calls show that file instead of the cache file.
     */
    File backFile;
    /**
     * Key from the last successful back upload, empty until then. It is passed into the next back
     * upload and replaced by the key that upload returns.
     */
    String backImageKeyStr;
    String frontImageKeyStr;
    /**
     * Starts as the camera cache file and is replaced by the SDK image file after a successful
     * Tencent front scan.
     */
    File frontFile;
    private final File handFile;
    /**
     * Checked only when stepBean.isServiceReview() is true; in that mode it is sent as the head
     * image URL instead of a liveness face.
     */
    private String handImageKeyStr;
    /**
     * Key of the last uploaded face picture, shared by all three liveness providers through
     * uploadFacePic.
     */
    private String faceReadKey;
    final MegLiveManager megLiveManager;
    private static final String TAG = "IdcardEditPresenter";
    /**
     * OCR dates arrive as yyyyMMdd and are stored as yyyy-MM-dd, so 19900102 parses and reformats
     * to 1990-01-02. Every parse failure below stores an empty string instead.
     */
    private final SimpleDateFormat sdfOld = new SimpleDateFormat("yyyyMMdd");
    private final SimpleDateFormat sdfNew = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Absolute path of the model copied by saveAssets, or null when the copy failed; passed
     * unchanged to preDetect.
     */
    String modelPath = "";
    /**
     * Both beans are mutated in place by the OCR paths and submitted as they stand by checkIdcard.
     */
    IDCardFrontBean mIDCardFrontBean = new IDCardFrontBean();
    IDCardBackBean mIDCardBackBean = new IDCardBackBean();
    /**
     * Single destination for the best face image of every liveness provider, so each new attempt
     * overwrites the previous picture before it is uploaded.
     */
    final String faceidFaceFileStr = FileUtil.SD_IMAGE_DIR + "face_best.jpg";
    /**
     * Stays true until start sees a step bean with strategy 2.
     */
    private boolean frist = true;

    /**
     * Fixes the three photo files in the external cache dir, registers itself with the view, and
     * copies the face model asset synchronously on the calling thread before fetching the
     * MegLiveManager singleton.
     */
    public IdcardEditPresenter(IdcardEditContract.View view, Activity context, UserAuthStepBean stepBean) {
        mView = view;
        mContext = context;
        this.stepBean = stepBean;
        frontFile = FileUtil.getExternalCacheDir(mContext, "idcard_front.jpg");
        backFile = FileUtil.getExternalCacheDir(mContext, "idcard_back.jpg");
        handFile = FileUtil.getExternalCacheDir(mContext, "idcard_hand.jpg");

        mView.setPresenter(this);
        modelPath = saveAssets("faceidmodel.bin", "model");
        megLiveManager = MegLiveManager.getInstance();
    }

    /**
     * Copies an asset to <external files>/megvii/<modelsubPath>/<fileName> in 1024-byte chunks,
     * overwriting any earlier copy, and returns its absolute path. It returns null if the folder
     * can't be created or if any step of the copy throws.
     */
    private String saveAssets(String fileName, String modelsubPath) {
        File externalFile = mContext.getExternalFilesDir("megvii");
        externalFile = new File(externalFile, modelsubPath);
        if (!externalFile.exists()) {
            if (!externalFile.mkdirs()) {
                return null;
            }
        }
        File file = new File(externalFile, fileName);
        InputStream input = null;
        FileOutputStream output = null;
        try {
            byte[] buffer = new byte[1024];
            output = new FileOutputStream(file);
            input = mContext.getAssets().open(fileName);
            int len = 0;
            while (-1 != (len = input.read(buffer))) {
                output.write(buffer, 0, len);
            }
            // The finally block still runs after this return, so both streams are closed on
            // success as well as on failure.
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Clears frist only when a non-null step bean has strategy 2. After that the check is skipped
     * on later calls.
     */
    @Override
    public void start() {
        if (frist && stepBean != null) {
            if (stepBean.getStrategy() == 2) {
                frist = false;
            }
        }
    }

    /**
     * Returns false so the back press is left to the caller.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Logs a statistics event and has the view show its camera screen for frontFile; processing
     * continues in takeFrontPicSuccess.
     */
    @Override
    public void takeFrontPic(int defaultResId) {
        Statistics.INSTANCE.userCenterEvent(mContext, "auth_ocrfron_id");
        mView.showTakePicView(frontFile, defaultResId);
    }

    /**
     * Scans the front with TencentOcrHelper, checks and copies the fields through
     * setIDCardFrontBean, and only then uploads the SDK's full-size image. The bean and frontFile
     * are updated with the new key only after that upload succeeds.
     */
    @Override
    public void takeFrontPicTencent() {
        TencentOcrHelper.getInstance(mContext).goStarOcr(mContext, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeFrontSide, new NetworkCallback<EXIDCardResult>() {
            @Override
            public void onResponse(EXIDCardResult response) {
                // This lambda runs only if setIDCardFrontBean found name, number, address and
                // birth all present; otherwise the missing-data error is already on screen.
                setIDCardFrontBean(response, o -> {
                    mView.showProgressDialog(mContext.getString(R.string.auth_loading_update_pic));

                    // 上传身份证正面
                    UserAuth.getNetwork().uploadLocalPicture(mContext, frontImageKeyStr, response.frontFullImageSrc, new NetworkCallback<String>() {
                        @Override
                        public void onResponse(String imageKey) {
                            mView.dismissProgressDialog();
                            frontImageKeyStr = imageKey;
                            enableOcrBtn();
                            mIDCardFrontBean.setImgPath(frontImageKeyStr);
                            // From here on frontFile points at the SDK image, not the cache file
                            // used by the camera path.
                            frontFile = new File(response.frontFullImageSrc);
                            mView.updateIdcardFront(mIDCardFrontBean, frontFile);
                        }

                        @Override
                        public void onErrorResponse(String code, String errorHint) {
                            Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                            mView.dismissProgressDialog();
                            mView.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
                            IdentityStatisticsHttpUtil.statisticsCommon(mContext, IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR);
                        }
                    });

                });
            }

            @Override
            public void onErrorResponse(String code, String info) {
                // An error with empty info is dropped without any message.
                if (!TextUtils.isEmpty(info)) {
                    mView.showError(info);
                }
            }
        });
    }

    /**
     * Back-side counterpart of takeFrontPicTencent: setIDCardBackBean validates the dates and
     * office, then the SDK's back image is uploaded and backImageKeyStr and backFile are replaced
     * on success.
     */
    @Override
    public void takeBackPicTencent() {
        TencentOcrHelper.getInstance(mContext).goStarOcr(mContext, WbCloudOcrSDK.WBOCRTYPEMODE.WBOCRSDKTypeBackSide, new NetworkCallback<EXIDCardResult>() {
            @Override
            public void onResponse(EXIDCardResult response) {

                Log.d(TAG, "onResponse: " + response.toString());
                setIDCardBackBean(response, value -> {
                    mView.showProgressDialog(mContext.getString(R.string.auth_loading_update_pic));

                    // backImageKeyStr goes in as the previous key; on success it becomes the
                    // returned key that enableOcrBtn and submitIdentity check.
                    UserAuth.getNetwork().uploadLocalPicture(mContext, backImageKeyStr, response.backFullImageSrc, new NetworkCallback<String>() {
                        @Override
                        public void onResponse(String imageKey) {
                            mView.dismissProgressDialog();
                            backImageKeyStr = imageKey;
                            enableOcrBtn();

                            mIDCardBackBean.setImgPath(backImageKeyStr);
                            backFile = new File(response.backFullImageSrc);
                            mView.updateIdcardBack(mIDCardBackBean, backFile);
                        }

                        @Override
                        public void onErrorResponse(String code, String errorHint) {
                            Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                            mView.dismissProgressDialog();
                            mView.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
                            IdentityStatisticsHttpUtil.statisticsCommon(mContext, IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR);


                        }
                    });

                });
            }

            @Override
            public void onErrorResponse(String code, String info) {
                Log.d(TAG, "onErrorResponse: " + info + ";" + code);
                // A toast is shown for every error, even with empty info, while the view's error
                // appears only for non-empty info.
                ToastUtils.makeToast(mContext, "失败:" + info);
                if (!TextUtils.isEmpty(info)) {
                    mView.showError(info);
                }
            }
        });
    }

    /**
     * Rejects the scan with an on-screen error and never calls actionAll when name, card number,
     * address or birth is empty. Otherwise it fills the front bean, with the image path set to the
     * local SDK file until the upload replaces it with a key.
     */
    void setIDCardFrontBean(EXIDCardResult response, Action1 actionAll) {
        if (TextUtils.isEmpty(response.name) || TextUtils.isEmpty(response.cardNum) || TextUtils.isEmpty(response.address) || TextUtils.isEmpty(response.birth)) {
            mView.showError("识别数据缺失，请重新识别");
            return;
        }
        mIDCardFrontBean.setImgPath(response.frontFullImageSrc);
        mIDCardFrontBean.setAddress(response.address);
        mIDCardFrontBean.setName(response.name);
        mIDCardFrontBean.setIdNumber(response.cardNum);
        mIDCardFrontBean.setGender(response.sex);
        mIDCardFrontBean.setEthnic(response.nation);
        // Because of the guard above, birth is never empty here, so only the parse branch runs;
        // for example 19851231 becomes 1985-12-31.
        if (response.birth == null || TextUtils.isEmpty(response.birth)) {
            mIDCardFrontBean.setBirthday("");
        } else {
            String birthStr = response.birth;
            try {
                Date date = sdfOld.parse(birthStr);
                mIDCardFrontBean.setBirthday(sdfNew.format(date));
            } catch (Exception e) {
                e.printStackTrace();
                mIDCardFrontBean.setBirthday("");
            }
        }

        actionAll.call("");
    }

    /**
     * Requires image path, validDate and office. validDate is split on '-' into issue and expiry
     * parts, so 20150101-20350101 gives 2015-01-01 and 2035-01-01.
     */
    void setIDCardBackBean(EXIDCardResult response, Action1 actionAll) {
        if (TextUtils.isEmpty(response.backFullImageSrc) || TextUtils.isEmpty(response.validDate) || TextUtils.isEmpty(response.office)) {
            mView.showError("识别数据缺失，请重新识别");
            return;
        }
        try {
            String[] split = response.validDate.split("-");
            try {
                Date date = sdfOld.parse(split[0]);
                mIDCardBackBean.setSignDate(sdfNew.format(date));
            } catch (Exception e) {
                e.printStackTrace();
                mIDCardBackBean.setSignDate("");
            }

            // An expiry part that won't parse falls back to empty, and a literal 长期 second part
            // then overrides it: 20150101-长期 gives sign date 2015-01-01 and expiry 长期.
            try {
                Date date = sdfOld.parse(split[1]);
                mIDCardBackBean.setExpiryDate(sdfNew.format(date));
            } catch (Exception e) {
                e.printStackTrace();
                mIDCardBackBean.setExpiryDate("");
            }

            // With no '-' in validDate, split has one element. The inner try swallows the bad
            // split[1] for the expiry, but this line throws, so the outer catch shows the
            // missing-data error and actionAll is not called, with the sign date already written.
            if (TextUtils.equals(split[1], "长期")) {
                mIDCardBackBean.setExpiryDate("长期");
            }

            mIDCardBackBean.setImgPath(response.backFullImageSrc);
            mIDCardBackBean.setIssueAuthority(response.office);

            // actionAll starts the upload only after both dates, the image path and the office are
            // set.
            actionAll.call("");
        } catch (Exception e) {
            mView.showError("识别数据缺失，请重新识别");
        }
    }

    /**
     * Called after the camera wrote frontFile. It compresses the file through compressBitmapAsyn,
     * runs recIDCard, and uploads the file and stores the key only if OCR accepts the card.
     */
    @Override
    public void takeFrontPicSuccess() {
        if (mContext != null) {
            mView.showProgressDialog(mContext.getString(R.string.auth_loading_ocr_pic));
        }
        // Source and target are the same path, so the compressed image replaces the original
        // photo.
        ImageCompressUtils.compressBitmapAsyn(new MyTaskRunnable(frontFile.getAbsolutePath(), frontFile.getAbsolutePath(), new OnImageCompressLisener() {
            // All follow-up work hangs off compressFinish, so this hook does nothing.
            @Override
            public void compressSuccess() {

            }

            @Override
            public void compressFail(String error) {
                mView.dismissProgressDialog();
                mView.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
            }

            // The OCR dialog opened above stays up during recognition; ocrIdcardSuccess or the OCR
            // error path closes it before this upload opens its own.
            @Override
            public void compressFinish() {
                recIDCard("front", frontFile, () -> {
                    mView.showProgressDialog(mContext.getString(R.string.auth_loading_update_pic));

                    // 上传身份证正面
                    UserAuth.getNetwork().uploadLocalPicture(mContext, frontImageKeyStr, frontFile.getAbsolutePath(), new NetworkCallback<String>() {
                        @Override
                        public void onResponse(String imageKey) {
                            Log.e(TAG, "uploadLocalPicture  onResponse");
                            mView.dismissProgressDialog();
                            frontImageKeyStr = imageKey;
                            enableOcrBtn();

                            mIDCardFrontBean.setImgPath(frontImageKeyStr);
                            mView.updateIdcardFront(mIDCardFrontBean, frontFile);
                        }

                        @Override
                        public void onErrorResponse(String code, String errorHint) {
                            Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                            mView.dismissProgressDialog();
                            mView.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
                            IdentityStatisticsHttpUtil.statisticsCommon(mContext, IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR);
                        }
                    });
                });
            }
        }));
    }

    /**
     * Logs a statistics event and has the view show its camera screen for backFile; processing
     * continues in takeBackPicSuccess.
     */
    @Override
    public void takeBackPic(int defaultResId) {
        Statistics.INSTANCE.userCenterEvent(mContext, "auth_ocrback_id");
        mView.showTakePicView(backFile, defaultResId);
    }

    /**
     * Back-side twin of takeFrontPicSuccess: compress in place, OCR as "back", then upload only if
     * ocrIdcardSuccess reaches its action.
     */
    @Override
    public void takeBackPicSuccess() {
        if (mContext != null) {
            mView.showProgressDialog(mContext.getString(R.string.auth_loading_ocr_pic));
        }
        ImageCompressUtils.compressBitmapAsyn(new MyTaskRunnable(backFile.getAbsolutePath(), backFile.getAbsolutePath(), new OnImageCompressLisener() {
            @Override
            public void compressSuccess() {

            }

            @Override
            public void compressFail(String error) {
                mView.dismissProgressDialog();
                mView.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
            }

            @Override
            public void compressFinish() {
                recIDCard("back", backFile, () -> {
                    mView.showProgressDialog(mContext.getString(R.string.auth_loading_update_pic));

                    // 上传身份证反面
                    UserAuth.getNetwork().uploadLocalPicture(mContext, backImageKeyStr, backFile.getAbsolutePath(), new NetworkCallback<String>() {
                        @Override
                        public void onResponse(String imageKey) {
                            Log.e(TAG, "uploadLocalPicture  onResponse");
                            backImageKeyStr = imageKey;
                            mView.dismissProgressDialog();
                            enableOcrBtn();

                            mIDCardBackBean.setImgPath(backImageKeyStr);
                            mView.updateIdcardBack(mIDCardBackBean, backFile);
                        }

                        @Override
                        public void onErrorResponse(String code, String errorHint) {
                            Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                            mView.dismissProgressDialog();
                            mView.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
                            IdentityStatisticsHttpUtil.statisticsCommon(mContext, IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR);
                        }
                    });
                });
            }
        }));

    }

    /**
     * Has the view show its camera screen for handFile; the upload follows in takeHandPicSuccess.
     */
    @Override
    public void takeHandPic(int defaultResId) {
        Statistics.INSTANCE.userCenterEvent(mContext, "auth_ocrback_id");
        mView.showTakePicView(handFile, defaultResId);
    }

    /**
     * Unlike the card sides, the hand photo is compressed synchronously on the calling thread and
     * uploaded with no OCR step. Its key is what service-review mode submits as the head image.
     */
    @Override
    public void takeHandPicSuccess() {
        ImageCompressUtils.compressBitmap(handFile.getAbsolutePath(), handFile.getAbsolutePath());
        mView.showProgressDialog(mContext.getString(R.string.auth_loading_update_pic));

        // 上传手持身份证照片
        UserAuth.getNetwork().uploadLocalPicture(mContext, handImageKeyStr, handFile.getAbsolutePath(), new NetworkCallback<String>() {
            @Override
            public void onResponse(String imageKey) {
                Log.e(TAG, "uploadLocalPicture  onResponse");
                handImageKeyStr = imageKey;
                mView.dismissProgressDialog();
                // In service-review mode this can now enable next, provided both card keys already
                // exist.
                enableOcrBtn();
                mView.updateHand(handFile);
            }

            @Override
            public void onErrorResponse(String code, String errorHint) {
                Log.e(TAG, "uploadLocalPicture  onErrorResponse");
                mView.dismissProgressDialog();
                mView.showError(IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR.getHint());
                IdentityStatisticsHttpUtil.statisticsCommon(mContext, IdentityFlowStatusEnum.IDCARD_UPLOAD_ERROR);
            }
        });
    }

    /// 按当前认证方式拉起对应的活体检测
    void getLivenessPermissions() {
        // Picks one liveness provider by checking isBaiduAuth, isTencentAuth and isFaceIDAuth in
        // that order. When none is true nothing happens and no error is shown.
        if (UserAuth.isBaiduAuth()) {
            showBaiduLivenesssView();
        } else if (UserAuth.isTencentAuth()) {
            showTencentLivenessView();
        } else if (UserAuth.isFaceIDAuth()) {
            showFaceIdLivenessView();
        }
    }

    /**
     * Requests a biz token for the OCR name and number and pre-detects with the copied model. Only
     * when both preDetect and startDetect return code 1000 are the token and returned data passed
     * to verify; other codes are only logged.
     */
    private void showFaceIdLivenessView() {
        ShowDialogUtil.showDialog(mContext);
        String nameStr = mIDCardFrontBean.getName();
        String idNoStr = mIDCardFrontBean.getIdNumber();
        UserAuth.getNetwork().getFaceIDAuthReq(mContext, "0", nameStr, idNoStr, new NetworkCallback<FaceIdBizTokenResp>() {
            @Override
            public void onResponse(FaceIdBizTokenResp response) {
                ShowDialogUtil.dismiss();
                String bizToken = response.getBizToken();
                // "en" sets the SDK language, HOST the service and modelPath the model copied in
                // the constructor.
                megLiveManager.preDetect(mContext, bizToken, "en", HOST, modelPath, new PreCallback() {
                    @Override
                    public void onPreStart() {
                        ShowDialogUtil.dismiss();
                    }

                    @Override
                    public void onPreFinish(String token, int errorCode, String message) {
                        ShowDialogUtil.dismiss();
                        Log.e(TAG, "showFaceIdLivenessView  onPreFinish, errorCode = " + errorCode);
                        if (errorCode == 1000) {
                            megLiveManager.setVerticalDetectionType(0);
                            megLiveManager.startDetect((token1, errorCode1, message1, returnBean) -> {
                                Log.e(TAG, "showFaceIdLivenessView  onDetectFinish, errorCode = " + errorCode1);
                                if (errorCode1 == 1000) {
                                    verify(token1, returnBean);
                                }
                            });
                        }
                    }
                });
            }

            @Override
            public void onErrorResponse(String code, String errorHint) {
                ShowDialogUtil.dismiss();
                Log.e(TAG, "getFaceIDAuthReq error, code=" + code + ", error=" + errorHint);
                mView.showError(errorHint);
            }
        });
    }

    /**
     * Sends the liveness token and data, along with the last located city id (empty without a
     * global interactive), for server verification. On success the best image is decoded, saved to
     * faceidFaceFileStr, uploaded and passed to checkIdcard as a review-type 0 FaceID result.
     */
    void verify(String token, String images) {
        ShowDialogUtil.showDialog(mContext);
        String cityIdStr = "";
        OnGlobalInteractive globalInteractive = PubUtil.getGlobalInteractive();
        if (globalInteractive != null) {
            cityIdStr = globalInteractive.getLastLocCityId();
        }
        UserAuth.getNetwork().verifyFaceID(mContext, cityIdStr, token, images, new NetworkCallback<FaceIDVerifyResp>() {
            @Override
            public void onResponse(FaceIDVerifyResp response) {
                ShowDialogUtil.dismiss();
                Log.e(TAG, "FaceID  verify, result_code = " + response.getResult_code());
                // If the reply has no images, or the bitmap can't be saved, the flow stops here
                // with the dialog closed and no message.
                if (response.getImages() != null) {
                    Bitmap bitmap = Base64Utils.getBase64Bitmap(response.getImages().getImage_best());
                    boolean saveBitmap = BaiduFaceUtils.saveImg(bitmap, faceidFaceFileStr);
                    if (saveBitmap) {
                        uploadFacePic(faceidFaceFileStr, imageUrl -> {
                            FaceVerifBean bean = new FaceVerifBean();
                            bean.setHeadImgUrl(imageUrl);
                            bean.setReviewType("0");
                            bean.supplier = UserAuth.UserAuth_FaceID;
                            checkIdcard(bean, false);
                        });
                    }
                }
            }

            @Override
            public void onErrorResponse(String code, String errorHint) {
                ShowDialogUtil.dismiss();
                Log.e(TAG, "verifyError, code=" + code + ", error=" + errorHint);
                // Code UM|554006 opens a dialog that can't be cancelled. The first button opens
                // the web chat with the cached customer phone as CUS_PHONE when one is stored; the
                // second finishes the activity.
                if (TextUtils.equals("UM|554006", code)) {
                    String message = "该证件已存在，请使用原绑定证件注册账号的手机号登录。如号码不再使用或忘记密码无法登录，请点击在线客服修改手机号码。";
                    DialogUtil.showDoubleBtnNotCancelled(mContext, message, "在线客服", "确认", (dialog, which) -> {
                        OnGlobalInteractive globalInteractive = PubUtil.getGlobalInteractive();
                        if (globalInteractive != null) {
                            HashMap<String, String> integerStringHashMap = new HashMap<>();
                            String customerPhone = UserInfoUtils.getUserInfo(mContext, "sp_cache_key_customer_phone");
                            if (!TextUtils.isEmpty(customerPhone)) {
                                integerStringHashMap.put("CUS_PHONE", customerPhone);
                            }
                            String chatUrl = UrlUtil.urlAppendParams("https://im.carrental.example/webchat_new/static/html/index.html?ht=kIVkrU", integerStringHashMap);
                            try {
                                //跳转聊天界面
                                globalInteractive.go2h5(mContext, chatUrl, false);
                            } catch (Exception e) {

                            }
                        }
                    }, (dialog, which) -> mContext.finish());
                    return;
                } else {
                    if (!TextUtils.isEmpty(errorHint)) {
                        // When isAuthTurn is set, the stored auth type is switched to Tencent,
                        // which getLivenessPermissions consults on the next attempt.
                        if (UserAuth.isAuthTurn()) {
                            UserAuth.setAuthTypeTencent();
                        }

                        // The alert is posted 300 ms later on the current thread's looper instead
                        // of being shown at once.
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            new AlertDialog(mContext).build().setMessage(errorHint).setPositiveButton("确认", null).show();
                        }, 300);
                    }
                }
            }
        });
    }


    /// 腾讯人脸识别
    private void showTencentLivenessView() {
        // Runs the Tencent face check for the OCR name and number. On success its user image is
        // saved and uploaded, and checkIdcard gets a review-type 0 result carrying the order
        // number as callback key.
        TencentAuthHelper.getInstance(mContext).goTencentAuth(mContext, mIDCardFrontBean.getName(), mIDCardFrontBean.getIdNumber(), new NetworkCallback<WbFaceVerifyResult>() {
            @Override
            public void onResponse(WbFaceVerifyResult verifyResult) {
                Bitmap bitmap = Base64Utils.getBase64Bitmap(verifyResult.getUserImageString());
                boolean saveBitmap = BaiduFaceUtils.saveImg(bitmap, faceidFaceFileStr);
                if (saveBitmap) {
                    uploadFacePic(faceidFaceFileStr, faceImageKey -> {
                        FaceVerifBean bean = new FaceVerifBean();
                        bean.setCallbackkey(verifyResult.getOrderNo());
                        bean.setHeadImgUrl(faceImageKey);
                        bean.setReviewType("0");
                        bean.supplier = UserAuth.UserAuth_Tencent;
                        checkIdcard(bean, false);
                    });
                }
            }

            @Override
            public void onErrorResponse(String code, String hint) {
                // Same UM|554006 dialog as in verify: chat with CUS_PHONE when one is cached, or
                // finish the activity.
                if (TextUtils.equals("UM|554006", code)) {
                    String message = "该证件已存在，请使用原绑定证件注册账号的手机号登录。如号码不再使用或忘记密码无法登录，请点击在线客服修改手机号码。";
                    DialogUtil.showDoubleBtnNotCancelled(mContext, message, "在线客服", "确认", (dialog, which) -> {
                        OnGlobalInteractive globalInteractive = PubUtil.getGlobalInteractive();
                        if (globalInteractive != null) {
                            HashMap<String, String> integerStringHashMap = new HashMap<>();
                            String customerPhone = UserInfoUtils.getUserInfo(mContext, "sp_cache_key_customer_phone");
                            if (!TextUtils.isEmpty(customerPhone)) {
                                integerStringHashMap.put("CUS_PHONE", customerPhone);
                            }
                            String chatUrl = UrlUtil.urlAppendParams("https://im.carrental.example/webchat_new/static/html/index.html?ht=kIVkrU", integerStringHashMap);
                            try {
                                //跳转聊天界面
                                globalInteractive.go2h5(mContext, chatUrl, false);
                            } catch (Exception e) {

                            }
                        }
                    }, (dialog, which) -> mContext.finish());
                } else {
                    // User cancellation (Tencent_cancle) and empty hints show no alert.
                    if (!TextUtils.equals(code, TencentAuthHelper.Tencent_cancle) && !TextUtils.isEmpty(hint)) {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            new AlertDialog(mContext).build().setMessage(hint).setPositiveButton("确认", null).show();
                        }, 300);
                    }
                }

                // Every Tencent error is reported here, cancellation and UM|554006 included, since
                // this call sits outside the branches above.
                policeTencentFaildMessage(hint, code, UserAuth.UserAuth_Tencent);
            }
        });
    }

    /**
     * Fetches liveness parameters from the server, fills in the OCR name and number, and runs the
     * Baidu liveness check, which writes the face image to faceidFaceFileStr.
     */
    private void showBaiduLivenesssView() {
        // One map serves all outcomes: each callback overwrites the single "result" entry before
        // logging bio_assay_success, so success, failure and cancel share that event name.
        HashMap<String, String> integerStringHashMap = new HashMap<>(1);
        UserAuth.getNetwork().getLivenessRecognizeParam(mContext, new NetworkCallback<BaiduFaceParamsBean>() {

            @Override
            public void onResponse(BaiduFaceParamsBean baiduFaceParamsBean) {

                baiduFaceParamsBean.setRealName(mIDCardFrontBean.getName());
                baiduFaceParamsBean.setIdCardNo(mIDCardFrontBean.getIdNumber());
                BaiduFaceUtils.livenessRecognizeWithPolice(mContext, baiduFaceParamsBean, faceidFaceFileStr, new PoliceCallback() {

                    @Override
                    public void success(String vt, BaiduFaceLogBean baiduFaceLogBean) {
                        // The face upload and checkIdcard run asynchronously; the log post and
                        // statistics below go out without waiting for them.
                        uploadFacePic(faceidFaceFileStr, faceImageKey -> {
                            FaceVerifBean bean = new FaceVerifBean();
                            bean.setCallbackkey("");
                            bean.setHeadImgUrl(faceImageKey);
                            bean.setReviewType("0");
                            bean.supplier = UserAuth.UserAuth_Baidu;
                            checkIdcard(bean, false);
                        });

                        postBaiduFaceLog(baiduFaceLogBean);
                        IdentityStatisticsHttpUtil.statisticsCommon(mContext, IdentityFlowStatusEnum.FACEID_SUCCESS);
                        integerStringHashMap.put("result", "成功");
                        Statistics.INSTANCE.userCenterEvent(mContext, "bio_assay_success", integerStringHashMap);
                    }

                    @Override
                    public void errorCountLimit(int LivenessCode, String msg, BaiduFaceLogBean baiduFaceLogBean) {
                        // LivenessCode is mapped to a flow status whose hint is shown, reported to
                        // statistics and filed as a police error.
                        policeBaiduFaild(LivenessCode + "", IdentityFlowStatusEnum.valueWithBaiduLiveness(LivenessCode));
                        integerStringHashMap.put("result", "百度失败-" + LivenessCode);
                        Statistics.INSTANCE.userCenterEvent(mContext, "bio_assay_success", integerStringHashMap);

                        postBaiduFaceLog(baiduFaceLogBean);
                        if (UserAuth.isAuthTurn()) {
                            UserAuth.setAuthTypeTencent();
                        }
                    }

                    @Override
                    public void errorOther(int LivenessCode, String msg, BaiduFaceLogBean baiduFaceLogBean) {
                        IdentityFlowStatusEnum ifse = IdentityFlowStatusEnum.valueWithBaiduLiveness(LivenessCode);
                        // Unknown codes go to policeVerifyJsonError, which appends the SDK message
                        // to the statistics description instead of filing a police error report.
                        if (ifse == IdentityFlowStatusEnum.BAIDU_BIO_UNKOWN_ERROR) {
                            policeVerifyJsonError(ifse, msg);
                        } else {
                            policeBaiduFaild(LivenessCode + "", ifse);
                        }
                        integerStringHashMap.put("result", "代码失败-" + LivenessCode);
                        Statistics.INSTANCE.userCenterEvent(mContext, "bio_assay_success", integerStringHashMap);
                        postBaiduFaceLog(baiduFaceLogBean);
                        if (UserAuth.isAuthTurn()) {
                            UserAuth.setAuthTypeTencent();
                        }
                    }

                    // Cancel only logs the event; no report or error dialog follows.
                    @Override
                    public void cancel() {
                        integerStringHashMap.put("result", "用户取消");
                        Statistics.INSTANCE.userCenterEvent(mContext, "bio_assay_success", integerStringHashMap);
                    }
                });
            }

            @Override
            public void onErrorResponse(String code, String errorHint) {
                // Failure to fetch parameters: UM|554006 gets the chat-or-finish dialog, any other
                // code just shows the server hint.
                if (TextUtils.equals("UM|554006", code)) {
                    String message = "该证件已存在，请使用原绑定证件注册账号的手机号登录。如号码不再使用或忘记密码无法登录，请点击在线客服修改手机号码。";
                    DialogUtil.showDoubleBtnNotCancelled(mContext, message, "在线客服", "确认", (dialog, which) -> {
                        OnGlobalInteractive globalInteractive = PubUtil.getGlobalInteractive();
                        if (globalInteractive != null) {
                            HashMap<String, String> integerStringHashMap = new HashMap<>();
                            String customerPhone = UserInfoUtils.getUserInfo(mContext, "sp_cache_key_customer_phone");
                            if (!TextUtils.isEmpty(customerPhone)) {
                                integerStringHashMap.put("CUS_PHONE", customerPhone);
                            }
                            String chatUrl = UrlUtil.urlAppendParams("https://im.carrental.example/webchat_new/static/html/index.html?ht=kIVkrU", integerStringHashMap);
                            try {
                                //跳转聊天界面
                                globalInteractive.go2h5(mContext, chatUrl, false);
                            } catch (Exception e) {

                            }
                        }
                    }, (dialog, which) -> mContext.finish());
                    return;
                } else {
                    mView.showError(errorHint);
                }
            }
        });
    }

    /**
     * Stamps the face log with the last located city id, or an empty string without a global
     * interactive, before posting it. The bean itself is changed in place.
     */
    void postBaiduFaceLog(@NonNull BaiduFaceLogBean bean) {
        String lastLocCityId = "";
        OnGlobalInteractive globalInteractive = PubUtil.getGlobalInteractive();
        if (globalInteractive != null) {
            lastLocCityId = globalInteractive.getLastLocCityId();
        }
        bean.setCityId(lastLocCityId);
        UserAuth.getNetwork().postBaiduFaceLog(mContext, bean);
    }

    @Permission({Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    @Override
    public void next() {
        submitIdentity(this);
    }

    /**
     * SysPermission 切面权限处理
     */
    private static void submitIdentity(IdcardEditPresenter idcardEditPresenter) {
        //用户点击确认认证, 友盟自定义事件 点击事件
        Statistics.INSTANCE.userCenterEvent(idcardEditPresenter.mContext, "auth_sure_idinfo");
        // Both card image keys must exist; if either is missing, this stops with
        // R.string.auth_hint_idcard_legent before any network call.
        if (TextUtils.isEmpty(idcardEditPresenter.frontImageKeyStr) || TextUtils.isEmpty(idcardEditPresenter.backImageKeyStr)) {
            idcardEditPresenter.mView.showError(R.string.auth_hint_idcard_legent);
            return;
        }

        // Outside service review, certifyIdentityControl with 111 must succeed before a liveness
        // flow starts. Its response body is ignored.
        if (!idcardEditPresenter.stepBean.isServiceReview()) {
            idcardEditPresenter.mView.showProgressDialog();
            UserAuth.getNetwork().certifyIdentityControl(idcardEditPresenter.mContext, 111, new NetworkCallback<String>() {
                @Override
                public void onResponse(String strategyResp) {
                    // 2.获取策略，判断策略，active拉起相应活体
                    idcardEditPresenter.mView.dismissProgressDialog();
                    idcardEditPresenter.getLivenessPermissions();
                }

                @Override
                public void onErrorResponse(String code, String errorHint) {
                    idcardEditPresenter.mView.dismissProgressDialog();
                    // UM|554019 shows the POLICE_VERIFY_TRANSFINITE hint and reports that status;
                    // other codes show the server hint.
                    if ("UM|554019".equals(code)) {
                        //上报错误状态
                        idcardEditPresenter.mView.showError(IdentityFlowStatusEnum.POLICE_VERIFY_TRANSFINITE.getHint());
                        IdentityStatisticsHttpUtil.statisticsCommon(idcardEditPresenter.mContext, IdentityFlowStatusEnum.POLICE_VERIFY_TRANSFINITE);
                        return;
                    }
                    idcardEditPresenter.mView.showError(errorHint);
                }
            });
        } else {
            // Service review skips liveness: the hand photo key is required and is sent as the
            // head image with review type 1. checkIdcard is told to open its own progress dialog.
            if (TextUtils.isEmpty(idcardEditPresenter.handImageKeyStr)) {
                idcardEditPresenter.mView.showError(R.string.auth_pic_idcard_hand_hint);
                return;
            }

            FaceVerifBean bean = new FaceVerifBean();
            bean.setReviewType("1");
            bean.setHeadImgUrl(idcardEditPresenter.handImageKeyStr);
            idcardEditPresenter.checkIdcard(bean, true);
        }
    }

    @Override
    public void otherIdcard() {
        // Opens OtherIdAuthenticationActivity on top of this screen without finishing the current
        // one.
        if (mContext != null) {
            mContext.startActivity(new Intent(mContext, OtherIdAuthenticationActivity.class));
        }
    }

    /**
     * 上传人脸照片
     */
    void uploadFacePic(String imagePath, Action1<String> upLocalSuccess) {
        // Opens a progress dialog and leaves it open on success, because every caller here chains
        // into checkIdcard, whose callbacks close it. Failure closes it and shows the face upload
        // error, and checkIdcard is not reached.
        mView.showProgressDialog();
        UserAuth.getNetwork().uploadLocalPicture(mContext, faceReadKey, imagePath, new NetworkCallback<String>() {
            @Override
            public void onResponse(String imageKey) {
                // The returned key is kept and handed back as the previous key on the next face
                // upload.
                faceReadKey = imageKey;
                if (upLocalSuccess != null) {
                    upLocalSuccess.call(imageKey);
                }
            }

            @Override
            public void onErrorResponse(String code, String errorHint) {
                mView.dismissProgressDialog();
                mView.showError(mContext.getResources().getString(R.string.auth_error_upload_face_pic));
            }
        });
    }

    /**
     * Reports the status to statistics and shows its hint in an alert 300 ms later. It also files
     * a police error report with status 00, supplier Baidu, scene 0, the code, the hint as message
     * and the last city id, with no callback.
     */
    void policeBaiduFaild(String errorCode, IdentityFlowStatusEnum ifse) {
        IdentityStatisticsHttpUtil.statisticsCommon(mContext, ifse);
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            new AlertDialog(mContext).build().setMessage(ifse.getHint()).setPositiveButton("确认", null).show();
        }, 300);

        FaceDetectReq req = new FaceDetectReq();
        req.status = "00";
        req.supplier = UserAuth.UserAuth_Baidu;
        req.errorCode = errorCode;
        req.errorMsg = ifse.getHint();
        String cityId = "";
        OnGlobalInteractive globalInteractive = PubUtil.getGlobalInteractive();
        if (globalInteractive != null) {
            cityId = globalInteractive.getLastLocCityId();
        }
        req.cityId = cityId;
        req.scene = "0";
        UserAuth.getNetwork().reportPoliceError(mContext, req, null);
    }

    /**
     * Builds the same report as policeBaiduFaild but with the caller's supplier and message, no
     * scene field and no alert.
     */
    final void policeTencentFaildMessage(String failMessage, String code, String supplier) {
        FaceDetectReq req = new FaceDetectReq();
        req.status = "00";
        req.errorCode = code;
        req.errorMsg = failMessage;
        req.supplier = supplier;
        String cityId = "";
        OnGlobalInteractive globalInteractive = PubUtil.getGlobalInteractive();
        if (globalInteractive != null) {
            cityId = globalInteractive.getLastLocCityId();
        }
        req.cityId = cityId;
        UserAuth.getNetwork().reportPoliceError(mContext, req, null);
    }


    /**
     * Appends " ," and the hint to the status's statistics description, so "x" with hint "y"
     * becomes "x ,y", sends it, then shows the status hint after 300 ms.
     */
    void policeVerifyJsonError(IdentityFlowStatusEnum ifse, String hint) {
        IdentityStatisticsReq identityStatisticsReq = ifse.getIdentityStatisticsReq();
        identityStatisticsReq.description += " ," + hint;
        IdentityStatisticsHttpUtil.statisticsWithReq(mContext, identityStatisticsReq);
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            new AlertDialog(mContext).build().setMessage(ifse.getHint()).setPositiveButton("确认", null).show();
        }, 300);
    }

    /**
     * 校验身份证信息
     */
    void checkIdcard(FaceVerifBean faceVerifBean, boolean progress) {
        // Submits both card beans with the face or hand result. progress is true only for the
        // service-review call, since the liveness paths already have uploadFacePic's dialog open.
        if (progress) {
            mView.showProgressDialog();
        }
        HashMap<String, String> integerStringHashMap = new HashMap<>(1);
        UserAuth.getNetwork().checkIdcard(mContext, mIDCardFrontBean, mIDCardBackBean, faceVerifBean, new NetworkCallback<String>() {
            @Override
            public void onResponse(String strategyResp) {
                // The confirmed name and number are copied into stepBean before it is serialized
                // for observers.
                stepBean.setName(mIDCardFrontBean.getName());
                stepBean.setIdcardNumber(mIDCardFrontBean.getIdNumber());

                // Renewal steps (IDCARD_MIS_DUE, IDCARD_WILL_EXPIRE) stay on the ID-card step.
                // Service review shows the review result; otherwise a success dialog finishes the
                // activity. Both then broadcast REFRESH_UI_OCR_STATUS_CHANGE.
                if (stepBean.getStepWithEnum() == UserAuthStepEnum.IDCARD_MIS_DUE || stepBean.getStepWithEnum() == UserAuthStepEnum.IDCARD_WILL_EXPIRE) {
                    if (stepBean.isServiceReview()) {
                        if (mContext != null) {
                            // reviewMode closes the progress dialog in its own callbacks.
                            reviewMode();
                        }
                    } else {
                        mView.dismissProgressDialog();
                        new AlertDialog(mContext).build().setMessage("补全身份证信息成功").setPositiveButton("确认", v -> {
                            if (mContext != null) {
                                mContext.finish();
                            }
                        }).show();
                    }
                } else {
                    mView.dismissProgressDialog();
                    // Any other step advances to EMERGENCY. The emergency screen is pre-filled
                    // only when both the contact name and phone are known.
                    stepBean.setStepWithEnum(UserAuthStepEnum.EMERGENCY);
                    if (!TextUtils.isEmpty(stepBean.getEmergencyPeople()) && !TextUtils.isEmpty(stepBean.getEmergencyPhone())) {
                        EmergencyActivity.start(mContext, stepBean.getEmergencyPeople(), stepBean.getEmergencyPhone(), true);
                    } else {
                        EmergencyActivity.start(mContext, true);
                    }
                    String stepJson = new Gson().toJson(stepBean);
                    EventSubject.getInstance().notifyObserver("AREFRESH_UI_AUTH_IDCARD_SUCCESS", stepJson.getBytes());
                    integerStringHashMap.put("result", "成功");
                    Statistics.INSTANCE.userCenterEvent(mContext, "id_auth_success", integerStringHashMap);
                    // Returning here limits the REFRESH_UI_OCR_STATUS_CHANGE broadcast below to
                    // renewal steps.
                    return;
                }

                String stepJson = new Gson().toJson(stepBean);
                EventSubject.getInstance().notifyObserver("REFRESH_UI_OCR_STATUS_CHANGE", stepJson.getBytes());
            }

            @Override
            public void onErrorResponse(String code, String errorHint) {
                mView.dismissProgressDialog();
                // UM|554075 shows the server hint, finishes on confirm and logs
                // LDY_API_FACE_MODE_SWITCH.
                if ("UM|554075".equals(code)) {
                    if (mContext != null) {
                        new AlertDialog(mContext).build().setMessage(errorHint).setPositiveButton("确认", v -> {
                            if (mContext != null) {
                                mContext.finish();
                            }
                        }).show();
                    }
                    IdentityStatisticsHttpUtil.statisticsCommon(mContext, IdentityFlowStatusEnum.LDY_API_FACE_MODE_SWITCH);
                } else if ("UM|554017".equals(code)) {
                    if (mContext != null) {
                        new AlertDialog(mContext).build().setMessage(errorHint).setPositiveButton("确认", v -> {
                            if (mContext != null) {
                                mContext.finish();
                            }
                        }).show();
                        stepBean.setStepWithEnum(UserAuthStepEnum.BLACK_LIST);
                        String stepJson = new Gson().toJson(stepBean);
                        EventSubject.getInstance().notifyObserver("AREFRESH_UI_AUTH_IDCARD_SUCCESS", stepJson.getBytes());
                    }

                } else if ("UM|554006".equals(code)) {
                    if (mContext != null) {
                        String message = "该证件已存在，请使用原绑定证件注册账号的手机号登录。如号码不再使用或忘记密码无法登录，请点击在线客服修改手机号码。";
                        DialogUtil.showDoubleBtnNotCancelled(mContext, message, "在线客服", "确认", (dialog, which) -> {
                            OnGlobalInteractive globalInteractive = PubUtil.getGlobalInteractive();
                            if (globalInteractive != null) {
                                HashMap<String, String> integerStringHashMap = new HashMap<>();
                                String customerPhone = UserInfoUtils.getUserInfo(mContext, "sp_cache_key_customer_phone");
                                if (!TextUtils.isEmpty(customerPhone)) {
                                    integerStringHashMap.put("CUS_PHONE", customerPhone);
                                }
                                String chatUrl = UrlUtil.urlAppendParams("https://im.carrental.example/webchat_new/static/html/index.html?ht=kIVkrU", integerStringHashMap);
                                try {
                                    //跳转聊天界面
                                    globalInteractive.go2h5(mContext, chatUrl, false);
                                } catch (Exception e) {

                                }
                            }
                        }, (dialog, which) -> mContext.finish());
                    }
                } else {
                    // Other failures show the hint and log id_auth_success with a 失败-code-hint
                    // result, the same event name that success uses.
                    mView.showError(errorHint);
                    integerStringHashMap.put("result", "失败-" + code + "-" + errorHint);
                    Statistics.INSTANCE.userCenterEvent(mContext, "id_auth_success", integerStringHashMap);
                }
            }
        });
    }

    /**
     * Queries the review status, then shows ResultActivity with the reply and finishes this
     * screen. A null reply only closes the dialog and stays, while a failed query opens
     * ResultActivity with null.
     */
    void reviewMode() {
        UserAuth.getNetwork().queryUserCertificationStatus(mContext, new NetworkCallback<ServiceReviewResp>() {
            @Override
            public void onResponse(ServiceReviewResp response) {
                mView.dismissProgressDialog();
                if (response == null) {
                    return;
                }
                ResultActivity.start(mContext, response);
                mContext.finish();
            }

            @Override
            public void onErrorResponse(String code, String errorHint) {
                mView.dismissProgressDialog();
                ResultActivity.start(mContext, null);
                mContext.finish();
            }
        });
    }

    /**
     * 百度Ocr身份证识别
     */
    void recIDCard(final String isFront, final File file, Action0 action) {
        // Runs the Baidu OCR on the file for side "front" or "back". Success goes to
        // ocrIdcardSuccess, which decides whether action, the upload, runs.
        BaiduOcrNetwork.ocrIdcard(mContext, isFront, file.getPath(), new OcrCallback<IDCardResult>() {
            @Override
            protected void onResult(IDCardResult result) {
                ocrIdcardSuccess(isFront, result, file, action);
            }

            @Override
            protected void onError(OCRError e) {
                Log.e(TAG, "IDCardResult OCRError error : " + e);
                // If the activity is gone or finishing, nothing is shown or reported.
                if (mContext == null || mContext.isFinishing()) {
                    return;
                }
                // The SDK message is shown only when it is non-empty and the error code is
                // positive; otherwise the generic side-specific hint is used.
                if (e != null && !TextUtils.isEmpty(e.getMessage()) && e.getErrorCode() > 0) {
                    mView.showError(e.getMessage());
                } else {
                    IdentityFlowStatusEnum errorIfse
                            = "front".equals(isFront) ? IdentityFlowStatusEnum.IDCARD_OCR_FRONT_ERROR : IdentityFlowStatusEnum.IDCARD_OCR_BACK_ERROR;
                    mView.showError(errorIfse.getHint());
                }
                mView.dismissProgressDialog();
                //上报错误状态
                IdentityStatisticsHttpUtil.statisticsCommon(mContext, "front".equals(isFront) ? IdentityFlowStatusEnum.IDCARD_OCR_FRONT_ERROR : IdentityFlowStatusEnum.IDCARD_OCR_BACK_ERROR);
            }
        });
    }

    /**
     * 百度OCR识别成功
     */
    private void ocrIdcardSuccess(final String isFront, IDCardResult result, final File file, Action0 action) {
        // The OCR progress dialog is closed first, so each early return below leaves the screen
        // without a dialog and without calling action.
        mView.dismissProgressDialog();
        if (result != null) {
            // 身份证正面
            if ("front".equals(isFront)) {
                if (mIDCardFrontBean == null) {
                    mIDCardFrontBean = new IDCardFrontBean();
                }

                // A missing name, number or address means the picture is not read as a front side:
                // the error is shown and the upload never happens.
                if (result.getName() == null || result.getIdNumber() == null || result.getAddress() == null) {
                    //上报错误状态
                    mView.showError(IdentityFlowStatusEnum.IDCARD_OCR_NOT_FRONT_ERROR.getHint());
                    IdentityStatisticsHttpUtil.statisticsCommon(mContext, IdentityFlowStatusEnum.IDCARD_OCR_NOT_FRONT_ERROR);
                    return;
                }
                // This is the key of the previous front upload, empty on the first try; the upload
                // callback later replaces it.
                mIDCardFrontBean.setImgPath(frontImageKeyStr);
                mIDCardFrontBean.setDirection(result.getDirection());
                mIDCardFrontBean.setName(result.getName().getWords());
                mIDCardFrontBean.setIdNumber(result.getIdNumber().getWords());

                //若是身份证到期续期则校验用户名和号码结果，抛错再返回

                if (stepBean.getStepWithEnum() == UserAuthStepEnum.IDCARD_MIS_DUE || stepBean.getStepWithEnum() == UserAuthStepEnum.IDCARD_WILL_EXPIRE) {
                    if (!TextUtils.isEmpty(stepBean.getName())) {
                        float similarity = HtmlTextUtils.similarity(stepBean.getName(), result.getName().getWords());
                        if (similarity < 0.5) {
                            mView.showError(IdentityFlowStatusEnum.IDCARD_OCR_NAME_NOT_SIMILARITY_ERROR.getHint());
                            IdentityStatisticsHttpUtil.statisticsCommon(mContext, IdentityFlowStatusEnum.IDCARD_OCR_NAME_NOT_SIMILARITY_ERROR);
                            return;
                        }
                    }
                    if (!TextUtils.isEmpty(stepBean.getIdcardNumber()) && !TextUtils.equals(stepBean.getIdcardNumber(), result.getIdNumber().getWords())) {
                        mView.showError(IdentityFlowStatusEnum.IDCARD_OCR_IDCARD_NOT_SIMILARITY_ERROR.getHint());
                        IdentityStatisticsHttpUtil.statisticsCommon(mContext, IdentityFlowStatusEnum.IDCARD_OCR_IDCARD_NOT_SIMILARITY_ERROR);
                        return;
                    }


                    // Stored values then override the OCR text, so a scanned name with similarity
                    // 0.8 is saved in its stored spelling.
                    if (!TextUtils.isEmpty(stepBean.getName())) {
                        mIDCardFrontBean.setName(stepBean.getName());
                    }
                    if (!TextUtils.isEmpty(stepBean.getIdcardNumber())) {
                        mIDCardFrontBean.setIdNumber(stepBean.getIdcardNumber());
                    }
                }
                // The guard above already rejected a null address, so the empty fallback never
                // applies on this path.
                mIDCardFrontBean.setAddress(result.getAddress() == null ? "" : result.getAddress().getWords());
                // 生日、民族、性别
                if (result.getBirthday() == null || TextUtils.isEmpty(result.getBirthday().getWords())) {
                    mIDCardFrontBean.setBirthday("");
                } else {
                    String birthStr = result.getBirthday().getWords();
                    try {
                        Date date = sdfOld.parse(birthStr);
                        mIDCardFrontBean.setBirthday(sdfNew.format(date));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mIDCardFrontBean.setBirthday("");
                    }
                }
                mIDCardFrontBean.setEthnic(result.getEthnic() == null ? "" : result.getEthnic().getWords());
                mIDCardFrontBean.setGender(result.getGender() == null ? "" : result.getGender().getWords());
                Log.e(TAG, "mIDCardFrontBean = " + mIDCardFrontBean.toString());
                //上报成功
                IdentityStatisticsHttpUtil.statisticsCommon(mContext, IdentityFlowStatusEnum.IDCARD_OCR_FRONT_SUCCESS);
            }
            // 身份证反面
            else if ("back".equals(isFront)) {
                if (mIDCardBackBean == null) {
                    mIDCardBackBean = new IDCardBackBean();
                }
                mIDCardBackBean.setImgPath(backImageKeyStr);
                if (result.getSignDate() == null || TextUtils.isEmpty((result.getSignDate().getWords()))) {
                    mIDCardBackBean.setSignDate("");
                } else {
                    String signDate = result.getSignDate().getWords();
                    try {
                        Date date = sdfOld.parse(signDate);
                        mIDCardBackBean.setSignDate(sdfNew.format(date));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mIDCardBackBean.setSignDate("");
                    }
                }
                if (result.getExpiryDate() == null || TextUtils.isEmpty((result.getExpiryDate().getWords()))) {
                    mIDCardBackBean.setExpiryDate("");
                } else {
                    String expiryDate = result.getExpiryDate().getWords();
                    try {
                        Date date = sdfOld.parse(expiryDate);
                        mIDCardBackBean.setExpiryDate(sdfNew.format(date));
                    } catch (Exception e) {
                        e.printStackTrace();
                        mIDCardBackBean.setExpiryDate("");
                    }
                    // An expiry that won't parse but contains 长 or 期, such as 长期, is stored as 长期;
                    // other unparsable text stays empty.
                    if ("".equals(mIDCardBackBean.getExpiryDate()) && (expiryDate.contains("长") || expiryDate.contains("期"))) {
                        mIDCardBackBean.setExpiryDate("长期");
                    }
                }
                mIDCardBackBean.setIssueAuthority(result.getIssueAuthority() == null ? "" : result.getIssueAuthority().getWords());
                Log.e(TAG, "mIDCardBackBean = " + mIDCardBackBean.toString());

                //上报成功
                IdentityStatisticsHttpUtil.statisticsCommon(mContext, IdentityFlowStatusEnum.IDCARD_OCR_BACK_SUCCESS);
            }
        } else {
            Log.e("", "IDCardResult is null ---------------------------");
            //上报错误状态
            IdentityFlowStatusEnum errorIfse
                    = "front".equals(isFront) ? IdentityFlowStatusEnum.IDCARD_OCR_FRONT_ERROR : IdentityFlowStatusEnum.IDCARD_OCR_BACK_ERROR;
            mView.showError(errorIfse.getHint());
            IdentityStatisticsHttpUtil.statisticsCommon(mContext, "front".equals(isFront) ? IdentityFlowStatusEnum.IDCARD_OCR_FRONT_ERROR : IdentityFlowStatusEnum.IDCARD_OCR_BACK_ERROR);
            return;
        }
        // Reached for a non-null result, or when the side is neither "front" nor "back"; action
        // then starts the upload.
        action.call();
    }

    /**
     * 身份证正反面与手照片上传成功后，更新按钮状态
     */
    void enableOcrBtn() {
        // Enables next only once both card keys are set, and in service-review mode only once the
        // hand key is set too. It never disables the button, and a null stepBean counts as
        // non-review.
        if (mIDCardBackBean == null || mIDCardFrontBean == null || TextUtils.isEmpty(frontImageKeyStr) || TextUtils.isEmpty(backImageKeyStr)) {
            return;
        }
        if (stepBean != null && stepBean.isServiceReview()) {
            if (!TextUtils.isEmpty(handImageKeyStr)) {
                mView.enableNextBtn();
            }
            return;
        }
        mView.enableNextBtn();
    }

    /**
     * Holds nothing to release, so it does nothing.
     */
    @Override
    public void destory() {

    }
}
