/*
 * Debt summary with a total, a summary number and per-item entries; only the nested ListBean
 * implements Serializable, the outer class does not.
 */
package com.zendalia.qhzc.model;

import java.io.Serializable;
import java.util.List;

public class DebtResp {

    public String debtAmount;
    public String summaryNo;
    public List<ListBean> list;

    public static class ListBean  implements Serializable{
        public String debtAmount;
        public String debtNo;
        public String orderNo;
        public String settleNo;
    }
}
