/*
 * One fee item with a name, price formula, total price, description, code and coupon type, all
 * read-only in this class.
 */
package qhzc.zendalia.com.model;

public class RentFeeBean {
    private String name;
    private String priceCalcFomula;
    private String totalPrice;
    private String desc;
    private String code;
    /**
     * select has only a setter, so callers can mark the item but this class never reads the flag
     * back; it starts false.
     */
    private boolean select;
    private String couponType;

    public String getName() {
        return name;
    }

    public String getPriceCalcFomula() {
        return priceCalcFomula;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getDesc() {
        return desc;
    }

    public String getCode() {
        return code;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getCouponType() {
        return couponType;
    }
}
