/*
 * Exposes three values of an order's master record through null-guarded accessors. Because
 * OrderInfoBean is nested, the outer class can read its private fields directly even though that
 * class has no accessors.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

public class QueryOrderBaseInfoResp {

    private OrderInfoBean master;

    /**
     * Returns null rather than throwing when master is absent.
     */
    public String getOrderStatus() {
        return master != null ? master.orderStatus : null;
    }

    public String getBusinessType() {
        return master != null ? master.businessType : null;
    }

    /**
     * 结算状态(0-待结算)
     */
    public boolean isWaitSettled() {
        // TextUtils.equals tolerates null, so: master null gives false; returnCarSettleStatus "0"
        // gives true; "1" or null gives false.
        return master != null && TextUtils.equals(master.returnCarSettleStatus, "0");
    }

    public static class OrderInfoBean {

        private String orderStatus;

        private String returnCarSettleStatus;

        private String businessType;
    }
}
