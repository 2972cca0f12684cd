package qhzc.zendalia.com.event;

/**
 * 刷新企业联名卡和普通租车无忧权益理赔记录列表
 */

public class ClaimRefundListRefreshEvent {
}
