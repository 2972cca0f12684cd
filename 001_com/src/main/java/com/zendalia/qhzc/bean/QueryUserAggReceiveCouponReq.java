/*
 * Request for a user's coupon bags in one activity, identified by a numeric activity id and a city
 * id kept as a string.
 */
package com.zendalia.qhzc.bean;

public class QueryUserAggReceiveCouponReq {

    /**
     * 活动ID
     */
    private long actiId;
    private String cityId;

    public long getActiId() {
        return actiId;
    }

    public void setActiId(long actiId) {
        this.actiId = actiId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
