package cn.com.gallelia.fszl.bean;

/**
 * The violation record of CarIllegalResponse; no screen reads its fields.
 */
public class CarIllegalBean {
}
