/*
 * Holds a recognition result that Gson fills from JSON and that can travel in a Parcel. Keys come
 * from @SerializedName where present and otherwise from the field name. The top level holds ints,
 * one String, and Keyword, Rect and LegalityBean children. Each Keyword holds a text result, a
 * quality score and its own Rect, and each Rect holds four Coordinate points. Every class writes
 * its fields in one fixed order and its Parcel constructor reads them back in exactly that order,
 * so adding or moving a field means changing both places together.
 */
package zendalia.com.qhzc.auth.ocr.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 身份证识别结果bean
 */
public class IdcardFaceidBean implements Parcelable {

    /**
     * Plain int fields keep 0 when their JSON key is absent, because Gson starts from the
     * no-argument constructor.
     */
    private int result;
    private int completeness;
    /**
     * Keyword children stay null when their key is missing; the parcel code carries that null
     * through.
     */
    private Keyword name;
    /**
     * Maps the snake_case JSON key onto a camelCase field; fields without the annotation must
     * match their key exactly.
     */
    @SerializedName("time_used")
    private int timeUsed;
    private Keyword gender;
    private Keyword address;
    @SerializedName("card_rect")
    private Rect cardRect;
    /**
     * The only top-level String; writeString and readString carry null as well.
     */
    @SerializedName("request_id")
    private String requestId;
    @SerializedName("idcard_number")
    private Keyword idcardNumber;
    @SerializedName("birth_month")
    private Keyword birthMonth;
    @SerializedName("birth_day")
    private Keyword birthDay;
    private Keyword nationality;
    @SerializedName("birth_year")
    private Keyword birthYear;
    private int side;
    /**
     * Nested object whose keys follow their own capitalised style.
     */
    private LegalityBean legality;

    /**
     * The accessors do no checks or copying; getters hand back the live child objects, so changing
     * a returned child changes this bean.
     */
    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getCompleteness() {
        return completeness;
    }

    public void setCompleteness(int completeness) {
        this.completeness = completeness;
    }

    public Keyword getName() {
        return name;
    }

    public void setName(Keyword name) {
        this.name = name;
    }

    public int getTimeUsed() {
        return timeUsed;
    }

    public void setTimeUsed(int timeUsed) {
        this.timeUsed = timeUsed;
    }

    public Keyword getGender() {
        return gender;
    }

    public void setGender(Keyword gender) {
        this.gender = gender;
    }

    public Keyword getAddress() {
        return address;
    }

    public void setAddress(Keyword address) {
        this.address = address;
    }

    public Rect getCardRect() {
        return cardRect;
    }

    public void setCardRect(Rect cardRect) {
        this.cardRect = cardRect;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public Keyword getIdcardNumber() {
        return idcardNumber;
    }

    public void setIdcardNumber(Keyword idcardNumber) {
        this.idcardNumber = idcardNumber;
    }

    public Keyword getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(Keyword birthMonth) {
        this.birthMonth = birthMonth;
    }

    public Keyword getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(Keyword birthDay) {
        this.birthDay = birthDay;
    }

    public Keyword getNationality() {
        return nationality;
    }

    public void setNationality(Keyword nationality) {
        this.nationality = nationality;
    }

    public Keyword getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(Keyword birthYear) {
        this.birthYear = birthYear;
    }

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public LegalityBean getLegality() {
        return legality;
    }

    public void setLegality(LegalityBean legality) {
        this.legality = legality;
    }

    /**
     * Builds the text from each child's own toString, quotes requestId, and prints null children
     * as "null" through string concatenation.
     */
    @Override
    public String toString() {
        return "IdcardFaceidBean{" +
                "result=" + result +
                ", completeness=" + completeness +
                ", name=" + name +
                ", timeUsed=" + timeUsed +
                ", gender=" + gender +
                ", address=" + address +
                ", cardRect=" + cardRect +
                ", requestId='" + requestId + '\'' +
                ", idcardNumber=" + idcardNumber +
                ", birthMonth=" + birthMonth +
                ", birthDay=" + birthDay +
                ", nationality=" + nationality +
                ", birthYear=" + birthYear +
                ", side=" + side +
                ", legality=" + legality +
                '}';
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild the bean.
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls.
     */
    public static final Parcelable.Creator<zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean> CREATOR = new Parcelable.Creator<zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean>() {
        @Override
        public zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean createFromParcel(Parcel source) {
            return new zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean(source);
        }

        @Override
        public zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean[] newArray(int size) {
            return new zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean[size];
        }
    };

    /**
     * The write order is the wire format, with ints, a String and Parcelables interleaved exactly
     * as the constructor reads them. writeParcelable records the child's class name before its
     * fields, or a null marker for a null child.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.result);
        dest.writeInt(this.completeness);
        dest.writeParcelable(this.name, flags);
        dest.writeInt(this.timeUsed);
        dest.writeParcelable(this.gender, flags);
        dest.writeParcelable(this.address, flags);
        dest.writeParcelable(this.cardRect, flags);
        dest.writeString(this.requestId);
        dest.writeParcelable(this.idcardNumber, flags);
        dest.writeParcelable(this.birthMonth, flags);
        dest.writeParcelable(this.birthDay, flags);
        dest.writeParcelable(this.nationality, flags);
        dest.writeParcelable(this.birthYear, flags);
        dest.writeInt(this.side);
        dest.writeParcelable(this.legality, flags);
    }

    /**
     * Needed by Gson and by callers that fill the bean through setters.
     */
    public IdcardFaceidBean() {
    }

    /**
     * Reads in writeToParcel's order. Each readParcelable gets a class loader so the recorded
     * class name can be resolved, and returns null where null was written. Outside code reaches
     * this constructor through CREATOR.
     */
    protected IdcardFaceidBean(Parcel in) {
        this.result = in.readInt();
        this.completeness = in.readInt();
        this.name = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword.class.getClassLoader());
        this.timeUsed = in.readInt();
        this.gender = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword.class.getClassLoader());
        this.address = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword.class.getClassLoader());
        this.cardRect = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Rect.class.getClassLoader());
        this.requestId = in.readString();
        this.idcardNumber = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword.class.getClassLoader());
        this.birthMonth = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword.class.getClassLoader());
        this.birthDay = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword.class.getClassLoader());
        this.nationality = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword.class.getClassLoader());
        this.birthYear = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword.class.getClassLoader());
        this.side = in.readInt();
        // legality is read last because it was written last.
        this.legality = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.LegalityBean.class.getClassLoader());
    }

    /**
     * 0 means the parcel holds no file descriptors; the nested classes return the same.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * One recognised item: text in result, a double quality, an int logic and the region rect.
     * None of its fields is annotated, so Gson uses the field names as keys.
     */
    public static class Keyword implements Parcelable {

        private double quality;
        private String result;
        private int logic;
        private Rect rect;



        /**
         * Plain accessors, no validation of quality or logic ranges.
         */
        public double getQuality() {
            return quality;
        }

        public void setQuality(double quality) {
            this.quality = quality;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public Rect getRect() {
            return rect;
        }

        public void setRect(Rect rect) {
            this.rect = rect;
        }

        public int getLogic() {
            return logic;
        }

        public void setLogic(int logic) {
            this.logic = logic;
        }

        /**
         * Nests rect's own text output; result is quoted.
         */
        @Override
        public String toString() {
            return "Keyword{" +
                    "quality=" + quality +
                    ", result='" + result + '\'' +
                    ", logic=" + logic +
                    ", rect=" + rect +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Order is double, String, int, then Parcelable. Parcel does not tag primitive types, so a
         * read out of step takes the wrong bytes rather than failing.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeDouble(this.quality);
            dest.writeString(this.result);
            dest.writeInt(this.logic);
            dest.writeParcelable(this.rect, flags);
        }

        /**
         * Used by Gson and setter-based construction.
         */
        public Keyword() {
        }

        /**
         * Same four reads as the writes above, in the same order.
         */
        protected Keyword(Parcel in) {
            this.quality = in.readDouble();
            this.result = in.readString();
            this.logic = in.readInt();
            this.rect = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Rect.class.getClassLoader());
        }

        /**
         * Found by readParcelable through the class name that writeParcelable recorded for each
         * Keyword.
         */
        public static final Parcelable.Creator<zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword> CREATOR = new Parcelable.Creator<zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword>() {
            @Override
            public zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword createFromParcel(Parcel source) {
                return new zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword(source);
            }

            @Override
            public zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword[] newArray(int size) {
                return new zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Keyword[size];
            }
        };
    }

    /**
     * Four Coordinate corners named rt, lt, lb and rb, each of which may be null; no shape or
     * ordering check is made.
     */
    public static class Rect implements Parcelable {

        private Coordinate rt;
        private Coordinate lt;
        private Coordinate lb;
        private Coordinate rb;



        /**
         * Plain accessors returning the live Coordinate objects.
         */
        public Coordinate getRt() {
            return rt;
        }

        public void setRt(Coordinate rt) {
            this.rt = rt;
        }

        public Coordinate getLt() {
            return lt;
        }

        public void setLt(Coordinate lt) {
            this.lt = lt;
        }

        public Coordinate getLb() {
            return lb;
        }

        public void setLb(Coordinate lb) {
            this.lb = lb;
        }

        public Coordinate getRb() {
            return rb;
        }

        public void setRb(Coordinate rb) {
            this.rb = rb;
        }

        /**
         * Prints the corners in field order with each Coordinate's own text.
         */
        @Override
        public String toString() {
            return "Rect{" +
                    "rt=" + rt +
                    ", lt=" + lt +
                    ", lb=" + lb +
                    ", rb=" + rb +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Corners go out as rt, lt, lb, rb, and the constructor reads them back in that order.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.rt, flags);
            dest.writeParcelable(this.lt, flags);
            dest.writeParcelable(this.lb, flags);
            dest.writeParcelable(this.rb, flags);
        }

        /**
         * Used by Gson and setter-based construction.
         */
        public Rect() {
        }

        /**
         * Each corner needs Coordinate's class loader to resolve the recorded class name.
         */
        protected Rect(Parcel in) {
            this.rt = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Coordinate.class.getClassLoader());
            this.lt = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Coordinate.class.getClassLoader());
            this.lb = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Coordinate.class.getClassLoader());
            this.rb = in.readParcelable(zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Coordinate.class.getClassLoader());
        }

        /**
         * Lets a parent rebuild its Rect children through readParcelable.
         */
        public static final Parcelable.Creator<zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Rect> CREATOR = new Parcelable.Creator<zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Rect>() {
            @Override
            public zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Rect createFromParcel(Parcel source) {
                return new zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Rect(source);
            }

            @Override
            public zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Rect[] newArray(int size) {
                return new zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Rect[size];
            }
        };
    }

    /**
     * An integer point whose JSON keys are x and y.
     */
    public static class Coordinate implements Parcelable {

        private int y;
        private int x;



        /**
         * Plain accessors, no bounds.
         */
        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        /**
         * Prints y before x, following field order.
         */
        @Override
        public String toString() {
            return "Coordinate{" +
                    "y=" + y +
                    ", x=" + x +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * y is written before x; the constructor must keep that order or the two values swap.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.y);
            dest.writeInt(this.x);
        }

        /**
         * Used by Gson and setter-based construction.
         */
        public Coordinate() {
        }

        /**
         * Reads y then x, matching writeToParcel.
         */
        protected Coordinate(Parcel in) {
            this.y = in.readInt();
            this.x = in.readInt();
        }

        /**
         * Used by Rect's readParcelable calls for every corner.
         */
        public static final Parcelable.Creator<zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Coordinate> CREATOR = new Parcelable.Creator<zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Coordinate>() {
            @Override
            public zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Coordinate createFromParcel(Parcel source) {
                return new zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Coordinate(source);
            }

            @Override
            public zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Coordinate[] newArray(int size) {
                return new zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.Coordinate[size];
            }
        };
    }

    public static class LegalityBean implements Parcelable {

        @SerializedName("Edited")
        private int edited;
        /**
         * Threshold held as a double, separate from the idPhoto value below.
         */
        @SerializedName("ID_Photo_Threshold")
        private double idPhotoThreshold;
        @SerializedName("Photocopy")
        private int photocopy;
        @SerializedName("Temporary_ID_Photo")
        private int temporaryIdPhoto;
        @SerializedName("ID_Photo")
        private double idPhoto;
        @SerializedName("Screen")
        private double screen;



        /**
         * Plain accessors, with no comparison between the score and the threshold.
         */
        public int getEdited() {
            return edited;
        }

        public void setEdited(int edited) {
            this.edited = edited;
        }

        public double getIdPhotoThreshold() {
            return idPhotoThreshold;
        }

        public void setIdPhotoThreshold(double idPhotoThreshold) {
            this.idPhotoThreshold = idPhotoThreshold;
        }

        public int getPhotocopy() {
            return photocopy;
        }

        public void setPhotocopy(int photocopy) {
            this.photocopy = photocopy;
        }

        public int getTemporaryIdPhoto() {
            return temporaryIdPhoto;
        }

        public void setTemporaryIdPhoto(int temporaryIdPhoto) {
            this.temporaryIdPhoto = temporaryIdPhoto;
        }

        public double getIdPhoto() {
            return idPhoto;
        }

        public void setIdPhoto(double idPhoto) {
            this.idPhoto = idPhoto;
        }

        public double getScreen() {
            return screen;
        }

        public void setScreen(double screen) {
            this.screen = screen;
        }

        /**
         * Prints every field in declaration order.
         */
        @Override
        public String toString() {
            return "LegalityBean{" +
                    "edited=" + edited +
                    ", idPhotoThreshold=" + idPhotoThreshold +
                    ", photocopy=" + photocopy +
                    ", temporaryIdPhoto=" + temporaryIdPhoto +
                    ", idPhoto=" + idPhoto +
                    ", screen=" + screen +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Type order is int, double, int, int, double, double; swapping an int and a double read
         * would misalign every later value.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.edited);
            dest.writeDouble(this.idPhotoThreshold);
            dest.writeInt(this.photocopy);
            dest.writeInt(this.temporaryIdPhoto);
            dest.writeDouble(this.idPhoto);
            dest.writeDouble(this.screen);
        }

        /**
         * Used by Gson and setter-based construction.
         */
        public LegalityBean() {
        }

        /**
         * Mirrors writeToParcel field by field and type by type.
         */
        protected LegalityBean(Parcel in) {
            this.edited = in.readInt();
            this.idPhotoThreshold = in.readDouble();
            this.photocopy = in.readInt();
            this.temporaryIdPhoto = in.readInt();
            this.idPhoto = in.readDouble();
            this.screen = in.readDouble();
        }

        /**
         * Lets the top-level bean rebuild legality through readParcelable.
         */
        public static final Parcelable.Creator<zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.LegalityBean> CREATOR = new Parcelable.Creator<zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.LegalityBean>() {
            @Override
            public zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.LegalityBean createFromParcel(Parcel source) {
                return new zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.LegalityBean(source);
            }

            @Override
            public zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.LegalityBean[] newArray(int size) {
                return new zendalia.com.qhzc.auth.ocr.bean.IdcardFaceidBean.LegalityBean[size];
            }
        };
    }
}
