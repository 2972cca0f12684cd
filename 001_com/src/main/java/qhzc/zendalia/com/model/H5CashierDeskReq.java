/*
 * Request body for opening an H5 cashier desk payment: the business order number and type, the pay
 * channel code, amount, goods id, a remark, and the URLs for the payment-complete notification and
 * the return page. Every field is a String with a plain getter and setter, so nothing is checked
 * or formatted here. txAmount in particular is sent in whatever text form the caller sets.
 */
package qhzc.zendalia.com.model;

public class H5CashierDeskReq {
    /**
     * 业务单号
     */
    private String bizNo;
    /**
     * 业务类型
     */
    private String businessType;
    /**
     * 支付完成通知地址
     */
    private String notifyUrl;
    /**
     * 渠道类型 RENTCAR_ALIPAY:支付宝    RENTCAR_WECHAT:微信
     */
    private String payPathNo;
    /**
     * 备注
     */
    private String remark;
    /**
     * 支付完成跳转地址
     */
    private String returnUrl;
    /**
     * 交易金额
     */
    private String txAmount;
    /**
     * 充值商品ID
     */
    private String goodsId;

    public String getBizNo() {
        return bizNo;
    }

    public void setBizNo(String bizNo) {
        this.bizNo = bizNo;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * Meant to hold one of the channel codes listed on the field, compared as exact text; nothing
     * here rejects other values.
     */
    public String getPayPathNo() {
        return payPathNo;
    }

    public void setPayPathNo(String payPathNo) {
        this.payPathNo = payPathNo;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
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

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
}
