/*
 * Holds the notice returned when a car is returned to a park: a notice code and message, a park
 * number, a settle check flag, fee lines and a list of finish-type options. FeeBean decides
 * whether a fee line is shown and recognizes one specific fee code. OrderFinishTypeBean is
 * Parcelable, so the finish-type options can be put in a Parcel, while the outer response and
 * FeeBean cannot.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ReturnCarParkNoticeResp {

    private String noticeCode;
    private String noticeMessage;
    private List<FeeBean> fees;
    private String parkNo;
    private boolean settle_0_check_result;
    private ArrayList<OrderFinishTypeBean> orderFinishTypeInfoList;

    public String getNoticeCode() {
        return noticeCode;
    }

    public void setNoticeCode(String noticeCode) {
        this.noticeCode = noticeCode;
    }

    public String getNoticeMessage() {
        return noticeMessage;
    }

    public void setNoticeMessage(String noticeMessage) {
        this.noticeMessage = noticeMessage;
    }

    /**
     * Creates and stores an empty list when none was set, so callers never receive null. Items
     * added to the returned list stay in this response.
     */
    public List<FeeBean> getFees() {
        if (fees==null){
            fees = new ArrayList<>();
        }
        return fees;
    }

    public boolean isSettle_0_check_result() {
        return settle_0_check_result;
    }

    public void setSettle_0_check_result(boolean settle_0_check_result) {
        this.settle_0_check_result = settle_0_check_result;
    }

    public void setFees(List<FeeBean> fees) {
        this.fees = fees;
    }

    public static class FeeBean {

        /**
         * Holds "1" when the line is flagged for display. Only setShowFlag writes it, and it has
         * no getter of its own.
         */
        private String isShowFlag;
        private String feeCode;
        private String feeTitle;
        private String feeAmount;

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }

        private String url;

        private String isShowUrl;// 是否展示url 1：是

        public String getFeeTitle() {
            return feeTitle;
        }

        public void setFeeTitle(String feeTitle) {
            this.feeTitle = feeTitle;
        }

        public String getFeeAmount() {
            return feeAmount;
        }

        public void setFeeAmount(String feeAmount) {
            this.feeAmount = feeAmount;
        }

        public String getFeeCode() {
            return feeCode;
        }

        public void setFeeCode(String feeCode) {
            this.feeCode = feeCode;
        }

        /**
         * Returns true when either isShowFlag or isShowUrl equals "1". For example, with
         * isShowFlag null and isShowUrl "1" the result is true, and with both null it is false.
         */
        public boolean isShowFlag() {
            return TextUtils.equals("1",isShowFlag) || TextUtils.equals("1",isShowUrl);
        }

        /**
         * Takes no argument and can only set the flag to "1". Once set, isShowFlag stays true for
         * this object.
         */
        public void setShowFlag() {
            this.isShowFlag = "1";
        }

        /**
         * 是否停车调度费 S9011
         */
        public boolean isParkingSchedulingFee(){
            return TextUtils.equals( feeCode,"S9011");
        }
    }


    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public static class OrderFinishTypeBean implements Parcelable {

        private String code;
        private String name;

        /**
         * Returns false for a null code. Only the exact string "35" gives true.
         */
        public boolean isOther() {
            return TextUtils.equals(code, "35");//其他
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.name);
        }

        public OrderFinishTypeBean() {
        }

        protected OrderFinishTypeBean(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<OrderFinishTypeBean> CREATOR = new Parcelable.Creator<OrderFinishTypeBean>() {
            @Override
            public OrderFinishTypeBean createFromParcel(Parcel source) {
                return new OrderFinishTypeBean(source);
            }

            @Override
            public OrderFinishTypeBean[] newArray(int size) {
                return new OrderFinishTypeBean[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }
    }


    /**
     * Unlike getFees, this returns null when the list was never set, so callers must check for it.
     */
    public ArrayList<OrderFinishTypeBean> getOrderFinishTypeInfoList() {
        return orderFinishTypeInfoList;
    }

    public void setOrderFinishTypeInfoList(ArrayList<OrderFinishTypeBean> orderFinishTypeInfoList) {
        this.orderFinishTypeInfoList = orderFinishTypeInfoList;
    }
}
