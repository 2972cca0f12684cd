/*
 * Holds one car owner's profile strings, namely personal or company contact details, owner number,
 * city, times, plate prefix, owner type and account type. It implements Parcelable so Android can
 * pass the object between components. Only carOwnerAccType has a setter; the rest are private
 * fields with getters, so apart from the Parcel constructor only reflection can fill them.
 * writeToParcel and the Parcel constructor move the same fourteen strings in the same order, which
 * they must do because Parcel reads are positional.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 根据umNo查询车主信息
 */

public class QueryTpcCarOwnerInfoByUmNoResp implements Parcelable{
    /**
     * 用户名称 (个人:用户名称,租赁商：客户联系人姓名)
     */
    private String custName;

    /**
     * 手机号 (个人:手机号,租赁商:联系人手机号)
     */
    private String mobilePhone;

    public String getContacts() {
        return contacts;
    }

    /**
     * 联系人
     */
    private String contacts;

    /**
     * 联系人电话
     */
    private String contactsPhone;

    public String getEntName() {
        return entName;
    }

    /**
     *    企业名称
     */
    private String entName;

    /**
     *    车主编号
     */
    private String carOwnerId;

    public String getCustName() {
        return custName;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public String getContactsPhone() {
        return contactsPhone;
    }


    public String getCarOwnerId() {
        return carOwnerId;
    }


    /**
     * 车主姓名
     */
    private String carOwnerName;

    public String getCarOwnerName() {
        return carOwnerName;
    }



    /**
     * 车主编号(用于联系车主拨号)
     */
    private String carOwnerNo;


    public String getCarOwnerNo() {
        return carOwnerNo;
    }


    /**
     * 城市
     */
    private String city;

    public String getCity() {
        return city;
    }

    /**
     * 中心时间-开业时间
     */
    private String openTime;

    public String getOpenTime() {
        return openTime;
    }

    /**
     * 号牌前缀
     */
    private String platePrefix;

    public String getPlatePrefix() {
        return platePrefix;
    }

    /**
     * 中心时间-签约时间
     */
    private String signTime;

    public String getSignTime() {
        return signTime;
    }


    /**
     * 车主TpcType(0-个人;1-租赁商;2-4s店)
     */
    private String tpcType;

    public String getTpcType() {
        return tpcType;
    }

    /**
     * Parceled last, after custName; this is the only field with a setter.
     */
    private String carOwnerAccType;

    public String getCarOwnerAccType() {
        return carOwnerAccType;
    }

    public void setCarOwnerAccType(String carOwnerAccType) {
        this.carOwnerAccType = carOwnerAccType;
    }

    /**
     * True only when tpcType is exactly "0". TextUtils.equals accepts null, so a missing type
     * gives false instead of throwing, and "1" or "2" also give false.
     */
    public boolean isSelfCarOwner() {
        return TextUtils.equals(tpcType, "0");
    }

    public QueryTpcCarOwnerInfoByUmNoResp() {
        super();
    }


    /**
     * Reads in exactly the order that writeToParcel writes. Moving one line in either method
     * shifts every later string into the wrong field.
     */
    protected QueryTpcCarOwnerInfoByUmNoResp(Parcel in) {
        this();
        carOwnerName = in.readString();
        carOwnerNo = in.readString();
        city = in.readString();
        openTime = in.readString();
        platePrefix = in.readString();
        signTime = in.readString();
        tpcType = in.readString();
        carOwnerId = in.readString();
        entName = in.readString();
        mobilePhone = in.readString();
        contacts = in.readString();
        contactsPhone = in.readString();
        custName = in.readString();
        carOwnerAccType = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when unparceling, so it must stay public,
     * static and final.
     */
    public static final Creator<QueryTpcCarOwnerInfoByUmNoResp> CREATOR = new Creator<QueryTpcCarOwnerInfoByUmNoResp>() {
        @Override
        public QueryTpcCarOwnerInfoByUmNoResp createFromParcel(Parcel in) {
            return new QueryTpcCarOwnerInfoByUmNoResp(in);
        }

        @Override
        public QueryTpcCarOwnerInfoByUmNoResp[] newArray(int size) {
            // Returns an array of nulls of the requested size.
            return new QueryTpcCarOwnerInfoByUmNoResp[size];
        }
    };

    /**
     * flags is unused; writeString also accepts null, which readString returns as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags){
        dest.writeString(carOwnerName);
        dest.writeString(carOwnerNo);
        dest.writeString(city);
        dest.writeString(openTime);
        dest.writeString(platePrefix);
        dest.writeString(signTime);
        dest.writeString(tpcType);
        dest.writeString(carOwnerId);
        dest.writeString(entName);
        dest.writeString(mobilePhone);
        dest.writeString(contacts);
        dest.writeString(contactsPhone);
        dest.writeString(custName);
        dest.writeString(carOwnerAccType);
    }



    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents(){
        return 0;
    }
}
