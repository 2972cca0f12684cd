/*
 * Wraps the BaiduRIM liveness SDK. init registers the product id with the singleton. The two
 * starters copy a LivenessParamsBean into a parameter map for accessRimService and turn the SDK's
 * single onResult(errCode, map) into calls on an app callback. startLiveness parses the JSON in
 * the "result" entry, writes the face image to imageFile through Base64Util.decodeBitmap and
 * saveBitmap, and reports the file path and callback key through LivenessCallback.
 * startLivenessWithListener hands the base64 image straight to a FaceDetectListener instead. Both
 * starters turn parse failures and thrown exceptions into local negative error codes.
 */
package ldy.com.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.baidu.fsg.api.BaiduRIM;
import com.baidu.fsg.api.RimServiceCallback;
import cn.com.gallelia.fszl.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import ldy.com.baidu.bean.LivenessParamsBean;
import ldy.com.baidu.codec.Base64Util;

import org.json.JSONException;
import org.json.JSONObject;

public class LivenessHelper {

    /**
     * Shared tag for both android Log and LogUtil output.
     */
    private static final String TAG = "b";

    /**
     * 初始化
     *
     * @param ctx 上下文
     */
    public static void init(Context ctx) {
        // The SDK reads the product id from the lowercase key "rimid".
        Map<String, Object> initParams = new HashMap<String, Object>();
        // rimId为申请开通的产品id
        initParams.put("rimid", "YOUR_RIM_ID");
        BaiduRIM.getInstance().initRIM(ctx, initParams);
    }

    /**
     * 启动活体识别
     *
     * @param context            上下文
     * @param livenessParamsBean 识别参数
     * @param imageFile          人脸图片保存路径
     * @param callback           结果回调
     */
    public static void startLiveness(final Context context,
                                     @NonNull LivenessParamsBean livenessParamsBean,
                                     final String imageFile,
                                     final LivenessCallback callback) {
        // Getter results go into the map as they are, so a null bean field is passed to the SDK as
        // a null value.
        Map<String, Object> params = new HashMap<>(16);
        params.put("method", livenessParamsBean.getMethod());
        params.put("recogType", livenessParamsBean.getRecogType());
        // Unlike startLivenessWithListener, this path also sends realName and idCardNo.
        params.put("realName", livenessParamsBean.getRealName());
        params.put("idCardNo", livenessParamsBean.getIdCardNo());
        params.put("exuid", livenessParamsBean.getExuid());
        params.put("noAction", livenessParamsBean.getNoAction());
        params.put("showGuidePage", livenessParamsBean.getShowGuidePage());
        params.put("imageFlag", livenessParamsBean.getImageFlag());
        params.put("spParams", livenessParamsBean.getSpParams());

        try {
            // errCode picks one of four branches: 0 is success, -204 is an expired session, -301,
            // -302 and 7008 are face failures, and any other code is a generic error.
            BaiduRIM.getInstance().accessRimService(context, params, new RimServiceCallback() {

                @Override
                public void onResult(int errCode, Map<String, Object> innerResult) {
                    try {
                        // These stay null when the map is null, so a 0 code without a map ends in
                        // onError(-1000).
                        String callbackKey = null;
                        String faceImage = null;
                        String isFake = null;
                        if (errCode == 0) {
                            // 成功
                            if (innerResult != null) {
                                String resultResponse = (String) innerResult.get("result");
                                Log.e(TAG, "resultString received");
                                JSONObject resultResponseObj = new JSONObject(resultResponse);
                                // get throws JSONException when "callbackkey" is missing, which
                                // leads to onError(-2000). A non-string value fails the cast,
                                // which leads to onError(-3000).
                                callbackKey = (String) resultResponseObj.get("callbackkey");
                                String faceimage = resultResponseObj.optString("faceimage");
                                faceImage = faceimage;
                                // The image is written before the fake check, so the file exists
                                // even when onFailure(-2001) follows. If faceimage is empty or
                                // cannot be decoded, decodeBitmap returns null and saveBitmap
                                // fails on it. That failure, or a false return, is reported as
                                // onError(-3000, message, "").
                                if (!saveBitmap(Base64Util.decodeBitmap(faceImage), imageFile)) {
                                    throw new IllegalStateException("saveBitmap failed");
                                }
                                // optString gives "" for an absent key, so only the exact string
                                // "1" marks the result as fake.
                                isFake = resultResponseObj.optString("isfake");
                                LogUtil.e(TAG, "callbackkey: " + callbackKey);
                            }
                            // Checks run in order: an empty key gives onError(-1000), then a fake
                            // result gives onFailure(-2001), and otherwise onSuccess gets the
                            // saved file path (not base64) and the key. Every callback call is
                            // null-checked, so a null callback just drops the result.
                            if (TextUtils.isEmpty(callbackKey)) {
                                if (callback != null) {
                                    callback.onError(-1000, "", "");
                                }
                            } else if (TextUtils.equals("1", isFake)) {
                                if (callback != null) {
                                    callback.onFailure(-2001, "", "");
                                }
                            } else {
                                if (callback != null) {
                                    callback.onSuccess(imageFile, callbackKey);
                                }
                            }

                        } else if (errCode == -204) {
                            // 会话已过期
                            if (callback != null) {
                                callback.onExpired();
                            }
                        } else if (errCode == -302 || errCode == -301 || errCode == 7008) {
                            // 人脸失败
                            String resultResponseBody = "";
                            // callbackkey and msg stay "" unless the map holds a "result" string.
                            // opt yields null for an absent key, so onFailure can receive a null
                            // key. msg comes from the map's "retMsg", not from the JSON.
                            String callbackkey = "";
                            String msg = "";
                            if (innerResult != null) {
                                resultResponseBody = (String) innerResult.get("result");
                                if (resultResponseBody != null) {
                                    JSONObject jsb = new JSONObject(resultResponseBody);
                                    callbackkey = (String) jsb.opt("callbackkey");
                                    msg = innerResult.get("retMsg") == null ? "" : innerResult.get("retMsg").toString();
                                }

                            }
                            // The log reads retMsg straight from the map, so it can show a message
                            // even when msg stayed "" because "result" was missing.
                            Log.e(TAG, String.format("活体识别失败(%d:%s)", errCode, innerResult == null ? null : innerResult.get("retMsg"))
                                    + "\ncallbackkey: " + callbackkey);
                            if (callback != null) {
                                callback.onFailure(errCode, msg, callbackkey);
                            }
                        } else {
                            // Uses the same extraction as the face-failure branch, but reports
                            // through onError.
                            String resultResponseBody = "";
                            String callbackkey = "";
                            String msg = "";
                            if (innerResult != null) {
                                resultResponseBody = (String) innerResult.get("result");
                                if (resultResponseBody != null) {
                                    JSONObject jsb = new JSONObject(resultResponseBody);
                                    callbackkey = (String) jsb.opt("callbackkey");
                                    msg = innerResult.get("retMsg") == null ? "" : innerResult.get("retMsg").toString();
                                }

                            }
                            if (callback != null) {
                                callback.onError(errCode, msg, callbackkey);
                            }

                            // The Toast appears only for codes outside 0, -204, -301, -302 and
                            // 7008, after the callback runs. It shows "null" as the message when
                            // the map is null.
                            Toast.makeText(context, String.format("活体识别失败(%d:%s)", errCode, innerResult == null ? null : innerResult.get("retMsg")),
                                    Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        // -2000 means "result" was not valid JSON or lacked callbackkey.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(-2000, "", "");
                        }
                    } catch (Exception e) {
                        // -3000 covers every other failure inside the handler, such as a save
                        // failure or a bad cast. The message is whatever the exception carries and
                        // may be null.
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onError(-3000, e.getMessage(), "");
                        }
                    }
                }
            });
        } catch (Exception e) {
            // -4000 is reported only when accessRimService itself throws before any result
            // arrives.
            e.printStackTrace();
            if (callback != null) {
                callback.onError(-4000, e.getMessage(), "");
            }
        }
    }

    /**
     * 启动活体识别，并回调人脸图片base64字符串
     *
     * @param context            上下文
     * @param livenessParamsBean 识别参数
     * @param listener           结果回调
     */
    public static void startLivenessWithListener(final Context context,
                                                 @NonNull LivenessParamsBean livenessParamsBean,
                                                 @NonNull final FaceDetectListener listener) {
        // @NonNull is not enforced at runtime, so a null listener returns here before the SDK is
        // called.
        if (listener == null) {
            return;
        }

        // Uses the same keys as startLiveness, without realName and idCardNo.
        Map<String, Object> params = new HashMap<>(16);
        params.put("method", livenessParamsBean.getMethod());
        params.put("recogType", livenessParamsBean.getRecogType());
        params.put("exuid", livenessParamsBean.getExuid());
        params.put("noAction", livenessParamsBean.getNoAction());
        params.put("showGuidePage", livenessParamsBean.getShowGuidePage());
        params.put("imageFlag", livenessParamsBean.getImageFlag());
        params.put("spParams", livenessParamsBean.getSpParams());

        try {
            BaiduRIM.getInstance().accessRimService(context, params, new RimServiceCallback() {

                @Override
                public void onResult(int errCode, Map<String, Object> innerResult) {
                    try {
                        // Each branch that does not return sets these two values for the single
                        // onError call below. Only success and expiry return early.
                        int errorType = 0;
                        String errorMsg = "";
                        if (errCode == 0) {
                            // 成功
                            if (innerResult != null) {
                                String resultResponse = (String) innerResult.get("result");
                                Log.e(TAG, "resultString received");
                                JSONObject resultResponseObj = new JSONObject(resultResponse);
                                // get throws JSONException when "faceid" is missing, giving
                                // onError(-10004, "") even if an image is present.
                                String faceId = (String) resultResponseObj.get("faceid");
                                String faceImage = resultResponseObj.optString("faceimage");
                                String isFake = resultResponseObj.optString("isfake");
                                // The fake check comes before the image check: isfake "1" with a
                                // valid faceimage still yields onError(-2001, message).
                                if (TextUtils.equals("1", isFake)) {
                                    errorType = -2001;
                                    errorMsg = "活体检测数据异常，请确保本人操作";
                                } else if (!TextUtils.isEmpty(faceImage)) {
                                    listener.onSuccess(faceImage);
                                    return;
                                } else {
                                    // -10001 means a success code with an empty faceimage; the
                                    // message stays "".
                                    errorType = -10001;
                                }
                            } else {
                                // -10002 means a success code with a null map.
                                errorType = -10002;
                            }

                        } else if (errCode == -204) {
                            // 会话已过期
                            listener.onExpired();
                            return;
                        } else {
                            // SDK codes pass through unchanged, with retMsg or "" as the message.
                            errorType = errCode;
                            errorMsg = innerResult == null || innerResult.get("retMsg") == null ? "" : innerResult.get("retMsg").toString();
                        }

                        listener.onError(errorType, errorMsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Malformed "result" JSON or a missing faceid.
                        listener.onError(-10004, "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any other exception, including one thrown by listener.onSuccess, ends
                        // here.
                        listener.onError(-10005, e.getMessage());
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // -10006 means accessRimService threw synchronously.
            listener.onError(-10006, e.getMessage());
        }
    }

    /**
     * 保存图片到目标文件
     *
     * @param bmp        图片
     * @param targetFile 目标文件
     * @return bool
     */
    public static boolean saveBitmap(Bitmap bmp, String targetFile) {

        // Creates missing parent directories, removes any old file, then writes bmp as JPEG at
        // quality 100. It returns false only on FileNotFoundException or IOException. Other
        // exceptions, such as a null bmp or a path whose getParentFile() is null, propagate to the
        // caller.
        try {
            File file = new File(targetFile);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            if (file.exists()) {
                try {
                    // If delete fails, opening FileOutputStream without append still truncates the
                    // existing file.
                    file.delete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            } finally {
                // The finally block closes the stream even when compress throws.
                out.close();
            }
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }
}
