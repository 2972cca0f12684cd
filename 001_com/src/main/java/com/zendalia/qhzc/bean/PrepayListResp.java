/*
 * Read-only list of prepay entries, each holding a held amount, a business number and a
 * merchantIdName as strings.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

public class PrepayListResp {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        /**
         * The amount is kept as text, so it must be parsed before any arithmetic.
         */
        private String holdAmount;
        private String bizNo;
        private String merchantIdName;

        public String getHoldAmount() {
            return holdAmount;
        }

        public String getBizNo() {
            return bizNo;
        }

        public String getMerchantIdName() {
            return merchantIdName;
        }
    }
}
