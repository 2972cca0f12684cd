package qhzc.zendalia.com.model;

//我的押金：押金退款申请
public class MyDepositRefundApplyResp {
}
