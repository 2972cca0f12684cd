/*
 * Holds the single status string returned by the refund call, with a plain getter and setter.
 */
package qhzc.zendalia.com.model;

/**
 * 退款返回结果类
 */

public class RewardRefundResp {
    private String carOwnerStatus;

    public String getCarOwnerStatus() {
        return carOwnerStatus;
    }

    public void setCarOwnerStatus(String carOwnerStatus) {
        this.carOwnerStatus = carOwnerStatus;
    }
}
