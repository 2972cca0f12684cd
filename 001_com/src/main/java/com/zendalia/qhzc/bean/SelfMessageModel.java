/*
 * Holds a server reply: a model payload plus a response code and message, whose field names match
 * the keys in Constants.ParamKeys. ModelBean carries the user profile and nests AccountInfoBean
 * and DrivingLicenseInfo. DrivingLicenseInfo can travel both as an Android Parcel and through Java
 * serialization. Its Parcel constructor reads twelve strings in exactly the order writeToParcel
 * writes them, so the two methods must be edited together. Every class here only stores values;
 * none validates or converts them.
 */
package com.zendalia.qhzc.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Has no constructor logic, so every field stays null until a setter runs or a deserializer fills
 * it.
 */
public class SelfMessageModel {

    private ModelBean model;
    /**
     * Kept as a String, the same type as the codes in Constants.ResultCode, such as "000000".
     */
    private String responseCode;
    private String responseMsg;


    public ModelBean getModel() {
        return model;
    }

    public void setModel(ModelBean model) {
        this.model = model;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMsg() {
        return responseMsg;
    }

    public void setResponseMsg(String responseMsg) {
        this.responseMsg = responseMsg;
    }

    /**
     * Java serialization needs every non-transient object field to be serializable.
     * AccountInfoBean and DrivingLicenseInfo both implement Serializable, so writing a ModelBean
     * does not throw NotSerializableException.
     */
    public static class ModelBean implements Serializable{

        /**
         * Flags, statuses and counts such as couponCount and integralCount are Strings, so callers
         * must parse them before comparing or doing arithmetic.
         */
        private String authed;
        private String identityStatus;
        private String phone;
        private String headImageUrl;//头像地址
        private String zmaIsMatch;
        private AccountInfoBean accountInfo;//账户信息
        private String couponCount;
        private String integralCount;
        private String cardType;
        private String zmaRemark;
        private String cardNo;//证件号码
        /**
         * As a primitive long this field reads 0 when never set, while the String fields read
         * null.
         */
        private long zmaGetScoreTime;//获取芝麻分的时间
        private String email;
        private String name;//姓名
        private String zmaLevel;
        private String zmaScore;
        private DrivingLicenseInfo drivingLicenseInfo; //驾证信息
        /**
         * These two fields are public, so they can be read or assigned directly as well as through
         * the accessors below, which add no logic.
         */
        public String emergencyPhone;//紧急联系人电话
        public String emergencyPeople;//紧急联系人
        public DrivingLicenseInfo getDrivingLicenseInfo() {
            return drivingLicenseInfo;
        }

        public void setDrivingLicenseInfo(DrivingLicenseInfo drivingLicenseInfo) {
            this.drivingLicenseInfo = drivingLicenseInfo;
        }

        public String getEmergencyPeople() {
            return emergencyPeople;
        }

        public void setEmergencyPeople(String emergencyPeople) {
            this.emergencyPeople = emergencyPeople;
        }

        public String getEmergencyPhone() {
            return emergencyPhone;
        }

        public void setEmergencyPhone(String emergencyPhone) {
            this.emergencyPhone = emergencyPhone;
        }
        public String getAuthed() {
            return authed;
        }

        public void setAuthed(String authed) {
            this.authed = authed;
        }

        public String getIdentityStatus() {
            return identityStatus;
        }

        public void setIdentityStatus(String identityStatus) {
            this.identityStatus = identityStatus;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getHeadImageUrl() {
            return headImageUrl;
        }

        public void setHeadImageUrl(String headImageUrl) {
            this.headImageUrl = headImageUrl;
        }

        public String getZmaIsMatch() {
            return zmaIsMatch;
        }

        public void setZmaIsMatch(String zmaIsMatch) {
            this.zmaIsMatch = zmaIsMatch;
        }

        public AccountInfoBean getAccountInfo() {
            return accountInfo;
        }

        public void setAccountInfo(AccountInfoBean accountInfo) {
            this.accountInfo = accountInfo;
        }

        public String getCouponCount() {
            return couponCount;
        }

        public void setCouponCount(String couponCount) {
            this.couponCount = couponCount;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getZmaRemark() {
            return zmaRemark;
        }

        public void setZmaRemark(String zmaRemark) {
            this.zmaRemark = zmaRemark;
        }

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public long getZmaGetScoreTime() {
            return zmaGetScoreTime;
        }

        public void setZmaGetScoreTime(long zmaGetScoreTime) {
            this.zmaGetScoreTime = zmaGetScoreTime;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getZmaLevel() {
            return zmaLevel;
        }

        public void setZmaLevel(String zmaLevel) {
            this.zmaLevel = zmaLevel;
        }

        public String getZmaScore() {
            return zmaScore;
        }

        public void setZmaScore(String zmaScore) {
            this.zmaScore = zmaScore;
        }

        public String getIntegralCount() {
            return integralCount;
        }

        public void setIntegralCount(String integralCount) {
            this.integralCount = integralCount;
        }

        /**
         * Parcelable lets an instance pass through Android Intents and Bundles; Serializable keeps
         * it valid inside the serializable ModelBean. The trailing numbers 0 to 11 on the fields
         * give each one's position in the parcel stream.
         */
        public static class DrivingLicenseInfo implements Parcelable,Serializable {

            /**
             * A new field must be read in the Parcel constructor and written in writeToParcel at
             * the same position, for example as position 12 in both.
             */
            private String idNo;//0
            private String birthday;//1
            private String sex;//2
            private String firstLicenseDate;//3
            private String umNo;//4
            private String licenseStatus;//5
            private String address;//6
            private String _view_;//7
            private String endDate;//8
            private String custName;//9
            private String permitCar;//10
            private String nation;//11

            /**
             * Creates an empty instance for setters or a deserializer to fill; every field starts
             * null.
             */
            public DrivingLicenseInfo() {
            }

            /**
             * Parcel strings carry no field tags, so values are matched only by position. If two
             * reads were swapped, birthday and sex, for example, would receive each other's
             * values. Null strings survive the round trip, because writeString accepts null and
             * readString returns it.
             */
            protected DrivingLicenseInfo(Parcel in) {
                idNo = in.readString();
                birthday = in.readString();
                sex = in.readString();
                firstLicenseDate = in.readString();
                umNo = in.readString();
                licenseStatus = in.readString();
                address = in.readString();
                _view_ = in.readString();
                endDate = in.readString();
                custName = in.readString();
                permitCar = in.readString();
                nation = in.readString();
            }

            /**
             * Android looks up a public static final field named CREATOR to rebuild a Parcelable,
             * so the name and modifiers must stay as they are.
             */
            public static final Creator<DrivingLicenseInfo> CREATOR = new Creator<DrivingLicenseInfo>() {
                @Override
                public DrivingLicenseInfo createFromParcel(Parcel in) {
                    return new DrivingLicenseInfo(in);
                }

                @Override
                public DrivingLicenseInfo[] newArray(int size) {
                    // Returns an array of the requested size filled with nulls; Parcel uses it
                    // when it reads typed arrays.
                    return new DrivingLicenseInfo[size];
                }
            };

            public String getIdNo() {
                return idNo;
            }

            public void setIdNo(String idNo) {
                this.idNo = idNo;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getSex() {
                return sex;
            }

            public void setSex(String sex) {
                this.sex = sex;
            }

            public String getFirstLicenseDate() {
                return firstLicenseDate;
            }

            public void setFirstLicenseDate(String firstLicenseDate) {
                this.firstLicenseDate = firstLicenseDate;
            }

            public String getUmNo() {
                return umNo;
            }

            public void setUmNo(String umNo) {
                this.umNo = umNo;
            }

            public String getLicenseStatus() {
                return licenseStatus;
            }

            public void setLicenseStatus(String licenseStatus) {
                this.licenseStatus = licenseStatus;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String get_view_() {
                return _view_;
            }

            public void set_view_(String _view_) {
                this._view_ = _view_;
            }

            public String getEndDate() {
                return endDate;
            }

            public void setEndDate(String endDate) {
                this.endDate = endDate;
            }

            public String getCustName() {
                return custName;
            }

            public void setCustName(String custName) {
                this.custName = custName;
            }

            public String getPermitCar() {
                return permitCar;
            }

            public void setPermitCar(String permitCar) {
                this.permitCar = permitCar;
            }

            public String getNation() {
                return nation;
            }

            public void setNation(String nation) {
                this.nation = nation;
            }

            @Override
            public int describeContents() {
                // Returning 0 declares that the parcel holds no special objects such as file
                // descriptors.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Writes fields 0 to 11 in the same order the Parcel constructor reads them: idNo
                // first, nation last.
                dest.writeString(idNo);
                dest.writeString(birthday);
                dest.writeString(sex);
                dest.writeString(firstLicenseDate);
                dest.writeString(umNo);
                dest.writeString(licenseStatus);
                dest.writeString(address);
                dest.writeString(_view_);
                dest.writeString(endDate);
                dest.writeString(custName);
                dest.writeString(permitCar);
                dest.writeString(nation);
            }
        }



        /**
         * Serializable only, not Parcelable, so on its own it cannot be written to a Parcel the
         * way DrivingLicenseInfo can. Its _view_ field is separate from the one in
         * DrivingLicenseInfo.
         */
        public static class AccountInfoBean implements Serializable {

            /**
             * Amounts are kept as Strings, so no rounding or precision is applied here; parsing is
             * left to the caller.
             */
            private String frozenAmount;
            private String accountNo;
            private String _view_;
            private String balanceAmount;

            public String getFrozenAmount() {
                return frozenAmount;
            }

            public void setFrozenAmount(String frozenAmount) {
                this.frozenAmount = frozenAmount;
            }

            public String getAccountNo() {
                return accountNo;
            }

            public void setAccountNo(String accountNo) {
                this.accountNo = accountNo;
            }

            public String getBalanceAmount() {
                return balanceAmount;
            }

            public void setBalanceAmount(String balanceAmount) {
                this.balanceAmount = balanceAmount;
            }

            public String get_view_() {
                return _view_;
            }

            public void set_view_(String _view_) {
                this._view_ = _view_;
            }
        }
    }

}
