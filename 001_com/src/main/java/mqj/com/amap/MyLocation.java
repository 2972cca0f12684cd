/*
 * Holds one point with its address fields and converts it to the forms callers need: a Parcel
 * through writeToParcel and CREATOR, an AMap LatLng through getAmapLoc, and WGS-84 through
 * wsgLocation and the gcjOffset formula. copyFrom, writeToParcel and CREATOR each handle all
 * sixteen fields, so any new field must be added to all three, and in the same order in the last
 * two. equals compares the point, building and formatted address, while hashCode uses the point
 * alone.
 */
package mqj.com.amap;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.amap.api.maps.model.LatLng;

/**
 * 地标：一个点（高德GCJ-02经纬度）和它的地址信息。
 * It is kept as JSON by Gson (the last location) and handed between screens as a Parcelable.
 * A location whose source type is {@link #SOURCE_DEFAULT} is the built-in default, not a real fix.
 */
public class MyLocation implements Parcelable {

    /** Source type of the built-in default location. */
    public static final int SOURCE_DEFAULT = 100;

    /**
     * Both coordinates start at 0.0, and a new object whose string parse fails keeps that value.
     */
    private double lat;
    private double lon;
    private String province;
    private String city;
    private String citycode;
    private String mapCityCode;
    private String adCode;
    private String district;
    private String township;
    private String road;
    private String street;
    private String streetNumber;
    private String building;
    private String formatAddress;
    private String extData;
    /**
     * notDefault compares this with SOURCE_DEFAULT; any other value, including the initial 0,
     * counts as a real location.
     */
    private int locationSourceType;

    /**
     * Gson, CREATOR and Builder all start from this empty object and then fill the fields
     * directly.
     */
    public MyLocation() {
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    /** Text that is not a number leaves the latitude as it was. */
    public void setLat(String lat) {
        try {
            // Double.parseDouble trims surrounding whitespace and accepts forms such as "NaN"; a
            // null argument throws NullPointerException, which is swallowed as well.
            this.lat = Double.parseDouble(lat);
        } catch (Exception ignored) {
        }
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    /** Text that is not a number leaves the longitude as it was. */
    public void setLon(String lon) {
        try {
            this.lon = Double.parseDouble(lon);
        } catch (Exception ignored) {
        }
    }

    public LatLng getAmapLoc() {
        // LatLng takes latitude first, the reverse of Builder's argument order, and a new LatLng
        // is made on each call.
        return new LatLng(lat, lon);
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setMapCityCode(String mapCityCode) {
        this.mapCityCode = mapCityCode;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getTownship() {
        return township;
    }

    public void setTownship(String township) {
        this.township = township;
    }

    public String getRoad() {
        return road;
    }

    public void setRoad(String road) {
        this.road = road;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getBuilding() {
        return building;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public void setFormatAddress(String formatAddress) {
        this.formatAddress = formatAddress;
    }

    public String getExtData() {
        return extData;
    }

    public void setExtData(String extData) {
        this.extData = extData;
    }

    public int getLocationSourceType() {
        return locationSourceType;
    }

    public void setLocationSourceType(int locationSourceType) {
        this.locationSourceType = locationSourceType;
    }

    /** True unless this is the built-in default location. */
    public boolean notDefault() {
        return locationSourceType != SOURCE_DEFAULT;
    }

    /**
     * 转成高德地图（GCJ-02）经纬度，结果存回本对象。A MyLocation only ever holds AMap coordinates (from the
     * AMap location, map and searches, and the server's parks), so they stay as they are.
     */
    public MyLocation gcjLocation(Context context) {
        return this;
    }

    /** 转成WGS-84经纬度（谷歌地图用）：a copy with the GCJ-02 offset taken off. */
    public MyLocation wsgLocation(Context context) {
        // The copy keeps every address field and the source type, so only the point differs and
        // this object is left unchanged.
        MyLocation wgs = new MyLocation();
        wgs.copyFrom(this);
        // The offset is evaluated at this GCJ-02 point, not at the unknown WGS-84 one, so one
        // subtraction gives a single-step estimate rather than an exact inverse.
        double[] delta = gcjOffset(lat, lon);
        wgs.lat = lat - delta[0];
        wgs.lon = lon - delta[1];
        return wgs;
    }

    /** The GCJ-02 offset {dLat, dLon} at a WGS-84 point; none outside China. */
    private static double[] gcjOffset(double lat, double lon) {
        // Points outside this latitude and longitude box get a zero offset; for example, lon 139.7
        // gives {0, 0}, and wsgLocation then returns an identical copy.
        if (lon < 72.004 || lon > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{0, 0};
        }
        double a = 6378245.0;
        double ee = 0.00669342162296594323;
        // The series below are taken around a centre shifted by 105 in longitude and 35 in
        // latitude; for lon 116.4 and lat 39.9 this gives x = 11.4 and y = 4.9.
        double x = lon - 105.0;
        double y = lat - 35.0;
        // These are raw offsets from fixed polynomial and sine series: the last two sine groups
        // use y for latitude and x for longitude.
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        // The raw values are scaled by a factor that depends on the sine of the latitude, so the
        // same raw value gives a different angle at a different latitude.
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
        // Dividing by cos(radLat) widens the longitude offset as latitude grows, because a degree
        // of longitude covers less distance there.
        dLon = (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{dLat, dLon};
    }

    /**
     * The string fields are copied as references, which is enough because String is immutable.
     */
    private void copyFrom(MyLocation other) {
        lat = other.lat;
        lon = other.lon;
        province = other.province;
        city = other.city;
        citycode = other.citycode;
        mapCityCode = other.mapCityCode;
        adCode = other.adCode;
        district = other.district;
        township = other.township;
        road = other.road;
        street = other.street;
        streetNumber = other.streetNumber;
        building = other.building;
        formatAddress = other.formatAddress;
        extData = other.extData;
        locationSourceType = other.locationSourceType;
    }

    /** Two locations are the same place when point, name and address are the same. */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MyLocation)) {
            return false;
        }
        MyLocation other = (MyLocation) o;
        // Double.compare counts NaN as equal to NaN and tells 0.0 apart from -0.0, as
        // Double.hashCode does, and TextUtils.equals treats two nulls as equal.
        return Double.compare(lat, other.lat) == 0 && Double.compare(lon, other.lon) == 0
                && TextUtils.equals(building, other.building) && TextUtils.equals(formatAddress, other.formatAddress);
    }

    @Override
    public int hashCode() {
        // Only the point goes into the hash, and equals also checks it, so locations that differ
        // only in building or address share a hash.
        return Double.hashCode(lat) * 31 + Double.hashCode(lon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that createFromParcel reads back exactly;
        // writeString accepts null, so unset strings come back as null.
        dest.writeDouble(lat);
        dest.writeDouble(lon);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(citycode);
        dest.writeString(mapCityCode);
        dest.writeString(adCode);
        dest.writeString(district);
        dest.writeString(township);
        dest.writeString(road);
        dest.writeString(street);
        dest.writeString(streetNumber);
        dest.writeString(building);
        dest.writeString(formatAddress);
        dest.writeString(extData);
        dest.writeInt(locationSourceType);
    }

    public static final Creator<MyLocation> CREATOR = new Creator<MyLocation>() {
        @Override
        public MyLocation createFromParcel(Parcel in) {
            // Fields are read in the order writeToParcel wrote them, so reordering either side
            // shifts every later value.
            MyLocation location = new MyLocation();
            location.lat = in.readDouble();
            location.lon = in.readDouble();
            location.province = in.readString();
            location.city = in.readString();
            location.citycode = in.readString();
            location.mapCityCode = in.readString();
            location.adCode = in.readString();
            location.district = in.readString();
            location.township = in.readString();
            location.road = in.readString();
            location.street = in.readString();
            location.streetNumber = in.readString();
            location.building = in.readString();
            location.formatAddress = in.readString();
            location.extData = in.readString();
            location.locationSourceType = in.readInt();
            return location;
        }

        @Override
        public MyLocation[] newArray(int size) {
            return new MyLocation[size];
        }
    };

    /** Builds a location from its longitude and latitude (longitude first). */
    public static class Builder {
        /**
         * Each builder has one instance, and build returns it every time, so builder calls made
         * after build still change the returned location.
         */
        private final MyLocation location = new MyLocation();

        /**
         * Longitude comes first here, while the fields, getAmapLoc and LatLng put latitude first.
         */
        public Builder(double lon, double lat) {
            location.lon = lon;
            location.lat = lat;
        }

        /** Text that is not a number gives 0. */
        public Builder(String lon, String lat) {
            location.setLon(lon);
            location.setLat(lat);
        }

        public Builder city(String city) {
            location.city = city;
            return this;
        }

        /**
         * This is an alias of city, as setCityCode is of citycode.
         */
        public Builder setCity(String city) {
            return city(city);
        }

        public Builder citycode(String citycode) {
            location.citycode = citycode;
            return this;
        }

        public Builder setCityCode(String citycode) {
            return citycode(citycode);
        }

        public Builder building(String building) {
            location.building = building;
            return this;
        }

        public Builder formatAddress(String formatAddress) {
            location.formatAddress = formatAddress;
            return this;
        }

        public MyLocation build() {
            return location;
        }
    }
}
