/*
 * Request pairing a mailbox string with an order number; neither value is checked for format here.
 */
package qhzc.zendalia.com.model;

public class DownloadCarRentalDocReq {
    private String mailbox;
    private String orderNo;

    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
