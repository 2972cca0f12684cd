/*
 * Answer with a code, a message, and a result block that holds a credential of type PayDataBean
 * and an isFinishPay string.
 */
package qhzc.zendalia.com.model;

public class IllegalDepositPayResp {
    private ResultBean result;
    private String code;
    private String message;

    public ResultBean getResult() {
        return result;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static class ResultBean {
        private PayDataBean credential;
        /**
         * isFinishPay is a string, not a boolean, so a reader has to compare its text rather than
         * test it directly.
         */
        private String isFinishPay;

        public PayDataBean getCredential() {
            return credential;
        }

        public String getIsFinishPay() {
            return isFinishPay;
        }

        /**
         * Nested type with a pay path number that can only be written and a pay body that can only
         * be read; both are null until set.
         */
        public static class CredentialBean {
            private String payPathNo;
            private String payBody;

            public void setPayPathNo(String payPathNo) {
                this.payPathNo = payPathNo;
            }

            public String getPayBody() {
                return payBody;
            }
        }
    }
}
