/*
 * Holds one outRequestNo value, which this class only lets callers set.
 */
package qhzc.zendalia.com.model;

public class CreatePayScoreOrderReq {
    private String outRequestNo;

    public void setOutRequestNo(String outRequestNo) {
        this.outRequestNo = outRequestNo;
    }
}
