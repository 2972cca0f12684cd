/*
 * Carries the result of a check as a boolean flag and a list of finish-type choices, each a code
 * plus a display name. OrderFinishTypeBean is Parcelable: it writes code and then name, and reads
 * them back in the same order.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

public class ShareOrderCarInCheckResp {

    /**
     * Primitive boolean, so it is false when never set.
     */
    private boolean settle_0_check_result;
    /**
     * Null when unset. The getter returns this same list object, so changes made through it affect
     * this response.
     */
    private ArrayList<OrderFinishTypeBean> orderFinishTypeInfoList;

    public boolean isSettle_0_check_result() {
        return settle_0_check_result;
    }

    public void setSettle_0_check_result(boolean settle_0_check_result) {
        this.settle_0_check_result = settle_0_check_result;
    }

    public ArrayList<OrderFinishTypeBean> getOrderFinishTypeInfoList() {
        return orderFinishTypeInfoList;
    }

    public void setOrderFinishTypeInfoList(ArrayList<OrderFinishTypeBean> orderFinishTypeInfoList) {
        this.orderFinishTypeInfoList = orderFinishTypeInfoList;
    }

    public static class OrderFinishTypeBean implements Parcelable {

        private String code;
        private String name;

        // code = 35 表示"其他"选项
        public boolean isOther() {
            // TextUtils.equals tolerates null, so a null code gives false instead of throwing;
            // only the exact string "35" matches, and a value such as " 35" does not.
            return TextUtils.equals("35", code);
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
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // code is written first and name second; the Parcel constructor must read them in this
            // same order.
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
    }
}
