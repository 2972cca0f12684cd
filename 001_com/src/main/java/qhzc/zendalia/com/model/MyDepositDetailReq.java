/*
 * Wraps a single business-type string for the deposit detail request.
 */
package qhzc.zendalia.com.model;

public class MyDepositDetailReq {
    /**
     * 业务类型
     */
    private String bussinessType;

    public String getBussinessType() {
        return bussinessType;
    }

    public void setBussinessType(String bussinessType) {
        this.bussinessType = bussinessType;
    }
}
