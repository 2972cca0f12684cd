/*
 * Mutable discount entry with a name and description, integer type and invalid values, and a
 * clickable flag.
 */
package com.zendalia.qhzc.bean;

public class DiscountListBean {
    private String name;
    private String desc;
    private int type;
    /**
     * invalid is an int, not a boolean. The bean puts no range on it or on type, and both default
     * to 0.
     */
    private int invalid;
    /**
     * This flag defaults to false until setCanClick is called.
     */
    private boolean canClick;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getInvalid() {
        return invalid;
    }

    public void setInvalid(int invalid) {
        this.invalid = invalid;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }
}
