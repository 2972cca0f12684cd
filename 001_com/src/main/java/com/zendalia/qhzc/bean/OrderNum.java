/*
 * Wraps one response holding responseCode, responseMsg and a ModelBean, whose orderListVO list
 * carries beans of six statusNum strings next to a resultSize string. The three toString methods
 * chain: OrderNum prints model through ModelBean.toString, which prints the list and so each
 * OrderListVOBean.toString, giving one nested line for logging. No value is parsed or checked
 * here.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;
import java.util.List;

public class OrderNum {

    @Override
    public String toString() {
        // A null model prints as the text null rather than throwing, since string concatenation
        // converts null references that way.
        return "OrderNum{" +
                "model=" + model +
                ", responseCode='" + responseCode + '\'' +
                ", responseMsg='" + responseMsg + '\'' +
                '}';
    }

    private ModelBean model;
    private String responseCode;
    private String responseMsg;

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

    /**
     * Implements Serializable, unlike OrderNum itself, so the model and its entries can be written
     * with Java serialization whenever the list object it holds is serializable.
     */
    public static class ModelBean implements Serializable{

        @Override
        public String toString() {
            return "ModelBean{" +
                    "resultSize='" + resultSize + '\'' +
                    ", orderListVO=" + orderListVO +
                    '}';
        }

        /**
         * Kept as a string, so any count it carries must be parsed by the caller. It is not
         * compared with the size of orderListVO.
         */
        private String resultSize;
        private List<OrderListVOBean> orderListVO;

        public String getResultSize() {
            return resultSize;
        }

        public void setResultSize(String resultSize) {
            this.resultSize = resultSize;
        }

        /**
         * Returns the stored reference itself, so a caller that edits the returned list edits this
         * model's list.
         */
        public List<OrderListVOBean> getOrderListVO() {
            return orderListVO;
        }

        public void setOrderListVO(List<OrderListVOBean> orderListVO) {
            this.orderListVO = orderListVO;
        }

        /**
         * The six counters are plain strings with no defaults. A counter never set stays null, and
         * toString prints them in order from one to six.
         */
        public static class OrderListVOBean implements Serializable{

            private String statusNum1;
            private String statusNum2;
            private String statusNum3;
            private String statusNum4;
            private String statusNum5;
            private String statusNum6;

            @Override
            public String toString() {
                return "OrderListVOBean{" +
                        "statusNum1='" + statusNum1 + '\'' +
                        ", statusNum2='" + statusNum2 + '\'' +
                        ", statusNum3='" + statusNum3 + '\'' +
                        ", statusNum4='" + statusNum4 + '\'' +
                        ", statusNum5='" + statusNum5 + '\'' +
                        ", statusNum6='" + statusNum6 + '\'' +
                        '}';
            }

            public String getStatusNum1() {
                return statusNum1;
            }

            public void setStatusNum1(String statusNum1) {
                this.statusNum1 = statusNum1;
            }

            public String getStatusNum2() {
                return statusNum2;
            }

            public void setStatusNum2(String statusNum2) {
                this.statusNum2 = statusNum2;
            }

            public String getStatusNum3() {
                return statusNum3;
            }

            public void setStatusNum3(String statusNum3) {
                this.statusNum3 = statusNum3;
            }

            public String getStatusNum4() {
                return statusNum4;
            }

            public void setStatusNum4(String statusNum4) {
                this.statusNum4 = statusNum4;
            }

            public String getStatusNum5() {
                return statusNum5;
            }

            public void setStatusNum5(String statusNum5) {
                this.statusNum5 = statusNum5;
            }

            public String getStatusNum6() {
                return statusNum6;
            }

            public void setStatusNum6(String statusNum6) {
                this.statusNum6 = statusNum6;
            }
        }
    }
}
