/*
 * Holds three income figures as strings: car owner income, ldyIncome and order income. Each is
 * stored and returned unchanged, with no parsing and no total computed.
 */
package qhzc.zendalia.com.model;

public class OwnerIncomeDetailResp {

    /**
     * Each value reads null until its setter is called.
     */
    private String carOwnerIncome;
    private String ldyIncome;
    private String orderIncome;

    public void setCarOwnerIncome(String carOwnerIncome) {
        this.carOwnerIncome = carOwnerIncome;
    }

    public void setLdyIncome(String ldyIncome) {
        this.ldyIncome = ldyIncome;
    }

    public void setOrderIncome(String orderIncome) {
        this.orderIncome = orderIncome;
    }

    public String getCarOwnerIncome() {
        return carOwnerIncome;
    }

    public String getLdyIncome() {
        return ldyIncome;
    }

    public String getOrderIncome() {
        return orderIncome;
    }
}
