/*
 * Request holder for finding cars by park number, with a position as latitude and longitude
 * strings and an area code.
 */
package qhzc.zendalia.com.model;

public class SearchCarByParkNoReq {
    private String parkNo;
    private String latitude;
    private String longitude;
    private String adCode;
    private String redEnvelopePark;

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /**
     * Takes no argument and always stores "1". The field stays null until this is called, and
     * nothing here clears it again.
     */
    public void setRedEnvelopePark() {
        redEnvelopePark = "1";
    }
}
