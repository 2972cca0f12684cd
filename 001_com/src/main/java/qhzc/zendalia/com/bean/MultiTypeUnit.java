/*
 * Wraps any data object with selection, enabled and position flags so a multi-type list can pick
 * each item's view type through a MultiTypeFactory.
 */
package qhzc.zendalia.com.bean;

import qhzc.zendalia.com.adapter.MultiTypeFactory;

public class MultiTypeUnit {
    public Object dataBean;
    public boolean isSelected;
    public int index = -1;//用于标记对象的相对位置
    public boolean enable = true;//是否置灰

    public MultiTypeUnit(Object dataBean, boolean isSelected) {
        this.dataBean = dataBean;
        this.isSelected = isSelected;
    }

    public MultiTypeUnit(Object dataBean, boolean isSelected, boolean enable) {
        this.dataBean = dataBean;
        this.isSelected = isSelected;
        this.enable = enable;
    }

    /**
     * The view type depends only on dataBean; the flags play no part.
     */
    public int type(MultiTypeFactory factory) {
        return factory.getViewType(dataBean);
    }
}
