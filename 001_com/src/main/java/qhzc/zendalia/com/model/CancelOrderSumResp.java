/*
 * Read-only reply holding two texts and a list of reasons. Each reason has a code, a subject and
 * an otherReason flag, and only its selected flag can be changed.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class CancelOrderSumResp {
    private String msString;
    private String cancelSum;
    private List<ReasonListBean> reasonList;

    public String getMsString() {
        return msString;
    }

    public String getCancelSum() {
        return cancelSum;
    }

    public List<ReasonListBean> getReasonList() {
        return reasonList;
    }

    public static class ReasonListBean {
        /**
         * The one field with a setter, so the pick can be toggled on the entry itself; it starts
         * false.
         */
        private boolean selected;
        private boolean otherReason;
        private String code;
        private String subject;

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isOtherReason() {
            return otherReason;
        }

        public String getCode() {
            return code;
        }

        public String getSubject() {
            return subject;
        }
    }
}
