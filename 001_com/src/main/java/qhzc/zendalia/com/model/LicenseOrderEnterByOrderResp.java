/*
 * Answer with a book flag, false when unfilled, and a license number string.
 */
package qhzc.zendalia.com.model;

public class LicenseOrderEnterByOrderResp {
    private boolean book;
    private String licenseNo;

    public boolean isBook() {
        return book;
    }

    public String getLicenseNo() {
        return licenseNo;
    }
}
