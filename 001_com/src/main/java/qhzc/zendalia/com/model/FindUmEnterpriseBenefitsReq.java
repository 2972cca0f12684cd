/*
 * Request holding one int business type, which is 0 when never set.
 */
package qhzc.zendalia.com.model;

/**
 * Description: 查询我的权益请求bean
 */
public class FindUmEnterpriseBenefitsReq {

    private int businessType;     //业务类型(0-分时 8-包车上车前)
    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }
}
