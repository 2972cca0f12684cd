/*
 * Appends query parameters to a URL through Android's Uri.Builder, which percent-encodes each key
 * and value. An empty URL, or any exception, returns the original URL unchanged.
 */
package qhzc.zendalia.com.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * 地址工具类
 */

public class UrlUtil {
    public static String urlAppendParam(String url, String key, String param) {
        try {
            if (TextUtils.isEmpty(url))
                return url;
            return Uri.parse(url).buildUpon().appendQueryParameter(key, param).build().toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * An existing key is not replaced; appending adds another occurrence of it.
     */
    public static String urlAppendParams(String url, String key1, String value1, String key2, String value2) {
        try {
            if (TextUtils.isEmpty(url))
                return url;
            return Uri.parse(url).buildUpon().appendQueryParameter(key1, value1).appendQueryParameter(key2, value2).build().toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * Parameters follow the map's iteration order. A null map throws inside the try, so the URL
     * comes back untouched.
     */
    public static String urlAppendParams(String url, Map<String,String> params) {
        try {
            if (TextUtils.isEmpty(url))
                return url;
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String,String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(),entry.getValue());
            }
            return builder.build().toString();
        } catch (Exception e) {
            return url;
        }
    }
}
