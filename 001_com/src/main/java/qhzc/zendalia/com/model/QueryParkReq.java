/*
 * Request holding one park number, filled through its setter and read back by its getter.
 */
package qhzc.zendalia.com.model;

public class QueryParkReq {
    /**
     * 网点编码
     */
    private String parkNo;

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }
}
