/*
 * Request holder for submitting a refund card. It carries the refund number plus the card name and
 * number, the customer name, the sub-card name, the bank's province and city, and a read key.
 */
package qhzc.zendalia.com.model;

public class RefundCardSubmitReq {
    private String refundNo;
    private String cardName;
    private String cardNo;
    private String custmerName;
    private String subCardName;
    private String bankOfCity;
    private String bankOfProvince;
    /**
     * Like every other field here, it has a setter and no getter, so the class only collects
     * values to send.
     */
    private String readKey;

    public void setRefundNo(String refundNo) {
        this.refundNo = refundNo;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCustmerName(String custmerName) {
        this.custmerName = custmerName;
    }

    public void setSubCardName(String subCardName) {
        this.subCardName = subCardName;
    }

    public void setBankOfCity(String bankOfCity) {
        this.bankOfCity = bankOfCity;
    }

    public void setBankOfProvince(String bankOfProvince) {
        this.bankOfProvince = bankOfProvince;
    }

    public void setReadKey(String readKey) {
        this.readKey = readKey;
    }
}
