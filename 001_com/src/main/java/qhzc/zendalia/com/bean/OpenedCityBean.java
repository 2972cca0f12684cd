/*
 * Describes a city with its id, name, pinyin strings, coordinates stored as text, address and cost
 * details, and passes it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must handle the thirteen fields in the same order, because Parcel strings are read
 * back by position. getLat and getLon convert the coordinate text to doubles with a 0 fallback,
 * and isSelected turns the "1"/"0" string flag into a boolean.
 */
package qhzc.zendalia.com.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class OpenedCityBean implements Parcelable {
    private String detailAddress;
    private String totalCost;
    private String platePrefix;  //车牌前缀
    /**
     * Only a getter exists. Within this class, only the Parcel constructor assigns this field.
     */
    private String extData;

    public String getPlatePrefix() {
        return platePrefix;
    }

    public String getExtData() {
        return extData;
    }

    public void setPlatePrefix(String platePrefix) {
        this.platePrefix = platePrefix;
    }

    public String getTotalCost() {
        return totalCost;
    }

    public void setTotalCost(String totalCost) {
        this.totalCost = totalCost;
    }

    /**
     * A null or empty latitude skips parsing through TextUtils.isEmpty, and non-numeric text is
     * caught, so both return 0. For example "30.5" gives 30.5, while "" and "n/a" give 0.
     */
    public double getLat() {
        double lat = 0;
        try {
            if (!TextUtils.isEmpty(latitude)) {
                lat = Double.parseDouble(latitude);
            }
        } catch (Exception e) {
            lat = 0;
        }
        return lat;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Mirrors getLat for longitude: empty, null or unparseable text returns 0.
     */
    public double getLon() {
        double lon = 0;
        try {
            if (!TextUtils.isEmpty(longitude)) {
                lon = Double.parseDouble(longitude);
            }
        } catch (Exception e) {
            lon = 0;
        }
        return lon;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }


    public String getHumpPinyins() {
        return humpPinyins;
    }

    public void setHumpPinyins(String humpPinyins) {
        this.humpPinyins = humpPinyins;
    }


    /**
     * Returns the raw flag string, which may be null. Use isSelected() for the boolean reading.
     */
    public String getIsSelected() {
        return isSelected;
    }

    /**
     * Only the exact string "1" counts as selected. null, "0" and " 1" all return false.
     */
    public boolean isSelected() {
        return "1".equals(isSelected);
    }

    public void setIsSelected(String isSelected) {
        this.isSelected = isSelected;
    }


    private String latitude;
    private String longitude;
    private String home;
    private String humpPinyins;
    /**
     * 是否热门城市 0否1是
     */
    private String isSelected;

    private String cityId;//城市id
    private String cityName;//城市名称
    private String humpPinyinsFull;
    private String address; //当前地址


    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getHumpPinyinsFull() {
        return humpPinyinsFull;
    }

    public void setHumpPinyinsFull(String humpPinyinsFull) {
        this.humpPinyinsFull = humpPinyinsFull;
    }



    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    /**
     * The Parcel constructor is protected, so this is the only public way to create an empty
     * instance that is then filled through setters.
     */
    public OpenedCityBean() {
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.cityId);
        dest.writeString(this.cityName);
        dest.writeString(this.humpPinyinsFull);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.home);
        dest.writeString(this.humpPinyins);
        dest.writeString(this.isSelected);
        dest.writeString(this.address);
        dest.writeString(this.detailAddress);
        dest.writeString(this.totalCost);
        dest.writeString(this.platePrefix);
        dest.writeString(this.extData);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Other code reaches it
     * through CREATOR.
     */
    protected OpenedCityBean(Parcel in) {
        this.cityId = in.readString();
        this.cityName = in.readString();
        this.humpPinyinsFull = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.home = in.readString();
        this.humpPinyins = in.readString();
        this.isSelected = in.readString();
        this.address = in.readString();
        this.detailAddress = in.readString();
        this.totalCost = in.readString();
        this.platePrefix = in.readString();
        this.extData = in.readString();
    }

    @Override
    public String toString() {
        return "OpenedCityBean{" +
                "cityId='" + cityId + '\'' +
                ", cityName='" + cityName + '\'' +
                ", humpPinyinsFull='" + humpPinyinsFull + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", home='" + home + '\'' +
                ", humpPinyins='" + humpPinyins + '\'' +
                ", isSelected='" + isSelected + '\'' +
                ", address='" + address + '\'' +
                ", detailAddress='" + detailAddress + '\'' +
                '}';
    }

    /**
     * The Parcelable mechanism looks up this static CREATOR to rebuild instances. createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<OpenedCityBean> CREATOR = new Parcelable.Creator<OpenedCityBean>() {
        @Override
        public OpenedCityBean createFromParcel(Parcel source) {
            return new OpenedCityBean(source);
        }

        @Override
        public OpenedCityBean[] newArray(int size) {
            // Returns an array of the requested length with every slot null.
            return new OpenedCityBean[size];
        }
    };



}
