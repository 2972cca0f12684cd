/*
 * Holds the reply listing payment channels: a response code and message, plus a model whose list
 * gives each channel's number, pay mode, sign mode and title. The toString methods call into each
 * other, so printing the reply prints every channel. Every value stays a string, and nothing
 * checks it.
 */
package com.zendalia.qhzc.bean;

import java.util.List;

/**
 * 查询支付通道
 */

public class QueryPayMethod {

    private ModelBean model;
    private String responseCode;
    private String responseMsg;

    /**
     * The model part uses ModelBean's toString, so a null model prints as null.
     */
    @Override
    public String toString() {
        return "QueryPayMethod{" +
                "model=" + model +
                ", responseCode='" + responseCode + '\'' +
                ", responseMsg='" + responseMsg + '\'' +
                '}';
    }

    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    public static class ModelBean {
        @Override
        public String toString() {
            return "ModelBean{" +
                    "pathPathList=" + pathPathList +
                    '}';
        }

        /**
         * Null until set, in which case toString prints "null" for it.
         */
        private List<PathPathListBean> pathPathList;

        public List<PathPathListBean> getPathPathList() {
            return pathPathList;
        }

        public void setPathPathList(List<PathPathListBean> pathPathList) {
            this.pathPathList = pathPathList;
        }

        /**
         * One channel; nothing here checks payMode or signMode, so what their values mean is left
         * to callers.
         */
        public static class PathPathListBean {
            @Override
            public String toString() {
                return "PathPathListBean{" +
                        "payPathNo='" + payPathNo + '\'' +
                        ", payMode='" + payMode + '\'' +
                        ", signMode='" + signMode + '\'' +
                        ", pathTitle='" + pathTitle + '\'' +
                        '}';
            }

            private String payPathNo;
            private String payMode;
            private String signMode;
            private String pathTitle;

            /**
             * The getter and setter for pathTitle use the name PayPathName, so code that goes by
             * bean names sees a property called payPathName, while toString prints the field as
             * pathTitle.
             */
            public String getPayPathName() {
                return pathTitle;
            }

            public void setPayPathName(String pathTitle) {
                this.pathTitle = pathTitle;
            }

            public String getPayPathNo() {
                return payPathNo;
            }

            public void setPayPathNo(String payPathNo) {
                this.payPathNo = payPathNo;
            }

            public String getPayMode() {
                return payMode;
            }

            public void setPayMode(String payMode) {
                this.payMode = payMode;
            }

            public String getSignMode() {
                return signMode;
            }

            public void setSignMode(String signMode) {
                this.signMode = signMode;
            }
        }
    }
}
