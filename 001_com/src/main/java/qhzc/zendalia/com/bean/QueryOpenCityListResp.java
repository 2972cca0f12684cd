/*
 * Carries a version string and a list of city groups, each with a description, a type and its own
 * list of OpenedCityBean entries. Both the outer class and ClassifiedCityListBean implement
 * Parcelable, so the whole tree is flattened into one Parcel. writeToParcel writes fields in a
 * fixed order, the protected Parcel constructor reads them back in that same order, and each
 * CREATOR calls that constructor. Nested lists are written with writeTypedList and rebuilt through
 * the element type's CREATOR.
 */
package qhzc.zendalia.com.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class QueryOpenCityListResp implements Parcelable {

    /**
     * Android uses this to rebuild instances from a Parcel; it must stay public static final and
     * named CREATOR for the framework to find it.
     */
    public static final Creator<QueryOpenCityListResp> CREATOR = new Creator<QueryOpenCityListResp>() {
        @Override
        public QueryOpenCityListResp createFromParcel(Parcel in) {
            return new QueryOpenCityListResp(in);
        }

        @Override
        public QueryOpenCityListResp[] newArray(int size) {
            return new QueryOpenCityListResp[size];
        }
    };

    private String version;
    private List<ClassifiedCityListBean> classifiedCityList;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<ClassifiedCityListBean> getClassifiedCityList() {
        return classifiedCityList;
    }

    public void setClassifiedCityList(List<ClassifiedCityListBean> classifiedCityList) {
        this.classifiedCityList = classifiedCityList;
    }

    public QueryOpenCityListResp() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order is the version, then the city groups. Changing it without changing the Parcel
     * constructor makes the reader take the wrong data for each field. A null list is written as a
     * -1 length and comes back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.version);
        dest.writeTypedList(this.classifiedCityList);
    }

    protected QueryOpenCityListResp(Parcel in) {
        this.version = in.readString();
        // ClassifiedCityListBean.CREATOR builds each element, so that class's read order has to
        // match its own writeToParcel.
        this.classifiedCityList = in.createTypedArrayList(ClassifiedCityListBean.CREATOR);
    }

    public static class ClassifiedCityListBean implements Parcelable {
        public static final Creator<ClassifiedCityListBean> CREATOR = new Creator<ClassifiedCityListBean>() {
            @Override
            public ClassifiedCityListBean createFromParcel(Parcel in) {
                return new ClassifiedCityListBean(in);
            }

            @Override
            public ClassifiedCityListBean[] newArray(int size) {
                return new ClassifiedCityListBean[size];
            }
        };
        private String serviceDesc;
        private String serviceType;
        private List<OpenedCityBean> cityList;

        public String getServiceDesc() {
            return serviceDesc;
        }

        public void setServiceDesc(String serviceDesc) {
            this.serviceDesc = serviceDesc;
        }

        public String getServiceType() {
            return serviceType;
        }

        public void setServiceType(String serviceType) {
            this.serviceType = serviceType;
        }

        public List<OpenedCityBean> getCityList() {
            return cityList;
        }

        public void setCityList(List<OpenedCityBean> cityList) {
            this.cityList = cityList;
        }

        public ClassifiedCityListBean() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.serviceDesc);
            dest.writeString(this.serviceType);
            dest.writeTypedList(this.cityList);
        }

        /**
         * Reads serviceDesc, then serviceType, then the city list, matching writeToParcel step for
         * step; each city is rebuilt through OpenedCityBean.CREATOR.
         */
        protected ClassifiedCityListBean(Parcel in) {
            this.serviceDesc = in.readString();
            this.serviceType = in.readString();
            this.cityList = in.createTypedArrayList(OpenedCityBean.CREATOR);
        }
    }
}
