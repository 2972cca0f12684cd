/*
 * Request that pays a vehicle deposit, carrying the business and reserve numbers, business type,
 * amount, notify and return URLs, and a pay path number. Every field is a String with a plain
 * getter and setter, so the amount is sent as formatted text and nothing is validated here.
 */
package qhzc.zendalia.com.model;

public class VehicleDepositPayReq {
    private String bizNo;
    private String businessType;
    private String notifyUrl;
    /**
     * Stays null unless set; per its note, setting it to "6" switches the payment route.
     */
    private String payPathNo;// 传入这个参数改为使用银联支付 6 为银联支付
    private String reserveNo;
    private String returnUrl;
    private String txAmount;

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayPathNo() {
        return payPathNo;
    }

    public void setPayPathNo(String payPathNo) {
        this.payPathNo = payPathNo;
    }

    public String getReserveNo() {
        return reserveNo;
    }

    public void setReserveNo(String reserveNo) {
        this.reserveNo = reserveNo;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getTxAmount() {
        return txAmount;
    }

    public void setTxAmount(String txAmount) {
        this.txAmount = txAmount;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }
}
