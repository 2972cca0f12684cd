/*
 * Request carrying an activity id and a coupon bag id (racId), both as longs. Ids that are never
 * set stay 0.
 */
package com.zendalia.qhzc.bean;

public class SendAggReceiveActiCouponReq {
    private long actiId;
    private long racId;

    public long getActiId() {
        return actiId;
    }

    public void setActiId(long actiId) {
        this.actiId = actiId;
    }

    public long getRacId() {
        return racId;
    }

    public void setRacId(long racId) {
        this.racId = racId;
    }
}
