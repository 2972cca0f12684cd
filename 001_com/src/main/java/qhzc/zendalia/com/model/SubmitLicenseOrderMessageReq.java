/*
 * Request holder carrying only a licence number, written through its setter.
 */
package qhzc.zendalia.com.model;

public class SubmitLicenseOrderMessageReq {
    private String licenseNo;

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }
}
