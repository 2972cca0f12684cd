/*
 * Request for discount-card lookups. It holds a channel, product line, scene, rent days, city and
 * a list of car-model and rent-money pairs built from CarMode objects.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * 分时租折扣卡获取场景类
 */
public class DiscountListReq {

    /**
     * No setter exists, so code here can't change it from "02".
     */
    private String channel = "02";//"所属渠道（01：钱包小程序 02：精灵APP 03：一卡双租小程序 04:impala）"
    private String bizProduct;//产品线（分时租0/包车2/次租7）
    private String activityScence;//"活动场景|【10，分时租下单，5,分时租还车，2，包车下单】"
    private String rentDays ;//租期
    private String cityId;
    /**
     * Set through setList, which stores the caller's list itself, so later edits to that list show
     * up here.
     */
    private List<CarMode> conditionList;//"carModel":"车型编号","rentMoney":"租金"

    public void setRentDays(String rentDays) {
        this.rentDays = rentDays;
    }

    public void setActivityScence(String activityScence) {
        this.activityScence = activityScence;
    }

    public void setBizProduct(String bizProduct) {
        this.bizProduct = bizProduct;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setList(List<CarMode> conditionList) {
        this.conditionList = conditionList;
    }

    /**
     * One condition entry. Both values are strings that can be written but not read back from this
     * class.
     */
    public static class CarMode {
        private String carModel;
        private String rentMoney;

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public void setRentMoney(String rentMoney) {
            this.rentMoney = rentMoney;
        }
    }
}
