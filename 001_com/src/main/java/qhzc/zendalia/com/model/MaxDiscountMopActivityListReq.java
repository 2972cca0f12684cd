/*
 * Carries the filter for listing discount activities: scene, product type, car model, channel,
 * city and the rent amounts of the signed car models. It exposes only setters, so every value is
 * written by the caller and nothing in this class reads it back.
 */
package qhzc.zendalia.com.model;

import java.util.List;

import qhzc.zendalia.com.bean.RentMoneyBean;

public class MaxDiscountMopActivityListReq {
    //activityScence	string	业务场景
    private String activityScence;
    //bizProduct	string	产品类型
    private String bizProduct;
    //carModel	string	车型代码
    private String carModel;
    //channel	string	渠道
    private String channel;
    //cityId	string	城市
    private String cityId;
    //rentMoneyList	Array[object]	签约车型的租金列表
    private List<RentMoneyBean> rentMoneyList;

    public void setActivityScence(String activityScence) {
        this.activityScence = activityScence;
    }

    public void setBizProduct(String bizProduct) {
        this.bizProduct = bizProduct;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    /**
     * Keeps the caller's list reference as given, with no copy, so later changes to that list also
     * show up in this request.
     */
    public void setRentMoneyList(List<RentMoneyBean> rentMoneyList) {
        this.rentMoneyList = rentMoneyList;
    }
}
