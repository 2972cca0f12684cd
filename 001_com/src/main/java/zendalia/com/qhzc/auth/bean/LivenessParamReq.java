/*
 * Holds the customer name, ID number and recognition type of one face check, each with a plain
 * getter and setter; nothing is checked or defaulted, so a field never set stays null.
 */
package zendalia.com.qhzc.auth.bean;

/**
 * Request for the liveness parameters of one face check (getLivenessParam).
 */
public class LivenessParamReq {
    private String custName;
    private String idNo;
    private String recogType;

    public String getCustName() {
        return custName;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getRecogType() {
        return recogType;
    }

    public void setRecogType(String recogType) {
        this.recogType = recogType;
    }
}
