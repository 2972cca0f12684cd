/*
 * Serializable record of a claim: the plate, the claim and related claim numbers, the report time,
 * and the status as a code plus its description text. Each field is a string with its own getter
 * and setter, and no method links the status code to its text, so the two must be set together to
 * stay consistent.
 */
package qhzc.zendalia.com.model;

import java.io.Serializable;

public class ClaimBean implements Serializable {
    private String platNo;//              车牌号
    private String claimNumber;//         理赔号
    private String claimNumberReletion;// 关联理赔号
    private String claimTime;//           报案时间
    /**
     * Stored as the raw code string; nothing here checks that it is one of the listed values.
     */
    private String claimStatus;//         理賠单状态代码:2:初始、4:报案、6:定损、7:调解、10:结案(已赔付)、50:撤销、90:作废
    private String claimStatusText;//     理賠单状态描述

    public void setPlatNo(String platNo) {
        this.platNo = platNo;
    }

    public void setClaimNumber(String claimNumber) {
        this.claimNumber = claimNumber;
    }

    public void setClaimNumberReletion(String claimNumberReletion) {
        this.claimNumberReletion = claimNumberReletion;
    }

    public void setClaimTime(String claimTime) {
        this.claimTime = claimTime;
    }

    public void setClaimStatus(String claimStatus) {
        this.claimStatus = claimStatus;
    }

    public void setClaimStatusText(String claimStatusText) {
        this.claimStatusText = claimStatusText;
    }

    public String getPlatNo() {
        return platNo;
    }

    public String getClaimNumber() {
        return claimNumber;
    }

    public String getClaimNumberReletion() {
        return claimNumberReletion;
    }

    public String getClaimTime() {
        return claimTime;
    }

    public String getClaimStatus() {
        return claimStatus;
    }

    public String getClaimStatusText() {
        return claimStatusText;
    }

}
