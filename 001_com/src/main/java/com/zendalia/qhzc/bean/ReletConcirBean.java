/*
 * Gathers the data of a rental order: order number, pickup and return cities, stores, dates and
 * times, the chosen car, optional fees, renter identity and business and product codes. Because
 * the class is Serializable, every non-null object it references must also be serializable for
 * Java serialization to succeed. Two fields are mapped to different JSON keys through Gson
 * annotations: "energy" and "energyDesc".
 */
package com.zendalia.qhzc.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import qhzc.zendalia.com.model.RentFeeBean;

/**
 *OrderNo   换车时旧的订单号
 *carId    需要换的车
 *
 */
public class ReletConcirBean implements Serializable {
    /**
     * Holds the literal class name as a shared string constant.
     */
    public static final String RELETCONCIRBEAN="ReletConcirBean";
    public String orderNo;
    public City TackCity;
    public City BackCity;
    public SelectCarBean addressBean;
    public String carId;
    public  String pick_date;
    public  String return_date;
    public  String pick_time;
    public  String return_time;
    public String  rentDay;
    public CarBean carBean;
    public CarStore takeStore;
    public CarStore backStore;
    public String pickDeptNo;
    public List<RentFeeBean> optionalList;

    public String businessType;//业务类型：1：短租 -10：驿站 -11：不限时
    public String orderManageType;//复制订单生成方式：0：默认 1：换车 2：换取还车网点 3：续租 4：驿站 5：不限时取还 6：协议 7：切换车型 8:升级取还
    public String rentProduct;//租车产品编码
    public String customPackageId;//自选套餐code（驿站套餐选择）
    public RentUser rentUser;
    /**
     * Filled from the JSON key "energy" rather than "carTypeId".
     */
    @SerializedName("energy")
    public String carTypeId;//能源类型：0：不限 1：已加油/加气 2：未加油/加气 3：已充电 4：未充电

    /**
     * True only when carTypeId is exactly "4"; null, "3" or any other text gives false, since
     * TextUtils.equals compares whole strings and tolerates null.
     */
    public boolean isElectricCar() {
        return TextUtils.equals(carTypeId, "4");
    }

    @SerializedName("energyDesc")
    public String carTypeText;

    public String getCarTypeText() {
        return carTypeText;
    }

    /**
     * Serializable so that it can be written out as part of the outer bean. All four fields stay
     * null until set, and the card-type default of 1 described below is not applied by this class.
     */
    public static class  RentUser implements Serializable {
        /**
         * name:姓名
         * idNumber:证件号
         * cardType：//证件类型：1：身份证 2：护照 3：军官证 4：港澳通行证 5：驾驶证 6：台胞证 7:外国人永久居留身份证 -1：其他 不传则为1
         * rentStaffMobile：手机号
         */
        private String name;
        private String idNumber;
        private String cardType;
        private String rentStaffMobile;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public void setIdNumber(String idNumber) {
            this.idNumber = idNumber;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getRentStaffMobile() {
            return rentStaffMobile;
        }

        public void setRentStaffMobile(String rentStaffMobile) {
            this.rentStaffMobile = rentStaffMobile;
        }
    }
}
