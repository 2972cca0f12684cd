/*
 * Request carrying the adjustNo whose adjustment detail is asked for.
 */
package qhzc.zendalia.com.model;

public class CarAdjustDetailReq {
    private String adjustNo;

    public String getAdjustNo() {
        return adjustNo;
    }

    public void setAdjustNo(String adjustNo) {
        this.adjustNo = adjustNo;
    }
}
