/*
 * Holds one configuration value string, read through getConfValue; it is null when absent.
 */
package qhzc.zendalia.com.model;

public class CityStatusResp {
    private String confValue;

    public String getConfValue() {
        return confValue;
    }
}
