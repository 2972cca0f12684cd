package qhzc.zendalia.com.model;

/**
 * 查询用户是否已接受最新隐私条款等条目
 */
public class CheckProvisionAcceptReq {
}
