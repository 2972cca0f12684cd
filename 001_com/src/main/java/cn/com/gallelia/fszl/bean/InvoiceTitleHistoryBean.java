package cn.com.gallelia.fszl.bean;

/**
 * One invoice title of InvoiceTitleHistoryListBean; no screen reads its fields.
 */
public class InvoiceTitleHistoryBean {
}
