/*
 * Query for a member's orders, filtered by business type and a joined list of order statuses. Each
 * field starts as an empty string, while setAllBusinessType sets businessType to null, so
 * getBusinessType can return "", a set value, or null.
 */
package qhzc.zendalia.com.model;

public class ProgressOrderReq {
    //业务类型 1：短租 2:分时
    private String businessType = "";
    //会员号
    private String memberNo = "";
    //订单状态 ,拼接起来的
    private String orderStatusList = "";

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    // null means all business types
    public void setAllBusinessType() {
        this.businessType = null;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getOrderStatusList() {
        return orderStatusList;
    }

    public void setOrderStatusList(String orderStatusList) {
        this.orderStatusList = orderStatusList;
    }
}
