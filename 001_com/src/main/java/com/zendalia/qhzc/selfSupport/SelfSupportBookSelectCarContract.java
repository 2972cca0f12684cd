/*
 * Defines the screen's model-view-presenter pair. The View is the map and booking surface the
 * presenter drives: camera, park marker sets and selection. The Presenter takes the chosen park,
 * loads cars while reporting a Boolean flag, and decides marker clicks.
 */
package com.zendalia.qhzc.selfSupport;

import android.support.annotation.NonNull;

import com.amap.api.maps.model.Marker;
import com.zendalia.qhzc.base.mvp.BaseCommonPresenter;
import com.zendalia.qhzc.base.mvp.BaseCommonView;

import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.ParkBean;

import rx.functions.Action1;

public interface SelfSupportBookSelectCarContract {
    interface View extends BaseCommonView<Presenter> {

        void moveToLocation(@NonNull MyLocation location);

        void moveToLocationWithZoom(@NonNull MyLocation location, float zoom);

        void setMarkersEnabled(boolean enabled);

        void showNearbyParks(List<ParkBean> parkBeans);

        /**
         * Bookable parks of the neighbour cities, shown beside the current city's parks.
         */
        void addBookNeighborParks(List<ParkBean> parkBeans);

        void setSelectedPark(ParkBean selectedPark);

        void fitBounds(@NonNull List<MyLocation> locations);

        /**
         * The activity answers with whether its marker overlay accepted the park as selected, or
         * false if there is no overlay.
         */
        boolean canSelectPark(ParkBean selectedPark);

        void showAddress(MyLocation location);

        void resetMapState();

        void onMarkerSelected(@NonNull Marker marker);

    }

    interface Presenter extends BaseCommonPresenter {
        void updateSelectedPark(ParkBean parkBean);

        /**
         * The activity shows its car list only from inside this callback, combining the flag with
         * whether any car is proprietary.
         */
        void loadCarsWithCallback(Action1<Boolean> callback);

        /**
         * 当地图上的marker被点击的时候回调
         * @return true 标示马克停处理了点击时间，否则交由地图处理
         */
        boolean onMarkerClicked(Marker marker);
    }
}
