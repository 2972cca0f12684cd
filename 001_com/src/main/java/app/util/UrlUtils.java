/*
 * Appends query parameters to a URL through android.net.Uri.Builder and returns the URL unchanged
 * when it is empty or when building fails. The single-pair, two-pair and map helpers share that
 * pattern, and the methods at the end forward to them under other names.
 */
package app.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.Map;

/**
 * @describe :网址的操作工具
 */
public class UrlUtils {

  /**
   * 给指定的网址的后面添加参数
   * @param originalUrl
   * @param paramName
   * @param paramValue
   * @return
   */
  public static String appendQuery(String originalUrl, String paramName, String paramValue) {
    try {
      if (TextUtils.isEmpty(originalUrl)) {
        return originalUrl;
      }
      // appendQueryParameter encodes name and value and adds to any existing query without
      // replacing a parameter of the same name, e.g. "?a=1" plus a=2 gives "?a=1&a=2".
      Uri.Builder builder = Uri.parse(originalUrl).buildUpon()
          .appendQueryParameter(paramName, paramValue);
      return builder.build().toString();
    } catch (Exception ex) {
      return originalUrl;
    }
  }

  public static String appendQueryPair(String originalUrl, String paramName1, String paramValue1,
      String paramName2,
      String paramValue2) {
    try {
      if (TextUtils.isEmpty(originalUrl)) {
        return originalUrl;
      }
      // The two pairs are appended in argument order.
      Uri.Builder builder = Uri.parse(originalUrl).buildUpon()
          .appendQueryParameter(paramName1, paramValue1)
          .appendQueryParameter(paramName2, paramValue2);
      return builder.build().toString();
    } catch (Exception ex) {
      return originalUrl;
    }
  }

  public static String appendQueryMap(String originalUrl, Map<String, String> params) {
    try {
      if (TextUtils.isEmpty(originalUrl)) {
        return originalUrl;
      }
      Uri.Builder builder = Uri.parse(originalUrl).buildUpon();
      // Pairs follow the map's iteration order; a null map throws into the catch and the URL comes
      // back unchanged.
      for (Map.Entry<String, String> entry : params.entrySet()) {
        builder.appendQueryParameter(entry.getKey(), entry.getValue());
      }
      return builder.build().toString();
    } catch (Exception ex) {
      return originalUrl;
    }
  }


  /* The names other screens use for the helpers above. */

  public static String appendParam(String originalUrl, String paramName, String paramValue) {
    return appendQuery(originalUrl, paramName, paramValue);
  }

  public static String addParam(String originalUrl, String paramName, String paramValue) {
    return appendQuery(originalUrl, paramName, paramValue);
  }

  public static String appendParams(String originalUrl, String paramName, String paramValue) {
    return appendQuery(originalUrl, paramName, paramValue);
  }

  /**
   * Overloaded by argument type: this Map form forwards to appendQueryMap, while the three-string
   * form forwards to appendQuery.
   */
  public static String appendParams(String originalUrl, Map<String, String> params) {
    return appendQueryMap(originalUrl, params);
  }

  public static String addParams(String originalUrl, Map<String, String> params) {
    return appendQueryMap(originalUrl, params);
  }

  public static String buildUrl(String originalUrl, Map<String, String> params) {
    return appendQueryMap(originalUrl, params);
  }
}
