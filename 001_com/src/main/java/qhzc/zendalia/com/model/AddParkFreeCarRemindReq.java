/*
 * Request carrying a park number and name, set through setters and never read back by a getter.
 */
package qhzc.zendalia.com.model;

public class AddParkFreeCarRemindReq {
    private String parkNo;
    private String parkName;

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }
}
