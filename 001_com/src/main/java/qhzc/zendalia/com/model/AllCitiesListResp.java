/*
 * Holds the list of OpenedCityBean entries and can be written to a Parcel, so it can be passed
 * between Android components.
 */
package qhzc.zendalia.com.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import qhzc.zendalia.com.bean.OpenedCityBean;

public class AllCitiesListResp implements Parcelable {

    private List<OpenedCityBean> listCities;

    public List<OpenedCityBean> getListCities() {
        return listCities;
    }

    public void setListCities(List<OpenedCityBean> listCities) {
        this.listCities = listCities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes only the typed list, which the Parcel constructor reads back with
        // createTypedArrayList. A null list is written as a -1 count and comes back as null.
        parcel.writeTypedList(this.listCities);
    }

    public AllCitiesListResp() {
    }

    protected AllCitiesListResp(Parcel in) {
        this.listCities = in.createTypedArrayList(OpenedCityBean.CREATOR);
    }

    public static final Parcelable.Creator<AllCitiesListResp> CREATOR = new Parcelable.Creator<AllCitiesListResp>() {
        @Override
        public AllCitiesListResp createFromParcel(Parcel source) {
            return new AllCitiesListResp(source);
        }

        @Override
        public AllCitiesListResp[] newArray(int size) {
            return new AllCitiesListResp[size];
        }
    };
}
