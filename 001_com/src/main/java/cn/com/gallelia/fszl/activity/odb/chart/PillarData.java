/*
 * Holds one bar group: its label text and a map from Legend to value, whose iteration order
 * decides the order in which PillarView adds the bars.
 */
package cn.com.gallelia.fszl.activity.odb.chart;

import java.util.Map;

/**
 * 图表数据类
 *
 */
public class PillarData {
    private String label;//标签：柱子的日期
    private Map<Legend, Double> values;//柱子数据：该柱子包含的图例及其对应的图例值

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Map<Legend, Double> getValues() {
        return values;
    }

    public void setValues(Map<Legend, Double> values) {
        this.values = values;
    }

    public PillarData(String label, Map<Legend, Double> values) {
        this.label = label;
        this.values = values;
    }

    public PillarData() {

    }
}
