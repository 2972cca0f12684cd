/*
 * Read-only result of renting a car: the new order number plus two message strings, one about
 * automatic charging and one about a different city.
 */
package qhzc.zendalia.com.model;

public class RentCarResp {
    private String orderNo;
    private String autoChargingMsg;
    private String differentCityMsg;

    public String getOrderNo() {
        return orderNo;
    }

    public String getAutoChargingMsg() {
        return autoChargingMsg;
    }

    public String getDifferentCityMsg() {
        return differentCityMsg;
    }
}
