package qhzc.zendalia.com.model;

/**
 * Description: 提交还证接口
 */
public class LicenseOrderReturnExpressResp {

}
