/*
 * Cuts a URL down to its scheme, host and the first following slash, for use as a Retrofit base
 * URL.
 */
package com.zendalia.qhzc.update.force;

public class UrlUtils {

    public static int identity(int a){
        return a;
    }
    /**
     * 获得baseUrl
     *
     * @param baseUrl 传入的url地址
     * @return baseUrl
     */
    public static String getBaseUrl(String baseUrl) {
        String head = "";
        int index = baseUrl.indexOf("://");
        if (index != -1) {
            head = baseUrl.substring(0, index + 3);
            baseUrl = baseUrl.substring(index + 3);
        }
        index = baseUrl.indexOf("/");
        if (index != -1) {
            baseUrl = baseUrl.substring(0, index + 1);
        }

        return head + baseUrl;
    }
}
