/*
 * Request whose single field selects the dictionary group through a boolean.
 */
package qhzc.zendalia.com.model;

/**
 * 获取字典icon列表查询条件
 */
public class DisCatalogReq {

    /**
     * Matches setGroupType(false), so an untouched request asks for the damage group.
     */
    private String groupNames = "woCarDamageType";//损坏类型

    public void setGroupType(boolean fault) {//fault为true取故障类型，否则取损坏类型
        if (fault) {
            groupNames = "woCarFaultType";
        } else {
            groupNames = "woCarDamageType";

        }
    }
}
