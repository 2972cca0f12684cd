package cn.com.gallelia.fszl.events;

/**
 * Posted when the user has chosen a coupon for an order; an empty id means no coupon.
 */
public class SelectCouponEvent {
    private final String couponId;

    public SelectCouponEvent(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponId() {
        return couponId;
    }
}
