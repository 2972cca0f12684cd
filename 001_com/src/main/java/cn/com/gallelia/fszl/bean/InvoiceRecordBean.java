/*
 * Describes one invoice record held as String fields. Several getters turn empty values into
 * display defaults instead of returning null. The stored fields themselves keep whatever was set,
 * null included. getAssoNo can write its field while being read, so calling it is not a pure read.
 */
package cn.com.gallelia.fszl.bean;

import android.text.TextUtils;

public class InvoiceRecordBean{
    private String statusName;
    private String invoiceId;
    public String getInvoiceId() {
        return invoiceId;
    }
    public void setInvoiceId(String invoiceId) {
        this.invoiceId = invoiceId;
    }
    /**
     * The text is derived only from invoiceState. "1" gives 开票成功, "2" gives 开票失败, and any other
     * value gives the third text. TextUtils.equals is null-safe, so a null state also takes the
     * last branch.
     */
    public String getStatusName() {
        return TextUtils.equals("1", invoiceState) ? "开票成功" : TextUtils.equals("2", invoiceState) ? "开票失败" : "开票状态--其他";
    }
    /**
     * The value stored here is kept in statusName, but getStatusName does not read it.
     */
    public void setStatusName(String statusName) {
        this.statusName = statusName;
    }

    private String fpdm;
    private String fphm;
    private String fpqqlsh;
    private String jym;
    private String kprq;
    private String pdfurl;
    private String spurl;
    private String orderCount;
    private String allTotalAmount;
    private String fpType;
    /**
     * invoiceState holds the raw code that getStatusName maps to text. Its own getter returns it
     * unchanged, null included.
     */
    private String invoiceState;
    private String assoNo;

    public String getFpdm() {
        return fpdm;
    }

    public void setFpdm(String fpdm) {
        this.fpdm = fpdm;
    }

    public String getFphm() {
        // TextUtils.isEmpty is true for both null and "", so callers get "" in either case and can
        // concatenate without a null check.
        return TextUtils.isEmpty(fphm) ? "" : fphm;
    }

    public void setFphm(String fphm) {
        this.fphm = fphm;
    }

    public String getFpqqlsh() {
        return fpqqlsh;
    }

    public void setFpqqlsh(String fpqqlsh) {
        this.fpqqlsh = fpqqlsh;
    }

    public String getJym() {
        return jym;
    }

    public void setJym(String jym) {
        this.jym = jym;
    }

    public String getKprq() {
        return kprq;
    }

    public void setKprq(String kprq) {
        this.kprq = kprq;
    }

    public String getPdfurl() {
        // Same rule as getFphm: null or "" reads as "".
        return TextUtils.isEmpty(pdfurl) ? "" : pdfurl;
    }

    public void setPdfurl(String pdfurl) {
        this.pdfurl = pdfurl;
    }

    public String getSpurl() {
        return spurl;
    }

    public void setSpurl(String spurl) {
        this.spurl = spurl;
    }

    public String getOrderCount() {
        // A null or empty count reads as "0". The field itself still holds null, so only this
        // getter normalises it.
        return TextUtils.isEmpty(orderCount) ? "0" : orderCount;
    }

    public void setOrderCount(String orderCount) {
        this.orderCount = orderCount;
    }

    public String getAllTotalAmount() {
        // A null or empty total reads as "0.00", which keeps two decimal places for display. The
        // stored field is left unchanged.
        return TextUtils.isEmpty(allTotalAmount) ? "0.00" : allTotalAmount;
    }

    public void setAllTotalAmount(String allTotalAmount) {
        this.allTotalAmount = allTotalAmount;
    }

    public String getFpType() {
        return fpType;
    }

    public void setFpType(String fpType) {
        this.fpType = fpType;
    }

    public String getInvoiceState() {
        return invoiceState;
    }

    public void setInvoiceState(String invoiceState) {
        this.invoiceState = invoiceState;
    }

    public String getAssoNo() {
        // When assoNo is empty and fphm is not, it is built as "ZC" plus fphm and stored in the
        // field; when both are empty, "" is returned and nothing is stored. For
        // example, fphm "123" gives "ZC123". Once stored, later changes to fphm no longer affect
        // it.
        if (TextUtils.isEmpty(assoNo)) {
            if (TextUtils.isEmpty(fphm)) {
                return "";
            }
            assoNo = "ZC" + fphm;
        }
        return assoNo;
    }

    public void setAssoNo(String assoNo) {
        this.assoNo = assoNo;
    }
}
