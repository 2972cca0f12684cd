/*
 * Picture record for a returned car that ties a read key, an image url, a position label and a
 * position index to an order. It travels as a Parcelable: writeToParcel writes the five fields,
 * the Parcel constructor reads them back in the same order, and CREATOR builds instances through
 * that constructor.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class ReturnCarPicBean implements Parcelable {
    private String readKey;
    private String url;
    private String positionStr;
    private String orderNo;
    /**
     * Has a setter and is parceled, but this class has no getter for it.
     */
    private int position;

    public ReturnCarPicBean() {
    }

    public String getReadKey() {
        return readKey;
    }

    public void setReadKey(String readKey) {
        this.readKey = readKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPositionStr() {
        return positionStr;
    }

    public void setPositionStr(String positionStr) {
        this.positionStr = positionStr;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The reads must mirror writeToParcel exactly: four strings, then the int. Adding or
     * reordering a field on one side only shifts every later value.
     */
    protected ReturnCarPicBean(Parcel in) {
        readKey = in.readString();
        url = in.readString();
        positionStr = in.readString();
        orderNo = in.readString();
        position = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(readKey);
        dest.writeString(url);
        dest.writeString(positionStr);
        dest.writeString(orderNo);
        dest.writeInt(position);
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    public static final Creator<ReturnCarPicBean> CREATOR = new Creator<ReturnCarPicBean>() {
        @Override
        public ReturnCarPicBean createFromParcel(Parcel source) {
            return new ReturnCarPicBean(source);
        }

        @Override
        public ReturnCarPicBean[] newArray(int size) {
            return new ReturnCarPicBean[size];
        }
    };

    /**
     * A picture counts for an order when it was taken for that order and has been uploaded.
     */
    public boolean isExistPicture(String orderNo) {
        // TextUtils.equals tolerates null, so a bean with no order number matches a null argument.
        // The url must also be non-null and non-empty.
        return TextUtils.equals(this.orderNo, orderNo) && !TextUtils.isEmpty(url);
    }
}
