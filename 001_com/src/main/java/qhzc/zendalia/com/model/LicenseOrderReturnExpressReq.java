/*
 * Request body for submitting return-license express details. It carries the addressee, sender
 * company and tracking number, city, attachment URL, expected return time and return channel for
 * one license number. Callers fill it through setters; url is the only field that can also be read
 * back.
 */
package qhzc.zendalia.com.model;

public class LicenseOrderReturnExpressReq {
    private  String addresseeAddress;
    private  String addresseeName;
    private  String addresseePhone;
    private  String licenseNo;
    private  String senderCompany;
    private  String senderExpressNo;
    private  String takeReturnCity;

    public void setAddresseeAddress(String addresseeAddress) {
        this.addresseeAddress = addresseeAddress;
    }

    public void setAddresseeName(String addresseeName) {
        this.addresseeName = addresseeName;
    }

    public void setAddresseePhone(String addresseePhone) {
        this.addresseePhone = addresseePhone;
    }

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }

    public void setSenderCompany(String senderCompany) {
        this.senderCompany = senderCompany;
    }

    public void setSenderExpressNo(String senderExpressNo) {
        this.senderExpressNo = senderExpressNo;
    }

    public void setTakeReturnCity(String takeReturnCity) {
        this.takeReturnCity = takeReturnCity;
    }

    /**
     * url is declared after its accessors, and it is the only field in this class with a getter.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
    private String url;

    /**
     * expectReturnTime and returnChannel are declared below their setters. Position has no effect
     * on how they are set.
     */
    public void setExpectReturnTime(String expectReturnTime) {
        this.expectReturnTime = expectReturnTime;
    }

    public void setReturnChannel(String returnChannel) {
        this.returnChannel = returnChannel;
    }

    private  String expectReturnTime;
    private String  returnChannel;
}
