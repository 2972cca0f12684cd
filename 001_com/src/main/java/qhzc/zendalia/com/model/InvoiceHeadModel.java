package qhzc.zendalia.com.model;

import java.io.Serializable;

public class InvoiceHeadModel implements Serializable {
    /** The record's id as the title list answers it; an update or delete sends it back. */
    private String id;
    private String name;
    private String taxpayerNo;
    private String companyAddress;
    private String companyPhone;
    private String bankName;
    private String bankNo;
    private String headType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** A company head is of headType "2", as the form sets it; "1" is a personal one. */
    public boolean isCompanyType() {
        return "2".equals(headType);
    }

    public String getTaxpayerNo() {
        return taxpayerNo;
    }

    public void setTaxpayerNo(String taxpayerNo) {
        this.taxpayerNo = taxpayerNo;
    }

    public String getCompanyAddress() {
        return companyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        this.companyAddress = companyAddress;
    }

    public String getCompanyPhone() {
        return companyPhone;
    }

    public void setCompanyPhone(String companyPhone) {
        this.companyPhone = companyPhone;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankNo() {
        return bankNo;
    }

    public void setBankNo(String bankNo) {
        this.bankNo = bankNo;
    }

    public void setHeadType(String headType) {
        this.headType = headType;
    }
}
