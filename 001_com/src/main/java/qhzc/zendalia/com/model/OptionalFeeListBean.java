/*
 * One optional fee row: name, priceCalcFomula, totalPrice, code, desc and count strings, all with
 * getters only.
 */
package qhzc.zendalia.com.model;

public class OptionalFeeListBean {
    private String name;
    private String priceCalcFomula;
    private String totalPrice;
    /**
     * isSelect is public and has no accessor, so it is the one field here that callers can write
     * directly; it starts false.
     */
    public boolean isSelect;
    private String code;
    private String desc;
    private String count;

    public String getName() {
        return name;
    }

    public String getPriceCalcFomula() {
        return priceCalcFomula;
    }

    public String getTotalPrice() {
        return totalPrice;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getCount() {
        return count;
    }
}
