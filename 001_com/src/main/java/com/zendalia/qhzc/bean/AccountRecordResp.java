/*
 * Account order list response: ModelBean holds the list, whose entries declare no fields and so
 * keep no parsed data.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class AccountRecordResp {
    public static class ModelBean {
        private List<AccountOrderListBean> accountOrderList;

        public List<AccountOrderListBean> getAccountOrderList() {
            return accountOrderList;
        }

        public static class AccountOrderListBean {
        }
    }
}
