/*
 * Holds one bar of a chart: an x label plus a map giving each Legend its y value. It is filled
 * either by the two-argument constructor or by the setters, and the map reference is stored as
 * passed.
 */
package cn.com.gallelia.fszl.activity.odb.chart;

import java.util.Map;

/**
 * 柱
 */

public class Pillar {
    private String x;
    private Map<Legend, Double> valueMap;

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public Map<Legend, Double> getValueMap() {
        return valueMap;
    }

    public void setValueMap(Map<Legend, Double> valueMap) {
        this.valueMap = valueMap;
    }

    /**
     * @param x:        条状图X动态的值
     * @param valueMap: 图例属性 只有柱状图有 条状图， y值，键值对
     */
    public Pillar(String x, Map<Legend, Double> valueMap) {
        this.x = x;
        this.valueMap = valueMap;
    }

    public Pillar() {
    }

}
