/*
 * Request with an illeageNo string, a mailbox and an order number, each stored as given with no
 * format check.
 */
package qhzc.zendalia.com.model;

public class DownloadCarViolateDocReq {
    private String illeageNo;
    private String mailbox;
    private String orderNo;

    public void setIlleageNo(String illeageNo) {
        this.illeageNo = illeageNo;
    }

    public void setMailbox(String mailbox) {
        this.mailbox = mailbox;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }
}
