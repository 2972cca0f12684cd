/*
 * Holds a member's status fields: response code and message, several state codes, a deposit order
 * and amount, a wallet balance and two string flags. Each field has a plain getter and setter. Int
 * codes default to 0 and doubles to 0.0 when never set, while the string fields default to null.
 */
package qhzc.zendalia.com.model;

public class GetMemberStatusResp {

    private String responseCode;//返回码
    private String responseMsg;//返回描述
    private int drivingStatus;
    /**
     * 0 is also the int default, so a status of 0 can't be told apart from a field that was never
     * set.
     */
    private int censorStatus;//0未上传照片 1待审核 2审核成功 3审核未通过
    private int depositStatus;
    private String depositOrderNo;
    /**
     * Stored as a double, so it reads 0.0 when never set.
     */
    private double depositAmount;
    /**
     * Like censorStatus, 0 here is both a listed state and the value of an unset field.
     */
    private int refundStatus;//0：默认状态 ,1：退款处理中 ,2：退款失败,3：退款成功 ,4：审核失败、6:申请退款
    private int blackListStatus;
    /**
     * Reached only through getMemberBalance and setMemberBalance, whose names differ from the
     * field availableBalance.
     */
    private double availableBalance; //钱包余额
    /**
     * A string rather than an int, so an unset flag is null, not "0". Compare with the literal
     * first, e.g. "1".equals(value), to avoid a null dereference.
     */
    private String sesameCreditStatus;//0-不通过 1-通过  芝麻分
    /**
     * Same string handling as sesameCreditStatus: null when never set, so test against the
     * literal.
     */
    private String nopayFlag;//免押标志  0-需要支付   1-免押

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public int getDrivingStatus() {
        return drivingStatus;
    }

    public void setDrivingStatus(int drivingStatus) {
        this.drivingStatus = drivingStatus;
    }

    public int getCensorStatus() {
        return censorStatus;
    }

    public void setCensorStatus(int censorStatus) {
        this.censorStatus = censorStatus;
    }

    public int getDepositStatus() {
        return depositStatus;
    }

    public void setDepositStatus(int depositStatus) {
        this.depositStatus = depositStatus;
    }

    public String getDepositOrderNo() {
        return depositOrderNo;
    }

    public void setDepositOrderNo(String depositOrderNo) {
        this.depositOrderNo = depositOrderNo;
    }

    public double getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        this.depositAmount = depositAmount;
    }

    public int getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(int refundStatus) {
        this.refundStatus = refundStatus;
    }

    public int getBlackListStatus() {
        return blackListStatus;
    }

    public void setBlackListStatus(int blackListStatus) {
        this.blackListStatus = blackListStatus;
    }

    public double getMemberBalance() {
        return availableBalance;
    }

    public void setMemberBalance(double availableBalance) {
        this.availableBalance = availableBalance;
    }

    public String getSesameCreditStatus() {
        return sesameCreditStatus;
    }

    public void setSesameCreditStatus(String sesameCreditStatus) {
        this.sesameCreditStatus = sesameCreditStatus;
    }

    public String getNopayFlag() {
        return nopayFlag;
    }

    public void setNopayFlag(String nopayFlag) {
        this.nopayFlag = nopayFlag;
    }
}
