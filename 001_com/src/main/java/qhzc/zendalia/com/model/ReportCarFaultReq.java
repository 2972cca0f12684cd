/*
 * Holds a car fault or damage report: plate, memo, order, city, start coordinates and park, a type
 * code, a damage description and a list of per-part damage records. It travels between Android
 * components as a Parcelable. writeToParcel writes ten strings and then the typed record list, and
 * the Parcel constructor reads them back in that same order. Each nested DamagedRecordFromBean is
 * written by writeTypedList and rebuilt through its own CREATOR, so the outer and nested parcel
 * layouts must change together. isCarFault derives a flag from the type string.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.List;

public class ReportCarFaultReq implements Parcelable {

    private String carPlateNo;
    private String memo;
    private String orderNo;
    private String cityId;
    private String startLatitude;
    private String startLongitude;
    private String startParkName;
    private String startParkNo;

    /**
     * This field is written by writeToParcel and read back by the Parcel constructor, so a copy
     * rebuilt from a Parcel keeps it.
     */
    private String carDamageTypeDesc;
    private String type;

    /**
     * Uses TextUtils.equals, which accepts null, so a null type returns false instead of throwing.
     * Only the exact string "0" gives true; values such as "00" or " 0" give false.
     */
    public boolean isCarFault() {
        return TextUtils.equals("0", type);
    }

    public String getCarDamageTypeDesc() {
        return carDamageTypeDesc;
    }

    public void setCarDamageTypeDesc(String carDamageTypeDesc) {
        this.carDamageTypeDesc = carDamageTypeDesc;
    }

    /**
     * May be null. writeTypedList writes a null list as a negative length, and
     * createTypedArrayList then returns null, so null survives a parcel round trip as null rather
     * than as an empty list.
     */
    private List<DamagedRecordFromBean> damagedRecordFromList;

    public String getCarPlateNo() {
        return carPlateNo;
    }

    public void setCarPlateNo(String carPlateNo) {
        this.carPlateNo = carPlateNo;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getStartLatitude() {
        return startLatitude;
    }

    public void setStartLatitude(String startLatitude) {
        this.startLatitude = startLatitude;
    }

    public String getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(String startLongitude) {
        this.startLongitude = startLongitude;
    }

    public String getStartParkName() {
        return startParkName;
    }

    public void setStartParkName(String startParkName) {
        this.startParkName = startParkName;
    }

    public String getStartParkNo() {
        return startParkNo;
    }

    public void setStartParkNo(String startParkNo) {
        this.startParkNo = startParkNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes records changes this
     * request.
     */
    public List<DamagedRecordFromBean> getDamagedRecordFromList() {
        return damagedRecordFromList;
    }

    public void setDamagedRecordFromList(List<DamagedRecordFromBean> damagedRecordFromList) {
        this.damagedRecordFromList = damagedRecordFromList;
    }

    /**
     * One damaged part of the car: a photo list, a place name and number, and a type name and
     * number. It uses its own parcel layout, which is independent of the outer request's field
     * order.
     */
    public static class DamagedRecordFromBean implements Parcelable {

        private List<String> imgList;
        private String placeName;
        private String placeNo;
        private String typeName;
        private String typeNo;

        public List<String> getImgList() {
            return imgList;
        }

        public void setImgList(List<String> imgList) {
            this.imgList = imgList;
        }

        public String getPlaceName() {
            return placeName;
        }

        public void setPlaceName(String placeName) {
            this.placeName = placeName;
        }

        public String getPlaceNo() {
            return placeNo;
        }

        public void setPlaceNo(String placeNo) {
            this.placeNo = placeNo;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getTypeNo() {
            return typeNo;
        }

        public void setTypeNo(String typeNo) {
            this.typeNo = typeNo;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeStringList(this.imgList);
            dest.writeString(this.placeName);
            dest.writeString(this.placeNo);
            dest.writeString(this.typeName);
            dest.writeString(this.typeNo);
        }

        public DamagedRecordFromBean() {
        }

        protected DamagedRecordFromBean(Parcel in) {
            // createStringArrayList always yields an ArrayList, or null if null was written, even
            // when setImgList was given some other List type.
            this.imgList = in.createStringArrayList();
            this.placeName = in.readString();
            this.placeNo = in.readString();
            this.typeName = in.readString();
            this.typeNo = in.readString();
        }

        /**
         * Android looks up this static field by the name CREATOR when it rebuilds the object. The
         * outer class also passes it to createTypedArrayList.
         */
        public static final Parcelable.Creator<DamagedRecordFromBean> CREATOR = new Parcelable.Creator<DamagedRecordFromBean>() {
            @Override
            public DamagedRecordFromBean createFromParcel(Parcel source) {
                return new DamagedRecordFromBean(source);
            }

            @Override
            public DamagedRecordFromBean[] newArray(int size) {
                return new DamagedRecordFromBean[size];
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.carPlateNo);
        dest.writeString(this.memo);
        dest.writeString(this.orderNo);
        dest.writeString(this.cityId);
        dest.writeString(this.startLatitude);
        dest.writeString(this.startLongitude);
        dest.writeString(this.startParkName);
        dest.writeString(this.startParkNo);
        dest.writeString(this.type);
        dest.writeString(this.carDamageTypeDesc);
        dest.writeTypedList(this.damagedRecordFromList);
    }

    public ReportCarFaultReq() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Any field added to one method must be added
     * at the same position in the other.
     */
    protected ReportCarFaultReq(Parcel in) {
        this.carPlateNo = in.readString();
        this.memo = in.readString();
        this.orderNo = in.readString();
        this.cityId = in.readString();
        this.startLatitude = in.readString();
        this.startLongitude = in.readString();
        this.startParkName = in.readString();
        this.startParkNo = in.readString();
        this.type = in.readString();
        this.carDamageTypeDesc = in.readString();
        // Rebuilds each element through DamagedRecordFromBean.CREATOR. This only works while the
        // nested class's write and read orders stay matched.
        this.damagedRecordFromList = in.createTypedArrayList(DamagedRecordFromBean.CREATOR);
    }

    /**
     * Rebuilds the request from a Parcel. newArray only allocates an array of the given size, with
     * every slot null.
     */
    public static final Parcelable.Creator<ReportCarFaultReq> CREATOR = new Parcelable.Creator<ReportCarFaultReq>() {
        @Override
        public ReportCarFaultReq createFromParcel(Parcel source) {
            return new ReportCarFaultReq(source);
        }

        @Override
        public ReportCarFaultReq[] newArray(int size) {
            return new ReportCarFaultReq[size];
        }
    };
}
