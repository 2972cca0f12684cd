/*
 * Holds the text fields read from the front of an ID card, together with the recognition's image
 * direction, its result count and an image file path. It carries them between Android components
 * as a Parcelable. writeToParcel and the protected Parcel constructor must handle the nine fields
 * in the same order and with the same types, because the parcel is read back by position. CREATOR
 * calls that constructor when the object is rebuilt from a parcel.
 */
package com.baidu.ocr.ui.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IDCardFrontBean implements Parcelable {

    private int direction; // image_direction  图像方向，-1未定义，0正向，1逆时针90度，2逆时针180度，3逆时针270度
    private int wordsResultNumber; // words_result_num 识别结果数，表示words_result的元素个数
    // 正反面统计的信息
    private String name; // name
    private String idNumber; // id_number
    // 正面的信息
    private String address; // address
    private String birthday; // birthday
    private String gender; // gender
    private String ethnic; // ethnic

    private String imgPath;

    /**
     * Leaves every String null and both ints 0, and 0 is the direction value the field comment
     * lists as upright.
     */
    public IDCardFrontBean() {
    }

    public IDCardFrontBean(String imgPath) {
        this.imgPath = imgPath;
    }

    /**
     * Fields not passed here keep their defaults: direction and wordsResultNumber are 0 and
     * imgPath is null.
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
     * Same as the six-field constructor but also sets the recognition metadata, and imgPath stays
     * null.
     */
    public IDCardFrontBean(int direction, int wordsResultNumber, String name, String idNumber, String address, String birthday, String gender, String ethnic) {
        this.direction = direction;
        this.wordsResultNumber = wordsResultNumber;
        this.name = name;
        this.idNumber = idNumber;
        this.address = address;
        this.birthday = birthday;
        this.gender = gender;
        this.ethnic = ethnic;
    }

    public IDCardFrontBean(int direction, int wordsResultNumber, String name, String idNumber, String address, String birthday, String gender, String ethnic, String imgPath) {
        this.direction = direction;
        this.wordsResultNumber = wordsResultNumber;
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

    public int getWordsResultNumber() {
        return wordsResultNumber;
    }

    public void setWordsResultNumber(int wordsResultNumber) {
        this.wordsResultNumber = wordsResultNumber;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two ints come first, then the seven Strings. The Parcel constructor mirrors this
        // order, so a new field must be added at the same position in both places.
        dest.writeInt(this.direction);
        dest.writeInt(this.wordsResultNumber);
        dest.writeString(this.name);
        dest.writeString(this.idNumber);
        dest.writeString(this.address);
        dest.writeString(this.birthday);
        dest.writeString(this.gender);
        dest.writeString(this.ethnic);
        dest.writeString(this.imgPath);
    }

    /**
     * Reads in exactly the write order. A mismatch would shift every later field rather than fail.
     */
    protected IDCardFrontBean(Parcel in) {
        this.direction = in.readInt();
        this.wordsResultNumber = in.readInt();
        this.name = in.readString();
        this.idNumber = in.readString();
        this.address = in.readString();
        this.birthday = in.readString();
        this.gender = in.readString();
        this.ethnic = in.readString();
        this.imgPath = in.readString();
    }

    public static final Parcelable.Creator<IDCardFrontBean> CREATOR = new Parcelable.Creator<IDCardFrontBean>() {
        @Override
        public IDCardFrontBean createFromParcel(Parcel source) {
            return new IDCardFrontBean(source);
        }

        @Override
        public IDCardFrontBean[] newArray(int size) {
            // Returns a new array whose slots are all null.
            return new IDCardFrontBean[size];
        }
    };
}
