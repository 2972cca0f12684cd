/*
 * Request carrying only a city id string, stored as given.
 */
package qhzc.zendalia.com.model;

public class CheckAccidentRecordReq {
    private String cityId;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
