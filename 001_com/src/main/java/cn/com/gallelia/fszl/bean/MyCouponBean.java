package cn.com.gallelia.fszl.bean;

/**
 * One of the member's time-share coupons: its name, value, terms and last day.
 */
public class MyCouponBean {
    private String couponName;
    private String couponMoney;
    private String remark;
    private String endValidityDate;

    public String getCouponName() {
        return couponName;
    }

    public String getCouponMoney() {
        return couponMoney;
    }

    public String getRemark() {
        return remark;
    }

    public String getEndValidityDate() {
        return endValidityDate;
    }
}
