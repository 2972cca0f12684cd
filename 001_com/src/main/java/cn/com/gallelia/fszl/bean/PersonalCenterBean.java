/*
 * Holds a member's profile for a personal-centre view as one Serializable bean. It covers identity
 * and contact strings, level and points, package counts and minutes, deposit, refund, licence and
 * censor status codes, balance, invitation code, id card and token. Each field has a plain getter
 * and setter and nothing is derived or validated. String fields read null and numeric fields 0
 * until set.
 */
package cn.com.gallelia.fszl.bean;

import java.io.Serializable;

public class PersonalCenterBean implements Serializable {

    private String memberNo;
    private String memberPhotoUrl;
    private String memberName;
    private String memberNick;
    private String mobilePhone;
    private String levelName;
    private int memberPoint;
    /**
     * packageCount, totalPackageMinutes and totalPackageAvailableMinutes are independent ints.
     * Nothing here keeps the available minutes at or below the total.
     */
    private int packageCount;
    private int totalPackageMinutes;
    private int totalPackageAvailableMinutes;
    private String memberLevelId;
    /**
     * depositStatus, drivingStatus, depositReFundStatus and censorStatus are bare int codes whose
     * meaning is not defined in this class. 0 is both their unset value and a possible real code.
     */
    private int depositStatus;
    /**
     * token and idCard are ordinary fields, so they are written out with the rest of the bean
     * whenever it is serialized.
     */
    private String token;
    /**
     * Money values are doubles, so sums such as balance plus deposit can carry binary rounding
     * error and should be rounded for display.
     */
    private double depositAmount;//定金
    private String invitationCode;//邀请码。
    private int drivingStatus;//驾照验证状态
    private double memberBalance;//会员余额
    private int depositReFundStatus;//押金退款状态

    /**
     * censorStatus is declared apart from the other status codes but behaves the same, as a plain
     * int with default 0.
     */
    private int censorStatus;

    public int getDepositReFundStatus() {
        return depositReFundStatus;
    }

    public void setDepositReFundStatus(int depositReFundStatus) {
        this.depositReFundStatus = depositReFundStatus;
    }

    public int getDrivingStatus() {
        return drivingStatus;
    }

    public void setDrivingStatus(int drivingStatus) {
        this.drivingStatus = drivingStatus;
    }

    /**
     * idCard is declared after the accessors above it, but field order does not affect
     * serialization by field name or the getters.
     */
    private String idCard;
    public String getInvitationCode() {
        return invitationCode;
    }
    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getMemberPhotoUrl() {
        return memberPhotoUrl;
    }

    public void setMemberPhotoUrl(String memberPhotoUrl) {
        this.memberPhotoUrl = memberPhotoUrl;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberNick() {
        return memberNick;
    }

    public void setMemberNick(String memberNick) {
        this.memberNick = memberNick;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public int getTotalPackageMinutes() {
        return totalPackageMinutes;
    }

    public void setTotalPackageMinutes(int totalPackageMinutes) {
        this.totalPackageMinutes = totalPackageMinutes;
    }

    public int getTotalPackageAvailableMinutes() {
        return totalPackageAvailableMinutes;
    }

    public void setTotalPackageAvailableMinutes(int totalPackageAvailableMinutes) {
        this.totalPackageAvailableMinutes = totalPackageAvailableMinutes;
    }

    public String getMemberLevelId() {
        return memberLevelId;
    }

    public void setMemberLevelId(String memberLevelId) {
        this.memberLevelId = memberLevelId;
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

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public int getMemberPoint() {
        return memberPoint;
    }

    public void setMemberPoint(int memberPoint) {
        this.memberPoint = memberPoint;
    }

    public int getPackageCount() {
        return packageCount;
    }

    public void setPackageCount(int packageCount) {
        this.packageCount = packageCount;
    }

    public double getDepositAmount() {
        return depositAmount;
    }

    public void setDepositAmount(double depositAmount) {
        this.depositAmount = depositAmount;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public double getMemberBalance() {
        return memberBalance;
    }

    public void setMemberBalance(double memberBalance) {
        this.memberBalance = memberBalance;
    }

    /**
     * The token is returned as stored, null if never set.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
