/*
 * Exposes one licenseNo text, read-only, with no setter.
 */
package qhzc.zendalia.com.model;

public class AddLicenseOrderResp {
    private String licenseNo;

    public String getLicenseNo() {
        return licenseNo;
    }
}
