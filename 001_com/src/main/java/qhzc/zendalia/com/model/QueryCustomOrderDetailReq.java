/*
 * Request carrying a single customMadeNo, with a setter and a getter.
 */
package qhzc.zendalia.com.model;

public class QueryCustomOrderDetailReq {

    private String customMadeNo;

    public void setCustomMadeNo(String customMadeNo) {
        this.customMadeNo = customMadeNo;
    }

    public String getCustomMadeNo() {
        return customMadeNo;
    }
}
