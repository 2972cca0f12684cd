/*
 * Describes one hour package: its price and discount, the hours and kilometres it includes, the
 * car model and city it applies to, its name, number, enable flag, version, content and coupon
 * descriptions, and per-hour and per-km renewal prices. Every value, numbers and the enable flag
 * included, is held as a String, so any arithmetic or true/false test needs parsing by the caller.
 * It implements Serializable, so it can travel through Java serialization as a whole.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;

public class HourPackageRuleBean implements Serializable {

    /**
     * amount
     */

    private String amount;
    /**
     * carModel
     */

    private String carModel;
    /**
     * cityNo
     */

    private String cityNo;
    /**
     * containHour
     */

    private String containHour;
    /**
     * containKm
     */

    private String containKm;
    /**
     * discountAmount
     */

    private String discountAmount;
    /**
     * discountAmountDesc
     */

    private String discountAmountDesc;
    /**
     * hourPackageName
     */

    private String hourPackageName;
    /**
     * hourPackageNo
     */

    private String hourPackageNo;
    /**
     * isEnable
     */

    private String isEnable;
    /**
     * packageContentDesc
     */

    private String packageContentDescNew;
    private String packageCouponDesc;
    //续租小时价
    private String reletHourPrice;
    //续租公里价
    private String reletKmPrice;
    /**
     * Renewal per-hour price as text; like every price here, it is not validated.
     */
    public String getReletHourPrice() {
        return reletHourPrice;
    }

    public void setReletHourPrice(String reletHourPrice) {
        this.reletHourPrice = reletHourPrice;
    }

    public String getReletKmPrice() {
        return reletKmPrice;
    }

    public void setReletKmPrice(String reletKmPrice) {
        this.reletKmPrice = reletKmPrice;
    }


    public String getPackageCouponDesc() {
        return packageCouponDesc;
    }

    public void setPackageCouponDesc(String packageCouponDesc) {
        this.packageCouponDesc = packageCouponDesc;
    }

    /**
     * version
     */

    private String version;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCityNo() {
        return cityNo;
    }

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    /**
     * Text such as an hour count, with no parsing or range check done here.
     */
    public String getContainHour() {
        return containHour;
    }

    public void setContainHour(String containHour) {
        this.containHour = containHour;
    }

    public String getContainKm() {
        return containKm;
    }

    public void setContainKm(String containKm) {
        this.containKm = containKm;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public String getDiscountAmountDesc() {
        return discountAmountDesc;
    }

    public void setDiscountAmountDesc(String discountAmountDesc) {
        this.discountAmountDesc = discountAmountDesc;
    }

    public String getHourPackageName() {
        return hourPackageName;
    }

    public void setHourPackageName(String hourPackageName) {
        this.hourPackageName = hourPackageName;
    }

    public String getHourPackageNo() {
        return hourPackageNo;
    }

    public void setHourPackageNo(String hourPackageNo) {
        this.hourPackageNo = hourPackageNo;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * The enable flag is text, not boolean, and is returned unchanged, so callers must compare it
     * against whatever values the source sends.
     */
    public String getIsEnable() {
        return isEnable;
    }

    public void setIsEnable(String isEnable) {
        this.isEnable = isEnable;
    }

    /**
     * The getter and setter use the name packageContentDesc but read and write
     * packageContentDescNew. Field-based mappers and Java serialization therefore see
     * packageContentDescNew, while accessor callers see packageContentDesc.
     */
    public String getPackageContentDesc() {
        return packageContentDescNew;
    }

    public void setPackageContentDesc(String packageContentDesc) {
        this.packageContentDescNew = packageContentDesc;
    }
}
