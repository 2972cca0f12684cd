/*
 * Request body assembled by setters. No getters exist, so apart from the public takeChannel the
 * values are read back only by reflection, such as when the object is serialized.
 */
package qhzc.zendalia.com.model;

public class AddLicenseOrderReq {
    /**
     * Every field starts null and stays null if its setter is not called. This one is kept as
     * text, and no date format is checked here.
     */
    private String expectTakeTimeStr;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String zone;
    private String address;
    /**
     * Public, unlike the other fields, so it can be written directly as well as through
     * setTakeChannel.
     */
    public String takeChannel;
    private String orderNo;
    private String plateNo;
    private String illeagalNo;
    private String takeReturnCity;

    public void setExpectTakeTimeStr(String expectTakeTimeStr) {
        this.expectTakeTimeStr = expectTakeTimeStr;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTakeChannel(String takeChannel) {
        this.takeChannel = takeChannel;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setIlleagalNo(String illeagalNo) {
        this.illeagalNo = illeagalNo;
    }

    public void setTakeReturnCity(String takeReturnCity) {
        this.takeReturnCity = takeReturnCity;
    }
}
