/*
 * Collects the values sent to apply a changed order. These are the same order, package, coupon,
 * location, time, model and product fields as the trial calculation, plus the prepaid and total
 * prices, the fee list and the promotion. The class declares only setters, so within this code
 * each field is written and never read back. Fields that are never set stay null.
 */
package qhzc.zendalia.com.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Description:改需修改订单请求
 */

public class OrderModifyReq {

    private String orderNo;
    private String orderRelationType;
    private String customPackageId;
    private String newCouponId;
    private String carOutCityId;
    private String carOutPointId;
    private String carOutDateTimeOrder;
    private String carInCityId;
    private String carInPointId;
    private String carInDateTimeOrder;
    private String carModel;
    /**
     * Both prices are strings stored as given; no parsing takes place here, and nothing checks
     * prePayPrice against totalPrice.
     */
    private String prePayPrice;
    private String totalPrice;
    private String rentProduct;
    /**
     * Typed with the fee entry class of OrderModifyCalcResp, so fee lines from a calculation
     * result can be passed in directly without conversion.
     */
    private List<OrderModifyCalcResp.SimulaFeeListBean> actualFeeList;
    /**
     * 优惠信息
     */
    private Promotion promotionInfo;

    public void setPromotionInfo(Promotion promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public void setCustomPackageId(String customPackageId) {
        this.customPackageId = customPackageId;
    }

    public void setActualFeeList(List<OrderModifyCalcResp.SimulaFeeListBean> actualFeeList) {
        this.actualFeeList = actualFeeList;
    }

    public void setCarInCityId(String carInCityId) {
        this.carInCityId = carInCityId;
    }

    public void setCarInDateTimeOrder(String carInDateTimeOrder) {
        this.carInDateTimeOrder = carInDateTimeOrder;
    }

    public void setCarInPointId(String carInPointId) {
        this.carInPointId = carInPointId;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarOutCityId(String carOutCityId) {
        this.carOutCityId = carOutCityId;
    }

    public void setCarOutDateTimeOrder(String carOutDateTimeOrder) {
        this.carOutDateTimeOrder = carOutDateTimeOrder;
    }

    public void setCarOutPointId(String carOutPointId) {
        this.carOutPointId = carOutPointId;
    }

    public void setNewCouponId(String newCouponId) {
        this.newCouponId = newCouponId;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOrderRelationType(String orderRelationType) {
        this.orderRelationType = orderRelationType;
    }

    public void setPrePayPrice(String prePayPrice) {
        this.prePayPrice = prePayPrice;
    }

    public void setRentProduct(String rentProduct) {
        this.rentProduct = rentProduct;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }


    /**
     * Public fields whose SerializedName keys match their own names, so Gson maps the JSON keys
     * code, count, feeType and totalPrice onto them; count and totalPrice are strings, not
     * numbers.
     */
    public static class ActualFeeListBean {
        @SerializedName("code")
        public String code;
        @SerializedName("count")
        public String count;
        @SerializedName("feeType")
        public String feeType;
        @SerializedName("totalPrice")
        public String totalPrice;
    }
}
