package app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 支付宝跳转入口
 */
public class AlipayLauncher {
    private static String APP_ID = "YOUR_ALIPAY_APP_ID";
    private static AlipayLauncher instance;

    private AlipayLauncher() {

    }

    public static AlipayLauncher getInstance() {
        if (instance == null) {
            synchronized (AlipayLauncher.class) {
                if (instance == null) instance = new AlipayLauncher();
            }
        }
        return instance;
    }

    /**
     * The map is joined as key=value pairs, then the whole string is URL-encoded once and sent as
     * a single query parameter. For example, {a=1, b=2} becomes a=1&b=2 and then a%3D1%26b%3D2.
     * Pair order follows the map's iteration order.
     */
    public void launch(Context context, String page, String appid, Map<String, String> dd) {
        try {
            if (TextUtils.isEmpty(page) || TextUtils.isEmpty(appid)) {
                return;
            }
            String query = null;
            if(dd!=null && dd.keySet().size()>0){
                StringBuffer sd = new StringBuffer();
                for (String key :
                        dd.keySet()) {
                    sd.append(key+"="+dd.get(key)+"&");
                }
                query = URLEncoder.encode(sd.substring(0,sd.length()-1), "UTF-8");;
            }

            //拼装
            String json = "alipays://platformapi/startapp?appId=" + appid;
            if (!TextUtils.isEmpty(page)) {
                json += "&page=" + page;
            }
            if (!TextUtils.isEmpty(query)) {
                json += "&query=" + query;
            }
            Uri uri = Uri.parse(json);
            context.startActivity(new Intent("android.intent.action.VIEW", uri));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
