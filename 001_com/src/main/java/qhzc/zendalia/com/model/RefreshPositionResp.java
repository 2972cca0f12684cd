package qhzc.zendalia.com.model;

/**
 * 根据订单刷新位置信息
 */
public class RefreshPositionResp {
}
