/*
 * Request pairing a city id with a configuration key, both strings with getters and setters.
 */
package qhzc.zendalia.com.model;

/**
 * 描述:营运城市
 */
public class CityStatusReq  {
    private String cityId;
    private String confKey;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getConfKey() {
        return confKey;
    }

    public void setConfKey(String confKey) {
        this.confKey = confKey;
    }
}
