/*
 * Read model for owner income totals, kept as unparsed strings.
 */
package qhzc.zendalia.com.model;

public class CarOwnerCenterResp {
    private String incomeAmount;//累计收益
    private String totalCarIncome;//在租车辆总收益
    private String unFreezeAmount;//已解冻金额

    public String getIncomeAmount() {
        return incomeAmount;
    }

    public String getTotalCarIncome() {
        return totalCarIncome;
    }

    public String getUnFreezeAmount() {
        return unFreezeAmount;
    }

    /**
     * Only incomeAmount has a setter; the other two totals can only be read.
     */
    public void setIncomeAmount(String incomeAmount) {
        this.incomeAmount = incomeAmount;
    }
}
