/*
 * User identity record that holds contact details, document data, status flags, image URLs and
 * dates. Most statuses are raw strings and the date fields are long values. Every member is a
 * plain getter and setter except isMatch(), which turns the string field isMatch into a boolean by
 * comparing it to "1". A long field that was never set reads as 0, the same as an explicit zero.
 */
package com.zendalia.qhzc.bean;

import android.text.TextUtils;

public class AliUserAuthResp {

    private String emergencyPeolpe;
    private String idType;
    private String emergencyPhone;
    private String remark1;
    private String userType;
    private String updatedBy;
    private long dateUpdated;
    private String illegalcancelStatus;
    private String birthdate;
    private String faceDetectStatus;
    private String openChannel;
    /**
     * A count kept as a String, so it must be parsed before any arithmetic and may be null if
     * never set.
     */
    private String serialcancelCount;
    private long openDate;
    private String arrearsStatus;
    /**
     * Stored exactly as given; no format or length check is done here.
     */
    private String idNo;
    private String umNo;
    /**
     * Like frontImageUrl, just a string, and nothing here checks that it is a well-formed URL.
     */
    private String backImageUrl;
    /**
     * Like the other status fields, a raw string whose allowed values are not checked in this
     * class.
     */
    private String lockStatus;
    private String blacklistStatus;
    private String oldStatus;
    /**
     * No check keeps staExpiredDate at or before endExpiredDate; both are stored as given.
     */
    private long staExpiredDate;
    private String mobilePhone;
    private String createdBy;
    private String custName;
    private String userStatus;
    private long dateCreated;
    private String frontImageUrl;
    /**
     * Raw string behind isMatch(); only the exact value "1" counts as a match.
     */
    private String isMatch;
    private String identityStatus;
    private long endExpiredDate;

    public String getEmergencyPeolpe() {
        return emergencyPeolpe;
    }

    public void setEmergencyPeolpe(String emergencyPeolpe) {
        this.emergencyPeolpe = emergencyPeolpe;
    }

    public String getIdType() {
        return idType;
    }

    public void setIdType(String idType) {
        this.idType = idType;
    }

    public String getEmergencyPhone() {
        return emergencyPhone;
    }

    public void setEmergencyPhone(String emergencyPhone) {
        this.emergencyPhone = emergencyPhone;
    }

    public String getRemark1() {
        return remark1;
    }

    public void setRemark1(String remark1) {
        this.remark1 = remark1;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUpdatedBy() {
        return updatedBy;
    }

    public void setUpdatedBy(String updatedBy) {
        this.updatedBy = updatedBy;
    }

    public long getDateUpdated() {
        return dateUpdated;
    }

    public void setDateUpdated(long dateUpdated) {
        this.dateUpdated = dateUpdated;
    }

    public String getIllegalcancelStatus() {
        return illegalcancelStatus;
    }

    public void setIllegalcancelStatus(String illegalcancelStatus) {
        this.illegalcancelStatus = illegalcancelStatus;
    }

    public String getBirthdate() {
        return birthdate;
    }

    public void setBirthdate(String birthdate) {
        this.birthdate = birthdate;
    }

    public String getFaceDetectStatus() {
        return faceDetectStatus;
    }

    public void setFaceDetectStatus(String faceDetectStatus) {
        this.faceDetectStatus = faceDetectStatus;
    }

    public String getOpenChannel() {
        return openChannel;
    }

    public void setOpenChannel(String openChannel) {
        this.openChannel = openChannel;
    }

    public String getSerialcancelCount() {
        return serialcancelCount;
    }

    public void setSerialcancelCount(String serialcancelCount) {
        this.serialcancelCount = serialcancelCount;
    }

    public long getOpenDate() {
        return openDate;
    }

    public void setOpenDate(long openDate) {
        this.openDate = openDate;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getUmNo() {
        return umNo;
    }

    public void setUmNo(String umNo) {
        this.umNo = umNo;
    }

    public String getBackImageUrl() {
        return backImageUrl;
    }

    public void setBackImageUrl(String backImageUrl) {
        this.backImageUrl = backImageUrl;
    }

    public String getLockStatus() {
        return lockStatus;
    }

    public void setLockStatus(String lockStatus) {
        this.lockStatus = lockStatus;
    }

    public String getBlacklistStatus() {
        return blacklistStatus;
    }

    public void setBlacklistStatus(String blacklistStatus) {
        this.blacklistStatus = blacklistStatus;
    }

    public String getOldStatus() {
        return oldStatus;
    }

    public void setOldStatus(String oldStatus) {
        this.oldStatus = oldStatus;
    }

    public long getStaExpiredDate() {
        return staExpiredDate;
    }

    public void setStaExpiredDate(long staExpiredDate) {
        this.staExpiredDate = staExpiredDate;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public String getUserStatus() {
        return userStatus;
    }

    public void setUserStatus(String userStatus) {
        this.userStatus = userStatus;
    }

    public long getDateCreated() {
        return dateCreated;
    }

    public void setDateCreated(long dateCreated) {
        this.dateCreated = dateCreated;
    }

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getFrontImageUrl() {
        return frontImageUrl;
    }

    public void setFrontImageUrl(String frontImageUrl) {
        this.frontImageUrl = frontImageUrl;
    }

    public String getIdentityStatus() {
        return identityStatus;
    }

    public void setIdentityStatus(String identityStatus) {
        this.identityStatus = identityStatus;
    }

    public long getEndExpiredDate() {
        return endExpiredDate;
    }

    public void setEndExpiredDate(long endExpiredDate) {
        this.endExpiredDate = endExpiredDate;
    }

    public String getArrearsStatus() {
        return arrearsStatus;
    }

    public void setArrearsStatus(String arrearsStatus) {
        this.arrearsStatus = arrearsStatus;
    }

    /**
     * Returns the raw string, null included, while isMatch() turns every value other than "1" into
     * false.
     */
    public String getIsMatch() {
        return isMatch;
    }

    /**
     * 重新包装一下接口字段
     * @return 是否一致
     */
    public boolean isMatch(){
        // TextUtils.equals accepts null, so a null isMatch yields false instead of throwing; "1"
        // gives true, while "0", "true" or " 1" all give false.
        if (TextUtils.equals(isMatch, "1")) {
            return true;
        }else
            return false;
    }
    
    /**
     * Any value other than exactly "1", null included, makes isMatch() report false.
     */
    public void setIsMatch(String isMatch) {
        this.isMatch = isMatch;
    }
}
