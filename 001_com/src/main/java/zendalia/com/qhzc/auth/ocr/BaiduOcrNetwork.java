/*
 * Runs Baidu OCR SDK recognition of ID cards, bank cards and driving licences from an image file
 * path, and hands each outcome to an OcrCallback. Each recognize method checks the path, builds
 * SDK parameters and registers a listener on the SDK singleton. That listener turns the SDK answer
 * into either a result or an OcrError. Both outcome helpers post through one static main-looper
 * Handler, so callbacks run on the UI thread. init starts the SDK access-token setup and only logs
 * its outcome.
 */
package zendalia.com.qhzc.auth.ocr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.BankCardParams;
import com.baidu.ocr.sdk.model.BankCardResult;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.OcrRequestParams;
import com.baidu.ocr.sdk.model.OcrResponseResult;

import java.io.File;

import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;
import com.baidu.ocr.ui.network.DrivingListenerResultParser;

/**
 *  百度OCR
 */

public class BaiduOcrNetwork {

    private static final String TAG = "BaiduOcrNetwork";
    /**
     * Shared by callbackError and callbackSuccess. It is bound to the main looper so callbacks run
     * on the UI thread, whatever thread the SDK answers on.
     */
    private static Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Negative codes for an unusable SDK answer, one per recognizer: -12 for ID card, -13 for bank
     * card and -14 for driving licence.
     */
    public static final int ERROR_JSON1_ERROR = -12;
    public static final int ERROR_JSON2_ERROR = -13;
    public static final int ERROR_JSON3_ERROR = -14;

    public static final int ERROR_NETWORK = -11;

    /**
     * Sent when the image path is null or empty.
     */
    public static final int ERROR_PARAMS = -10;

    public static final int ERROR_UNKOWN = -100;

    /**
     * Reports nothing to the caller: a token or an OCRError only reaches the log, so callers
     * cannot tell from here whether setup worked.
     */
    public static void init(Context context){
        OCR.getInstance(context).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {
                String token = accessToken.getAccessToken();
                if (!TextUtils.isEmpty(token)) {
                        Log.d("ocr callback","ocr init success!");
                }
            }
            @Override
            public void onError(OCRError error) {
                Log.d("ocr callback","resultCode:"+error.getErrorCode()+",resultMsg:"+error.getMessage());
            }
        }, context.getApplicationContext());
    }

    /**
     * Posts onFailure to the main thread. Any exception from posting is printed and dropped, so it
     * never reaches the SDK listener.
     */
    private static <T> void callbackError(@NonNull OcrCallback<T> callback, @NonNull OcrError error){
        if(mHandler == null) mHandler = new Handler(Looper.getMainLooper());
        try {
            mHandler.post(() -> callback.onFailure(error));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same main-thread hand-off as callbackError, but for a result.
     */
    private static <T> void callbackSuccess(@NonNull OcrCallback<T> callback,T result){
        if(mHandler == null) mHandler = new Handler(Looper.getMainLooper());
        try {
            mHandler.post(() -> callback.onSuccess(result));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * type goes straight to setIdCardSide, so it must be a side value the SDK accepts, such as
     * IDCardParams.ID_CARD_SIDE_FRONT.
     */
    public static void ocrIdcard(Context context, String type, @NonNull String path, @NonNull OcrCallback<IDCardResult> callback) {
        // This early failure calls onFailure directly on the caller's thread, not through the
        // handler, before any SDK work starts.
        if(TextUtils.isEmpty(path)) {
            callback.onFailure(new OcrError(ERROR_PARAMS,"参数异常"));
            return;
        }
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(path));
        param.setIdCardSide(type);
        param.setDetectDirection(true);
        param.setImageQuality(20);

        OCR.getInstance(context).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // A null answer is treated as a bad response and reported with ERROR_JSON1_ERROR.
                if(result!=null){
                    Log.d(TAG,"IDCardResult ----->" + result);
                    callbackSuccess(callback,result);
                }else {
                    callbackError(callback,new OcrError(ERROR_JSON1_ERROR,"返回参数异常，请稍候重试！"));
                }

            }
            @Override
            public void onError(OCRError error) {
                Log.e(TAG,error.getMessage());
                // Keeps the SDK error code and cause but swaps the message for a fixed user-facing
                // text; the SDK message is only logged.
                callbackError(callback,new OcrError(error.getErrorCode(),"网络异常，请稍候重试！",error.getCause()));
            }
        });
    }
    public static void ocrBankcard(Context context, @NonNull String path, @NonNull OcrCallback<BankCardResult> callback) {
        if(TextUtils.isEmpty(path)) {
            callback.onFailure(new OcrError(ERROR_PARAMS,"参数异常"));
            return;
        }
        // Unlike the ID card call, only the image file is set, with no side or orientation
        // options.
        BankCardParams param = new BankCardParams();
        param.setImageFile(new File(path));

        OCR.getInstance(context).recognizeBankCard(param, new OnResultListener<BankCardResult>() {
            @Override
            public void onResult(BankCardResult result) {
                if(result!=null){
                    Log.d(TAG,"BankCardResult ----->" + result);
                    callbackSuccess(callback,result);
                }else {
                    callbackError(callback,new OcrError(ERROR_JSON2_ERROR,"返回参数异常，请稍候重试！"));
                }
            }
            @Override
            public void onError(OCRError error) {
                Log.e(TAG,error.getMessage());
                callbackError(callback,new OcrError(error.getErrorCode(),"网络异常，请稍候重试！",error.getCause()));
            }
        });
    }


    public static void ocrDrivercard(Context context, @NonNull String path, @NonNull OcrCallback<DrivingLicenseBean> callback) {
        if(TextUtils.isEmpty(path)) {
            callback.onFailure(new OcrError(ERROR_PARAMS,"参数异常"));
            return;
        }
        OcrRequestParams param = new OcrRequestParams();
        param.setImageFile(new File(path));

        OCR.getInstance(context).recognizeDrivingLicense(param, new OnResultListener<OcrResponseResult>() {
            @Override
            public void onResult(OcrResponseResult result) {
                // The driving licence call returns raw JSON, so it is parsed here into a
                // DrivingLicenseBean. An OCRError from parsing becomes ERROR_JSON3_ERROR.
                DrivingListenerResultParser parser = new DrivingListenerResultParser();
                try {
                    DrivingLicenseBean drivingLicenseResult = parser.parse(result.getJsonRes());
                    if(drivingLicenseResult!=null) {
                        callbackSuccess(callback, drivingLicenseResult);
                    }
                } catch (OCRError e) {
                    callbackError(callback,new OcrError(ERROR_JSON3_ERROR,"识别驾驶证失败（02），请重试"));
                }
            }
            @Override
            public void onError(OCRError error) {
                Log.e(TAG,error.getMessage());
                callbackError(callback,new OcrError(error.getErrorCode(),"网络异常，请稍候重试！",error.getCause()));
            }

        });
    }
}
