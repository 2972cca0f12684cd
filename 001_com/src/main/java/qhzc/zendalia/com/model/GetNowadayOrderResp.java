/*
 * Read-only snapshot of one order: its status, times, car, location, Bluetooth name and secret,
 * traffic rule, business and rent details, and the car-owner in and out points. Every field is
 * private with only a getter, and nothing in the class assigns one, so an instance is filled from
 * outside. Unfilled strings read as null. Latitude and longitude are doubles and read 0.0 when
 * absent, while every other coordinate here is a string.
 */
package qhzc.zendalia.com.model;

public class GetNowadayOrderResp {
    private String orderStatus;
    private String nowTime;
    private String openCarDoorTime;
    /**
     * Nested park record of type ParkBean; it is null when the answer carries none.
     */
    private ParkBean parkOrderVo;
    /**
     * These are the only numeric coordinates in the class. 0.0 is also the value for a missing
     * position, so a real point at 0,0 cannot be told apart from no point.
     */
    private double latitude;
    private double longitude;
    private String carPhotoUrl1;
    private String carModelName;
    private String seaTing;
    private String carPlateNo;
    private String createTime;
    /**
     * Read through getStrtChargingTime. Like every time field here it is a string, so any parsing
     * falls to the reader.
     */
    private String strtChargingTime;
    private String autoCancelMsg;
    private String orderNo;
    private String blueToothName;
    /**
     * Returned by getBlueToothSecret exactly as stored, with no masking in this class.
     */
    private String blueToothSecret;
    private String carNo;
    private String restricTrafRule;
    private String businessType;
    private String redPacketTaskId;
    private String carOutCityId;
    private String carModelAct;
    /**
     * The car-owner in and out points each come as a latitude string, a longitude string, a short
     * address and a full address. A reader must parse the coordinate strings itself, and a
     * non-numeric value fails in that reader, not here.
     */
    private String carOwnerCarInLatitude;
    private String carOwnerCarInLongitude;
    private String carInAddressShort;
    private String carInAddress;
    private String carOwnerCaroutLatitude;
    private String carOwnerCaroutLongitude;
    private String caroutAddressShort;
    private String caroutAddress;
    /**
     * orderManageType, freeDepositType, rentProduct and carTypeId are code strings that this class
     * neither checks nor maps; carTypeText is kept next to carTypeId.
     */
    private String orderManageType;
    private String carInPointId;
    private String freeDepositType;
    private String rentProduct;
    private String carTypeId;
    private String carTypeText;

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getNowTime() {
        return nowTime;
    }

    public String getOpenCarDoorTime() {
        return openCarDoorTime;
    }

    public ParkBean getParkOrderVo() {
        return parkOrderVo;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCarPhotoUrl1() {
        return carPhotoUrl1;
    }

    public String getCarModelName() {
        return carModelName;
    }

    public String getSeaTing() {
        return seaTing;
    }

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStrtChargingTime() {
        return strtChargingTime;
    }

    public String getAutoCancelMsg() {
        return autoCancelMsg;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getBlueToothName() {
        return blueToothName;
    }

    public String getBlueToothSecret() {
        return blueToothSecret;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getRestricTrafRule() {
        return restricTrafRule;
    }

    public String getBusinessType() {
        return businessType;
    }

    public String getRedPacketTaskId() {
        return redPacketTaskId;
    }

    public String getCarOutCityId() {
        return carOutCityId;
    }

    public String getCarModelAct() {
        return carModelAct;
    }

    public String getCarOwnerCarInLatitude() {
        return carOwnerCarInLatitude;
    }

    public String getCarOwnerCarInLongitude() {
        return carOwnerCarInLongitude;
    }

    public String getCarInAddressShort() {
        return carInAddressShort;
    }

    public String getCarInAddress() {
        return carInAddress;
    }

    public String getCarOwnerCaroutLatitude() {
        return carOwnerCaroutLatitude;
    }

    public String getCarOwnerCaroutLongitude() {
        return carOwnerCaroutLongitude;
    }

    public String getCaroutAddressShort() {
        return caroutAddressShort;
    }

    public String getCaroutAddress() {
        return caroutAddress;
    }

    public String getOrderManageType() {
        return orderManageType;
    }

    public String getCarInPointId() {
        return carInPointId;
    }

    public String getFreeDepositType() {
        return freeDepositType;
    }

    public String getRentProduct() {
        return rentProduct;
    }

    public String getCarTypeId() {
        return carTypeId;
    }

    public String getCarTypeText() {
        return carTypeText;
    }
}
