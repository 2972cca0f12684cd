/*
 * Request with one public field, carried under the Gson key conversionCode.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class ExchangeCodeReq {

    @SerializedName("conversionCode")
    public String conversionCode;
}
