package cn.com.gallelia.fszl.net.request;

/**
 * Asks for the time-share price rule of a car at a park.
 */
public class PriceRuleRequest {
    private String carNo;
    private String parkNo;

    public void setCarNo(String carNo) {
        this.carNo = carNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }
}
