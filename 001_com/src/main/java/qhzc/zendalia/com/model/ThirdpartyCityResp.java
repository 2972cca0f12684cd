/*
 * Holds one city's entry in a city list: its short name, its id, and apply and open statuses kept
 * as strings, plus one helper that reads the open status as a yes-or-no flag.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

/**
 * 开城管理及申请城市列表
 */

public class ThirdpartyCityResp {
    private String city;//	城市简称	string
    private String cityApplyStatus;//	城市申请状态 1：已申请 0：未申请	string
    private String cityOpenStatus;//	城市开通状态1：已开通0：代申请	string
    private String cityid;//	城市id	string

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityApplyStatus() {
        return cityApplyStatus;
    }

    public void setCityApplyStatus(String cityApplyStatus) {
        this.cityApplyStatus = cityApplyStatus;
    }

    public String getCityOpenStatus() {
        return cityOpenStatus;
    }

    public void setCityOpenStatus(String cityOpenStatus) {
        this.cityOpenStatus = cityOpenStatus;
    }

    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    /**
     * Returns true only when cityOpenStatus is exactly "1", so "0", null or any other text gives
     * false; TextUtils.equals handles null without throwing.
     */
    public boolean isDayCustomizedStatus() {
        return TextUtils.equals(cityOpenStatus, "1");
    }
}
