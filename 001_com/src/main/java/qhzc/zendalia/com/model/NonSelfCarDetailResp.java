/*
 * Read-only car location details: lon and lat as strings, a cityId, and addressSimple and
 * addressDetail text. The class has getters only.
 */
package qhzc.zendalia.com.model;

public class NonSelfCarDetailResp {
    private String lon;
    private String lat;
    private String cityId;
    private String addressSimple;
    private String addressDetail;

    public String getLon() {
        return lon;
    }

    public String getLat() {
        return lat;
    }

    public String getCityId() {
        return cityId;
    }

    public String getAddressSimple() {
        return addressSimple;
    }

    public String getAddressDetail() {
        return addressDetail;
    }
}
