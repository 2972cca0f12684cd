/*
 * Calls the Baidu OCR REST API directly over OkHttp. getAccessTokenWithAkSk exchanges the two key
 * constants for an access token and caches it in a static field. The recognize methods read an
 * image file, Base64- and URL-encode it, and hand the form body to ocrpost together with a parser
 * for the card type. Callers pass the token as each recognize method's url argument, where it
 * becomes the access_token query parameter. Asynchronous results are posted to the main-thread
 * mHandler, while early parameter errors and a cached-token hit call back directly on the caller's
 * thread.
 */
package zendalia.com.qhzc.auth.ocr;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringDef;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ocr.sdk.exception.OCRError;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import zendalia.com.qhzc.auth.bean.BankCardBean;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import zendalia.com.qhzc.auth.ocr.bean.IDCardResult;
import zendalia.com.qhzc.auth.ocr.parse.BankcardResultParser;
import com.baidu.ocr.ui.network.DrivingListenerResultParser;
import zendalia.com.qhzc.auth.ocr.parse.IDCardResultParser;
import ldy.com.baidu.utils.Parser;
import qhzc.zendalia.com.mylibrary.imageutil.Base64Util;
import zendalia.com.qhzc.auth.ocr.util.FileUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action2;

/*
* 网络请求百度 通过ak、sk获取到的token—>通过token通过图片base64
* */
@Deprecated
public class BaiduNetwork {

    /**
     * Sent as client_id in the token request URL built by getAccessTokenWithAkSk.
     */
    public static final String AK_USER = "YOUR_BAIDU_API_KEY";

    /**
     * Sent as client_secret, alongside AK_USER, in the same token URL.
     */
    public static final String SK_USER = "YOUR_BAIDU_SECRET_KEY";

    private static final String TAG = BaiduNetwork.class.getSimpleName();
    /**
     * First argument of the token callback on success. Every failure path in this class reports 0
     * with an empty token instead.
     */
    public static final int TOKEN_BAIDU_SUCCESS = -1;
    public static final int TOKEN_BAIDU_PARAMS_ERROR = 1;

    /**
     * Process-wide token cache; empty means not yet fetched. It is set only after a reply with a
     * non-empty access_token, and nothing in this class clears it.
     */
    private static String baiduOcrToken = "";
    /**
     * Base client for ocrpost, which derives a client from it with newBuilder for each call, so
     * they share its connection pool and dispatcher.
     */
    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * Main-looper handler that moves asynchronous callbacks onto the UI thread. The null checks
     * before each use rebuild it the same way.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 通过ak、sk获取到的token
     * @param callback
     */
    @Deprecated
    public static void getAccessTokenWithAkSk(@Nullable final Action2<Integer, String> callback) {
        // On a cache hit the callback runs at once on the calling thread, while the network path
        // below always delivers through mHandler.
        if (!TextUtils.isEmpty(baiduOcrToken)) {
            if (callback != null) {
                callback.call(TOKEN_BAIDU_SUCCESS, baiduOcrToken);
            }
            return;
        }
        // Client-credentials grant: the two keys go in the query string of a GET request.
        String url = "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials&client_id=" + AK_USER + "&client_secret=" + SK_USER;
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        // enqueue returns immediately, and OkHttp calls these methods on a background thread,
        // which is why each result is posted to mHandler.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "baidu access token onFailure: ");
                if (callback != null) {
                    if (mHandler == null) {
                        mHandler = new Handler(Looper.getMainLooper());
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.call(0, "");
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body or any status other than 200 counts as a failure: the response is
                // closed and the callback gets (0, "").
                if (response == null || response.body() == null || response.code() != 200) {
                    if (response != null && response.body() != null) {
                        response.close();
                    }
                    if (callback != null) {
                        if (mHandler == null) {
                            mHandler = new Handler(Looper.getMainLooper());
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.call(0, "");
                            }
                        });
                    }
                    return;
                }
                // string() reads the whole body and closes it, so it can be called only once per
                // response.
                String result = response.body().string();
                Log.d(TAG, "baidu access token onResponse: " + response.code());
                try {
                    JSONObject json = new JSONObject(result);
                    String token = json.optString("access_token");
                    int expiresTime = json.optInt("expires_in");
                    // Only a non-empty access_token is cached. A reply without one, or JSON that
                    // fails to parse, goes to postTokenError.
                    if (!TextUtils.isEmpty(token)) {
                        baiduOcrToken = token;
                        if (callback != null) {
                            if (mHandler == null) {
                                mHandler = new Handler(Looper.getMainLooper());
                            }
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Posts the cached field rather than the local token; both
                                    // hold the same value at this point.
                                    callback.call(TOKEN_BAIDU_SUCCESS, baiduOcrToken);
                                }
                            });
                        }
                    } else {
                        postTokenError(callback);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    postTokenError(callback);
                }
            }

        });
    }


    /**
     * Shared failure path for token replies: it posts (0, "") to the main thread and does nothing
     * when callback is null.
     */
    private static void postTokenError(@Nullable final Action2<Integer, String> callback) {
        if (callback == null) {
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.call(0, "");
            }
        });
    }

    public static final String ID_CARD_SIDE_FRONT = "front";
    public static final String ID_CARD_SIDE_BACK = "back";

    /**
     * Source-retention StringDef: lint limits side to "front" or "back", but at runtime
     * recognizeIdcard only checks that side is non-empty.
     */
    @StringDef({ID_CARD_SIDE_FRONT, ID_CARD_SIDE_BACK})
    @Retention(RetentionPolicy.SOURCE)
    public @interface IdcardSide {
    }

    /**
     * 识别身份证正反面
     * @param url       百度OCR access token
     * @param imagePath 图片绝对路径
     * @param side      front 表示身份证正面，back 表示身份证背面
     * @param callback  识别结果回调
     */
    @Deprecated
    public static void recognizeIdcard(@NonNull String url, @NonNull String imagePath, @IdcardSide String side, @NonNull final OcrCallback<IDCardResult> callback) {
        // url is the access token, not an address. Empty arguments are reported synchronously, as
        // error code 1, on the caller's thread.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(side)) {
            if (callback != null) {
                callback.onError(new OCRError(1, "参数异常"));
            }
            return;
        }
        String aicUrl = "https://aip.baidubce.com/rest/2.0/ocr/v1/idcard?access_token=" + url;
        try {
            // Any exception thrown while reading or encoding lands in the catch below and is
            // posted as error code 1.
            byte[] imgData = FileUtil.readFileByBytes(imagePath);
            String imgStr = Base64Util.encode(imgData);
            // Base64 output can contain '+', '/' and '=', which a form-urlencoded body would
            // misread (a '+' becomes a space), so the string is URL-encoded; for example "a+b=" is
            // sent as "a%2Bb%3D".
            String imgParam = URLEncoder.encode(imgStr, "UTF-8");
            // detect_direction and detect_risk are fixed to true for every ID card request,
            // alongside the side value.
            String param = "id_card_side=" + side + "&image=" + imgParam + "&detect_direction=true&detect_risk=true";
            // The parser is built with side, so the same class parses both front and back replies.
            ocrpost(aicUrl, param, new IDCardResultParser(side), callback);
        } catch (Exception e) {
            e.printStackTrace();
            callbackError(callback, new OCRError(1, "未知错误", e));
        }
    }

    /**
     * 识别驾驶证
     */
    @Deprecated
    public static void recognizeDriverCard(@NonNull String url, @NonNull String imagePath, @NonNull final OcrCallback<DrivingLicenseBean> callback) {
        // Same flow as recognizeIdcard but without a side parameter; DrivingListenerResultParser
        // parses the reply into a DrivingLicenseBean.
        if (TextUtils.isEmpty(imagePath)||TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(new OCRError(1, "参数异常"));
            }
            return;
        }
        String aicUrl = "https://aip.baidubce.com/rest/2.0/ocr/v1/driving_license?access_token=" + url;
        try {
            byte[] imgData = FileUtil.readFileByBytes(imagePath);
            String imgStr = Base64Util.encode(imgData);
            String imgParam = URLEncoder.encode(imgStr, "UTF-8");
            String param = "image=" + imgParam + "&detect_direction=true&detect_risk=true";
            ocrpost(aicUrl, param, new DrivingListenerResultParser(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            callbackError(callback, new OCRError(1, "未知错误", e));
        }
    }

    /**
     * 识别银行卡
     */
    @Deprecated
    public static void recognizeBankCard(@NonNull String url, @NonNull String imagePath, @NonNull final OcrCallback<BankCardBean> callback) {
        // Same flow again for bank cards; BankcardResultParser parses the reply into a
        // BankCardBean.
        if (TextUtils.isEmpty(imagePath)||TextUtils.isEmpty(url)) {
            if (callback != null) {
                callback.onError(new OCRError(1, "参数异常"));
            }
            return;
        }
        String aicUrl = "https://aip.baidubce.com/rest/2.0/ocr/v1/bankcard?access_token=" + url;
        try {
            byte[] imgData = FileUtil.readFileByBytes(imagePath);
            String imgStr = Base64Util.encode(imgData);
            String imgParam = URLEncoder.encode(imgStr, "UTF-8");
            String param = "image=" + imgParam + "&detect_direction=true&detect_risk=true";
            ocrpost(aicUrl, param, new BankcardResultParser(), callback);
        } catch (Exception e) {
            e.printStackTrace();
            callbackError(callback, new OCRError(1, "未知错误", e));
        }
    }

    /**
     * @param url          接口地址
     * @param params       参数字符串
     * @param resultParser 结果解析器
     * @param callback     识别结果回调
     * @param <T>          类型参数
     */
    @Deprecated
    public static <T> void ocrpost(@NonNull String url, @NonNull String params, @NonNull Parser<T> resultParser,
                                   @NonNull final OcrCallback<T> callback) {
        try {
            // The body is created without a media type, so the Content-Type header added on the
            // builder supplies the form encoding.
            RequestBody body = RequestBody.create(null, params);
            final Request request = new Request.Builder()
                    .addHeader("Content-Type", "application/x-www-form-urlencoded")
                    .url(url)
                    .post(body)
                    .build();
            if (request.body() != null) {
                // query carries the access token, keep it out of the log
                Log.e(TAG, "request url = " + request.url().newBuilder().query(null).build());
            }

            // A Base64 image body can be large, so this call gets a 60-second write timeout from a
            // client built for each call.
            Call call = mOkHttpClient.newBuilder()
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build()
                    .newCall(request);
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Connection or I/O failure: error code 0 with the exception attached,
                    // delivered on the main thread.
                    Log.e(TAG, e.toString());
                    OCRError error = new OCRError(0, "网络错误", e);
                    callbackError(callback, error);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Log.e(TAG, "response code ----->" + response.code());
                    // Any status other than 200 is reported as a network error with code 0 and no
                    // cause; the response is closed first.
                    if (response.code() != 200) {
                        response.close();
                        callbackError(callback, new OCRError(0, "网络错误"));
                        return;
                    }
                    if (response != null && request.body() != null) {
                        String result = response.body().string();
                        Log.e(TAG, "response length ----->" + result.length());
                        Parser<T> parser = resultParser;
                        try {
                            if (parser != null) {
                                // The parser turns the raw JSON into T. An OCRError it throws is
                                // reported through onError instead of onResult.
                                T t = parser.parse(result);
                                callbackSuccess(callback, t);
                            }
                        } catch (OCRError e) {
                            e.printStackTrace();
                            callbackError(callback, e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Failures while building or enqueuing the request are reported as error code 1.
            e.printStackTrace();
            callbackError(callback, new OCRError(1, "未知错误", e.getCause()));
        }
    }

    /**
     * Posts onError to the main thread. A null callback is ignored, and an exception from post
     * itself is only printed.
     */
    private static <T> void callbackError(@NonNull final OcrCallback<T> callback, @NonNull final OCRError error) {
        if (callback == null) {
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        try {
            mHandler.post(() -> callback.onError(error));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Success counterpart of callbackError: it posts onResult with the parsed value to the main
     * thread, with the same null and exception handling.
     */
    private static <T> void callbackSuccess(@NonNull final OcrCallback<T> callback, final T result) {

        if (callback == null) {
            return;
        }
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        try {
            mHandler.post(() -> callback.onResult(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
