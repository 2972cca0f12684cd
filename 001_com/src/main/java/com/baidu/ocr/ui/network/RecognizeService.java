/*
 * Static helpers that send an image to Baidu OCR REST endpoints through HttpUtil and deliver the
 * parsed result to an OnResultListener. Each call writes a copy of the image, resized with 1280 by
 * 1280 limits, into the app cache directory under the current time in milliseconds. It points the
 * request params at that copy and posts to the endpoint URL with common query parameters added.
 * The ID-card call uses the OCR singleton's token and deletes its copy on either outcome. The
 * driving-licence and archive calls take the caller's token and report a "识别失败" OCRError when
 * their inputs are missing.
 */
package com.baidu.ocr.ui.network;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.GeneralParams;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.utils.DeviceUtil;
import com.baidu.ocr.sdk.utils.HttpUtil;
import com.baidu.ocr.sdk.utils.ImageUtil;
import zendalia.com.qhzc.auth.bean.DrivingLicenseBean;

import java.io.File;

/**
 * 调用识别接口
 */
public class RecognizeService {

    interface ServiceListener {
        void onResult(String result);
    }

    public static void recognizeIDCard(final Context context, final IDCardParams params,
                                       final OnResultListener<IDCardResult> listener) {
        File imageFile = params.getImageFile();
        final File file = new File(context.getCacheDir(), String.valueOf(System.currentTimeMillis()));
        try {
            // A failed resize is only logged; the request still goes out with the cache path set
            // below.
            ImageUtil.resize(imageFile.getAbsolutePath(), file.getAbsolutePath(), 1280, 1280);
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.setImageFile(file);

        IDCardResultParser resultParser = new IDCardResultParser(params.getIdCardSide());
        String url = "https://aip.baidubce.com/rest/2.0/ocr/v1/idcard?";
        // Uses the token held by the OCR singleton instead of one passed in by the caller. The
        // anonymous listener wraps the caller's listener to clean up the copy.
        HttpUtil.getInstance().post(urlAppendCommonParams(context, url, OCR.getInstance().getAccessToken()), params, resultParser, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // Deleting before the null check removes the cache copy even when no listener was
                // given.
                file.delete();
                if (listener != null) {
                    listener.onResult(result);
                }
            }

            @Override
            public void onError(OCRError error) {
                file.delete();
                if (listener != null) {
                    listener.onError(error);
                }
            }
        });
    }

    /**
     * 识别驾驶证
     *
     * @param imagePath 图片路径
     */
    public static void recDrivingLicense(Context context, String imagePath, String accessToken, OnResultListener<DrivingLicenseBean> listener) {
        // When context, path or token is missing, nothing is sent and the listener gets the error
        // synchronously.
        if (null != context && !TextUtils.isEmpty(imagePath) && !TextUtils.isEmpty(accessToken)) {
            GeneralParams params = new GeneralParams();
            // Enables the direction value that DrivingListenerResultParser reads into the bean.
            params.setDetectDirection(true);
            params.setVertexesLocation(false);//	是否返回文字外接多边形顶点位置，不支持单字位置。默认为false
            params.setRecognizeGranularity("small");//	是否定位单字符位置，big：不定位单字符位置，默认值；small：定位单字符位置
            params.setImageFile(new File(imagePath));
            File imageFile = params.getImageFile();
            final File file = new File(context.getCacheDir(), String.valueOf(System.currentTimeMillis()));
            // Unlike recognizeIDCard, the resize is not wrapped in a try here, so an exception
            // from it reaches the caller.
            ImageUtil.resize(imageFile.getAbsolutePath(), file.getAbsolutePath(), 1280, 1280);
            params.setImageFile(file);
            HttpUtil.getInstance().post(urlAppendCommonParams(context, "https://aip.baidubce.com/rest/2.0/ocr/v1/driving_license?", accessToken), params, new DrivingListenerResultParser(), listener);
        } else {
            if (null != listener) {
                listener.onError(new OCRError("识别失败"));
            }
        }
    }

    /**
     * The url must already end with "?", because access_token is appended directly. Example:
     * ".../idcard?" becomes
     * ".../idcard?access_token=T&aipSdk=Android&aipSdkVersion=1_1_0&aipDevid=" followed by the
     * device id.
     */
    private static String urlAppendCommonParams(Context context, String url, String accessToken) {
        StringBuilder sb = new StringBuilder(url);
        sb.append("access_token=").append(accessToken);
        sb.append("&").append("aipSdk=Android");
        sb.append("&").append("aipSdkVersion=").append("1_1_0");
        sb.append("&").append("aipDevid=").append(DeviceUtil.getDeviceId(context));
        return sb.toString();
    }

    /**
     * 识别驾驶证副页
     *
     * @param imageFile 图片文件
     */
    public static void recArchivesId(Context context, File imageFile, String accessToken, OnResultListener<String> listener) {
        // Same guard as recDrivingLicense, but the image arrives as a File, which must be
        // non-null.
        if (null != context && null != imageFile && !TextUtils.isEmpty(accessToken)) {
            CustomOcrRequestParams params = new CustomOcrRequestParams();
            params.setTemplateSign("YOUR_TEMPLATE_SIGN");
            params.setImageFile(imageFile);
            File temImageFile = params.getImageFile();
            final File file = new File(context.getCacheDir(), String.valueOf(System.currentTimeMillis()));
            ImageUtil.resize(temImageFile.getAbsolutePath(), file.getAbsolutePath(), 1280, 1280);
            params.setImageFile(file);
            // ArchivesIdResultParser hands the listener only the first recognised word, or "" when
            // there is none.
            HttpUtil.getInstance().post(urlAppendCommonParams(context, "https://aip.baidubce.com/rest/2.0/solution/v1/iocr/recognise?", accessToken), params, new ArchivesIdResultParser(), listener);
        } else {
            if (null != listener) {
                listener.onError(new OCRError("识别失败"));
            }
        }
    }
}
