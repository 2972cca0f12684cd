/*
 * Response with code and message strings and a ResultBean that holds status, isFinishPay and a
 * credential.
 */
package qhzc.zendalia.com.model;

public class PrepayPayResp {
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
        private String status;
        private String isFinishPay;
        /**
         * credential is typed as the shared PayDataBean, not the nested CredentialBean.
         * CredentialBean holds only payBody, and no field here uses it.
         */
        private PayDataBean credential;

        public String getStatus() {
            return status;
        }

        public String getIsFinishPay() {
            return isFinishPay;
        }

        public PayDataBean getCredential() {
            return credential;
        }

        public static class CredentialBean {
            private String payBody;

            public String getPayBody() {
                return payBody;
            }
        }
    }
}
