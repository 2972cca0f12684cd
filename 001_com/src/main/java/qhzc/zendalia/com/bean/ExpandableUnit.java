package qhzc.zendalia.com.bean;

import java.util.List;

/**
 * One group row of an expandable list with its child rows; folded hides the children.
 */
public class ExpandableUnit<K, V> {
    public K group;
    public List<V> children;
    public boolean folded;

    public ExpandableUnit(K group, List<V> children) {
        this.group = group;
        this.children = children;
    }

    public ExpandableUnit<K, V> setFolded(boolean folded) {
        this.folded = folded;
        return this;
    }
}
