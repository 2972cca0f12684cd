/*
 * Request to apply for a refund on a violation, holding the violation serial number and a list of
 * refund image URLs. The list reference is stored and returned as is, not copied.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * 违章申请退款
 */
public class IllegalApplyRefundReq {

    private String illeagalNo;
    private List<String> refundUrlList;//退款图片list

    public String getIlleagalNo() {
        return illeagalNo;
    }

    public void setIlleagalNo(String illeagalNo) {
        this.illeagalNo = illeagalNo;
    }

    public List<String> getRefundUrlList() {
        return refundUrlList;
    }

    public void setRefundUrlList(List<String> refundUrlList) {
        this.refundUrlList = refundUrlList;
    }
}
