package com.zendalia.qhzc.bean;

/**
 * All fields are public Strings with no defaults, so each may be null.
 */
public class AccountListBean {
    /**
     *   lsNumber ： 流水号
     *   orderNumber ： 订单号
     *   stime ： 时间
     */
    public String account;
    public String lsNumber;
    public String orderNumber;
    public String stime;
    public String accountType;
}
