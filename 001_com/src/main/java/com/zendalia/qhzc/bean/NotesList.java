/*
 * Wraps one response that carries responseCode and responseMsg strings plus a ModelBean. The
 * ModelBean's umReceiptInfos list holds receipt entries, each with a sequence, description, umNo
 * and context string. The beans only store and return what they are given: nothing is checked,
 * trimmed or defaulted, and every field is null until set.
 */
package com.zendalia.qhzc.bean;

import java.io.Serializable;
import java.util.List;

public class NotesList {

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

    public static class ModelBean {
        /**
         * Null until set. The getter returns this same list reference, so changes a caller makes
         * to that list show up here.
         */
        private List<UmReceiptInfosBean> umReceiptInfos;

        public List<UmReceiptInfosBean> getUmReceiptInfos() {
            return umReceiptInfos;
        }

        public void setUmReceiptInfos(List<UmReceiptInfosBean> umReceiptInfos) {
            this.umReceiptInfos = umReceiptInfos;
        }

        /**
         * Only this innermost bean implements Serializable, so single entries can be written with
         * Java serialization, while NotesList and ModelBean cannot.
         */
        public static class UmReceiptInfosBean implements Serializable{

            private String receiptSeq;
            private String receiptDesc;
            private String umNo;
            private String receiptContext;

            public String getReceiptSeq() {
                return receiptSeq;
            }

            public void setReceiptSeq(String receiptSeq) {
                this.receiptSeq = receiptSeq;
            }

            public String getReceiptDesc() {
                return receiptDesc;
            }

            public void setReceiptDesc(String receiptDesc) {
                this.receiptDesc = receiptDesc;
            }

            public String getUmNo() {
                return umNo;
            }

            public void setUmNo(String umNo) {
                this.umNo = umNo;
            }

            public String getReceiptContext() {
                return receiptContext;
            }

            public void setReceiptContext(String receiptContext) {
                this.receiptContext = receiptContext;
            }
        }
    }
}
