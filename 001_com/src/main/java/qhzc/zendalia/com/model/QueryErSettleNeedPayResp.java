/*
 * Carries the amount still to pay as a read-only String, needPayFee.
 */
package qhzc.zendalia.com.model;

/**
 * @Description 待付款
 */
public class QueryErSettleNeedPayResp {

    private String needPayFee;

    public String getNeedPayFee() {
        return needPayFee;
    }
}
