/*
 * Paged points result: a count and a total beside a list of order records, where every field of a
 * record, amounts and times included, is a string.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class AccPointsResp {

    public int count;
    public int total;
    public List<IntegralOrderListBean> integralOrderList;

    public static class IntegralOrderListBean {

        public String summary;
        public String transAction;
        public String transCount;
        public String transType;
        public String transTime;
        public String lastCount;
        public String transActionText;

        public String assoNo;
        public String integralNo;
        public String orderNo;
        public String payCode;
        public String status;
    }
}
