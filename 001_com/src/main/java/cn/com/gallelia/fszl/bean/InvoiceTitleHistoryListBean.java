/*
 * Holds two lists of InvoiceTitleHistoryBean entries, one for enterprise titles and one for
 * personal titles. Each getter returns the stored ArrayList itself, and either list is null until
 * set.
 */
package cn.com.gallelia.fszl.bean;

import java.util.ArrayList;

public class InvoiceTitleHistoryListBean {

    private ArrayList<InvoiceTitleHistoryBean> enterprisedList;
    private ArrayList<InvoiceTitleHistoryBean> personalList;

    public ArrayList<InvoiceTitleHistoryBean> getEnterprisedList() {
        return enterprisedList;
    }

    public void setEnterprisedList(ArrayList<InvoiceTitleHistoryBean> enterprisedList) {
        this.enterprisedList = enterprisedList;
    }

    public ArrayList<InvoiceTitleHistoryBean> getPersonalList() {
        return personalList;
    }

    public void setPersonalList(ArrayList<InvoiceTitleHistoryBean> personalList) {
        this.personalList = personalList;
    }
}
