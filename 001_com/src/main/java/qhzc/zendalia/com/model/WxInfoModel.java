/*
 * The outer class has no members of its own; all of its data sits in the nested ModelBean.
 */
package qhzc.zendalia.com.model;

public class WxInfoModel {
    /**
     * Holds payment parameters as strings: a pay path number, app and partner ids, a prepay id, a
     * package name, a nonce, a timestamp, a signature, a payment body, a web url and a journal
     * number. Only payPathNo has a setter; every other field is read-only here.
     */
    public static class ModelBean {
        private String payPathNo;
        private String appid;
        private String partnerid;
        private String prepayid;
        private String packageName;
        private String noncestr;
        private String timestamp;
        private String sign;
        private String appPayBody;
        private String mwebUrl;
        private String jnlNo;

        public String getPayPathNo() {
            return payPathNo;
        }

        public void setPayPathNo(String payPathNo) {
            this.payPathNo = payPathNo;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }

        public String getAppPayBody() {
            return appPayBody;
        }

        public String getMwebUrl() {
            return mwebUrl;
        }

        public String getJnlNo() {
            return jnlNo;
        }
    }
}
