package qhzc.zendalia.com.model;

/**
 * Description:评价标签配置请求
 */

public class OrderEvaluationConfigsReq {
}
