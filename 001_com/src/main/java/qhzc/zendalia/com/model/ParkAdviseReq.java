/*
 * Builds the request body for a parking suggestion. Location fields come from an OpenedCityBean,
 * and the user's remark and a type code are passed in.
 */
package qhzc.zendalia.com.model;

import qhzc.zendalia.com.bean.OpenedCityBean;

public class ParkAdviseReq {

    private String addr;
    private String addrDetail;
    private String cityId;
    private String lat;
    private String lon;
    private String remark;
    private String type;
    private String umNo;

    public void setAddr(String addr) {
        this.addr = addr;
    }

    public void setAddrDetail(String addrDetail) {
        this.addrDetail = addrDetail;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUmNo(String umNo) {
        this.umNo = umNo;
    }

    public ParkAdviseReq() {
    }

    /**
     * itemData must not be null, because its getters are called without a check. Latitude and
     * longitude are turned into text by string concatenation. umNo is not set here and stays null
     * unless setUmNo is called.
     */
    public ParkAdviseReq(OpenedCityBean itemData, String edit, String type) {
        this.remark = edit;
        this.type = type;
        setAddr(itemData.getAddress());
        setAddrDetail(itemData.getDetailAddress());
        setCityId(itemData.getCityId());
        setLat(itemData.getLat() + "");
        setLon(itemData.getLon() + "");
    }

    @Override
    public String toString() {
        // umNo is not included in this text.
        return "ParkAdviseReq{" +
               "addr='" + addr + '\'' +
               ", addrDetail='" + addrDetail + '\'' +
               ", cityId='" + cityId + '\'' +
               ", lat='" + lat + '\'' +
               ", lon='" + lon + '\'' +
               ", remark='" + remark + '\'' +
               ", type='" + type + '\'' +
               '}';
    }
}
