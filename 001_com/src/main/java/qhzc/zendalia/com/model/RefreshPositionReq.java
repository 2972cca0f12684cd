/*
 * Request holder with a single plate number, set through its setter.
 */
package qhzc.zendalia.com.model;

public class RefreshPositionReq {
    private String plateNo;

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }
}
