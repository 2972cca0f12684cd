/*
 * Holds the fields of a customized charter publish request: order and payment authorization
 * numbers, rent days and prices, pickup and return coordinates and addresses, a fee list, and car
 * preferences. Callers fill it through setters. Only the order number and authorization number can
 * be read back. Their setters return this so they can be chained. carOutFlag and orderRelationType
 * keep their "0" defaults unless their setters are called.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * @description: 定制化发布包车请求
 */
public class CustomMadePublishReq {
    /**
     * 包车订单号
     */
    private String outOrderNo;
    /**
     * 支付回调授权号
     */
    private String authRequestNo;
    private String rentDay;
    private String prePayPrice;
    private String orderManageType;
    private String carOutFlag="0";  // 是否车外提供 0否 1是
    private String carInLatitude;
    private String carInLongitude;
    private String carOutLatitude;
    private String carOutLongitude;
    private String carOutAddress;
    private String carOutAddressShort;
    private String carInAddress;
    private String carInAddressShort;
    private String totalPrice;
    private String totalPriceReal;
    /**
     * Items share the SimulaFeeListBean type nested in CustomMadeCalcResp. The list is filled
     * through setSimulaFeeList, not a setter named after this field.
     */
    private List<CustomMadeCalcResp.SimulaFeeListBean> actualFeeList;
    private List<String> carBrandNoList;
    private String carModelLevel;
    /**
     * An Integer, so it stays null until setSeatNum is called. That setter takes an int, so it can
     * never put null back.
     */
    private Integer seatNum;

    private String orderRelationType="0";//0:非关联订单；1：关联订单; 2:品牌订单
    private String guidePriceId;// 费用计算 出参
    private String guidePriceVersion;// 费用计算 出参

    /**
     * Stores the caller's list itself under actualFeeList rather than a copy. Later edits to that
     * list show up in this request.
     */
    public void setSimulaFeeList(List<CustomMadeCalcResp.SimulaFeeListBean> actualFeeList) {
        this.actualFeeList = actualFeeList;
    }

    public void setRentDay(String rentDay) {
        this.rentDay = rentDay;
    }

    public void setPrePayPrice(String prePayPrice) {
        this.prePayPrice = prePayPrice;
    }

    public void setOrderManageType(String orderManageType) {
        this.orderManageType = orderManageType;
    }

    public void setCarInLatitude(String carInLatitude) {
        this.carInLatitude = carInLatitude;
    }

    public void setCarInLongitude(String carInLongitude) {
        this.carInLongitude = carInLongitude;
    }

    public void setCarOutLatitude(String carOutLatitude) {
        this.carOutLatitude = carOutLatitude;
    }

    public void setCarOutLongitude(String carOutLongitude) {
        this.carOutLongitude = carOutLongitude;
    }

    public void setCarOutAddress(String carOutAddress) {
        this.carOutAddress = carOutAddress;
    }

    public void setCarOutAddressShort(String carOutAddressShort) {
        this.carOutAddressShort = carOutAddressShort;
    }

    public void setCarInAddress(String carInAddress) {
        this.carInAddress = carInAddress;
    }

    public void setCarInAddressShort(String carInAddressShort) {
        this.carInAddressShort = carInAddressShort;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setTotalPriceReal(String totalPriceReal) {
        this.totalPriceReal = totalPriceReal;
    }

    /**
     * Declared between setters rather than with the other fields. It stays null until
     * setNeedRecommend is called.
     */
    private String needRecommend;//是否需要后台智能推荐 0-否 1-是
    public void setNeedRecommend(String needRecommend) {
        this.needRecommend = needRecommend;
    }
    public void setOrderRelationType(String orderRelationType) {
        this.orderRelationType = orderRelationType;
    }
    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
    /**
     * Declared after its setter, which Java allows. It stays null until setBusinessType is called.
     */
    private String businessType;

    public void setCarOutFlag(String carOutFlag) {
        this.carOutFlag = carOutFlag;
    }

    public void setCarModelLevel(String carModelLevel) {
        this.carModelLevel = carModelLevel;
    }

    public void setSeatNum(int seatNum) {
        this.seatNum = seatNum;
    }

    public void setCarBrandNoList(List<String> carBrandNoList) {
        this.carBrandNoList = carBrandNoList;
    }

    public void setGuidePriceId(String guidePriceId) {
        this.guidePriceId = guidePriceId;
    }

    public void setGuidePriceVersion(String guidePriceVersion) {
        this.guidePriceVersion = guidePriceVersion;
    }

    /**
     * Only outOrderNo and authRequestNo have getters. Every other field here has a setter but no
     * way to be read back from this class.
     */
    public String getOutOrderNo() {
        return outOrderNo;
    }

    public String getAuthRequestNo() {
        return authRequestNo;
    }

    /**
     * 包车订单号
     * @param outOrderNo 包车单号
     * @return CustomMadePublishReq
     */
    public CustomMadePublishReq setOutOrderNo(String outOrderNo) {
        // Returns this so calls chain, e.g. new
        // CustomMadePublishReq().setOutOrderNo(a).setAuthRequestNo(b). The void setters can't join
        // such a chain.
        this.outOrderNo = outOrderNo;
        return this;
    }

    /**
     * 支付授权号
     * @param authRequestNo 支付回调单号
     * @return CustomMadePublishReq
     */
    public CustomMadePublishReq setAuthRequestNo(String authRequestNo) {
        this.authRequestNo = authRequestNo;
        return this;
    }

    /**
     * A separate fee entry shape whose Gson keys match its field names. count and totalPrice are
     * strings, so any arithmetic needs parsing by the caller.
     */
    public static class ActualFee {
        @SerializedName("code")
        public String code;
        @SerializedName("count")
        public String count;
        @SerializedName("totalPrice")
        public String totalPrice;
    }
}
