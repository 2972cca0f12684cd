/*
 * Holds one record of penalty, plate, license, vehicle and refund-audit fields, and turns its
 * string status codes into yes/no decisions for callers. Most members are plain accessors. The
 * boolean methods compare processStatus, illeagalAgencyState, licenseEnterFlag and
 * refundAuditState against fixed codes with TextUtils.equals, so a null field never matches any
 * code. The two penalty getters replace null with "0.0", so callers can show or parse them without
 * a null check.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.util.List;

public class IllegalBean {

    private String hostIlleagalCity;
    private String illeagalAgencyState;
    private String illeagalPosition;
    private String illeagalNo;
    private String illeagleDeduction;
    private String illeagleReason;
    private String illeagleTime;
    private String licenseNo;
    private String penalMoney;
    private String penalSum;
    private String plateNo;

    private String processStatus;

    /**
     * carNo and orderNo have getters but no setters in this class, so they can only be filled by
     * code that writes the fields directly.
     */
    private String carNo;
    private String orderNo;

    private String processStatusName;
    private String refundAuditReason;
    private String refundAuditState;
    /**
     * The getter returns this list exactly as stored, which means it is null until
     * setRefundFileURLlist is called.
     */
    private List<String> refundFileURLlist;

    //车架号
    private String identificationNo;
    //发动机号
    private String engineNo;

    public String getOrderNo() {
        return orderNo;
    }

    public String getCarNo() {
        return carNo;
    }

    public String getHostIlleagalCity() {
        return hostIlleagalCity;
    }

    public void setHostIlleagalCity(String hostIlleagalCity) {
        this.hostIlleagalCity = hostIlleagalCity;
    }

    public String getIlleagalAgencyState() {
        return illeagalAgencyState;
    }

    public void setIlleagalAgencyState(String illeagalAgencyState) {
        this.illeagalAgencyState = illeagalAgencyState;
    }

    public String getIlleagalPosition() {
        return illeagalPosition;
    }

    public void setIlleagalPosition(String illeagalPosition) {
        this.illeagalPosition = illeagalPosition;
    }

    public String getIlleagalNo() {
        return illeagalNo;
    }

    public void setIlleagalNo(String illeagalNo) {
        this.illeagalNo = illeagalNo;
    }

    public String getIlleagleDeduction() {
        return illeagleDeduction;
    }

    public void setIlleagleDeduction(String illeagleDeduction) {
        this.illeagleDeduction = illeagleDeduction;
    }

    public String getIlleagleReason() {
        return illeagleReason;
    }

    public void setIlleagleReason(String illeagleReason) {
        this.illeagleReason = illeagleReason;
    }

    public String getIlleagleTime() {
        return illeagleTime;
    }

    public void setIlleagleTime(String illeagleTime) {
        this.illeagleTime = illeagleTime;
    }

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    /**
     * Only null is replaced by "0.0", and an empty string is returned as is.
     * InvoiceListResp.ListBean.getAcutalAmount differs here, because it maps empty to "0" as well.
     */
    public String getPenalMoney() {
        return penalMoney == null ? "0.0" : penalMoney;
    }

    public void setPenalMoney(String penalMoney) {
        this.penalMoney = penalMoney;
    }

    /**
     * Same rule as getPenalMoney: null becomes "0.0" and an empty string passes through unchanged.
     */
    public String getPenalSum() {
        return penalSum == null ? "0.0" : penalSum;
    }

    public void setPenalSum(String penalSum) {
        this.penalSum = penalSum;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }


    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    /**
     * No setter is declared for this field, and hideBookBtn is its only reader here.
     */
    private String  licenseEnterFlag;
    public boolean hideBookBtn() {
        // True when licenseEnterFlag is "1", or when processStatus is "3" and licenseNo is null or
        // empty. For example, status "3" with licenseNo "" gives true. Status "3" with licenseNo
        // "A1" and a null flag gives false.
        return TextUtils.equals(licenseEnterFlag,"1") || (TextUtils.equals("3",processStatus) && TextUtils.isEmpty(licenseNo));
    }
    public boolean isHandled() {
        // Status "3" also satisfies isAllowCommitVouchers, so a record can count as handled and
        // still accept vouchers.
        return TextUtils.equals("3",processStatus) || TextUtils.equals("4",processStatus);
    }

    /**
     * 允许提交凭证
     * @return
     */
    public boolean isAllowCommitVouchers() {
        // Both groups must match: processStatus must be one of "0", "2" or "3", and
        // illeagalAgencyState must be "0" or "1". For example, ("2", "1") gives true, ("1", "0")
        // gives false, and ("3", "2") gives false.
        return((TextUtils.equals("0",processStatus) || TextUtils.equals("2",processStatus)
                || TextUtils.equals("3",processStatus))
                && (TextUtils.equals("0",illeagalAgencyState) || TextUtils.equals("1",illeagalAgencyState)));
    }

    public String getProcessStatusName() {
        return processStatusName;
    }

    public void setProcessStatusName(String processStatusName) {
        this.processStatusName = processStatusName;
    }

    public String getRefundAuditReason() {
        return refundAuditReason;
    }

    public void setRefundAuditReason(String refundAuditReason) {
        this.refundAuditReason = refundAuditReason;
    }

    public String getRefundAuditState() {
        return refundAuditState;
    }

    public void setRefundAuditState(String refundAuditState) {
        this.refundAuditState = refundAuditState;
    }

    /**
     * Each of the four refund checks tests one distinct code of refundAuditState ("0", "1", "2",
     * "3"), so at most one is true. A null or any other value makes all four false.
     */
    public boolean isWaitChecked() {
        return TextUtils.equals("0",refundAuditState);
    }
    public boolean isChecking() {
        return TextUtils.equals("1",refundAuditState);
    }

    public boolean isCheckFailure() {
        return TextUtils.equals("3",refundAuditState);
    }

    public boolean isCheckPass() {
        return TextUtils.equals("2",refundAuditState);
    }
    public List<String> getRefundFileURLlist() {
        return refundFileURLlist;
    }

    public void setRefundFileURLlist(List<String> refundFileURLlist) {
        this.refundFileURLlist = refundFileURLlist;
    }


    public String getIdentificationNo() {
        return identificationNo;
    }

    public void setIdentificationNo(String identificationNo) {
        this.identificationNo = identificationNo;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }
}
