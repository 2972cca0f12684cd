/*
 * Request holding an order number and a fee code that can travel in an Android Parcel. It has
 * setters but no getters, so the values leave the object only by being written to a parcel.
 */
package qhzc.zendalia.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppOrderFeeDetaiReq implements Parcelable{

     private String orderNo;
    private String feeCode;


    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setFeeCode(String feeCode) {
        this.feeCode = feeCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor, orderNo first and
        // then feeCode; changing one side alone would swap the two values.
        dest.writeString(this.orderNo);
        dest.writeString(this.feeCode);
    }

    public AppOrderFeeDetaiReq() {
    }

    protected AppOrderFeeDetaiReq(Parcel in) {
        this.orderNo = in.readString();
        this.feeCode = in.readString();
    }

    public static final Parcelable.Creator<AppOrderFeeDetaiReq> CREATOR = new Parcelable.Creator<AppOrderFeeDetaiReq>() {
        @Override
        public AppOrderFeeDetaiReq createFromParcel(Parcel source) {
            return new AppOrderFeeDetaiReq(source);
        }

        @Override
        public AppOrderFeeDetaiReq[] newArray(int size) {
            return new AppOrderFeeDetaiReq[size];
        }
    };
}
