/*
 * Holds the fields read from the front side of an identity card: name, number, address, birthday,
 * gender, ethnicity, image direction, a risk type and the local photo path. Gson fills the
 * annotated fields from JSON keys, and the class can also be built directly through one of its
 * constructors. Instances move between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must handle the nine fields in the same order.
 */
package zendalia.com.qhzc.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 身份证正面
 */

public class IDCardFrontBean implements Parcelable {

    /**
     * 图片方向
     */
    private int direction;
    /**
     * 姓名
     */
    @SerializedName("name")
    private String name;
    /**
     * 身份证号
     */
    @SerializedName("id_card")
    private String idNumber;
    /**
     * 地址
     */
    @SerializedName("address")
    private String address;
    /**
     * 生日
     */
    @SerializedName("birth")
    private String birthday;
    /**
     * 性别
     */
    @SerializedName("sex")
    private String gender;
    /**
     * 民族
     */
    @SerializedName("nation")
    private String ethnic;
    /**
     * 风险信息类型
     */
    @SerializedName("risk_type") private String riskType;
    /**
     * 照片路径
     */
    private String imgPath;

    /**
     * Every field is included, the image path too, so the result contains the full name, card
     * number and address.
     */
    @Override
    public String toString() {
        return "IDCardFrontBean{" +
                "direction=" + direction +
                ", name='" + name + '\'' +
                ", idNumber='" + idNumber + '\'' +
                ", address='" + address + '\'' +
                ", birthday='" + birthday + '\'' +
                ", gender='" + gender + '\'' +
                ", ethnic='" + ethnic + '\'' +
                ", riskType='" + riskType + '\'' +
                ", imgPath='" + imgPath + '\'' +
                '}';
    }

    /**
     * All fields stay null and direction stays 0 until setters, Gson or the Parcel constructor
     * fill them.
     */
    public IDCardFrontBean() {
    }

    /**
     * Only the photo path is known here, for example right after capture. The recognised text
     * fields stay null until setters fill them.
     */
    public IDCardFrontBean(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * Direction keeps its default of 0, and riskType and imgPath stay null.
     */
    public IDCardFrontBean(String name, String idNumber, String address, String birthday, String gender, String ethnic) {
        this.name = name;
        this.idNumber = idNumber;
        this.address = address;
        this.birthday = birthday;
        this.gender = gender;
        this.ethnic = ethnic;
    }

    /**
     * Same as the six-field constructor, with the image direction added. riskType and imgPath stay
     * null.
     */
    public IDCardFrontBean(int direction, String name, String idNumber, String address, String birthday, String gender, String ethnic) {
        this.direction = direction;
        this.name = name;
        this.idNumber = idNumber;
        this.address = address;
        this.birthday = birthday;
        this.gender = gender;
        this.ethnic = ethnic;
    }

    /**
     * No constructor sets riskType, so it can come only from setRiskType, Gson's "risk_type" key
     * or a parcel.
     */
    public IDCardFrontBean(int direction, String name, String idNumber, String address, String birthday, String gender, String ethnic, String imgPath) {
        this.direction = direction;
        this.name = name;
        this.idNumber = idNumber;
        this.address = address;
        this.birthday = birthday;
        this.gender = gender;
        this.ethnic = ethnic;
        this.imgPath = imgPath;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEthnic() {
        return ethnic;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getRiskType() {
        return riskType;
    }

    public void setRiskType(String riskType) {
        this.riskType = riskType;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is direction, then the eight strings ending with riskType and imgPath. The
     * Parcel constructor reads in this order, so reordering one side alone shifts every later
     * value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.direction);
        dest.writeString(this.name);
        dest.writeString(this.idNumber);
        dest.writeString(this.address);
        dest.writeString(this.birthday);
        dest.writeString(this.gender);
        dest.writeString(this.ethnic);
        dest.writeString(this.riskType);
        dest.writeString(this.imgPath);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Parcel.readString gives back
     * null wherever null was written.
     */
    protected IDCardFrontBean(Parcel in) {
        this.direction = in.readInt();
        this.name = in.readString();
        this.idNumber = in.readString();
        this.address = in.readString();
        this.birthday = in.readString();
        this.gender = in.readString();
        this.ethnic = in.readString();
        this.riskType = in.readString();
        this.imgPath = in.readString();
    }

    /**
     * Android uses this creator to rebuild instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<IDCardFrontBean> CREATOR = new Parcelable.Creator<IDCardFrontBean>() {
        @Override
        public IDCardFrontBean createFromParcel(Parcel source) {
            return new IDCardFrontBean(source);
        }

        @Override
        public IDCardFrontBean[] newArray(int size) {
            return new IDCardFrontBean[size];
        }
    };
}
