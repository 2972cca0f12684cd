/*
 * Builds the form parameters for image-recognition requests. Each builder fills a JSONObject with
 * the same six fields: datetime, image, reqid, service_id, sign_type and sp_no. It then hands the
 * object to getParamsMap, which adds a sign field and flattens everything into a HashMap of
 * URL-encoded strings. The URL and service-ID constants are grouped by two source-only StringDef
 * annotations, so lint checks them but nothing is checked at runtime.
 */
package ldy.com.baidu.utils;

import android.support.annotation.NonNull;
import android.support.annotation.StringDef;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ocr识别接口
 */
public class SpParamsUtil {
    //请替换成自己的私钥
    private static final String PRI_KEY = "YOUR_PRIVATE_KEY";
    /**
     * Sent unchanged as the sign_type field of every request.
     */
    private static final String SIGN_TYPE = "1";
    public static final String URL_IDCARD_CARD = "https://jrws.baidu.com/risk/api/ocr/idcard/detection";
    public static final String URL_DRIVER_CARD = "https://jrws.baidu.com/risk/api/ocr/drivecard/detection";
    public static final String URL_VEHICLE_CARD = "https://jrws.baidu.com/risk/api/ocr/vehicle/license";
    public static final String URL_BANK_CARD = "https://jrws.baidu.com/risk/api/ocr/bankcard";
    /**
     * Private, so callers of getCommonParams cannot name it, though BaiduServiceId still lists it.
     */
    private static final String SERVICE_ID_IDCARD = "1004";  //识别身份证
    public static final String SERVICE_ID_DRIVER_CARD = "1030";     //识别驾驶证
    public static final String SERVICE_ID_VEHICLE_CARD = "1031";    //识别行驶证
    public static final String SERVICE_ID_BANK_CARD = "1032";       //识别银行卡
    // 请填写自己的商户号
    private static final String SP_NO = "YOUR_SP_NO";

    /**
     * Mutates the given JSONObject by adding "sign" with an empty value before copying, so sign
     * appears in every returned map. A JSONException from that put or from getString is only
     * printed, which leaves the value null.
     */
    private static HashMap<String, String> getParamsMap(JSONObject jsonObject) {
        try {
            jsonObject.put("sign", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, String> map = new HashMap<>(16);
        Iterator<String> it = jsonObject.keys();
        while (it.hasNext()) {
            String key = it.next();
            String value = null;
            try {
                value = jsonObject.getString(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 图片数据不做 URL 编码
            if(TextUtils.equals(key, "front_image") || TextUtils.equals(key, "back_image") || TextUtils.equals(key, "image")) {
                map.put(URLEncoder.encode(key), value);
            } else {
                // The one-argument URLEncoder.encode uses the platform default charset and turns
                // spaces into "+". For example, the value "a b" becomes "a+b".
                map.put(URLEncoder.encode(key), URLEncoder.encode(value));
            }

        }
        return map;
    }

    /*通用识别服务，type 为服务 ID*/
    public static HashMap<String,String> getCommonParams(@NonNull String postImg,String type){
        // The current epoch time in milliseconds as a decimal string, used for both datetime and
        // reqid. Two calls within the same millisecond therefore send the same reqid.
        String reqid = System.currentTimeMillis() + "";
        JSONObject jsonObject = new JSONObject(new LinkedHashMap());
        try {
            jsonObject.put("datetime", reqid);
            /*发送的图片*/
            jsonObject.put("image", postImg);
            jsonObject.put("reqid", reqid);
            // type is stored exactly as given, with no check against the service ID constants.
            jsonObject.put("service_id", type);
            jsonObject.put("sign_type", SIGN_TYPE);
            jsonObject.put("sp_no", SP_NO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getParamsMap(jsonObject);
    }

    /*识别驾驶证服务*/
    public static HashMap<String,String> getDrivercardParams(String postImg){
        String reqid = System.currentTimeMillis() + "";
        JSONObject jsonObject = new JSONObject(new LinkedHashMap());

        try {
            jsonObject.put("datetime", reqid);
            jsonObject.put("image", postImg);
            jsonObject.put("reqid", reqid);
            jsonObject.put("service_id", SERVICE_ID_DRIVER_CARD);
            jsonObject.put("sign_type", SIGN_TYPE);
            jsonObject.put("sp_no", SP_NO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getParamsMap(jsonObject);
    }

    /*识别银行卡服务*/
    public static HashMap<String,String> getBankcardParams(String postImg){
        String reqid = System.currentTimeMillis() + "";
        JSONObject jsonObject = new JSONObject(new LinkedHashMap());

        try {
            jsonObject.put("datetime", reqid);
            jsonObject.put("image", postImg);
            jsonObject.put("reqid", reqid);
            jsonObject.put("service_id", SERVICE_ID_BANK_CARD);
            jsonObject.put("sign_type", SIGN_TYPE);
            jsonObject.put("sp_no", SP_NO);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return getParamsMap(jsonObject);
    }


    /**
     * SOURCE retention means the four allowed IDs are checked by lint only. A String parameter
     * annotated with it still accepts any value at runtime.
     */
    @StringDef({SERVICE_ID_BANK_CARD, SERVICE_ID_DRIVER_CARD, SERVICE_ID_VEHICLE_CARD, SERVICE_ID_IDCARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BaiduServiceId{}

    /**
     * Groups the four endpoint URLs so that a parameter annotated with it is limited by lint to
     * these values.
     */
    @StringDef({URL_BANK_CARD, URL_IDCARD_CARD, URL_VEHICLE_CARD, URL_DRIVER_CARD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface BaiduOcrUrl{}
}
