/*
 * Request holder carrying only a city id, written through its setter.
 */
package qhzc.zendalia.com.model;

public class WxDepositWayStatusReq {
    private String cityId;

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
