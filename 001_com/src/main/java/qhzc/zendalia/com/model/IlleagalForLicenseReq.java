/*
 * Request carrying a violation serial number, plate number, driver licence number and order
 * number, all strings. Only plateNo has a getter; the other three fields have setters only.
 */
package qhzc.zendalia.com.model;

public class IlleagalForLicenseReq {

    /**
     * 违章流水号
     */
    private String illeagalNo;

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    /**
     * 车牌号
     */
    private String plateNo;
    /**
     * 驾驶证号
     */
    private String licenseNo;
    /**
     * 订单号
     */
    private String orderNo;

    public void setIlleagalNo(String illeagalNo) {
        this.illeagalNo = illeagalNo;
    }


    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
