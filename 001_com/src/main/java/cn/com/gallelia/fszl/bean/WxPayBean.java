package cn.com.gallelia.fszl.bean;

/**
 * The WeChat prepay order of WxGetPrepayResponse; no screen reads its fields.
 */
public class WxPayBean {
}
