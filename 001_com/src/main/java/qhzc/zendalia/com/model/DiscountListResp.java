/*
 * Response listing discount conditions. Each ConditionListBean pairs a car model and a rent money
 * with a maxDiscountLabel string.
 */
package qhzc.zendalia.com.model;

import java.util.List;

/**
 * 分时租折扣卡获取场景
 */
public class DiscountListResp {

    /**
     * Null until set. getConditionList returns this list itself, not a copy, so changes made
     * through it affect this object.
     */
    private List<ConditionListBean> conditionList;

    public List<ConditionListBean> getConditionList() {
        return conditionList;
    }

    public void setConditionList(List<ConditionListBean> conditionList) {
        this.conditionList = conditionList;
    }

    /**
     * All three values are strings, including rentMoney, so numeric use needs parsing.
     */
    public static class ConditionListBean {
        private String carModel;
        private String maxDiscountLabel;
        private String rentMoney;

        public String getMaxDiscountLabel() {
            return maxDiscountLabel;
        }

        public void setMaxDiscountLabel(String maxDiscountLabel) {
            this.maxDiscountLabel = maxDiscountLabel;
        }

        public String getCarModel() {
            return carModel;
        }

        public void setCarModel(String carModel) {
            this.carModel = carModel;
        }

        public String getRentMoney() {
            return rentMoney;
        }

        public void setRentMoney(String rentMoney) {
            this.rentMoney = rentMoney;
        }
    }
}
