/*
 * Holds the back side of an identity card as scanned: an orientation value, a sign date, an expiry
 * date and an issuing authority mapped from JSON, plus the local path of the captured image. Its
 * constructors can fill only the image path, only the recognised fields, or both. The object
 * implements Parcelable so it can move between Android components, and all fields except
 * wordsResultNumber travel through the Parcel.
 */
package zendalia.com.qhzc.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 身份证背面，扫描信息
 */
public class IDCardBackBean implements Parcelable {

    private int direction;
    /**
     * The three annotated fields take JSON keys that differ from their Java names; for example,
     * "signdate" fills signDate. The fields can be renamed freely, but changing a key string
     * leaves its field null after parsing.
     */
    @SerializedName("signdate")
    private String signDate;
    @SerializedName("expdate")
    private String expiryDate;
    @SerializedName("sign_org")
    private String issueAuthority;
    /**
     * Has no annotation, so Gson would fill it only from a key named exactly imgPath. The
     * single-argument constructor sets it directly.
     */
    private String imgPath;
    /**
     * Set only through setWordsResultNumber. It has no getter, is not in toString and is not part
     * of the Parcel layout, so a copy received through a Parcel holds 0.
     */
    private int wordsResultNumber;

    public IDCardBackBean() {
    }

    /**
     * Holds just the image path, leaving direction at 0 and the three text fields null until they
     * are set later.
     */
    public IDCardBackBean(String imgPath) {
        this.imgPath = imgPath;
    }

    public IDCardBackBean(int direction, String signDate, String expiryDate, String issueAuthority) {
        this.direction = direction;
        this.signDate = signDate;
        this.expiryDate = expiryDate;
        this.issueAuthority = issueAuthority;
    }

    public IDCardBackBean(int direction, String signDate, String expiryDate, String issueAuthority, String imgPath) {
        this.direction = direction;
        this.signDate = signDate;
        this.expiryDate = expiryDate;
        this.issueAuthority = issueAuthority;
        this.imgPath = imgPath;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getIssueAuthority() {
        return issueAuthority;
    }

    public void setIssueAuthority(String issueAuthority) {
        this.issueAuthority = issueAuthority;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    @Override
    public String toString() {
        return "IDCardBackBean{" +
                "direction=" + direction +
                ", signDate='" + signDate + '\'' +
                ", expiryDate='" + expiryDate + '\'' +
                ", issueAuthority='" + issueAuthority + '\'' +
                ", imgPath='" + imgPath + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the direction int, then sign date, expiry date, authority and image
        // path. The Parcel constructor must read in the same order.
        dest.writeInt(this.direction);
        dest.writeString(this.signDate);
        dest.writeString(this.expiryDate);
        dest.writeString(this.issueAuthority);
        dest.writeString(this.imgPath);
    }

    protected IDCardBackBean(Parcel in) {
        this.direction = in.readInt();
        this.signDate = in.readString();
        this.expiryDate = in.readString();
        this.issueAuthority = in.readString();
        this.imgPath = in.readString();
    }

    public static final Parcelable.Creator<IDCardBackBean> CREATOR = new Parcelable.Creator<IDCardBackBean>() {
        @Override
        public IDCardBackBean createFromParcel(Parcel source) {
            return new IDCardBackBean(source);
        }

        @Override
        public IDCardBackBean[] newArray(int size) {
            return new IDCardBackBean[size];
        }
    };

    public void setWordsResultNumber(int wordsResultNumber) {
        this.wordsResultNumber = wordsResultNumber;
    }
}
