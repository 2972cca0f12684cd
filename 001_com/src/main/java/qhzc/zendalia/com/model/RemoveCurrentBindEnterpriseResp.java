package qhzc.zendalia.com.model;

/**
 * 解绑企业
 */
public class RemoveCurrentBindEnterpriseResp {
}
