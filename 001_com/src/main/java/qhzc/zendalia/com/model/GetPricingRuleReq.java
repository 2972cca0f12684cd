/*
 * Request carrying one car number string, stored as given.
 */
package qhzc.zendalia.com.model;

public class GetPricingRuleReq {
    private String carNo;

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }
}
