/*
 * Runs face capture and ID-card face verification through the face SDK and reports each outcome
 * through a callback interface. init authorizes the SDK with a license ID and file. Each flow
 * first calls setFaceQualityConfig, which reloads the console config into the shared static
 * consoleConfig and pushes capture-quality and liveness thresholds to FaceLiveManager. It then
 * starts the SDK service and maps the result code and result map onto callback methods. The
 * recognition path parses a result JSON, checks the risk level, decodes and saves the ID photo,
 * and compares the score with the configured risk score.
 */
package ldy.com.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.idl.face.api.manager.LogicInitCallback;
import com.baidu.idl.face.api.manager.LogicServiceCallbck;
import com.baidu.idl.face.api.manager.LogicServiceManager;
import com.baidu.idl.facelive.api.FaceLiveManager;
import com.baidu.idl.facelive.api.entity.FaceLiveConfig;
import com.baidu.idl.facelive.api.entity.FaceLivenessType;
import com.baidu.idl.facelive.api.entity.LivenessValueModel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ldy.com.baidu.bean.BaiduFaceLogBean;
import ldy.com.baidu.bean.BaiduFaceParamsBean;
import zendalia.com.qhzc.auth.exception.FaceException;
import ldy.com.baidu.manager.ConsoleConfigManager;
import ldy.com.baidu.model.Config;
import ldy.com.baidu.model.ConsoleConfig;
import ldy.com.baidu.model.FaceCollectResult;
import ldy.com.baidu.model.RecognizeVsIdcardResult;
import ldy.com.baidu.utils.Base64Utils;
import ldy.com.baidu.utils.FaceCollectResultParser;
import ldy.com.baidu.utils.PoliceCheckResultParser;

/**
 * 百度人脸识别工具类
 */
public class BaiduFaceUtils {
    private static final String TAG = "BaiduFaceUtils";
    /**
     * Protected and non-final, so package or subclass code can change it; its current value is
     * sent as verify_type on each recognition call.
     */
    protected static int verifyType = 0;

    /**
     * Shared by every flow and reassigned at the start of each one by setFaceQualityConfig; it is
     * null until the first flow runs.
     */
    private static ConsoleConfig consoleConfig;

    /**
     * 初始化（SDK鉴权）
     * @param context 上下文
     */
    public static void init(Context context) {
        // The result of authorization is only logged; callers get no signal of success or failure.
        LogicServiceManager.getInstance().init(context, Config.licenseID, Config.licenseFileName, new LogicInitCallback() {
            @Override
            public void onCallback(int resultCode, String resultMsg) {
                Log.d("init callback", "resultCode:" + resultCode + ",resultMsg:" + resultMsg);
            }
        });
    }

    /**
     * 执行活体检测及人脸比对
     *
     * @param context        上下文
     * @param faceParamsBean 核验参数
     * @param bigImgPath     用户头像大图存储地址
     * @param callback       活体过程回调
     */
    public static void livenessRecognizeWithPolice(final Context context, @NonNull BaiduFaceParamsBean faceParamsBean, final String bigImgPath, @NonNull final PoliceCallback callback) {
        // Must come before the map is built, because it assigns consoleConfig, which the plan id
        // and quality-level entries below read.
        setFaceQualityConfig(context);

        Map<String, Object> param = new HashMap<>();
        param.put("access_token",faceParamsBean.getAccessToken());
        param.put("plan_id",consoleConfig.getPlanId());
        param.put("verify_type",verifyType);
        param.put("name",faceParamsBean.getRealName());
        param.put("id_card_number",faceParamsBean.getIdCardNo());
        param.put("quality_control",consoleConfig.getOnlineImageQuality());
        param.put("liveness_control",consoleConfig.getOnlineLivenessQuality());
        // The SDK reports the outcome later through this callback, so this method returns before
        // any PoliceCallback method is called.
        LogicServiceManager.getInstance().startFaceRecognize(context, param, new LogicServiceCallbck() {
            @Override
            public void onCallback(int resultCode, Map<String, Object> resultMap) {
                Log.d("hello", "handleResult: resultCode = " + resultCode + ", resultMap" + resultMap);
                Log.d("hello", "handleResult: resultScore = " + resultMap.get("resultScore") + ", resultMsg = " + resultMap.get("resultMsg"));
                BaiduFaceLogBean log = new BaiduFaceLogBean();
                log.setReturnCode(resultCode);
                log.setReturnMsg((String) resultMap.get("resultMsg"));
                // Code 0 is parsed as success, -102 and -401 mean the user cancelled, and any
                // other code is passed to errorOther unchanged.
                if (resultCode == 0) {   // SUCCESS
                    String resultJson = (String) resultMap.get("resultJson");
                    PoliceCheckResultParser parser = new PoliceCheckResultParser();
                    try {
                        // A FaceException from parsing is caught below and reported through
                        // errorOther with that exception's own code and message.
                        RecognizeVsIdcardResult result = parser.parse(resultJson);
                        if (result == null) {
                            return;
                        }
                        Log.d("hello", "handleResult: logId = " + result.getLogId() + ", score = " + result
                                .getScore() +
                                ", riskLevel = " + result.getRiskLevel() + ", verifyStatus = " + result
                                .getVerifyStatus());

                        // The log id and score are filled in before any outcome is chosen, so
                        // every callback below receives them.
                        log.setLogId(result.getLogId());
                        log.setScore(result.getScore());
                        // Risk level 1 or 2 rejects the attempt with code -2001 before the photo
                        // is saved or the score is checked.
                        if (result.getRiskLevel() == 1 || result.getRiskLevel() == 2) {
                            callback.errorCountLimit(-2001, "活体检测数据异常，请确保本人操作",log);
                            return;
                        }

                        /**
                         * 保存身份证照片
                         */
                        Bitmap idcardBitmap = Base64Utils.getBase64Bitmap(result.getIdcardImage());
                        // The && short-circuits, so a bitmap that fails to decode gives false
                        // without touching the file.
                        boolean imgSaved = idcardBitmap != null && saveImg(idcardBitmap, bigImgPath);

                        // The comparison is inclusive: for example, a score of 80 against a
                        // configured risk score of 80 passes.
                        boolean riscScore = result.getScore() >= consoleConfig.getRiskScore();

                        // Success needs both a passing score and a saved photo; a passing score
                        // with a failed save is reported as -2002.
                        if (riscScore) {
                            if (imgSaved) {
                                callback.success(bigImgPath,log);
                            } else {
                                callback.errorOther(-2002, "身份证照片保存失败，请重新操作",log);
                            }
                        } else {
                            // Below the threshold, verifyStatus 0, 1 or 2 picks the message, and
                            // each is reported through errorCountLimit with code -1.
                            switch (result.getVerifyStatus()) {
                                case 0:
                                    callback.errorCountLimit(-1, "活体检测数据异常，请确保本人操作",log);
                                    break;
                                case 1:
                                    callback.errorCountLimit(-1, "身份证号与姓名不匹配或该身份证号不存在",log);
                                    break;
                                case 2:
                                    callback.errorCountLimit(-1, "公安网图片不存在或质量过低",log);
                                    break;
                            }

                        }
                    } catch (FaceException e) {
                        callback.errorOther(e.getErrorCode(), e.getErrorMessage(),log);
                        return;
                    }
                } else if (resultCode == -102 || resultCode == -401) { // 用户取消
                    // Cancellation carries no log record, unlike the other outcomes.
                    callback.cancel();
                } else {
                    // String concatenation turns a missing resultMsg into the text "null" rather
                    // than a null reference.
                    callback.errorOther(resultCode, resultMap.get("resultMsg") + "",log);
                }
            }
        });
    }

    /**
     * 设置人脸配置信息
     */
    private static void setFaceQualityConfig(Context context) {
        // The config is reloaded on every call, so a change in ConsoleConfigManager applies from
        // the next flow onward.
        consoleConfig = ConsoleConfigManager.getInstance(context).getConfig();

        // Any exception while applying thresholds is printed and swallowed; the flow still starts
        // with whatever settings were applied before it.
        try {

            // 采集界面配置信息
            FaceLiveConfig faceLiveConfig = new FaceLiveConfig();
            // Turns off the SDK's own result screen.
            faceLiveConfig.setShowResultView(false);
            // 模糊度
            faceLiveConfig.setBlurnessValue(consoleConfig.getBlur());
            // 最低光照阀值
            faceLiveConfig.setBrightnessValue(consoleConfig.getIllumination());
            // 最高光照阀值
            faceLiveConfig.setBrightnessMaxValue(consoleConfig.getMaxIllumination());
            // 左眼遮挡阀值
            faceLiveConfig.setOcclusionLeftEyeValue(consoleConfig.getLeftEyeOcclu());
            // 右眼遮挡阀值
            faceLiveConfig.setOcclusionRightEyeValue(consoleConfig.getRightEyeOcclu());
            // 鼻子遮挡阀值
            faceLiveConfig.setOcclusionNoseValue(consoleConfig.getNoseOcclu());
            // 嘴巴遮挡阀值
            faceLiveConfig.setOcclusionMouthValue(consoleConfig.getMouthOcclu());
            // 左脸颊遮挡阀值
            faceLiveConfig.setOcclusionLeftContourValue(consoleConfig.getLeftCheekOcclu());
            // 右脸颊遮挡阀值
            faceLiveConfig.setOcclusionRightContourValue(consoleConfig.getRightCheekOcclu());
            // 下巴遮挡阀值
            faceLiveConfig.setOcclusionChinValue(consoleConfig.getChinOcclu());
            // 人脸上下旋转角度阀值
            faceLiveConfig.setHeadPitchValue(consoleConfig.getPitch());
            // 人脸左右旋转角度阀值
            faceLiveConfig.setHeadYawValue(consoleConfig.getYaw());
            // 人脸平面内旋转角度阀值
            faceLiveConfig.setHeadRollValue(consoleConfig.getRoll());
            // 设置活体检测方式
            setFaceLivenessConfig(faceLiveConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置活体检测方式
     */
    private static void setFaceLivenessConfig(FaceLiveConfig faceLiveConfig) {
        try {
            LivenessValueModel livenessValueModel = null;
            FaceLivenessType faceLivenessType = null;
            // Type 0 adds the configured actions and a liveness score. Type 1 also sets how many
            // actions are chosen at random. Type 2 sets only the score. For any other value, both
            // the type and the model stay null when passed on.
            if (consoleConfig.getFaceLiveType() == 0) { // 颜色活体
                faceLivenessType = FaceLivenessType.COLORLIVENESS;
                livenessValueModel = faceLiveConfig.getLivenessValueModel(faceLivenessType);
                // The actions are appended to the list the SDK model already holds, not swapped in
                // for it.
                livenessValueModel.actionList.addAll(consoleConfig.getActions());
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 1) { // 动作活体
                faceLivenessType = FaceLivenessType.ACTIONLIVENESS;
                livenessValueModel = faceLiveConfig.getLivenessValueModel(faceLivenessType);
                livenessValueModel.actionList.addAll(consoleConfig.getActions());
                livenessValueModel.actionRandomNumber = consoleConfig.getFaceActionNum();
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();
            } else if (consoleConfig.getFaceLiveType() == 2) {  // 静默活体
                faceLivenessType = FaceLivenessType.SILENTLIVENESS;
                livenessValueModel = faceLiveConfig.getLivenessValueModel(faceLivenessType);
                livenessValueModel.livenessScore = consoleConfig.getLiveScore();
            }
            faceLiveConfig.setFaceLivenessType(faceLivenessType, livenessValueModel);

            // The thresholds set on faceLiveConfig reach the capture SDK only at this call.
            FaceLiveManager.getInstance().setFaceConfig(faceLiveConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 执行人脸采集
     *
     * @param context  上下文
     * @param callback 采集过程回调
     */
    public static void startFaceCollect(final Context context, @NonNull final FaceCollectCallback callback) {
        // Applies the same quality and liveness settings before capture; this flow does not itself
        // read consoleConfig afterward.
        setFaceQualityConfig(context);

        LogicServiceManager.getInstance().startFaceCollect(context, new LogicServiceCallbck() {

            @Override
            public void onCallback(int resultCode, Map<String, Object> resultMap) {
                // The same code mapping as recognition: 0 is parsed, -102 and -401 cancel, and
                // anything else goes to error.
                if (resultCode == 0) {   // SUCCESS
                    String sKey = (String) resultMap.get("sKey");
                    String xDeviceId = (String) resultMap.get("xDeviceId");
                    // Concatenation turns a missing "data" entry into the text "null" before it is
                    // parsed.
                    String deviceData = resultMap.get("data") + "";
                    // Only whether sKey arrived is logged, not its value.
                    Log.d("hello", "onCallback: sKey received = " + (sKey != null));
                    Log.d("hello", "onCallback: xDeviceId = " + xDeviceId);
                    FaceCollectResultParser parser = new FaceCollectResultParser();
                    try {
                        FaceCollectResult result = parser.parse(deviceData);
                        if (result == null) {
                            return;
                        }
                        // A parsed result with empty data is reported as -2001; otherwise sKey,
                        // xDeviceId and data are passed to success.
                        if (TextUtils.isEmpty(result.getData())) {
                            callback.error(-2001, "人脸采集数据异常，请重新操作");
                        } else {
                            callback.success(sKey, xDeviceId, result.getData());
                        }
                    } catch (FaceException e) {
                        callback.error(e.getErrorCode(), e.getErrorMessage());
                        return;
                    } catch (Exception ex) {
                        // Any other exception during parsing is reported as -2002 with the
                        // exception's message.
                        callback.error(-2002, ex.getMessage());
                    }
                } else if (resultCode == -102 || resultCode == -401) { // 用户取消
                    callback.cancel();
                } else {
                    Log.d("hello", "onCallback: resultCode = " + resultCode + ", resultMsg = " + resultMap.get
                            ("resultMsg"));
                    callback.error(resultCode, resultMap.get("resultMsg") + "");
                }
            }
        });
    }

    /**
     * 保存Bitmap到文件
     * @param bitmap 图片
     * @param path   保存路径
     * @return 是否保存成功
     */
    public static boolean saveImg(Bitmap bitmap, String path) {
        // Creates missing parent directories, replaces any existing file, and writes the bitmap as
        // JPEG; it returns false only when the stream cannot be opened.
        FileOutputStream fileOutputStream = null;
        try {
            File file = new File(path);
            if(!file.getParentFile().exists()){
                file.getParentFile().mkdirs();
            }
            //判断文件是否存在，若存在则删除
            if (file.exists()) {
                try {
                    // The old file is deleted before a new stream is opened on the same path.
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            fileOutputStream = new FileOutputStream(file);
            // A quality of 100 is the highest JPEG quality setting that compress accepts.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return  false;
        } finally {
            // The stream is closed in finally, so it is released on both the success and the
            // FileNotFoundException path.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return  true;
    }

}
