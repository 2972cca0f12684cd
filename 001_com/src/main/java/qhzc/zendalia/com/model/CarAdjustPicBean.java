/*
 * Carries one uploaded picture entry (detail, fileUrl, type and a local key) and implements
 * Parcelable. That lets it travel inside the typed picture lists of CarAdjustReq. Writing and
 * reading go field by field in one fixed order.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * description: 上传图片
 */
public class CarAdjustPicBean implements Parcelable {

    private String detail;
    private String fileUrl;
    private String type;
    /**
     * Public with no accessor, yet it is written to the parcel and printed by `toString()`, so it
     * survives a parcel round trip.
     */
    public String localReadKey;

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "CarAdjustPicBean{" +
                "detail='" + detail + '\'' +
                ", fileUrl='" + fileUrl + '\'' +
                ", type='" + type + '\'' +
                ", localReadKey='" + localReadKey + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must write the same four strings in the same order that the Parcel constructor reads them. A
     * mismatch silently shifts values into the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.detail);
        dest.writeString(this.fileUrl);
        dest.writeString(this.type);
        dest.writeString(this.localReadKey);
    }

    public CarAdjustPicBean() {
    }

    protected CarAdjustPicBean(Parcel in) {
        this.detail = in.readString();
        this.fileUrl = in.readString();
        this.type = in.readString();
        this.localReadKey = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances. CarAdjustReq passes it to
     * `createTypedArrayList` for each of its picture lists.
     */
    public static final Parcelable.Creator<CarAdjustPicBean> CREATOR = new Parcelable.Creator<CarAdjustPicBean>() {
        @Override
        public CarAdjustPicBean createFromParcel(Parcel source) {
            return new CarAdjustPicBean(source);
        }

        @Override
        public CarAdjustPicBean[] newArray(int size) {
            return new CarAdjustPicBean[size];
        }
    };
}
