/*
 * Assembles the request for creating a payment order: owner flag, business type, callback
 * addresses, payment route, business number and total amount, plus a list of settlement entries.
 * The class holds values only; it does no validation or arithmetic.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;
import java.util.List;

/**
 * description:  创建支付单
 */
public class CarEquRentalPayReq {

    /**
     * 含义：车主标识
     */
    private int carOwnerFlag;
    /**
     * 含义：业务类型
     */
    private String businessType;
    /**
     * 结算信息列表
     */
    private List<SettleListBean> settleList;
    /**
     * 含义：异步通知地址
     */
    private String notifyUrl;
    /**
     * 含义：支付路线编号
     */
    private String payPathNo;
    /**
     * 含义：备注信息
     */
    private String remark;
    /**
     * 含义：同步回调地址
     */
    private String returnUrl;
    /**
     * 含义：业务编号
     */
    private String bizNo;
    /**
     * 含义：支付金额
     */
    private double txAmount;

    public int getCarOwnerFlag() {
        return carOwnerFlag;
    }

    public void setCarOwnerFlag(int carOwnerFlag) {
        this.carOwnerFlag = carOwnerFlag;
    }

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

    /**
     * Returns the stored list itself, so changes made through it alter the request.
     */
    public List<SettleListBean> getSettleList() {
        return settleList;
    }

    public void setSettleList(List<SettleListBean> settleList) {
        this.settleList = settleList;
    }

    public double getTxAmount() {
        return txAmount;
    }

    public void setTxAmount(double txAmount) {
        this.txAmount = txAmount;
    }

    /**
     * One settlement line, with its number and amount, both kept as strings exactly as set. Unlike
     * the outer request it is Serializable.
     */
    public static class SettleListBean implements Serializable {

        private String settleNo;
        private String settleAmt;

        public String getSettleNo() {
            return settleNo;
        }

        public void setSettleNo(String settleNo) {
            this.settleNo = settleNo;
        }

        public String getSettleAmt() {
            return settleAmt;
        }

        public void setSettleAmt(String settleAmt) {
            this.settleAmt = settleAmt;
        }
    }
}
