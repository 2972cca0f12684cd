/*
 * Paged response with a record total and a list of ListBean rows. Each row holds one order's
 * settlement number, amount, car-out and car-in city, department, time and address, plus invoice
 * permission flags. Rows are Serializable and carry a mutable isSelect flag, so a list screen can
 * mark rows and pass them between components. totalRecords stays a String, and the caller parses
 * it if it needs a number.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class InvoiceListResp {

    /**
     * Kept as text exactly as received, with no default applied for null.
     */
    private String totalRecords;
    private List<ListBean> list;

    public String getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(String totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * Returned as stored, which means it is null when the response carried no list.
     */
    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One order row. It is Serializable, so it can go into a Bundle or Intent extra, and every
     * non-transient field travels with it, including isSelect.
     */
    public static class ListBean implements Serializable {
        /**结算单号*/
        public String settleNo;
        private String orderNo;
        private String carModelAct;
        private String carInDateTimeAct;
        private String carOutFlag;
        private String acutalAmount;
        private String carInCityName;
        private String carOutDateTimeAct;
        private String carInDeptName;
        private String carOutAddress;
        private String businessType;
        private String carInDeptId;
        private String picUrl;
        private String carOutCityId;
        private String carInCityId;
        private String carOutCityName;
        private String carOutDeptName;
        private String carOutDeptId;
        private String carInFlag;
        private String carInAddress;
        private String ppCompanyCode;
        private String allowEInvoice;
        private String allowPInvoice;
//  限制开发票 0 限制 1未限制
        private String  invoiceLimit;
        /**
         * UI selection state, not response data. It starts false for each new row, and because it
         * is not transient it is kept when the row is serialized.
         */
        public boolean isSelect=false; // 是否选中

        public String getBusinessType() {
            return businessType;
        }

        /**
         * True only for the exact code "0". A null invoiceLimit or any other value returns false,
         * so a missing flag does not block invoicing.
         */
        public boolean notAllowMakeOutInvoice(){
            return TextUtils.equals(invoiceLimit,"0");
        }

        public String getCarOutDeptId() {
            return carOutDeptId;
        }

        public void setCarOutDeptId(String carOutDeptId) {
            this.carOutDeptId = carOutDeptId;
        }

        public String getCarInDeptName() {
            return carInDeptName;
        }

        public void setCarInDeptName(String carInDeptName) {
            this.carInDeptName = carInDeptName;
        }

        public String getCarInDeptId() {
            return carInDeptId;
        }

        public void setCarInDeptId(String carInDeptId) {
            this.carInDeptId = carInDeptId;
        }

        /**
         * Both null and empty map to "0". For example, "" gives "0" and "12.5" gives "12.5", so
         * parsing the result never sees an empty string.
         */
        public String getAcutalAmount() {
            return TextUtils.isEmpty(acutalAmount) ? "0" : acutalAmount;
        }

        public void setAcutalAmount(String acutalAmount) {
            this.acutalAmount = acutalAmount;
        }

        public String getCarOutCityId() {
            return carOutCityId;
        }

        public void setCarOutCityId(String carOutCityId) {
            this.carOutCityId = carOutCityId;
        }

        public String getCarOutCityName() {
            return carOutCityName;
        }

        public void setCarOutCityName(String carOutCityName) {
            this.carOutCityName = carOutCityName;
        }

        public String getCarOutDeptName() {
            return carOutDeptName;
        }

        public void setCarOutDeptName(String carOutDeptName) {
            this.carOutDeptName = carOutDeptName;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public String getCarInFlag() {
            return carInFlag;
        }

        public void setCarInFlag(String carInFlag) {
            this.carInFlag = carInFlag;
        }

        public String getCarOutDateTimeAct() {
            return carOutDateTimeAct;
        }

        public void setCarOutDateTimeAct(String carOutDateTimeAct) {
            this.carOutDateTimeAct = carOutDateTimeAct;
        }

        public String getCarOutFlag() {
            return carOutFlag;
        }

        public void setCarOutFlag(String carOutFlag) {
            this.carOutFlag = carOutFlag;
        }

        public String getCarInDateTimeAct() {
            return carInDateTimeAct;
        }

        public void setCarInDateTimeAct(String carInDateTimeAct) {
            this.carInDateTimeAct = carInDateTimeAct;
        }


        /**
         * This accessor pair is spelled getCarinCityName/setCarinCityName, with a lowercase i,
         * while the field is carInCityName. Callers must use this exact spelling.
         */
        public String getCarinCityName() {
            return carInCityName;
        }

        public void setCarinCityName(String carInCityName) {
            this.carInCityName = carInCityName;
        }

        public String getCarInCityId() {
            return carInCityId;
        }

        public void setCarInCityId(String carInCityId) {
            this.carInCityId = carInCityId;
        }

        public String getCarModelAct() {
            return carModelAct;
        }

        public void setCarModelAct(String carModelAct) {
            this.carModelAct = carModelAct;
        }

        /**
         * carOutAddress, carInAddress and picUrl have their setters declared further down, after
         * the invoice flags.
         */
        public String getCarOutAddress() {
            return carOutAddress;
        }

        public String getCarInAddress() {
            return carInAddress;
        }

        public String getPicUrl() {
            return picUrl;
        }
        /**
         * allowEInvoice and allowPInvoice are returned raw, with no interpretation. Only
         * invoiceLimit has a derived check in this class.
         */
        public String getAllowEInvoice() {
            return allowEInvoice;
        }

        public void setAllowEInvoice(String allowEInvoice) {
            this.allowEInvoice = allowEInvoice;
        }

        public String getAllowPInvoice() {
            return allowPInvoice;
        }

        public void setAllowPInvoice(String allowPInvoice) {
            this.allowPInvoice = allowPInvoice;
        }

        public void setCarOutAddress(String carOutAddress) {
            this.carOutAddress = carOutAddress;
        }

        public void setCarInAddress(String carInAddress) {
            this.carInAddress = carInAddress;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public String getPpCompanyCode() {
            return ppCompanyCode;
        }

        public void setPpCompanyCode(String ppCompanyCode) {
            this.ppCompanyCode = ppCompanyCode;
        }
    }
}
