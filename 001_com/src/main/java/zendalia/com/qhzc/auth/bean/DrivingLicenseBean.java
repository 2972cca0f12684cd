/*
 * Carries a driving licence's details between screens as a Parcelable. writeToParcel writes the
 * twenty fields in declaration order, and the Parcel constructor reads them back in that same
 * order when CREATOR rebuilds a bean on the receiving side. The OCR metadata (log id, direction,
 * word count, raw JSON) has setters only, so here it leaves the bean only through the parcel.
 */
package zendalia.com.qhzc.auth.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 驾驶证信息: the fields read from a driving licence by OCR or from the user's profile, the image
 * paths and the licence's own name and ID number that go with it to the server, and the OCR
 * response's log id, direction, word count and raw JSON.
 */
public class DrivingLicenseBean implements Parcelable {
    /**
     * Sixteen strings of licence data and image paths; any may be null, since Parcel's writeString
     * and readString carry null through.
     */
    private String name;
    private String idNumber;
    private String gender;
    private String nationality;
    private String address;
    private String birthday;
    private String fristSignDate;
    private String signDate;
    private String validity;
    private String expiryDate;
    private String vehicle;
    private String archivesId;
    /**
     * Only the file paths of the pictures are kept, so only the paths cross the parcel, not the
     * image data.
     */
    private String imagePath;
    private String secondImagePath;
    private String drIdNo;
    private String drCustName;
    /**
     * logId is a long and goes through writeLong; the two int fields use writeInt, and each is
     * read back with the matching call.
     */
    private long logId;
    private int direction;
    private int wordsResultNumber;
    private String jsonRes;

    public DrivingLicenseBean() {
    }

    /**
     * Reads in exactly the order writeToParcel wrote; a Parcel carries no field names, so adding,
     * removing or reordering a field on one side only makes every later read pick up the wrong
     * value.
     */
    protected DrivingLicenseBean(Parcel in) {
        name = in.readString();
        idNumber = in.readString();
        gender = in.readString();
        nationality = in.readString();
        address = in.readString();
        birthday = in.readString();
        fristSignDate = in.readString();
        signDate = in.readString();
        validity = in.readString();
        expiryDate = in.readString();
        vehicle = in.readString();
        archivesId = in.readString();
        imagePath = in.readString();
        secondImagePath = in.readString();
        drIdNo = in.readString();
        drCustName = in.readString();
        // Mixed types must line up too: readLong here pairs with writeLong there, and each readInt
        // with a writeInt, between drCustName and jsonRes on both sides.
        logId = in.readLong();
        direction = in.readInt();
        wordsResultNumber = in.readInt();
        jsonRes = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(idNumber);
        dest.writeString(gender);
        dest.writeString(nationality);
        dest.writeString(address);
        dest.writeString(birthday);
        dest.writeString(fristSignDate);
        dest.writeString(signDate);
        dest.writeString(validity);
        dest.writeString(expiryDate);
        dest.writeString(vehicle);
        dest.writeString(archivesId);
        dest.writeString(imagePath);
        dest.writeString(secondImagePath);
        dest.writeString(drIdNo);
        dest.writeString(drCustName);
        dest.writeLong(logId);
        dest.writeInt(direction);
        dest.writeInt(wordsResultNumber);
        dest.writeString(jsonRes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this public static CREATOR; createFromParcel rebuilds one bean and newArray
     * sizes an array when several are unpacked.
     */
    public static final Creator<DrivingLicenseBean> CREATOR = new Creator<DrivingLicenseBean>() {
        @Override
        public DrivingLicenseBean createFromParcel(Parcel in) {
            return new DrivingLicenseBean(in);
        }

        @Override
        public DrivingLicenseBean[] newArray(int size) {
            return new DrivingLicenseBean[size];
        }
    };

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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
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

    public String getFristSignDate() {
        return fristSignDate;
    }

    public void setFristSignDate(String fristSignDate) {
        this.fristSignDate = fristSignDate;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }

    public String getValidity() {
        return validity;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getArchivesId() {
        return archivesId;
    }

    public void setArchivesId(String archivesId) {
        this.archivesId = archivesId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getSecondImagePath() {
        return secondImagePath;
    }

    public void setSecondImagePath(String secondImagePath) {
        this.secondImagePath = secondImagePath;
    }

    public String getDrIdNo() {
        return drIdNo;
    }

    public void setDrIdNo(String drIdNo) {
        this.drIdNo = drIdNo;
    }

    public String getDrCustName() {
        return drCustName;
    }

    public void setDrCustName(String drCustName) {
        this.drCustName = drCustName;
    }

    public void setLogId(long logId) {
        this.logId = logId;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setWordsResultNumber(int wordsResultNumber) {
        this.wordsResultNumber = wordsResultNumber;
    }

    public void setJsonRes(String jsonRes) {
        this.jsonRes = jsonRes;
    }
}
