/*
 * List of invited users held in public fields with no accessors. Each user has an image url, a
 * name and an open date as strings.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class InviteUserListModel {
    public static class ModelBean {
        public List<ResultListBean> resultList;

        public static class ResultListBean {
            public String headImageUrl;
            public String custName;
            public String openDate;
        }
    }
}
