package cn.com.gallelia.fszl.bean;

/**
 * The order a booking made.
 */
public class RentCarBean {
    private String orderNo;
}
