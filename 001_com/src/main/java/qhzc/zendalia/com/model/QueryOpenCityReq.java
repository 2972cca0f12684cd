/*
 * Gson request for an open-city lookup, in which the field adcode is sent under the JSON key
 * "areaCode".
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class QueryOpenCityReq {

    @SerializedName("serviceType")
    public String serviceType;
    @SerializedName("areaCode")
    public String adcode;

    public void setAllService()
    {
        serviceType="0";
    }
}
