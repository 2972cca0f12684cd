/*
 * Builds signed request parameters for OCR services. Each builder fills a JSONObject with a
 * millisecond timestamp, used as both reqid and datetime, plus the image, service id, sign type
 * and sp_no. signParams then signs these fields with Md5Utils.toMds and the secret key, adds the
 * result as "sign", and copies every field into a HashMap with URL-encoded keys and values. Image
 * values are left unencoded. buildSignedQuery signs and adds the key in the same order, but joins
 * only reqid, sp_no and sign into one query string.
 */
package ldy.com.baidu.codec;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.baidu.fsg.base.utils.Md5Utils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加签工具类
 */
public class RequestSigner {


    /**
     * OCR服务地址
     */
    public static final String URL_ID_CARD_DETECTION = "https://jrws.baidu.com/risk/api/ocr/idcard/detection";
    public static final String URL_DRIVE_CARD_DETECTION = "https://jrws.baidu.com/risk/api/ocr/drivecard/detection";
    public static final String URL_VEHICLE_LICENSE = "https://jrws.baidu.com/risk/api/ocr/vehicle/license";
    public static final String URL_BANK_CARD = "https://jrws.baidu.com/risk/api/ocr/bankcard";

    @Retention(RetentionPolicy.SOURCE)
    public @interface ServiceTypeTag {}
    /**
     * service_id: 个人身份证（正面或返面）
     */
    private static final String SERVICE_ID_1004 = "1004";
    /**
     * buildOcrParams uses 1030 and buildBankCardParams uses 1032; buildServiceParams accepts any
     * id.
     */
    public static final String SERVICE_ID_1030 = "1030";
    public static final String SERVICE_ID_1031 = "1031";
    public static final String SERVICE_ID_1032 = "1032";

    @Retention(RetentionPolicy.SOURCE)
    public @interface FrontBackSideTag {}

    /**
     * 鉴权的业务代码
     */
    private static final String SP_NO = "YOUR_SP_NO";
    /**
     * 鉴权的密钥
     */
    private static final String SECRET_KEY = "YOUR_SECRET_KEY";
    /**
     * 鉴权MD5加密类型
     */
    private static final String SIGN_TYPE = "1";

    public static String buildSignedQuery() {
        String reqid = System.currentTimeMillis() + "";
        JSONObject requestJson = new JSONObject();
        try {
            requestJson.put("reqid", reqid);
            requestJson.put("sp_no", SP_NO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The signature is taken before "sign" is put, so it never covers itself. "&" is passed to
        // toMds as the separator.
        String sign = Md5Utils.toMds(requestJson, SECRET_KEY, "&");
        try {
            requestJson.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        StringBuilder result = new StringBuilder();

        Iterator<String> iterator = requestJson.keys();
        for (; iterator.hasNext(); ) {
            String key = iterator.next();
            String value = null;
            try {
                value = requestJson.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Every pair is appended with a trailing '&', following the object's key iteration
            // order, e.g. "reqid=..&sp_no=..&sign=..&".
            result.append(URLEncoder.encode(key) + "=" + URLEncoder.encode(value) + "&");
        }
        // Drops the '&' left after the final pair.
        result.deleteCharAt(result.length() - 1);

        return result.toString();
    }

    /**
     * 加签公共方法
     *
     * @param requestJson 待加签的请求参数
     * @return 加签后的参数
     */
    private static HashMap<String, String> signParams(JSONObject requestJson) {
        // Mutates the caller's object by adding "sign". The returned HashMap does not keep the
        // insertion order.
        String sign = Md5Utils.toMds(requestJson, SECRET_KEY, "&");
        try {
            requestJson.put("sign", sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HashMap<String, String> map = new HashMap<String, String>(16);

        Iterator<String> iterator = requestJson.keys();
        for (; iterator.hasNext(); ) {
            String key = iterator.next();
            String value = null;
            try {
                value = requestJson.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The three image keys keep their base64 value raw and only the key is encoded. Every
            // other value is URL-encoded, so "a b" becomes "a+b".
            if (TextUtils.equals(key, "front_image") || TextUtils.equals(key, "back_image") || TextUtils.equals(key,
                    "image")) {
                // 图片是base64
                map.put(URLEncoder.encode(key), value);
            } else {
                map.put(URLEncoder.encode(key), URLEncoder.encode(value));
            }
        }
        return map;
    }

    /**
     * front picks the field that carries faceToken: front_image when true, back_image when false,
     * never both. The puts follow alphabetical key order, which is why back_image comes first and
     * front_image comes after detect_risk. detect_risk is fixed at "1" and the service id at 1004.
     */
    public static HashMap<String, String> buildIdCardParams(boolean front, String faceToken) {
        String reqid = System.currentTimeMillis() + "";


        // The object starts empty. reqid and datetime share one timestamp string, so both hold the
        // same milliseconds value.
        JSONObject requestJson = new JSONObject(new LinkedHashMap<String, String>());
        try {
            if (!front) {
                requestJson.put("back_image", faceToken);
            }
            requestJson.put("datetime", reqid);
            requestJson.put("detect_risk", "1");
            if (front) {
                requestJson.put("front_image", faceToken);
            }
            requestJson.put("reqid", reqid);
            requestJson.put("service_id", SERVICE_ID_1004);
            requestJson.put("sign_type", SIGN_TYPE);
            requestJson.put("sp_no", SP_NO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return signParams(requestJson);
    }

    /**
     * General form of the single-image builders: faceToken goes under "image" with the caller's
     * serviceId.
     */
    public static HashMap<String, String> buildServiceParams(@NonNull String faceToken, String serviceId) {
        String reqid = System.currentTimeMillis() + "";


        JSONObject requestJson = new JSONObject(new LinkedHashMap<String, String>());
        try {
            requestJson.put("datetime", reqid);
            requestJson.put("image", faceToken);
            requestJson.put("reqid", reqid);
            requestJson.put("service_id", serviceId);
            requestJson.put("sign_type", SIGN_TYPE);
            requestJson.put("sp_no", SP_NO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return signParams(requestJson);
    }

    /**
     * Same fields as buildServiceParams, with the service id fixed at 1030.
     */
    public static HashMap<String, String> buildOcrParams(String faceToken) {
        String reqid = System.currentTimeMillis() + "";

        JSONObject requestJson = new JSONObject(new LinkedHashMap<String, String>());
        try {
            requestJson.put("datetime", reqid);
            requestJson.put("image", faceToken);
            requestJson.put("reqid", reqid);
            requestJson.put("service_id", SERVICE_ID_1030);
            requestJson.put("sign_type", SIGN_TYPE);
            requestJson.put("sp_no", SP_NO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return signParams(requestJson);
    }

    /**
     * Same as buildOcrParams except that the service id is 1032.
     */
    public static HashMap<String, String> buildBankCardParams(String faceToken) {
        String reqid = System.currentTimeMillis() + "";

        JSONObject requestJson = new JSONObject(new LinkedHashMap<String, String>());
        try {
            requestJson.put("datetime", reqid);
            requestJson.put("image", faceToken);
            requestJson.put("reqid", reqid);
            requestJson.put("service_id", SERVICE_ID_1032);
            requestJson.put("sign_type", SIGN_TYPE);
            requestJson.put("sp_no", SP_NO);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return signParams(requestJson);
    }
}
