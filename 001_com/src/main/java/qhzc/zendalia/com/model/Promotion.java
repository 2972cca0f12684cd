/*
 * Parcelable promotion holding recordID, desc and code strings so it can travel between Android
 * components inside a Parcel.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Promotion implements Parcelable {
    private String recordID;
    private String desc;
    private String code;

    public Promotion() {
    }

    public String getRecordID() {
        return recordID;
    }

    public void setRecordID(String recordID) {
        this.recordID = recordID;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: recordID, desc, code. Changing
     * one order without the other swaps values between fields.
     */
    protected Promotion(Parcel in) {
        recordID = in.readString();
        desc = in.readString();
        code = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordID);
        dest.writeString(desc);
        dest.writeString(code);
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild Promotion instances and arrays from a
     * Parcel.
     */
    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel source) {
            return new Promotion(source);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };
}
