/*
 * Request pairing a config group name with an item value, both strings with getters and setters.
 */
package qhzc.zendalia.com.model;

/**
 * 通用配置文件查详情
 */

public class CfgTextReq {
    private String groupName;
    private String itemValue;

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getItemValue() {
        return itemValue;
    }

    public void setItemValue(String itemValue) {
        this.itemValue = itemValue;
    }
}
