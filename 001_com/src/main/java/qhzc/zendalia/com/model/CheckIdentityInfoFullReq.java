package qhzc.zendalia.com.model;

/**
 * 检测用户证件信息是否完整
 */

public class CheckIdentityInfoFullReq {
}
