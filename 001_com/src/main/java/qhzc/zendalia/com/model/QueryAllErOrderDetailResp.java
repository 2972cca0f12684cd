/*
 * Read-only order detail. It holds plateNo, orderNo, price with priceUnit, chargeTypeDesc, and
 * start and end times as strings, plus carOwnerType, orderStatus and chargeType as int codes.
 */
package qhzc.zendalia.com.model;

public class QueryAllErOrderDetailResp {
    private int carOwnerType;
    private String plateNo;
    private int orderStatus;
    private String orderNo;
    private String price;
    private String priceUnit;
    private String chargeTypeDesc;
    private String orderStartTime;
    private String orderEndTime;
    /**
     * chargeType is the int code, while chargeTypeDesc is separate text; nothing here keeps the
     * two in step.
     */
    private int chargeType;

    public int getCarOwnerType() {
        return carOwnerType;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceUnit() {
        return priceUnit;
    }

    public String getChargeTypeDesc() {
        return chargeTypeDesc;
    }

    public String getOrderStartTime() {
        return orderStartTime;
    }

    public String getOrderEndTime() {
        return orderEndTime;
    }

    public int getChargeType() {
        return chargeType;
    }
}
