/*
 * Request holder for settling an order, naming the member, the order number and the car's plate
 * through three setters.
 */
package qhzc.zendalia.com.model;

public class SettleOrderReq {
    private String memberNo;
    private String orderNo;
    private String plateNo;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }
}
