/*
 * Request with a city id and pickup time as strings, each with a getter and setter.
 */
package qhzc.zendalia.com.model;

public class CarStockResultReq {
    private String hostCity;//城市ID
    private String startTime;//取车时间

    public String getHostCity() {
        return hostCity;
    }

    public void setHostCity(String hostCity) {
        this.hostCity = hostCity;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
