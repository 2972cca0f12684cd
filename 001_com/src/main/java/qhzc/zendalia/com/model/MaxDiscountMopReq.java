/*
 * Builds the query for the largest-discount label. Scene, product type and channel start with
 * fixed codes and only the city has no default, though every field has a setter that can replace
 * its default.
 */
package qhzc.zendalia.com.model;

public class MaxDiscountMopReq {
    //获取最大优惠/折扣标签
    //activityScence	string	业务场景	11
    private String activityScence = "11";
    //bizProduct	string	产品类型	2
    private String bizProduct = "2";
    //cityId	string	城市
    private String cityId;
    //channel	string	渠道	02
    private String channel = "02";

    public String getActivityScence() {
        return activityScence;
    }

    public void setActivityScence(String activityScence) {
        this.activityScence = activityScence;
    }

    public String getBizProduct() {
        return bizProduct;
    }

    public void setBizProduct(String bizProduct) {
        this.bizProduct = bizProduct;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
