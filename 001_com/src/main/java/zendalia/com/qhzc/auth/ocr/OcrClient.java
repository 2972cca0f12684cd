/*
 * Sends identity-card, driving-licence and bank-card images to Baidu's OCR REST endpoints and
 * returns parsed results through callbacks on the Android main thread. requestAccessToken fetches
 * a token once and caches it in a static field, and callers then pass that token to one of the
 * recognize methods. Each recognize method checks its arguments, loads the image through
 * ImageCodec, Base64-encodes and URL-encodes it into a form body, and hands that body and a
 * matching ResultParser to postRequest. postRequest runs the call asynchronously on OkHttp and
 * reports every outcome through notifySuccess or notifyFailure, which post to the shared
 * main-thread Handler.
 */
package zendalia.com.qhzc.auth.ocr;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import zendalia.com.qhzc.auth.bean.BankCardBean;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.ocr.model.OcrIdCardResult;
import zendalia.com.qhzc.auth.ocr.parser.BankCardParser;
import zendalia.com.qhzc.auth.ocr.parser.DrivingLicenseParser;
import zendalia.com.qhzc.auth.ocr.parser.IdCardParser;
import zendalia.com.qhzc.auth.ocr.parser.ResultParser;
import ldy.com.baidu.codec.Base64Util;
import zendalia.com.qhzc.auth.ocr.util.ImageCodec;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action2;

@Deprecated
public class OcrClient {

    private static final String TAG = "a";

    /*API Key*/
    public final static String API_KEY = "YOUR_API_KEY";

    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAILED = -1;

    /*Secret Key*/
    public final static String API_SECRET = "YOUR_SECRET_KEY";

    /**
     * Empty until a token request succeeds; once it holds a value, requestAccessToken returns it
     * without any network call, since nothing in this class clears it.
     */
    private static String accessToken = "";

    @Retention(RetentionPolicy.SOURCE)
    public @interface OcrMarker {
    }

    /**
     * Shared base client; postRequest derives per-call clients from it with newBuilder, which in
     * OkHttp reuses the base client's connection pool and dispatcher.
     */
    private final static OkHttpClient httpClient = new OkHttpClient();
    /**
     * Every callback is posted onto the main looper, so callers can touch UI from onSuccess and
     * onFailure; the null checks elsewhere recreate the handler if it has been cleared.
     */
    private static android.os.Handler mainHandler = new Handler(Looper.getMainLooper());

    /*身份证正面*/
    public static final String SIDE_FRONT = "front";
    /*身份证反面*/
    public static final String SIDE_BACK = "back";

    /**
     * 获取百度 OCR access token，已缓存时直接回调
     */
    @Deprecated
    public static void requestAccessToken(@Nullable Action2<Integer, String> callback) {
        // A cached token short-circuits the request and is delivered synchronously on the caller's
        // thread, unlike the posted results below.
        if (!TextUtils.isEmpty(accessToken)) { // 当token不为空的时候，return access token
            if (callback != null) {
                callback.call(RESULT_FAILED, accessToken);
            }
            return;
        }
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url("https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=" + API_KEY + "&client_secret=" + API_SECRET)
                .get()
                .build();
        final Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "baidu access token onFailure: ");
                if (callback != null) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A failed request reports code 0 with an empty token.
                            callback.call(0, "");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response != null && response.body() != null && response.code() == 200) {

                    String result = response.body().string();
                    Log.d(TAG, "baidu access token onResponse");
                    JSONObject accessTokenJson;
                    try {
                        accessTokenJson = new JSONObject(result);
                        // optString yields an empty string rather than null for a missing key, so
                        // this check passes either way; an empty value is stored and delivered,
                        // and the next call fetches again because the cache still counts as empty.
                        String accessToken = accessTokenJson.optString("access_token");
                        accessTokenJson.optInt("expires_in");
                        if (accessToken != null) {
                            OcrClient.accessToken = accessToken;
                            if (callback != null) {
                                if (mainHandler == null) {
                                    mainHandler = new Handler(Looper.getMainLooper());
                                }
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.call(RESULT_FAILED, OcrClient.accessToken);
                                    }
                                });
                            }
                        }
                    } catch (JSONException e) {
                        // A body that is not valid JSON is only printed, and the callback is not
                        // invoked.
                        e.printStackTrace();
                    }
                } else if (callback != null) {
                    if (mainHandler == null) {
                        mainHandler = new Handler(Looper.getMainLooper());
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Non-200 or bodiless responses get the same code 0 and empty token as
                            // a network failure.
                            callback.call(0, "");
                        }
                    });
                }
            }
        });
    }

    @Deprecated
    public static void recognizeIdCard(@NonNull String accessToken, @NonNull String imgFile, String idCardSideValue, @NonNull OcrCallback<OcrIdCardResult> ocrCallback) {
        // All three arguments must be non-empty; otherwise the callback gets OcrError code 1 at
        // once, on the caller's thread.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(imgFile) || TextUtils.isEmpty(idCardSideValue)) { //传入参数非法
            if (ocrCallback != null) {
                ocrCallback.onFailure(new OcrError(1, "参数异常"));
            }
            return;
        }
        // idCardSideValue, for example SIDE_FRONT or SIDE_BACK, is sent as id_card_side and is
        // also given to IdCardParser.
        String sb = "https://aip.baidubce.com/rest/2.0/ocr/v1/idcard?access_token=" + accessToken;
        try {
            // The image is Base64-encoded and then URL-encoded because it travels inside an
            // application/x-www-form-urlencoded body; detect_direction and detect_risk are sent as
            // extra form fields.
            postRequest(sb, "id_card_side=" + idCardSideValue + "&image=" + URLEncoder.encode(Base64Util.encodeToString(ImageCodec.loadImage(imgFile)), "UTF-8") + "&detect_direction=true&detect_risk=true", new IdCardParser(idCardSideValue), ocrCallback);
        } catch (Exception e) {
            // Exceptions while loading or encoding the image are only printed, so no callback
            // fires in that case.
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void recognizeDrivingLicense(@NonNull String accessToken, @NonNull String imgFile, @NonNull OcrCallback<DrivingLicenseBean> ocrCallback) {
        // Same argument check as recognizeIdCard, without the card side.
        if (TextUtils.isEmpty(imgFile) || TextUtils.isEmpty(accessToken)) { //传入参数非法
            if (ocrCallback != null) {
                ocrCallback.onFailure(new OcrError(1, "参数异常"));
            }
            return;
        }
        String sb = "https://aip.baidubce.com/rest/2.0/ocr/v1/driving_license?access_token=" + accessToken;
        try {
            postRequest(sb, "image=" + URLEncoder.encode(Base64Util.encodeToString(ImageCodec.loadImage(imgFile)), "UTF-8") + "&detect_direction=true&detect_risk=true", new DrivingLicenseParser(), ocrCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void recognizeBankCard(@NonNull String accessToken, @NonNull String bankCardUrl, @NonNull OcrCallback<BankCardBean> ocrCallback) {
        // bankCardUrl is passed to ImageCodec.loadImage exactly as imgFile is in the other
        // recognize methods.
        if (TextUtils.isEmpty(bankCardUrl) || TextUtils.isEmpty(accessToken)) { //传入参数非法
            if (ocrCallback != null) {
                ocrCallback.onFailure(new OcrError(1, "参数异常"));
            }
            return;
        }
        String sb = "https://aip.baidubce.com/rest/2.0/ocr/v1/bankcard?access_token=" + accessToken;
        try {
            postRequest(sb, "image=" + URLEncoder.encode(Base64Util.encodeToString(ImageCodec.loadImage(bankCardUrl)), "UTF-8") + "&detect_direction=true&detect_risk=true", new BankCardParser(), ocrCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static <T> void postRequest(@NonNull String url, @NonNull String requestbody, @NonNull final ResultParser<T> resultParser, @NonNull final OcrCallback<T> callback) {
        try {
            // With a null media type the body carries no content type, so the Content-Type header
            // is added explicitly on the next line.
            RequestBody requestBody = RequestBody.create(null, requestbody);
            final Request request = new Request.Builder().addHeader("Content-Type", "application/x-www-form-urlencoded").url(url).post(requestBody).build();
            if (request.body() != null) {
                // query(null) removes the query string, so the access_token is left out of the
                // logged URL.
                Log.e(TAG, "request url = " + request.url().newBuilder().query(null).build());
            }
            // Only the write timeout is raised to 60 seconds, which leaves time to upload a large
            // Base64 image; the read and connect timeouts keep the base client's values.
            OkHttpClient client = httpClient.newBuilder().writeTimeout(60L, TimeUnit.SECONDS).build();
            Call call = client.newCall(request);

            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException exception) {
                    Log.e(TAG, exception.toString());
                    // Transport failures use code 0, while invalid arguments and unexpected errors
                    // use code 1.
                    OcrError error = new OcrError(0, "网络错误", exception.getCause());
                    notifyFailure(callback, error);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e(TAG, "response code ----->" + response.code());
                    // Any status other than 200 is reported as a network error without reading the
                    // body.
                    if (response.code() != 200) {
                        notifyFailure(callback, new OcrError(0, "网络错误"));
                        return;
                    }

                    if (response == null || request.body() == null) {
                        return;
                    }
                    String data = response.body().string();
                    Log.e(TAG, "response ----->" + data);
                    if (resultParser != null) {
                        try {
                            // ResultParser.parse either returns the typed result or throws
                            // OcrError, which is passed unchanged to onFailure.
                            notifySuccess(callback, resultParser.parse(data));
                        } catch (OcrError resultParseError) {
                            resultParseError.printStackTrace();
                            notifyFailure(callback, resultParseError);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Catches exceptions thrown while building or enqueuing the call, before any response
            // arrives.
            notifyFailure(callback, new OcrError(1, "未知错误", e.getCause()));
        }

    }

    /**
     * 内部回调，切到主线程
     */
    private static <T> void notifyFailure(@NonNull final OcrCallback<T> callbackr, @NonNull final OcrError err) {
        // A null callback is ignored despite the annotation.
        if (callbackr == null) {
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        try {
            mainHandler.post(() -> {
                // 使用lambda 回调切到主线程中
                deliverError(callbackr, err);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deliverError(OcrCallback callback, OcrError err) {
        callback.onFailure(err);
    }

    /**
     * 内部回调，切到主线程
     */
    private static <T> void notifySuccess(@NonNull final OcrCallback<T> callbackr, final T result) {
        // The result is posted, so onSuccess never runs on the OkHttp callback thread.
        if (callbackr == null) {
            return;
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        try {
            mainHandler.post(() -> {
                // 使用lambda 回调切到主线程中
                deliverResult(callbackr, result);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The raw OcrCallback type lets an Object result reach onSuccess without a cast; only the
     * generic signature of notifySuccess ties the result to the callback's type.
     */
    private static void deliverResult(OcrCallback callback, Object result) {
        callback.onSuccess(result);
    }


}
