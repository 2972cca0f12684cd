/*
 * Wraps one string, customMadeNo, which has a getter but no setter.
 */
package qhzc.zendalia.com.model;

/**
 * @description: 定制化发布包车返回
 */
public class CustomMadePublishResp {
    private String customMadeNo;

    public String getCustomMadeNo() {
        return customMadeNo;
    }
}
