package cn.com.gallelia.fszl.bean;

/**
 * The answer of MyCancelDepositRefundResponse; no screen reads its fields.
 */
public class CancelDepositRefundBean {
}
