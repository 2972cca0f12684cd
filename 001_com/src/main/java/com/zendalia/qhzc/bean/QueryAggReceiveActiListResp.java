/*
 * Response listing activities. Each ActiBean holds a numeric id, a right-side text and a status
 * string, all read through plain accessors.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class QueryAggReceiveActiListResp {
    private List<ActiBean> resultList;

    public List<ActiBean> getResultList() {
        return resultList;
    }

    public void setResultList(List<ActiBean> resultList) {
        this.resultList = resultList;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing QueryAggReceiveActiListResp to
     * be created.
     */
    public class ActiBean {

        /**
         * The id is a long, matching the actiId type used by the coupon request classes.
         */
        private long id;
        private String rightText;
        private String actiStatus;//活动状态

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getRightText() {
            return rightText;
        }

        public void setRightText(String rightText) {
            this.rightText = rightText;
        }

        public String getActiStatus() {
            return actiStatus;
        }

        public void setActiStatus(String actiStatus) {
            this.actiStatus = actiStatus;
        }
    }
}
