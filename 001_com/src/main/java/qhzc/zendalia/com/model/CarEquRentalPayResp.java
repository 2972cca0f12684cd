/*
 * Carries the values returned after a payment order is created: payment parameters and route,
 * identifiers, a signature and a timestamp. All fields are strings held exactly as received. The
 * class offers only getters and setters and does not build, check or combine any of them.
 */
package qhzc.zendalia.com.model;

/**
 * description:  创建支付单的返回
 */
public class CarEquRentalPayResp {

    private String appid;
    /**
     * 业务类型
     */
    private String businessType;
    /**
     * No getter or setter here transforms a value; each returns what was last set.
     */
    private String jnlNo;
    private String mwebUrl;
    private String noncestr;
    /**
     * 支付参数
     */
    private String payBody;
    /**
     * 支付路线
     */
    private String payPathNo;
    private String prepayid;
    /**
     * 订单支付信息
     */
    private String queryId;
    private String packageName;
    private String partnerid;
    /**
     * Stored as received; this class neither computes nor verifies it.
     */
    private String sign;
    /**
     * Kept as a String rather than a number, so no parsing or formatting happens here.
     */
    private String timestamp;

    public String getJnlNo() {
        return jnlNo;
    }

    public void setJnlNo(String jnlNo) {
        this.jnlNo = jnlNo;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getQueryId() {
        return queryId;
    }

    public void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getPayBody() {
        return payBody;
    }

    public void setPayBody(String payBody) {
        this.payBody = payBody;
    }

    public String getPayPathNo() {
        return payPathNo;
    }

    public void setPayPathNo(String payPathNo) {
        this.payPathNo = payPathNo;
    }

    public String getMwebUrl() {
        return mwebUrl;
    }

    public void setMwebUrl(String mwebUrl) {
        this.mwebUrl = mwebUrl;
    }
}
