/*
 * Holds a park's name, number and coordinates as strings, and passes them between Android
 * components through Parcelable. getLng and getLat turn the coordinate strings into doubles and
 * fall back to 0 for bad input. The Parcel constructor reads the four fields in the same order
 * writeToParcel writes them: name, number, longitude, latitude.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Parkmodel implements Parcelable{
    private String parkName;
    private String parkNo;
    private String longitude;
    private String latitude;

    public double getLng() {
        try {
            // Example: "116.4" gives 116.4; null or "" gives 0 without parsing; "abc" throws
            // NumberFormatException, which the catch turns into 0, so a caller cannot tell a real
            // 0 from a bad value.
            return longitude != null && !"".equals(longitude) ? Double.parseDouble(longitude) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public double getLat() {
        try {
            return latitude != null && !"".equals(latitude) ? Double.parseDouble(latitude) : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    public Parkmodel() {
    }

    /**
     * Read order must match writeToParcel exactly; reordering either side silently swaps field
     * values after unparcelling.
     */
    protected Parkmodel(Parcel in) {
        parkName = in.readString();
        parkNo = in.readString();
        longitude = in.readString();
        latitude = in.readString();
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<Parkmodel> CREATOR = new Creator<Parkmodel>() {
        @Override
        public Parkmodel createFromParcel(Parcel in) {
            return new Parkmodel(in);
        }

        @Override
        public Parkmodel[] newArray(int size) {
            return new Parkmodel[size];
        }
    };

    public String getParkName() {
        return parkName;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public String getParkNo() {
        return parkNo;
    }

    public void setParkNo(String parkNo) {
        this.parkNo = parkNo;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(parkName);
        dest.writeString(parkNo);
        dest.writeString(longitude);
        dest.writeString(latitude);
    }

}
