/*
 * Request holding car model, city and store identifiers plus a rent period, with setters only.
 */
package qhzc.zendalia.com.model;

public class CustomizedNowUseLeaseAmountInfoReq {

    private String carModelNo;//	车型编码
    private String cityNo;//	城市编号
    private String parkNo;//	门店编号
    /**
     * Starts at 0, so a request built without setRentDay carries a rent period of zero.
     */
    private int rentDay=0;//	租期

    public void setCarModelNo(String carModelNo) {
        this.carModelNo = carModelNo;
    }

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public void setRentDay(int rentDay) {
        this.rentDay = rentDay;
    }
}
