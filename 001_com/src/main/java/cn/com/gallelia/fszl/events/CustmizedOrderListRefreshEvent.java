package cn.com.gallelia.fszl.events;

// 企业订单列表页面刷新
public class CustmizedOrderListRefreshEvent {
}
