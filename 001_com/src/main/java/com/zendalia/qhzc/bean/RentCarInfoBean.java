/*
 * Groups display rows under a title. Each InfoBean row holds a name, a value, an optional formula
 * and optional sub-text with a show flag, and the three constructors set different subsets of
 * these.
 */
package com.zendalia.qhzc.bean;

import java.util.ArrayList;

public class RentCarInfoBean {
    public String title;
    /**
     * Declared as ArrayList rather than List, so callers must supply that concrete type.
     */
    public ArrayList<InfoBean> infoList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<InfoBean> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<InfoBean> infoList) {
        this.infoList = infoList;
    }

    public static class InfoBean {
        private String name;
        private String value;
        private String formula;
        private String subText;//费用下面的小字
        private boolean showSubText;//显示费用下面的小字

        public InfoBean(String name, String value) {
            this.name = name;
            this.value = value;
        }
        /**
         * The parameter order differs from the first constructor: formula comes second and value
         * third. For example, InfoBean("Rent", "80*1", "80") sets formula to "80*1" and value to
         * "80".
         */
        public InfoBean(String name, String formula, String value) {
            this.name = name;
            this.value = value;
            this.formula = formula;
        }
        /**
         * Leaves formula null, while the other two constructors leave subText null and showSubText
         * false.
         */
        public InfoBean(String name, String value, String subText, boolean showSubText) {
            this.name = name;
            this.value = value;
            this.subText = subText;
            this.showSubText = showSubText;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            // Returns "" for a null value; formula and subText have no such fallback.
            return value == null ? "" : value;
        }

        public String getFormula() {
            return formula;
        }

        public String getSubText() {
            return subText;
        }

        public boolean getShowSubText() {
            return showSubText;
        }
    }

}
