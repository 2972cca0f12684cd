/*
 * Holds one page of a vehicle claim-refund listing: a page counter, totals and a list of claim
 * entries. Each entry carries its own step-by-step refund progress list and an optional proof
 * record. All of these classes implement Serializable, so a whole response can be passed on as one
 * Serializable graph. The classes only store values. The only derived outputs are the formatted
 * danger time and the five status checks on the proof record, which compare proofStatus against
 * fixed codes.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

import app.util.DateUtils2;

public class ClaimRefundResp implements Serializable {

    /**
     * These primitive counters default to 0 when never set, so a 0 cannot be told apart from an
     * absent value.
     */
    private int total;
    /**
     * pageNo is stored as given; nothing here checks it against total.
     */
    private int pageNo;
    private int claimCount;
    /**
     * Starts null, and the getter hands back this same list reference, so a caller that edits the
     * returned list edits this response.
     */
    private List<CarClaimListBean> carClaimList;

    public int getClaimCount() {
        return claimCount;
    }

    public void setClaimCount(int claimCount) {
        this.claimCount = claimCount;
    }

    public int getPageNo() {
        return pageNo;
    }

    public void setPageNo(int pageNo) {
        this.pageNo = pageNo;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<CarClaimListBean> getCarClaimList() {
        return carClaimList;
    }

    public void setCarClaimList(List<CarClaimListBean> carClaimList) {
        this.carClaimList = carClaimList;
    }

    /**
     * One claim entry. Its time fields are longs that stay 0 if not set, while its amounts and
     * identifiers are kept as text and are never parsed here.
     */
    public static class CarClaimListBean implements Serializable{

        private String carId;
        /**
         * The unit of these long times is not fixed by this class; getDangerTimeStr passes
         * dangerTime unchanged to DateUtils2.formatDateTime, so both must agree on it.
         */
        private long dangerTime;
        private long inCaseOfTime;
        private String outCity;
        private String outStore;
        private String inCity;
        private String inStore;
        private String remark;
        private String reportNo;
        private long reporteTime;
        private String reporter;
        private String reporterTel;
        private String responsibleParty;
        private long settlementTime;
        private String manager;
        private long operationArrivalTime;
        private String userNo;
        private String renterTel;
        private String state;
        private String carModel;
        private String orderFrom;
        /**
         * Ordered progress steps for this claim; null until set, and the getter returns the held
         * list itself.
         */
        private List<ClaimRefundProgressListBean> claimRefundProgressList;
        private String claimNo;//理赔编号
        private String plateNo;//车牌号
        private String orderNo;//订单号
        private String hostCity;//归属公司
        private String hostStore;//归属分区
        private String refundAmount;//	退娶总金额
        private String repairOrder;//	检修单号
        private String nowProcessName;//	当前理赔状态
        /**
         * Has no setter in this class and starts null, so check getCarClaimProofDTO() for null
         * before calling its status methods.
         */
        private CarClaimProofDTO carClaimProofDTO;

        public CarClaimProofDTO getCarClaimProofDTO() {
            return carClaimProofDTO;
        }

        /**
         * refundAmount has a getter only here and is held as text, not as a number.
         */
        public String getRefundAmount() {
            return refundAmount;
        }

        public String getNowProcessName() {
            return nowProcessName;
        }

        public void setNowProcessName(String nowProcessName) {
            this.nowProcessName = nowProcessName;
        }

        public String getCarId() {
            return carId;
        }

        public void setCarId(String carId) {
            this.carId = carId;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public String getClaimNo() {
            return claimNo;
        }

        public void setClaimNo(String claimNo) {
            this.claimNo = claimNo;
        }

        public long getDangerTime() {
            return dangerTime;
        }

        /**
         * Derived on each call rather than stored: it reads getDangerTime() and hands it to
         * DateUtils2.formatDateTime. This method does not check for 0 itself, so an unset
         * dangerTime still reaches the formatter.
         */
        public String getDangerTimeStr(){
            return DateUtils2.formatDateTime(getDangerTime());
        }

        public void setDangerTime(long dangerTime) {
            this.dangerTime = dangerTime;
        }

        public String getHostCity() {
            return hostCity;
        }

        public void setHostCity(String hostCity) {
            this.hostCity = hostCity;
        }

        public String getHostStore() {
            return hostStore;
        }

        public void setHostStore(String hostStore) {
            this.hostStore = hostStore;
        }

        public long getInCaseOfTime() {
            return inCaseOfTime;
        }

        public void setInCaseOfTime(long inCaseOfTime) {
            this.inCaseOfTime = inCaseOfTime;
        }

        public String getInCity() {
            return inCity;
        }

        public void setInCity(String inCity) {
            this.inCity = inCity;
        }

        public String getInStore() {
            return inStore;
        }

        public void setInStore(String inStore) {
            this.inStore = inStore;
        }

        public String getManager() {
            return manager;
        }

        public void setManager(String manager) {
            this.manager = manager;
        }

        public long getOperationArrivalTime() {
            return operationArrivalTime;
        }

        public void setOperationArrivalTime(long operationArrivalTime) {
            this.operationArrivalTime = operationArrivalTime;
        }

        public String getOrderFrom() {
            return orderFrom;
        }

        public void setOrderFrom(String orderFrom) {
            this.orderFrom = orderFrom;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getOutCity() {
            return outCity;
        }

        public void setOutCity(String outCity) {
            this.outCity = outCity;
        }

        public String getOutStore() {
            return outStore;
        }

        public void setOutStore(String outStore) {
            this.outStore = outStore;
        }

        public String getPlateNo() {
            return plateNo;
        }

        public void setPlateNo(String plateNo) {
            this.plateNo = plateNo;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRenterTel() {
            return renterTel;
        }

        public void setRenterTel(String renterTel) {
            this.renterTel = renterTel;
        }

        public String getReportNo() {
            return reportNo;
        }

        public void setReportNo(String reportNo) {
            this.reportNo = reportNo;
        }

        public long getReporteTime() {
            return reporteTime;
        }

        public void setReporteTime(long reporteTime) {
            this.reporteTime = reporteTime;
        }

        public String getReporter() {
            return reporter;
        }

        public void setReporter(String reporter) {
            this.reporter = reporter;
        }

        public String getReporterTel() {
            return reporterTel;
        }

        public void setReporterTel(String reporterTel) {
            this.reporterTel = reporterTel;
        }

        public String getResponsibleParty() {
            return responsibleParty;
        }

        public void setResponsibleParty(String responsibleParty) {
            this.responsibleParty = responsibleParty;
        }

        public long getSettlementTime() {
            return settlementTime;
        }

        public void setSettlementTime(long settlementTime) {
            this.settlementTime = settlementTime;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getUserNo() {
            return userNo;
        }

        public void setUserNo(String userNo) {
            this.userNo = userNo;
        }

        public String getRepairOrder() {
            return repairOrder;
        }

        public void setRepairOrder(String repairOrder) {
            this.repairOrder = repairOrder;
        }

        public List<ClaimRefundProgressListBean> getClaimRefundProgressList() {
            return claimRefundProgressList;
        }

        public void setClaimRefundProgressList(List<ClaimRefundProgressListBean> claimRefundProgressList) {
            this.claimRefundProgressList = claimRefundProgressList;
        }

        /**
         * One step of a claim's refund progress. Every field is text, including isNowState and
         * dateUpdate, unlike the long times on the claim entry, so callers compare or parse them
         * themselves.
         */
        public static class ClaimRefundProgressListBean implements Serializable {

            private String processDesc;
            private String processName;
            private String processState;
            private String isNowState;
            private String dateUpdate;
            /**
             * A list of strings that is null until set.
             */
            private List<String> claimState;
            private String refundChannel;

            /**
             * refundChannel can be read but has no setter in this class.
             */
            public String getRefundChannel() {
                return refundChannel;
            }

            public String getDateUpdate() {
                return dateUpdate;
            }

            public void setDateUpdate(String dateUpdate) {
                this.dateUpdate = dateUpdate;
            }

            public String getIsNowState() {
                return isNowState;
            }

            public void setIsNowState(String isNowState) {
                this.isNowState = isNowState;
            }

            public String getProcessDesc() {
                return processDesc;
            }

            public void setProcessDesc(String processDesc) {
                this.processDesc = processDesc;
            }

            public String getProcessName() {
                return processName;
            }

            public void setProcessName(String processName) {
                this.processName = processName;
            }

            public String getProcessState() {
                return processState;
            }

            public void setProcessState(String processState) {
                this.processState = processState;
            }

            public List<String> getClaimState() {
                return claimState;
            }

            public void setClaimState(List<String> claimState) {
                this.claimState = claimState;
            }
        }

    }

    /**
     * 理赔申请时上传的图片地址
     */
    public static class CarClaimProofDTO implements Serializable {
        /**
         * Proof record fields: bank-account details, claim id and number, rejection reason and
         * explanation, a status code and a list of URLs. Only proofClaimId and proofClaimNo have
         * setters; the rest are read-only here.
         */
        private String proofAccountName;
        private String proofBankName;
        private String proofCardNo;
        private String proofCity;
        private String proofProvince;
        private String proofBranch;
        private String proofClaimId;
        private String proofClaimNo;
        /**
         * Rejection reason and explanation are separate strings, each returned exactly as stored.
         */
        private String proofRejectionReason;
        private String proofRejectionExplain;
        /**
         * Drives the five is* checks below. Each check compares the whole string, so a value like
         * " 1" or "01" matches none of them.
         */
        private String proofStatus;
        private List<String> urlList;

        public String getProofBranch() {
            return proofBranch;
        }

        public void setProofClaimId(String proofClaimId) {
            this.proofClaimId = proofClaimId;
        }

        public void setProofClaimNo(String proofClaimNo) {
            this.proofClaimNo = proofClaimNo;
        }

        /**
         * TextUtils.equals returns false when only one side is null, so a null proofStatus makes
         * every check below false. The codes are distinct, so at most one check is true at a time.
         */
        public boolean isNotPut(){
            return TextUtils.equals("0", proofStatus);
        }
        /**
         * True only for "1"; for example, proofStatus "1" gives isNotPut false and
         * isPutClaimRefund true.
         */
        public boolean isPutClaimRefund(){
            return TextUtils.equals("1", proofStatus);
        }
        /**
         * True only when proofStatus is exactly "2".
         */
        public boolean isPutAll(){
            return TextUtils.equals("2", proofStatus);
        }
        /**
         * True only when proofStatus is exactly "3".
         */
        public boolean isPutPass(){
            return TextUtils.equals("3", proofStatus);
        }
        /**
         * True only when proofStatus is exactly "4".
         */
        public boolean isPutBack(){
            return TextUtils.equals("4", proofStatus);
        }

        public String getProofAccountName() {
            return proofAccountName;
        }

        public String getProofBankName() {
            return proofBankName;
        }

        public String getProofCardNo() {
            return proofCardNo;
        }

        public String getProofCity() {
            return proofCity;
        }

        public String getProofProvince() {
            return proofProvince;
        }

        public String getProofClaimId() {
            return proofClaimId;
        }

        public String getProofClaimNo() {
            return proofClaimNo;
        }

        public String getProofRejectionExplain() {
            return proofRejectionExplain;
        }

        public String getProofRejectionReason() {
            return proofRejectionReason;
        }

        public String getProofStatus() {
            return proofStatus;
        }

        /**
         * Returns the held list itself, null if never filled.
         */
        public List<String> getUrlList() {
            return urlList;
        }
    }
}
