/*
 * Pairs a presenter interface with a view interface for the park map screen in MVP style. The view
 * is typed to this Presenter through BaseCommonView<Presenter>, so each side reaches the other
 * only through the methods declared here. The values passed between them are map LatLng and Marker
 * objects, MyLocation values, city and park beans, and RxJava callbacks. The outer class is
 * package-private and has no members of its own, so both interfaces are visible only inside this
 * package.
 */
package com.zendalia.qhzc.ui.home;

import android.content.Intent;
import android.support.annotation.NonNull;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.zendalia.qhzc.base.mvp.BaseCommonPresenter;
import com.zendalia.qhzc.base.mvp.BaseCommonView;

import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.CheckProvisionAcceptResp;
import qhzc.zendalia.com.model.ParkBean;

import rx.functions.Action1;
import rx.functions.ActionN;

class ParkMapContract {
    /**
     * Besides commands for user actions and lifecycle, the presenter exposes queries such as
     * hasSelectedPark, getSelectedPark, isBooking, getCurrentLocation and getOpenedCities, which
     * return its current state to the caller.
     */
    interface Presenter extends BaseCommonPresenter {

        void loadData();

        void moveMapCamera(float zoom, double latitude, double longitude);

        void moveToLocation(LatLng centerLatlng);

        /**
         * The callback type is nested in HomePresenter, so every implementation of this method
         * depends on that class.
         */
        void handleSelection(HomePresenter.NotSignCallback notSignCallback, int selectedCarIndex, boolean isCorpAuth);

        void setLocation(@NonNull MyLocation location);

        void changeCity(OpenedCityBean selectedCity);

        /**
         * ActionN is RxJava's varargs action, so the location result reaches the receiver as plain
         * Object arguments that it must cast itself.
         */
        void locateWithCallback(@NonNull ActionN location);

        void setLoadingVisible(boolean loadingVisible);

        boolean onMarkerClick(Marker marker);

        void startLocating();

        void showCityPark(OpenedCityBean selectedCity);

        void setRefreshing(boolean refreshing);

        void stopLocating();

        boolean isCityOpened(@NonNull OpenedCityBean city);

        void onBackPressed();

        void releaseResources();

        void openCityList();

        MyLocation getCurrentLocation();

        MyLocation getCenterLocation();

        List<OpenedCityBean> getOpenedCities();

        void queryParkList();

        boolean hasSelectedPark();

        void clearSelection();

        void showParkDetail();

        void refreshMap();

        void startNavigation();

        void cancelBooking();

        void openSearch();

        ParkBean getSelectedPark();

        boolean isBooking();
    }

    /**
     * View side of the contract, kept under the name MapView2; its boolean methods let the
     * presenter ask for checks and screen state rather than only sending commands.
     */
    interface MapView2 extends BaseCommonView<Presenter> {

        void hideLoading();

        void showBleControl(BleControlBean bleControl);

        void showBleControlState(BleControlBean bleControl, boolean newState);

        void startActivityForIntent(@NonNull Intent intent);

        void moveCameraTo(LatLng latLng);

        void showParkLocations(@NonNull List<MyLocation> list);

        void showMarkerInfo(@NonNull Marker marker);

        void showCurrentLocation(@NonNull MyLocation location);

        void moveToLocationZoom(@NonNull MyLocation location, float zoom);

        void showCityInfo(OpenedCityBean selectedCity, int parkPointCount);

        /**
         * The Action1 receives the Marker made for the park, whereas addParkMarker below returns
         * its Marker directly.
         */
        void showParkMarker(ParkBean park, Action1<Marker> markerAction);

        void showCarList(SelectCarListLocal localList);

        void showToast(String message);

        void showMessage(String msg, boolean cancelable);

        void showDialog(String msg, boolean cancelable, boolean cancelTouchOutside);

        void setMapEnabled(boolean enabled);

        /**
         * Takes a cancelable flag with the location; the returned boolean tells the caller whether
         * it may go on.
         */
        boolean checkLocationValid(boolean cancelable, MyLocation location);

        void showStatus(boolean success, String msg);

        void setButtonsEnabled(boolean enabled, boolean updateLocation);

        /**
         * Combines the result flag, the sign requirement, the location and a message into one
         * yes-or-no answer.
         */
        boolean validateBooking(boolean success, boolean needSign, MyLocation myLocation, String msg);

        void showTabIndex(int tabIndex);

        boolean isParkSelected(ParkBean parkFront);

        void dismissDialog();

        void showParkList(List<ParkBean> list);

        void hideMarkerInfo(@NonNull Marker marker);

        void showSelectedPark(ParkBean selectedPark);

        void setTitle(String title);

        void showAddressHint(String locationAddress, boolean showNow);

        void setProgressVisible(boolean enabled);

        boolean checkInRange(boolean cancelable, MyLocation location);

        void setScanEnabled(boolean enabled, boolean bleReached);

        void setTitleRes(int resId);

        void hideKeyboard();

        void updateParkMarkers(List<ParkBean> bean);

        Marker addParkMarker(ParkBean parkBean);

        void setAddress(String address);

        void setSearchEnabled(boolean enabled);

        void clearMarkers();

        void showNearbyParks(List<ParkBean> list);

        boolean isParkAvailable(ParkBean parkBean);

        void showError2(@NonNull String error);

        void setRefreshVisible(boolean visiblie);

        void showEmpty();

        void showRoute(List<MyLocation> locations);

        void showParkInfo(ParkBean parkBean);

        void setHint(String hintText);

        void setBottomSheetVisible(boolean visible);

        void resetMap();

        boolean hasOpenedCities(List<OpenedCityBean> cities);

        void setFabVisible(boolean subFab);

        void hideRefreshing();

        /**
         * 展示相关协议
         */
        void showProvisions(List<CheckProvisionAcceptResp.ProvisionListBean> provisionList);

        void setNavigationEnabled(boolean enabled);

        void showNoNetwork();

        void setCheckVisible(boolean visibility);

        void hideCarSelection();

        void showBookingForm();

        void finishActivity();

        boolean isMapReady();

        boolean isLoading();

        void showMapToolbar();

        void hideMapToolbar();

        void showLocationPermission();

        void showGuide();

        void showSummary();

        boolean isNetworkAvailable();
    }
}
