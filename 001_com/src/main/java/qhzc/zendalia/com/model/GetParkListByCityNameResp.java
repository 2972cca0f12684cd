/*
 * Answer with a park list, top tips, a result code and message, a city id, a city-not-opened flag
 * and a max navigation distance.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class GetParkListByCityNameResp {
    private String topTips;
    /**
     * The list can be null. The getter returns the stored list itself, so a reader's edits change
     * this instance.
     */
    private List<ParkBean> parkList;
    private String resultMessage;
    /**
     * A double that reads 0.0 when absent; nothing here gives its unit.
     */
    private double maxNavDistance;
    private String cityId;
    private boolean cityNonOpened;
    private String resultCode;

    public String getTopTips() {
        return topTips;
    }

    public List<ParkBean> getParkList() {
        return parkList;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    public double getMaxNavDistance() {
        return maxNavDistance;
    }

    public String getCityId() {
        return cityId;
    }

    public boolean isCityNonOpened() {
        return cityNonOpened;
    }

    public String getResultCode() {
        return resultCode;
    }
}
