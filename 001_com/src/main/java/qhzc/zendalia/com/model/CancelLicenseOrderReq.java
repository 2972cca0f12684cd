/*
 * Request carrying only a license number, set through its setter.
 */
package qhzc.zendalia.com.model;

public class CancelLicenseOrderReq {
    private String licenseNo;

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }
}
