/*
 * Read-only list of deposit entries, each holding a code, a business number and a held amount.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class DepositDetailsResp {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String depositCode;
        private String bizNo;
        /**
         * The amount is text, not a number, so any arithmetic on it needs parsing first.
         */
        private String holdAmount;

        public String getDepositCode() {
            return depositCode;
        }

        public String getBizNo() {
            return bizNo;
        }

        public String getHoldAmount() {
            return holdAmount;
        }
    }
}
