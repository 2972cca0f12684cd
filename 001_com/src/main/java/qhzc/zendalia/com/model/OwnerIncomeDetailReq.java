/*
 * Request carrying only the order number for a car owner's income details.
 */
package qhzc.zendalia.com.model;

/**
 * 车主收益明细
 */

public class OwnerIncomeDetailReq {
    private String orderNo;


    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
