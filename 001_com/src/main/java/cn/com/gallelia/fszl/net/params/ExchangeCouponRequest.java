package cn.com.gallelia.fszl.net.params;

/**
 * Turns an exchange code into a coupon of the member.
 */
public class ExchangeCouponRequest {
    private String memberNo;
    private String exchangeCode;

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setExchangeCode(String exchangeCode) {
        this.exchangeCode = exchangeCode;
    }
}
