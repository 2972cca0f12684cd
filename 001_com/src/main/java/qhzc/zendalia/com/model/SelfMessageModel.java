/*
 * Describes a response envelope in which responseCode and responseMsg travel beside a ModelBean
 * payload holding one user's profile, counts, credentials and status strings. ModelBean nests an
 * AccountInfoBean for balances and a DrivingLicenseInfo for license data. Values are kept as
 * received, mostly as strings, and the accessors store or return them with no checks or
 * conversion. ModelBean and both nested types implement Serializable. DrivingLicenseInfo is also
 * Parcelable and writes and reads its thirteen fields in one fixed order.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Outer envelope; unlike ModelBean, it does not implement Serializable itself.
 */
public class SelfMessageModel {

    /**
     * Stays null until setModel is called or the field is filled some other way, and getModel
     * passes that null on, so callers reading profile fields must handle it.
     */
    private ModelBean model;
    /**
     * The status code and message are kept as raw strings; nothing in this class compares or
     * interprets them.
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
     * Implements Serializable, so every non-transient field type must be serializable too. The
     * Strings, the long and the two nested types all are; a field of a non-serializable type would
     * make serialization throw NotSerializableException.
     */
    public static class ModelBean implements Serializable {
        private String entName;
        private String checkInEntTime;
        /**
         * These two fields are public and also have accessors, so writing a field directly and
         * calling the setter have the same effect.
         */
        public String emergencyPeople;
        public String emergencyPhone;
        /**
         * authed, identityStatus, faceDetachStatus and the other status fields are opaque strings
         * here; no method in this class tests them against any value.
         */
        private String authed;
        private String identityStatus;
        private String phone;
        private String headImageUrl;
        private String zmaIsMatch;
        /**
         * Nested balance data; it is null when absent, and getAccountInfo returns that null
         * unchanged.
         */
        private AccountInfoBean accountInfo;
        private String couponCount;
        private String cardType;
        private String zmaRemark;
        private String cardNo;
        /**
         * The only numeric field in ModelBean; as a primitive long it reads 0, not null, when
         * never set.
         */
        private long zmaGetScoreTime;
        private String email;
        private String name;
        private String zmaLevel;
        private String zmaScore;
        /**
         * Counts such as integralCount, integral, couponCount and medalCount are strings, so
         * callers must parse them before doing arithmetic.
         */
        private String integralCount;
        private String integral;
        private String medalCount;
        private String faceDetachStatus;
        private String staExpiredDate;
        private String endExpiredDate;
        /**
         * Nested license data; it must stay Serializable for ModelBean to serialize.
         */
        private DrivingLicenseInfo drivingLicenseInfo;
        private String level;
        private String levelName;
        private String profession;
        /**
         * Starts as "1" and has no setter in this class, so getTest returns "1" unless the field
         * is assigned some other way.
         */
        private String test = "1";
        public String getEntName() {
            return entName;
        }

        public String getCheckInEntTime() {
            return checkInEntTime;
        }

        public void setCheckInEntTime(String checkInEntTime) {
            this.checkInEntTime = checkInEntTime;
        }

        public void setEntName(String entName) {
            this.entName = entName;
        }

        public String getMedalCount() {
            return medalCount;
        }

        public void setMedalCount(String medalCount) {
            this.medalCount = medalCount;
        }

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        /**
         * profession and education have getters but no setters here; they are null unless their
         * fields are assigned some other way.
         */
        public String getProfession() {
            return profession;
        }

        public String getEducation() {
            return education;
        }

        /**
         * Declared after its getter; where a field sits in the class body does not affect the
         * methods that read it.
         */
        private String education;


        public String getTest() {
            return test;
        }


        public String getFaceDetachStatus() {
            return faceDetachStatus;
        }

        public void setFaceDetachStatus(String faceDetachStatus) {
            this.faceDetachStatus = faceDetachStatus;
        }


        public String getStaExpiredDate() {
            return staExpiredDate;
        }

        public void setStaExpiredDate(String staExpiredDate) {
            this.staExpiredDate = staExpiredDate;
        }

        public String getEndExpiredDate() {
            return endExpiredDate;
        }

        public void setEndExpiredDate(String endExpiredDate) {
            this.endExpiredDate = endExpiredDate;
        }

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

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        /**
         * Balance data held by ModelBean. The amounts are strings, so formatting and arithmetic
         * are left to callers. It implements Serializable because ModelBean holds it as a field.
         */
        public static class AccountInfoBean implements Serializable {

            private String frozenAmount;
            private String accountNo;
            private String balanceAmount;
            /**
             * The accessors get_view_ and set_view_ follow this underscored name exactly.
             */
            private String _view_;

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

        /**
         * License data that is both Parcelable, for transport in an Android Parcel, and
         * Serializable. The two paths are separate, so a new field has to be added to
         * writeToParcel, the Parcel constructor and toString each on its own.
         */
        public static class DrivingLicenseInfo implements Parcelable, Serializable {

            private String idNo;
            private String birthday;
            private String sex;
            private String firstLicenseDate;
            private String umNo;
            private String licenseStatus;
            private String address;
            private String _view_;
            private String endDate;
            private String custName;
            private String permitCar;
            private String nation;
            private String archivesId;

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

            public String getArchivesId() {
                return archivesId;
            }

            public void setArchivesId(String archivesId) {
                this.archivesId = archivesId;
            }

            @Override
            public String toString() {
                // Lists all thirteen fields in declaration order, each in single quotes; a null
                // field prints as null.
                return "DrivingLicenseInfo{" +
                        "idNo='" + idNo + '\'' +
                        ", birthday='" + birthday + '\'' +
                        ", sex='" + sex + '\'' +
                        ", firstLicenseDate='" + firstLicenseDate + '\'' +
                        ", umNo='" + umNo + '\'' +
                        ", licenseStatus='" + licenseStatus + '\'' +
                        ", address='" + address + '\'' +
                        ", _view_='" + _view_ + '\'' +
                        ", endDate='" + endDate + '\'' +
                        ", custName='" + custName + '\'' +
                        ", permitCar='" + permitCar + '\'' +
                        ", nation='" + nation + '\'' +
                        ", archivesId='" + archivesId + '\'' +
                        '}';
            }

            @Override
            public int describeContents() {
                // 0 means the parceled data holds no file descriptors; every field is a plain
                // string.
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.idNo);
                dest.writeString(this.birthday);
                dest.writeString(this.sex);
                dest.writeString(this.firstLicenseDate);
                dest.writeString(this.umNo);
                dest.writeString(this.licenseStatus);
                dest.writeString(this.address);
                dest.writeString(this._view_);
                dest.writeString(this.endDate);
                dest.writeString(this.custName);
                dest.writeString(this.permitCar);
                dest.writeString(this.nation);
                dest.writeString(this.archivesId);
            }

            /**
             * Declared explicitly because adding the Parcel constructor removes the implicit
             * no-arg constructor, and code that creates an empty instance needs one.
             */
            public DrivingLicenseInfo() {
            }

            /**
             * Reads in exactly the order writeToParcel writes. readString gives null back for a
             * string that was written as null, so null fields survive the round trip.
             */
            protected DrivingLicenseInfo(Parcel in) {
                this.idNo = in.readString();
                this.birthday = in.readString();
                this.sex = in.readString();
                this.firstLicenseDate = in.readString();
                this.umNo = in.readString();
                this.licenseStatus = in.readString();
                this.address = in.readString();
                this._view_ = in.readString();
                this.endDate = in.readString();
                this.custName = in.readString();
                this.permitCar = in.readString();
                this.nation = in.readString();
                this.archivesId = in.readString();
            }

            /**
             * Android looks up this static CREATOR field to rebuild instances from a Parcel;
             * createFromParcel delegates to the protected constructor.
             */
            public static final Creator<DrivingLicenseInfo> CREATOR = new Creator<DrivingLicenseInfo>() {
                @Override
                public DrivingLicenseInfo createFromParcel(Parcel source) {
                    return new DrivingLicenseInfo(source);
                }

                @Override
                public DrivingLicenseInfo[] newArray(int size) {
                    // Allocates an array of the requested size with every slot null, for Android
                    // to fill when it reads parceled arrays.
                    return new DrivingLicenseInfo[size];
                }
            };
        }
    }
}
