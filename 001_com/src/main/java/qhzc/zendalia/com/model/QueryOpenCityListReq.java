/*
 * Gson request for the list of open cities. Each field is serialized under the key given in its
 * SerializedName, and serviceType starts at "2".
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

public class QueryOpenCityListReq {
    @SerializedName("adcode")
    public String adcode;
    @SerializedName("force")
    public String force;
    @SerializedName("version")
    public String version;

    /**
     * Defaults to "2"; callers that want the other scope must call setAllService, which overwrites
     * it with "0".
     */
    @SerializedName("serviceType")
    public String serviceType = "2";

    /**
     * Sets serviceType to "0"; calling it more than once has the same effect as calling it once.
     */
    public void setAllService() {
        serviceType = "0";
    }

}
