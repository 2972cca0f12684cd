/*
 * Read-only list of ParkBean entries with a resultCode and resultMessage; the list getter returns
 * the stored reference.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class ParkSpaceByCityIdResp {
    private List<ParkBean> parkList;
    private String resultCode;
    private String resultMessage;

    public List<ParkBean> getParkList() {
        return parkList;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }
}
