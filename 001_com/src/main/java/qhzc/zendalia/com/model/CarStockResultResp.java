/*
 * Response for a stock query: a shared discount description, enterprise benefit data and a list of
 * car models. Each CarModelBean holds strings for the model, its type and picture, an isOpen flag
 * that callers can set, and a nested price rule. getRuleNo and getRuleVersion read through that
 * rule and give null when it is absent, while three text getters turn a null into an empty string.
 */
package qhzc.zendalia.com.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CarStockResultResp{

    private String coDisdountDesc; //共享优惠描述
    private EnterpriseBenefitsBean  umEnterpriseBenefits;//企业优惠信息
    private List<CarModelBean> list; //车型列表
    public EnterpriseBenefitsBean getUmEnterpriseBenefits() {
        return umEnterpriseBenefits;
    }

    public String getCoDisdountDesc() {
        return coDisdountDesc;
    }

    public List<CarModelBean> getList() {
        return list;
    }

    /**
     * Implements Serializable so a model can be passed whole, for example inside an Android Intent
     * or Bundle.
     */
    public static class CarModelBean  implements Serializable{
        /**
         * Gson fills carTypeId from the JSON key "energy", not from a key with the field's own
         * name.
         */
        @SerializedName("energy")
        private String carTypeId;//车型类型
        private String carModelAcronym;//车型缩略值
        /**
         * Likewise carTypeText is read from the key "energyDesc".
         */
        @SerializedName("energyDesc")
        private String  carTypeText;//车型类型描述
        private String purpose;//车辆用途
        private String carModel;//             车型
        private String modelName;//             车型名称
        private String featureName;//          功能名称
        private String  modelPic;//           车型图片url
        /**
         * A plain client-side flag with a setter; setOpen changes it in place on the shared bean.
         */
        private boolean isOpen;
        private SharePriceRuleBean sharePriceRule;

        public String getCarTypeId() {
            return carTypeId;
        }

        public void setCarTypeId(String carTypeId) {
            this.carTypeId = carTypeId;
        }

        public String getPurpose() {
            return purpose;
        }

        /**
         * Compares carTypeId with "4" using TextUtils.equals, so a null id gives false.
         */
        public boolean isElectricCar(){
            return TextUtils.equals(carTypeId,"4");
        }

        public String getCarTypeText() {
            return carTypeText;
        }

        public void setCarTypeText(String carTypeText) {
            this.carTypeText = carTypeText;
        }

        public String getCarModel() {
            return carModel;
        }

        public String getCarModelAcronym() {
            // Null is returned as "", so callers can use the result in text without a null check;
            // getModelName and getFeatureName do the same.
            return carModelAcronym==null?"":carModelAcronym;
        }

        public String getModelName() {
            return modelName==null?"":modelName;
        }

        public String getFeatureName() {
            return featureName==null?"":featureName;
        }

        public String getModelPic() {
            return modelPic;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public SharePriceRuleBean getSharePriceRule() {
            return sharePriceRule;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }

        /**
         * Returns null when no sharePriceRule is present, otherwise the rule's number;
         * getRuleVersion below follows the same rule.
         */
        public String getRuleNo(){
            return this.sharePriceRule!=null?sharePriceRule.getRuleNo():null;
        }
        public String getRuleVersion(){
            return this.sharePriceRule!=null?sharePriceRule.getRuleVersion():null;
        }
    }
}
