/*
 * Request that carries only the license number, through a setter with no getter.
 */
package qhzc.zendalia.com.model;

/**
 * Description: 驾照订单详情请求请求参数
 */

public class LicenseOrderDetailReq {
    /**
     * 订单号
     */
    private String licenseNo;

    public void setLicenseNo(String licenseNo) {
        this.licenseNo = licenseNo;
    }
}
