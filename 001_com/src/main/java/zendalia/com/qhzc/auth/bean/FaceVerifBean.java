/*
 * Holds the data for a face verification step: a review type, a head image URL, a callback key and
 * a supplier name, plus four deprecated fields. All eight strings are written to and read from a
 * Parcel in one fixed order so the object can be passed between Android components. Only some
 * fields have accessors, and supplier is a public field that is read and written directly.
 */
package zendalia.com.qhzc.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceVerifBean implements Parcelable {
    private String reviewType;
    /**
     * headImgUrl, detla and headBestStr start as empty strings rather than null. The Parcel
     * constructor replaces them with whatever was written, which is null if a setter stored null.
     */
    private String headImgUrl = "";
    @Deprecated
    private String detla = "";
    @Deprecated
    private String headBestStr = "";
    /**
     * headEnvStr and headActionStr have no accessors, so only the Parcel round-trip reads or
     * writes them.
     */
    @Deprecated
    private String headEnvStr;
    @Deprecated
    private String headActionStr;
    private String callbackkey;
    public String supplier;

    public FaceVerifBean() {
    }
    public String getReviewType() {
        return reviewType;
    }

    public void setReviewType(String reviewType) {
        this.reviewType = reviewType;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getCallbackkey() {
        return callbackkey;
    }

    public void setCallbackkey(String callbackkey) {
        this.callbackkey = callbackkey;
    }

    @Deprecated
    public String getDetla() {
        return detla;
    }

    @Deprecated
    public void setDetla(String detla) {
        this.detla = detla;
    }

    @Deprecated
    public String getHeadBestStr() {
        return headBestStr;
    }

    @Deprecated
    public void setHeadBestStr(String headBestStr) {
        this.headBestStr = headBestStr;
    }

    @Override
    public String toString() {
        return "FaceVerifBean{" +
                "reviewType='" + reviewType + '\'' +
                ", headImgUrl='" + headImgUrl + '\'' +
                ", callbackkey='" + callbackkey + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The deprecated fields are still written, so the layout stays eight strings long, and the
        // constructor below reads them in exactly this order. Dropping one write without changing
        // the reader would shift every later value; for example, callbackkey would arrive in
        // headActionStr.
        dest.writeString(this.reviewType);
        dest.writeString(this.headImgUrl);
        dest.writeString(this.detla);
        dest.writeString(this.headBestStr);
        dest.writeString(this.headEnvStr);
        dest.writeString(this.headActionStr);
        dest.writeString(this.callbackkey);
        dest.writeString(this.supplier);
    }

    protected FaceVerifBean(Parcel in) {
        this.reviewType = in.readString();
        this.headImgUrl = in.readString();
        this.detla = in.readString();
        this.headBestStr = in.readString();
        this.headEnvStr = in.readString();
        this.headActionStr = in.readString();
        this.callbackkey = in.readString();
        this.supplier = in.readString();
    }

    public static final Parcelable.Creator<FaceVerifBean> CREATOR = new Parcelable.Creator<FaceVerifBean>() {
        @Override
        public FaceVerifBean createFromParcel(Parcel source) {
            return new FaceVerifBean(source);
        }

        @Override
        public FaceVerifBean[] newArray(int size) {
            return new FaceVerifBean[size];
        }
    };
}
