/*
 * Write-only request pairing an orderNo with a caroutCityId, both strings.
 */
package qhzc.zendalia.com.model;

public class PreCheckUserReq {
    private String orderNo;
    private String caroutCityId;

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setCaroutCityId(String caroutCityId) {
        this.caroutCityId = caroutCityId;
    }
}
