package qhzc.zendalia.com.model;

/**
 * 第一次发票抬头返回，调用添加抬头
 */
public class FinanceInvoiceHeadResp {
}
