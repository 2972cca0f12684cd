/*
 * Request for a city's park list. It names the city by ad code, name and id, and adds a business
 * type and a red envelope query type, all as strings.
 */
package qhzc.zendalia.com.model;

public class GetParkListByCityNameReq {
    private String adCode;
    private String businessType;
    private String redEnvelopeQueryType;
    private String cityName;
    private String cityId;

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public void setRedEnvelopeQueryType(String redEnvelopeQueryType) {
        this.redEnvelopeQueryType = redEnvelopeQueryType;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Stores the fixed code "1" in redEnvelopeQueryType. Whichever of this method and
     * setRedEnvelopeQueryType runs last decides the value.
     */
    public void setRedEnvelopeQueryTypeAll() {
        redEnvelopeQueryType = "1";
    }
}
