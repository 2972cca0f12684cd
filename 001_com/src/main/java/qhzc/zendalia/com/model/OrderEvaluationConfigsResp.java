/*
 * Holds evaluation labels grouped by star rating and finds the group for a star count through
 * getStarlabel. Each StarBean pairs a star value and name with its StarEvaluationBean labels, and
 * each label's selected flag is the only value callers can change here.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class OrderEvaluationConfigsResp {

    private List<StarBean> starLabelList;

    /**
     * Scans the list in order and returns the first StarBean whose star equals count, so with two
     * entries for 4 only the earlier one is found; a null or empty list, or no match, gives null.
     */
    public StarBean getStarlabel(int count) {
        if (starLabelList != null && starLabelList.size() > 0) {
            for (StarBean evaluationBean : starLabelList) {
                if (count == evaluationBean.getStar()) {
                    return evaluationBean;
                }
            }
        }
        return null;
    }

    public static class StarBean {
        /**
         * 星级
         */
        private int star;
        /**
         * 星级名称
         */
        private String starName;

        private List<StarEvaluationBean> starList;

        public int getStar() {
            return star;
        }

        public List<StarEvaluationBean> getStarList() {
            return starList;
        }

        public String getStarName() {
            return starName;
        }
    }

    public static class StarEvaluationBean {
        /**
         * 标签ID
         */
        private String labelId;

        /**
         * 标签名称
         */
        private String labelName;

        private boolean isSelected;

        public String getLabelId() {
            return labelId;
        }

        public String getLabelName() {
            return labelName;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
