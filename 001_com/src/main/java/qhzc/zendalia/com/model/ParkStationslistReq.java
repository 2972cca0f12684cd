/*
 * Request carrying one park number as text, with no checks in the getter or setter.
 */
package qhzc.zendalia.com.model;

public class ParkStationslistReq {

    /**
     * parkNo : 60475
     */

    private String parkNo;

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }
}
