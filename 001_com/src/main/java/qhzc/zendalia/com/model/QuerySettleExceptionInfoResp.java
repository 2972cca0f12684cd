/*
 * Holds settlement exception results as a list and turns the first one into display text. getData
 * picks that first entry; its getDetailText joins the detail items into numbered lines, and its
 * getTime chooses the date string that matches its processStatus. Each ResultListDTO keeps raw
 * date fields next to their Str variants, and getTime returns only the Str variants.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.util.List;

public class QuerySettleExceptionInfoResp {
    private List<ResultListDTO> resultList;

    public List<ResultListDTO> getResultList() {
        return resultList;
    }

    public void setResultList(List<ResultListDTO> resultList) {
        this.resultList = resultList;
    }


    /**
     * Returns the first entry only, or null when the list is null or empty, so callers must check
     * for null; later entries are ignored here.
     */
    public ResultListDTO getData() {
        if (null == resultList || resultList.size() < 1) {
            return null;
        }
        return resultList.get(0);
    }

    @Override
    public String toString() {
        return "QuerySettleExceptionInfoResp{" +
                ", resultList=" + resultList +
                '}';
    }

    public static class ResultListDTO {

        /**
         * Status code and its display text are separate fields; getTime reads only the code, so
         * changing the text does not change which date is shown.
         */
        private String processStatus;
        private String processStatusText;
        private String dateAudit;
        private String dateAuditStr;
        private String dateCreated;
        private String dateCreatedStr;
        private String dateHandled;
        private String dateHandledStr;
        private String dateReceived;
        private String dateReceivedStr;
        private List<DetailListDTO> detailList;
        private String exceptionReason;
        private String exceptionReasonText;

        /**
         * Builds one line per detail, numbered from 1 and followed by the handle-type text, the
         * amount as stored and "元"; a newline goes before each line after the first, since text is
         * non-empty once a line is added. For handleType "2" the coupon product text is appended
         * after "，类型为". With amounts "10" and "5", texts A and B, and the second of type "2" with
         * coupon text C, the result is "1、A10元\n2、B5元，类型为C". Returns null, not "", for a null or
         * empty detailList, and null fields print as the word null.
         */
        public String getDetailText() {
            if (null != detailList && detailList.size() > 0) {
                String text = "";
                for (int i = 0; i < detailList.size(); i++) {
                    if (!"".equals(text)) {
                        text += "\n";
                    }
                    DetailListDTO dto = detailList.get(i);
                    text += (i + 1) + "、" + dto.getHandleTypeText() + dto.getAmount() + "元";

                    if (TextUtils.equals(dto.getHandleType(), "2")) {
                        text += "，" + "类型为" + dto.getCouponProductText();
                    }
                }
                return text;

            }
            return null;
        }

        /**
         * Picks by processStatus: "2" returns dateReceivedStr, "3" dateAuditStr and "4"
         * dateHandledStr; any other value, including null, returns "" rather than null.
         */
        public String getTime() {
            if (TextUtils.equals(processStatus, "2")) { //受理成功
                return dateReceivedStr;
            } else if (TextUtils.equals(processStatus, "3")) {//审核通过
                return dateAuditStr;
            } else if (TextUtils.equals(processStatus, "4")) {// 已到账 (已处理)
                return dateHandledStr;
            }

            return "";
        }

        public String getExceptionReasonText() {
            return exceptionReasonText;
        }

        public String getProcessStatusText() {
            return processStatusText;
        }

        @Override
        public String toString() {
            return "ResultListDTO{" +
                    "processStatus='" + processStatus + '\'' +
                    ", processStatusText='" + processStatusText + '\'' +
                    ", dateAudit='" + dateAudit + '\'' +
                    ", dateAuditStr='" + dateAuditStr + '\'' +
                    ", dateCreated='" + dateCreated + '\'' +
                    ", dateCreatedStr='" + dateCreatedStr + '\'' +
                    ", dateHandled='" + dateHandled + '\'' +
                    ", dateHandledStr='" + dateHandledStr + '\'' +
                    ", dateReceived='" + dateReceived + '\'' +
                    ", dateReceivedStr='" + dateReceivedStr + '\'' +
                    ", detailList=" + detailList +
                    ", exceptionReason='" + exceptionReason + '\'' +
                    ", exceptionReasonText='" + exceptionReasonText + '\'' +
                    '}';
        }

        /**
         * One handling item; getDetailText reads handleType to decide whether couponProductText is
         * appended, and prints amount exactly as stored.
         */
        public static class DetailListDTO {

            private String amount;
            private String handleType;
            private String handleTypeText;
            private String couponProductText;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getHandleType() {
                return handleType;
            }

            public void setHandleType(String handleType) {
                this.handleType = handleType;
            }

            public String getHandleTypeText() {
                return handleTypeText;
            }

            public void setHandleTypeText(String handleTypeText) {
                this.handleTypeText = handleTypeText;
            }

            public String getCouponProductText() {
                return couponProductText;
            }

            public void setCouponProductText(String couponProductText) {
                this.couponProductText = couponProductText;
            }

            @Override
            public String toString() {
                return "DetailListDTO{" +
                        "amount='" + amount + '\'' +
                        ", handleType='" + handleType + '\'' +
                        ", handleTypeText='" + handleTypeText + '\'' +
                        ", couponProductText='" + couponProductText + '\'' +
                        '}';
            }
        }
    }
}
