/*
 * Collects the parameters for reserving an order: authorization number, order and outside-order
 * numbers, rule number and version, car model, pickup time, pickup park, channel code, and two
 * flags. Almost every member is a setter; authRequestNo is the only field with a getter. The two
 * boolean inputs are converted before storage: orderRelationType becomes the int 1 or 0, and
 * isSdew becomes the string "1" or "0".
 */
package qhzc.zendalia.com.model;

public class ReserveShareOrderReq {

    // 订单关联类型
    private int orderRelationType;
    // 授权码
    private String authRequestNo;
    private String outOrderNo;
    // 外部订单号
    private String outSideOrderNo;
    private String ruleNo;
    private String ruleNoVersion;
    private String carModel;
    // 取车时间
    private String carOutDateTimeOrder;
    // 取车车位
    private String carOutParkNo;
    // 渠道码
    private String channelDetailCode;
    private String isSdew;

    /**
     * Maps true to 1 and false to 0. If this setter is never called, the int field stays at its
     * default of 0.
     */
    public void setOrderRelationType(boolean orderRelationType) {
        this.orderRelationType = orderRelationType?1:0;
    }

    public String getAuthRequestNo() {
        return authRequestNo;
    }

    public void setAuthRequestNo(String authRequestNo) {
        this.authRequestNo = authRequestNo;
    }

    public void setOutOrderNo(String outOrderNo) {
        this.outOrderNo = outOrderNo;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setCarOutDateTimeOrder(String carOutDateTimeOrder) {
        this.carOutDateTimeOrder = carOutDateTimeOrder;
    }

    public void setCarOutParkNo(String carOutParkNo) {
        this.carOutParkNo = carOutParkNo;
    }

    public void setChannelDetailCode(String channelDetailCode) {
        this.channelDetailCode = channelDetailCode;
    }

    /**
     * Stores "1" for true and "0" for false. If this setter is never called, the field stays null,
     * unlike orderRelationType, which defaults to 0.
     */
    public void setSdew(boolean sdew) {
        isSdew = sdew?"1":"0";
    }

    public void setOutSideOrderNo(String outSideOrderNo) {
        this.outSideOrderNo = outSideOrderNo;
    }

    public void setRuleNo(String ruleNo) {
        this.ruleNo = ruleNo;
    }

    public void setRuleNoVersion(String ruleNoVersion) {
        this.ruleNoVersion = ruleNoVersion;
    }
}
