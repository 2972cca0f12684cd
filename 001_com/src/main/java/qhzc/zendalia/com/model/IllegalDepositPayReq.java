/*
 * Request body for a deposit payment. It carries the list of record numbers being paid for, the
 * amount, the member, and the channel and service type. Only setters are declared, so callers fill
 * an instance and pass it on, and nothing in this class reads the fields back.
 */
package qhzc.zendalia.com.model;

import java.util.List;

public class IllegalDepositPayReq {
    private String returnUrl;
    private List<String> illegalNoList;
    private String fundType;
    private String illegalDepositAmount;
    private String memberNo;
    private String payChannel;
    private String payServiceType;

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public void setIllegalNoList(List<String> illegalNoList) {
        this.illegalNoList = illegalNoList;
    }

    public void setFundType(String fundType) {
        this.fundType = fundType;
    }

    public void setIllegalDepositAmount(String illegalDepositAmount) {
        this.illegalDepositAmount = illegalDepositAmount;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public void setPayChannel(String payChannel) {
        this.payChannel = payChannel;
    }

    public void setPayServiceType(String payServiceType) {
        this.payServiceType = payServiceType;
    }
}
