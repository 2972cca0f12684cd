/*
 * Sends a card image to a remote OCR service and hands the parsed result to an OcrCallback. Each
 * recognize method checks the path, loads and Base64-encodes the image, builds signed form
 * parameters through RequestSigner, and passes them to postForm with an endpoint path on host().
 * postForm posts the form asynchronously with OkHttp, then checks the HTTP status, the JSON
 * retCode and the result field. Gson builds the model using the type resolved by the callback.
 * Outcomes from the network thread go through postResult or postError, which run the callback on
 * the main thread.
 */
package zendalia.com.qhzc.auth.ocr;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import ldy.com.baidu.codec.RequestSigner;

import zendalia.com.qhzc.auth.bean.BankCardBean;
import zendalia.com.qhzc.auth.bean.DrivercardResult;
import zendalia.com.qhzc.auth.bean.IdcardResult;
import zendalia.com.qhzc.auth.bean.VehicleCardBean;
import ldy.com.baidu.codec.Base64Util;
import zendalia.com.qhzc.auth.ocr.util.ImageCodec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class OcrClient2 {
    private static final String TAG = "b";
    /**
     * Client-side failure codes; when the server answers with a non-zero retCode, that value is
     * passed to the callback unchanged instead of one of these.
     */
    public static final int ERROR_PARAM = -10;
    public static final int ERROR_NETWORK = -11;
    public static final int ERROR_RESPONSE = -12;
    public static final int ERROR_PARSE_CARD = -13;
    public static final int ERROR_PARSE_JSON = -14;
    public static final int ERROR_UNKNOWN = -100;
    /**
     * recognizeIdCard passes true to the signer only when side equals SIDE_FRONT; SIDE_BACK, null
     * or any other string gives false.
     */
    public static final String SIDE_FRONT = "front";
    public static final String SIDE_BACK = "back";

    /**
     * Shared base client; postForm derives a per-call client from it with newBuilder, which in
     * OkHttp shares this client's connection pool and dispatcher.
     */
    private static final OkHttpClient HTTP_CLIENT = new OkHttpClient();
    /**
     * Main-looper handler, so onSuccess and onFailure run on the UI thread even though OkHttp
     * calls back on its own worker thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * SOURCE retention means this marker is dropped at compile time and cannot be seen by
     * reflection.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceMarker {
    }

    /**
     * Posts onFailure to the main thread rather than calling it directly. A null callback drops
     * the error silently, and any exception thrown by post is only printed.
     */
    private static <T> void postError(@NonNull final OcrCallback<T> callback, final @NonNull OcrError error) {
        if (callback == null) {
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        try {
            mainHandler.post(() -> deliverError(callback, error));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes a raw OcrCallback so the generic postError can call it without a cast.
     */
    private static void deliverError(OcrCallback callback, OcrError error) {
        callback.onFailure(error);
    }

    /**
     * Posts onSuccess to the main thread. A null callback drops the result.
     */
    private static <T> void postResult(@NonNull final OcrCallback<T> callback, final T result) {
        if (callback == null) {
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        try {
            mainHandler.post(() -> deliverResult(callback, result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw type lets an Object reach onSuccess(T) as an unchecked call; it relies on Gson
     * having built the type that the callback declared.
     */
    private static void deliverResult(OcrCallback callback, Object result) {
        callback.onSuccess(result);
    }

    /**
     * 发送图片，识别身份证
     *
     * @param imagePath 图片路径(建议使用压缩后的图片）
     * @param side      {@link OcrClient2#SIDE_FRONT OcrClient2#SIDE_BACK}
     * @param callback  识别结果回调
     */
    public static void recognizeIdCard(@NonNull String imagePath, String side, @NonNull OcrCallback<IdcardResult> callback) {

        // This parameter failure is delivered synchronously on the caller's thread, unlike later
        // errors, which are posted to the main thread after the request.
        if (TextUtils.isEmpty(imagePath)) {
            if (callback != null) {
                callback.onFailure(new OcrError(ERROR_PARAM, "参数异常"));
            }
            return;
        }
        try {
            // If loading, encoding or signing throws, the exception is only printed here and the
            // callback is not invoked. Once postForm is reached, the method returns before any
            // network work happens.
            byte[] imgData = ImageCodec.loadImage(imagePath);
            final HashMap<String, String> params = RequestSigner.buildIdCardParams(TextUtils.equals(SIDE_FRONT, side), Base64Util.encodeToString(imgData));

            postForm(host() + "risk/api/ocr/idcard/detection", params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 发送图片，识别驾驶证
     *
     * @param imagePath 图片路径(建议使用压缩后的图片）
     * @param callback  识别结果回调
     */
    public static void recognizeDriverCard(@NonNull String imagePath, @NonNull OcrCallback<DrivercardResult> callback) {

        if (TextUtils.isEmpty(imagePath)) {
            if (callback != null) {
                callback.onFailure(new OcrError(ERROR_PARAM, "参数异常"));
            }
            return;
        }
        try {
            byte[] imgData = ImageCodec.loadImage(imagePath);
            // Each non-ID card type passes the encoded image with its own fixed service code; the
            // driver card, vehicle card and bank card use different codes.
            final HashMap<String, String> params = RequestSigner.buildServiceParams(Base64Util.encodeToString(imgData), "1030");

            postForm(host() + "risk/api/ocr/drivecard/detection", params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送图片，识别银行卡
     *
     * @param imagePath 图片路径(建议使用压缩后的图片）
     * @param callback  识别结果回调
     */
    public static void recognizeBankCard(@NonNull String imagePath, @NonNull OcrCallback<BankCardBean> callback) {
        if (TextUtils.isEmpty(imagePath)) {
            if (callback != null) {
                callback.onFailure(new OcrError(ERROR_PARAM, "参数异常"));
            }
            return;
        }
        try {
            byte[] imgData = ImageCodec.loadImage(imagePath);
            final HashMap<String, String> params = RequestSigner.buildServiceParams(Base64Util.encodeToString(imgData), "1032");

            postForm(host() + "risk/api/ocr/bankcard", params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送图片，识别车辆行驶证
     *
     * @param imagePath 图片路径(建议使用压缩后的图片）
     * @param callback  识别结果回调
     */
    public static void recognizeVehicleCard(@NonNull String imagePath, @NonNull OcrCallback<VehicleCardBean> callback) {

        if (TextUtils.isEmpty(imagePath)) {
            if (callback != null) {
                callback.onFailure(new OcrError(ERROR_PARAM, "参数异常"));
            }
            return;
        }
        try {
            byte[] imgData = ImageCodec.loadImage(imagePath);
            final HashMap<String, String> params = RequestSigner.buildServiceParams(Base64Util.encodeToString(imgData), "1031");

            postForm(host() + "risk/api/ocr/vehicle/license", params, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /** The risk-OCR host; the system property app.ocr.url points it at another host (a stand-in). */
    private static String host() {
        return System.getProperty("app.ocr.url", "https://jrws.baidu.com/");
    }

    /**
     * 发送post表单请求
     *
     * @param url      请求url
     * @param params   参数
     * @param callback 请求回调
     */
    public static <T> void postForm(final String url, @NonNull final HashMap<String, String> params, @NonNull final OcrCallback<T> callback) {

        try {
            // Copies every parameter into a form-encoded body. The field order follows HashMap
            // iteration and is not fixed. Any exception while building the request falls through
            // to the outer catch and is reported as ERROR_UNKNOWN.
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            FormBody body = builder.build();
            final Request request = new Request.Builder().url(url).post(body).build();
            if (null != request.body()) {
                Log.e(TAG, "request url = " + request.url());
            }

            // The write timeout is raised to 60 seconds for this call only, since the body carries
            // a whole Base64 image. enqueue returns at once, and the methods below run on an
            // OkHttp thread.
            HTTP_CLIENT.newBuilder()
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()
                    .newCall(request)
                    .enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e(TAG, e.toString());
                            // This transport failure passes only the IOException's cause, which
                            // may be null, rather than the exception itself.
                            postError(callback, new OcrError(ERROR_PARAM, "网络异常，请稍候重试！", e.getCause()));
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e(TAG, "response code ----->" + response.code());
                            // Any status other than 200 stops processing without reading the body.
                            if (response.code() != 200) {
                                postError(callback, new OcrError(ERROR_NETWORK, "网络异常，请稍候重试！"));
                                return;
                            }
                            if (null == response || null == response.body()) {
                                postError(callback, new OcrError(ERROR_NETWORK, "网络异常，请稍候重试！"));
                                return;
                            }
                            // string() reads the whole body and closes it, so it can be called
                            // only once per response.
                            String res = response.body().string();
                            Log.e(TAG, "response ----->" + res);

                            // With no callback there is nowhere to deliver a parsed result, so
                            // parsing is skipped.
                            if (null == callback) {
                                return;
                            }
                            final JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(res);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                postError(callback, new OcrError(ERROR_RESPONSE, "返回参数异常，请稍候重试！"));
                                return;
                            }

                            // optInt returns 0 when retCode is missing or not numeric, so such a
                            // reply is treated as success. For example, {"retCode":3,"retMsg":"x"}
                            // becomes OcrError(3, "x").
                            final int retCode = jsonObject.optInt("retCode");
                            String retMsg = jsonObject.optString("retMsg");
                            // 识别不成功
                            if (retCode != 0) {
                                postError(callback, new OcrError(retCode, retMsg));
                                return;
                            }
                            // optString returns the JSON text of the result field even when it is
                            // a nested object, which Gson then parses. A missing or empty result
                            // is reported as ERROR_PARSE_CARD.
                            String result = jsonObject.optString("result");
                            if (TextUtils.isEmpty(result)) {
                                postError(callback, new OcrError(ERROR_PARSE_CARD, "识别驾驶证失败（01），请重试"));
                                return;
                            }
                            Gson gson = new Gson();
                            final T model;
                            try {
                                // The target type comes from the callback's generic superclass;
                                // for an anonymous OcrCallback<BankCardBean>, Gson builds a
                                // BankCardBean.
                                model = gson.fromJson(result, callback.getResultType());
                            } catch (Exception e) {
                                e.printStackTrace();
                                postError(callback, new OcrError(ERROR_PARSE_JSON, "识别驾驶证失败（02），请重试"));
                                return;
                            }
                            postResult(callback, model);

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
            // Reached only for failures while building and enqueuing the request; failures on the
            // network thread are handled inside the Callback above.
            postError(callback, new OcrError(ERROR_UNKNOWN, "未知异常错误，退出app重试", e.getCause()));
        }
    }

}
