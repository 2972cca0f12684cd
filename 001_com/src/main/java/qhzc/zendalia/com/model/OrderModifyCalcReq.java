/*
 * Gathers the inputs for a trial price calculation when an existing order's requirements change:
 * order number, package, coupon, pickup and return city, point and time, car model, product, extra
 * options and promotion. orderRelationType is meant to hold one of the two constants declared at
 * the top. Every field is a plain value with a getter and setter, and nothing is validated or
 * derived. A field that is never set stays null.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * Description:改需模拟用车试算请求
 */

public class OrderModifyCalcReq {

    // 0单次订单 1 企业订单
    public static final String ORDER_RELATION_TYPE_ORDINARY = "0";
    /**
     * Values are compared as strings, so the text "1" must match exactly; the setter accepts any
     * value and does not check it against these constants.
     */
    public static final String ORDER_RELATION_TYPE_ENTERPRISE= "1";

    /**
     * 订单号
     */
    private String orderNo;
    /**
     * customPackageId : 自定义套餐ID
     */
    private String customPackageId;
    /**
     * newCouponId : 优惠券ID
     */
    private String newCouponId;
    /**
     * orderRelationType : 订单关系（0 普通，1 企业）
     */
    private String orderRelationType;
    /**
     * 推广信息
     */
    private Promotion promotionInfo;
    /**
     * 车辆型号
     */
    private String carModel;
    /**
     * 取车城市ID
     */
    private String carOutCityId;
    /**
     * 取车门店ID
     */
    private String carOutPointId;
    /**
     * 还车城市ID
     */
    private String carInCityId;
    /**
     * 还车门店ID
     */
    private String carInPointId;
    /**
     * 取车时间
     */
    private String carOutDateTimeOrder;
    /**
     * 还车时间
     */
    private String carInDateTimeOrder;
    /**
     * optionalCodeList : 额外选项集合
     */

    private List<String> optionalCodeList;
    /**
     * rentProduct ：产品
     */
    private String rentProduct;

    /**
     * Returns the stored Promotion object itself, so changes made through it alter this request.
     */
    public Promotion getPromotionInfo() {
        return promotionInfo;
    }

    public void setPromotionInfo(Promotion promotionInfo) {
        this.promotionInfo = promotionInfo;
    }

    public String getCarInCityId() {
        return carInCityId;
    }

    public void setCarInCityId(String carInCityId) {
        this.carInCityId = carInCityId;
    }

    /**
     * Return and pickup times are kept as strings with no parsing, so their order and format are
     * not checked here.
     */
    public String getCarInDateTimeOrder() {
        return carInDateTimeOrder;
    }

    public void setCarInDateTimeOrder(String carInDateTimeOrder) {
        this.carInDateTimeOrder = carInDateTimeOrder;
    }

    public String getCarInPointId() {
        return carInPointId;
    }

    public void setCarInPointId(String carInPointId) {
        this.carInPointId = carInPointId;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarOutCityId() {
        return carOutCityId;
    }

    public void setCarOutCityId(String carOutCityId) {
        this.carOutCityId = carOutCityId;
    }

    public String getCarOutDateTimeOrder() {
        return carOutDateTimeOrder;
    }

    public void setCarOutDateTimeOrder(String carOutDateTimeOrder) {
        this.carOutDateTimeOrder = carOutDateTimeOrder;
    }

    public String getCarOutPointId() {
        return carOutPointId;
    }

    public void setCarOutPointId(String carOutPointId) {
        this.carOutPointId = carOutPointId;
    }

    public String getCustomPackageId() {
        return customPackageId;
    }

    public void setCustomPackageId(String customPackageId) {
        this.customPackageId = customPackageId;
    }

    public String getNewCouponId() {
        return newCouponId;
    }

    public void setNewCouponId(String newCouponId) {
        this.newCouponId = newCouponId;
    }

    /**
     * Returns null when no options were set; setOptionalCodeList keeps the given list reference,
     * so that list can still change after it is stored.
     */
    public List<String> getOptionalCodeList() {
        return optionalCodeList;
    }

    public void setOptionalCodeList(List<String> optionalCodeList) {
        this.optionalCodeList = optionalCodeList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderRelationType() {
        return orderRelationType;
    }

    /**
     * Any string is stored, including null or a value other than the two constants.
     */
    public void setOrderRelationType(String orderRelationType) {
        this.orderRelationType = orderRelationType;
    }

    public String getRentProduct() {
        return rentProduct;
    }

    public void setRentProduct(String rentProduct) {
        this.rentProduct = rentProduct;
    }

}
