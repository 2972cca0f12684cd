/*
 * Carries the order number and integer business type for confirming car return.
 */
package qhzc.zendalia.com.model;

/**
 * 确认停车（还车）
 */

public class OrderReturnCarConfirmReq {

    private String orderNo;
    /**
     * 业务类型
     */
    private int orderBusinessType;

    /**
     * If this is never called the type stays at 0.
     */
    public void setOrderBusinessType(int orderBusinessType) {
        this.orderBusinessType = orderBusinessType;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
