package qhzc.zendalia.com.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class AliUtils {
    private static AliUtils mInstance;
    private static String appid = "YOUR_ALIPAY_APP_ID";
    private AliUtils() {
    }
    public static AliUtils getInstance() {
        if (mInstance == null) {
            synchronized (AliUtils.class) {
                if (mInstance == null) {
                    mInstance = new AliUtils();
                }
            }
        }
        return mInstance;
    }


    public void jumpPage(Context context, String page, String appid, Map<String, String> param){
        try {
            // Returns silently when either value is empty. Because of this, the page check further
            // down is always true.
            if(TextUtils.isEmpty(page) || TextUtils.isEmpty(appid)){
                return;
            }
            String query = null;
            if(param != null && param.keySet().size() > 0){
                StringBuffer paramSb = new StringBuffer();
                for (String key : param.keySet()) {
                    paramSb.append(key + "=" + param.get(key) + "&");
                }
                // The whole query string is encoded as one value. For example, {a=1, b=2} becomes
                // "a=1&b=2" with the trailing ampersand cut, then "a%3D1%26b%3D2". Pairs follow
                // the map's iteration order, and a null value is written as "null".
                query = URLEncoder.encode(paramSb.substring(0,paramSb.length()-1),"UTF-8");
            }
            String url =  "alipays://platformapi/startapp?appId=" + appid + "";
            if(!TextUtils.isEmpty(page)){
                url = url + "&page=" + page;
            }
            if(!TextUtils.isEmpty(query)){
                url = url + "&query=" + query;
            }

            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            context.startActivity(intent);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

}
