/*
 * Defines the contract between the long-rent car selection screen and its presenter. The presenter
 * handles map marker taps, start time queries, the high-priority check and park selection. The
 * view draws parks and markers, moves or zooms the map, and shows the chosen park, start schedule
 * and address.
 */
package com.zendalia.qhzc.longrent;

import android.support.annotation.NonNull;

import com.amap.api.maps.model.Marker;
import com.zendalia.qhzc.base.mvp.BaseCommonPresenter;
import com.zendalia.qhzc.base.mvp.BaseCommonView;

import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryAppointScheduleResp;

import rx.functions.Action1;

public interface LongRentBookSelectCarContract {

    interface Presenter extends BaseCommonPresenter {

        boolean onMapMarkClick(Marker marker);

        void queryStartTime(String rent_months, String startCityID);

        /**
         * Reports the result through the callback rather than a return value, so the answer can
         * arrive after the call returns.
         */
        void checkBookHighPriorityIsOpen(Action1<Boolean> highPriorityCall);

        void selectParkBean(ParkBean parkBean);
    }

    interface View extends BaseCommonView<Presenter> {
        void setBookSelectedPark(ParkBean bean);

        void setStartTime(QueryAppointScheduleResp bean);

        void moveMapToLocation(@NonNull MyLocation location);

        void moveMapToLocation(@NonNull MyLocation location, float zoomLevel);

        void addBookParks(List<ParkBean> parkBeans);

        void removeBookParks(boolean forcibly);

        void addBookNeighborParks(List<ParkBean> parkBeans);

        void addBookSelectedMarker(@NonNull Marker marker);

        boolean refreshBookSelectedPark(ParkBean parkBean);

        void recoveryBookMarkerState();

        void updateBookAddress(MyLocation location);

        void zoomMapWithPoints(@NonNull List<MyLocation> points);
    }

}
