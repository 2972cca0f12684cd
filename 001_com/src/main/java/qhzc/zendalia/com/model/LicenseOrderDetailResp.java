/*
 * Parcelable detail of one license order. The order fields, status code and channel codes sit
 * alongside a list of LicenseOrderDetailBean express records. getTakeLicenseInfoBean and
 * getReturnLicenseInfoBean split that list by each record's expressChannel, and each returns the
 * first matching record. Several boolean methods read orderStatus codes so screens can choose what
 * to show. The two time getters reformat the stored strings through DateUtils and fall back to the
 * raw value on failure. writeToParcel and the Parcel constructor must read and write the same
 * fields in the same order for the object to pass between components intact.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

import app.util.DateUtils;

/**
 * Description: 驾照订单详情返回实体
 */

public class LicenseOrderDetailResp  implements Parcelable {

    /**
     * 取证方式名称
     */
    private String takeChannelStr;
    /**
     * 取证方式 1-邮寄
     */
    private String takeChannel;
    /**
     * 还证提示语
     */
    private String tips;
    /**
     * 还证方式 1-邮寄
     */
    private String returnChannel;
    /**
     * 还证方式名称
     */
    private String returnChannelStr;

    /**
     * 驾照信息列表
     */
    private List<LicenseOrderDetailBean> list;

    /**
     * 订单状态
     */
    private String orderStatus;
    /**
     * orderStatusStr is display text supplied with the response. Nothing here derives it from
     * orderStatus.
     */
    private String orderStatusStr;

    /**
     * These keep the raw strings. The getters below convert them for display on each call.
     */
    private String expectTakeTimeStr;
    private String expectReturnTimeStr;

    /**
     * 驾照编号
     */
    private String licenseNo;
    /**
     * 是否已提交还证
     */
    private boolean isReturnSubmit;
    private String sendTips;

    public String getLicenseNo() {
        return licenseNo;
    }

    /**
     * Counterpart of isMailing for returnChannel. A null value or any code other than "1" gives
     * false.
     */
    public boolean isReturnLicenseMailing() {
        return TextUtils.equals(returnChannel,"1");
    }

    public String getReturnChannelStr() {
        return returnChannelStr;
    }

    public String getTips() {
        return tips;
    }


    public String getSendTips() {
        return sendTips;
    }

    /**
     * Each call reformats from DateUtils.SOURCE_DATE_PATTERN to "yyyy-MM-dd HH:mm". If formatDate
     * throws for any reason, the stored string is returned unchanged, so this getter never throws.
     */
    public String getExpectTakeTimeStr() {
        try {
            return DateUtils.formatDate(expectTakeTimeStr, DateUtils.SOURCE_DATE_PATTERN, "yyyy-MM-dd HH:mm");
        }catch (Exception e){
            return expectTakeTimeStr;
        }
    }

    /**
     * Same conversion and fallback as getExpectTakeTimeStr, applied to the return time.
     */
    public String getExpectReturnTimeStr() {
        try {
            return DateUtils.formatDate(expectReturnTimeStr, DateUtils.SOURCE_DATE_PATTERN, "yyyy-MM-dd HH:mm");
        }catch (Exception e){
            return expectReturnTimeStr;
        }
    }
    public boolean isMailing() {
        return TextUtils.equals(takeChannel,"1") ;
    }


    /**
     * Reads isReturnSubmit directly, which is the flag isReturnLicensing also checks.
     */
    public boolean isHadCommit() {
        return isReturnSubmit;
    }

    /**
     * 显示邮寄信息
     *
     * @return
     */
    public boolean isShowExpressInfo() {
        // This is the union of isWaitingReturnLicense and isHadReturnLicense: true for status "1"
        // or "2".
        return (TextUtils.equals("1", orderStatus) || TextUtils.equals("2", orderStatus));
    }

    public boolean isWaitingReturnLicense() {
        return TextUtils.equals("1", orderStatus);
    }

    public boolean isHadReturnLicense() {
        return TextUtils.equals("2", orderStatus);
    }

    public boolean isShowBookStatus() {
        // False only for status "3" or "5". A null or any other status shows the booking status.
        return !(TextUtils.equals("3", orderStatus) || TextUtils.equals("5", orderStatus));
    }

    public String getTakeChannelStr() {
        return takeChannelStr;
    }

    public String getOrderStatusStr() {
        return orderStatusStr;
    }

    // 取证信息
    public LicenseOrderDetailBean getTakeLicenseInfoBean() {
        // Scans the list in order and returns the first record whose expressChannel is "0". Later
        // duplicates are ignored. The result is null when the list is null, empty or has no such
        // record, so callers must null-check it.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LicenseOrderDetailBean bean = list.get(i);
                if (bean.isTakeLicenseChannel()) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 还证信息
     *
     * @return
     */
    public LicenseOrderDetailBean getReturnLicenseInfoBean() {
        // Same scan as getTakeLicenseInfoBean, but it matches expressChannel "1".
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LicenseOrderDetailBean bean = list.get(i);
                if (bean.isReturnLicenseChannel()) {
                    return bean;
                }
            }
        }
        return null;
    }

    /**
     * 状态是待还证状态,还未提交邮寄信息
     *
     * @return
     */
    public boolean isReturnLicensing() {
        // For example, status "1" with isReturnSubmit false gives true. Once the return has been
        // submitted, the same status gives false.
        return TextUtils.equals(orderStatus, "1") && !isReturnSubmit;
    }

    /**
     * 是否可以取消预定驾照
     * @return
     */
    public boolean isEnableCancelBook(){
        // True for status "0" or "4". Neither of these is excluded by isShowBookStatus.
        return TextUtils.equals(orderStatus, "0")||TextUtils.equals(orderStatus, "4");
    }
    /**
     * No-argument constructor, so an instance can be created empty and filled without a Parcel.
     */
    public LicenseOrderDetailResp() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a byte, 1 or 0. The write order here must match the read order
        // in the Parcel constructor field for field, and a new field has to be added at the same
        // position in both.
        dest.writeByte(this.isReturnSubmit ? (byte) 1 : (byte) 0);
        dest.writeString(this.expectTakeTimeStr);
        dest.writeString(this.expectReturnTimeStr);
        dest.writeString(this.licenseNo);
        dest.writeString(this.orderStatus);
        dest.writeString(this.orderStatusStr);
        dest.writeString(this.takeChannelStr);
        dest.writeString(this.takeChannel);
        dest.writeString(this.tips);
        dest.writeString(this.returnChannel);
        dest.writeString(this.returnChannelStr);
        // Pairs with createTypedArrayList(LicenseOrderDetailBean.CREATOR) in the constructor. A
        // null list is written as a null marker and read back as null.
        dest.writeTypedList(this.list);
        dest.writeString(this.sendTips);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A mismatch would shift every
     * later value into the wrong field.
     */
    protected LicenseOrderDetailResp(Parcel in) {
        this.isReturnSubmit = in.readByte() != 0;
        this.expectTakeTimeStr = in.readString();
        this.expectReturnTimeStr = in.readString();
        this.licenseNo = in.readString();
        this.orderStatus = in.readString();
        this.orderStatusStr = in.readString();
        this.takeChannelStr = in.readString();
        this.takeChannel = in.readString();
        this.tips = in.readString();
        this.returnChannel = in.readString();
        this.returnChannelStr = in.readString();
        this.list = in.createTypedArrayList(LicenseOrderDetailBean.CREATOR);
        this.sendTips = in.readString();
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and typed arrays from a Parcel.
     */
    public static final Creator<LicenseOrderDetailResp> CREATOR = new Creator<LicenseOrderDetailResp>() {
        @Override
        public LicenseOrderDetailResp createFromParcel(Parcel source) {
            return new LicenseOrderDetailResp(source);
        }

        @Override
        public LicenseOrderDetailResp[] newArray(int size) {
            return new LicenseOrderDetailResp[size];
        }
    };

    /**
     * One express record. expressChannel marks it as the take side or the return side. It carries
     * the addressee, the sender and tracking number, the city, and attachment URLs.
     */
    public static class LicenseOrderDetailBean implements Parcelable {

        /**
         * 收件人地址
         */
        private String addresseeAddress;
        /**
         * 收件人市
         */
        private String addresseeCity;
        /**
         * 收件人姓名
         */
        private String addresseeName;
        /**
         * 收件人电话
         */
        private String addresseePhone;
        /**
         * 收件人省
         */
        private String addresseeProvince;
        /**
         * 收件人区
         */
        private String addresseeZone;
        /**
         * 0-取证 1-还证
         */
        private String expressChannel;
        /**
         * 寄件公司
         */
        private String senderCompany;
        /**
         * 快递单号
         */
        private String senderExpressNo;
        /**
         * 取证城市名称
         */
        private String takeReturnCityStr;
        /**
         * 取证城市编码
         */
        private String takeReturnCity;

        /**
         * 附件url码
         */
        private List<String> fileList;

        /**
         * Returns the first attachment URL, or null when fileList is null or empty. Any further
         * entries are not exposed.
         */
        public String getUrl() {
            if(fileList != null && fileList.size() > 0){
                return fileList.get(0);
            }
            return null;
        }

        public String getAddresseeCity() {
            return addresseeCity;
        }

        public String getAddresseeProvince() {
            return addresseeProvince;
        }

        public String getAddresseeZone() {
            return addresseeZone;
        }

        /**
         * 是否为取证信息
         * @return
         */
        public boolean isTakeLicenseChannel() {
        // A null expressChannel makes this method and isReturnLicenseChannel both false, so such a
        // record is never picked by either lookup in the outer class.
        return TextUtils.equals(expressChannel, "0");
        }
        /**
         * 是否为还证信息
         * @return
         */
        public boolean isReturnLicenseChannel() {
            return TextUtils.equals(expressChannel, "1");
        }

        public String getAddresseeName() {
            return addresseeName;
        }

        public String getAddresseePhone() {
            return addresseePhone;
        }


        public String getTakeReturnCityStr() {
            return takeReturnCityStr;
        }

        public String getTakeReturnCity() {
            return takeReturnCity;
        }

        public String getAddresseeAddress() {
            return addresseeAddress;
        }

        public String getSenderCompany() {
            return senderCompany;
        }

        public String getSenderExpressNo() {
            return senderExpressNo;
        }

        public LicenseOrderDetailBean() {
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.addresseeAddress);
            dest.writeString(this.addresseeCity);
            dest.writeString(this.addresseeName);
            dest.writeString(this.addresseePhone);
            dest.writeString(this.addresseeProvince);
            dest.writeString(this.addresseeZone);
            dest.writeString(this.expressChannel);
            dest.writeString(this.senderCompany);
            dest.writeString(this.senderExpressNo);
            dest.writeString(this.takeReturnCityStr);
            dest.writeString(this.takeReturnCity);
            // Pairs with createStringArrayList in the constructor. The list is placed last in both
            // methods, so field order stays aligned.
            dest.writeStringList(this.fileList);
        }

        protected LicenseOrderDetailBean(Parcel in) {
            this.addresseeAddress = in.readString();
            this.addresseeCity = in.readString();
            this.addresseeName = in.readString();
            this.addresseePhone = in.readString();
            this.addresseeProvince = in.readString();
            this.addresseeZone = in.readString();
            this.expressChannel = in.readString();
            this.senderCompany = in.readString();
            this.senderExpressNo = in.readString();
            this.takeReturnCityStr = in.readString();
            this.takeReturnCity = in.readString();
            this.fileList = in.createStringArrayList();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The outer class's Parcel constructor uses this CREATOR to rebuild the list of records.
         */
        public static final Creator<LicenseOrderDetailBean> CREATOR = new Creator<LicenseOrderDetailBean>() {
            @Override
            public LicenseOrderDetailBean createFromParcel(Parcel source) {
                return new LicenseOrderDetailBean(source);
            }

            @Override
            public LicenseOrderDetailBean[] newArray(int size) {
                return new LicenseOrderDetailBean[size];
            }
        };
    }
}
