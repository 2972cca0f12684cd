/*
 * Payment data holder of eleven string fields, among them appid, partnerid, prepayid, noncestr,
 * timestamp and sign, read through getters.
 */
package qhzc.zendalia.com.model;

public class PayDataBean {
    private String appid;
    private String partnerid;
    private String prepayid;
    private String packageName;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String payBody;
    private String mwebUrl;
    /**
     * payPathNo is the only field with a setter, so it is the one value callers can change after
     * the object is built; every other field is read-only here.
     */
    private String payPathNo;
    private String payOrderNo;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPayBody() {
        return payBody;
    }

    public String getMwebUrl() {
        return mwebUrl;
    }

    public String getPayPathNo() {
        return payPathNo;
    }

    public void setPayPathNo(String payPathNo) {
        this.payPathNo = payPathNo;
    }

    public String getPayOrderNo() {
        return payOrderNo;
    }
}
