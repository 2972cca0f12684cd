package qhzc.zendalia.com.model;

/**
 * @des 免密签约查询请求
 */

public class AliAvoidCloseQueryReq {
}
