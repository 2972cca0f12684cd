/*
 * Declares the MVP pair for the home map screen. HomeMainPresenter lists what a presenter exposes:
 * location and permission checks, cities, parks, markers and navigation. HomeMainView lists what
 * the view must render and the yes/no questions the presenter can ask it. The view interface
 * extends BaseCommonView parameterized with the presenter type, which ties the two contracts
 * together. Several presenter methods return their results through rx Action callbacks instead of
 * return values.
 */
package com.zendalia.qhzc.ui.home3;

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
import qhzc.zendalia.com.model.HomeTabItemBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;

import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.ActionN;

class HomeMainContract {

    /**
     * Presenter side of the home screen; checkLocationService, checkPermission and fetchAddress
     * hand their results back through rx Action callbacks instead of return values.
     */
    interface HomeMainPresenter extends BaseCommonPresenter {
        /**
         * The result arrives as a Boolean and a String passed to the callback.
         */
        void checkLocationService(Action2<Boolean, String> callback);

        boolean hasLocationPermission();

        /**
         * The action is declared non-null.
         */
        void runWithPermissions(@NonNull ActionN action);

        void setLocationEnabled(boolean enabled);

        /**
         * The city is declared non-null.
         */
        boolean isCityOpened(@NonNull OpenedCityBean city);

        boolean isParkMarker(Marker marker);

        MyLocation getCurrentLocation();

        void selectCity(OpenedCityBean city);

        void dismissDialog();

        MyLocation getLastLocation();

        void restoreState();

        void openOnlineGas();

        void checkPermission(Action1<Boolean> callback);

        void refreshNearbyParks();

        void stopLocating();

        void onMarkerClick(Marker marker);

        boolean isLoggedIn();

        void cancelRequests();

        void onMyLocationUpdated(@NonNull MyLocation location);

        void openSearch();

        void fetchAddress(Action1<String> callback);

        void moveCameraTo(LatLng latLng);

        List<OpenedCityBean> getOpenedCities();

        /**
         * Takes the zoom level plus latitude and longitude as separate values rather than as a
         * LatLng.
         */
        void onLocationChanged(float zoom, double latitude, double longitude);

        void navigateToPark();

        boolean isNavigating();

        void chooseCity();

        /**
         * Ties this contract to HomePresenter through its nested SignCallback type, which is
         * passed with an index and a flag.
         */
        void applyMarkerState(HomePresenter.SignCallback callback, int index, boolean flag);

        void reloadCity();

        void setRefreshing(boolean refreshing);

        void showNoticeDialog();

        ParkBean getRecommendedPark();

        void onCityChanged(OpenedCityBean city);

        void onLocClick();

        ParkBean getNearestPark();
    }

    /**
     * View side; BaseCommonView is parameterized with HomeMainPresenter, binding each view
     * implementation to this presenter contract.
     */
    interface HomeMainView extends BaseCommonView<HomeMainPresenter> {
        void showBleControlState(BleControlBean bleControl, boolean flag);

        void showCarList(SelectCarListLocal carList);

        void hideKeyboard();

        void showLoading();

        void moveToLocationZoom(@NonNull MyLocation location, float zoom);

        void updateParks(List<ParkBean> parks);

        void resetView();

        void showBrand(@NonNull String brand);

        /**
         * Overloaded by setCheckedFlag(boolean, String), which takes a book-mode flag and an order
         * state.
         */
        void setCheckedFlag(boolean checked);

        boolean isOnline();

        void showCarDetail(SearchCarByParkNoResp.CarListBean car);

        void showTabs(List<HomeTabItemBean> tabs);

        boolean isShowingGuide();

        void setSearchEnabled(boolean enabled);

        void selectPark(ParkBean park);

        void clearRoute();

        void hideEmptyState();

        /**
         * Overloaded by setEnabledFlag(boolean, boolean).
         */
        void setEnabledFlag(boolean enabled);

        /**
         * isNearby, isInRange and checkCondition each answer a yes/no question about a MyLocation
         * combined with flags.
         */
        boolean isNearby(boolean flag, MyLocation location);

        void setLoading(boolean loading);

        /**
         * Returns the created Marker, whereas showParkMarker hands its Marker to a callback.
         */
        Marker addParkMarker(ParkBean park);

        /**
         * Answers with a boolean for the given list of opened cities.
         */
        boolean hasCities(List<OpenedCityBean> cities);

        void showPhone(String phone);

        void addParks(List<ParkBean> parks);

        void showMarker(@NonNull Marker marker);

        void openLogin();

        boolean isInRange(boolean flag, MyLocation location);

        void showCity(OpenedCityBean city, int index);

        void clearMarkers();

        void showParkAddress(String address, ParkBean park);

        void showPrice(String price);

        void clearSelection();

        void refreshView();

        void drawRoute(MyLocation start, MyLocation end);

        void showParkDetail(ParkBean park);

        void showMapCenter(LatLng latLng);

        boolean isReady();

        void showParkInfo(String name, String info);

        void showTitle(String title, boolean flag);

        void moveToLocation(@NonNull MyLocation location);

        void hideUpdate();

        void setButtonStates(boolean enabled);

        void showAddress(String address);

        void showUpdate();

        void showBleControl(BleControlBean bleControl);

        void showProvisions(List<CheckProvisionAcceptResp.ProvisionListBean> provisions);

        void scrollToTop();

        void showMessage(String message, boolean first, boolean second);

        void setPanelVisibility(boolean first, boolean second);

        /**
         * Delivers the Marker through an Action1 instead of a return value.
         */
        void showParkMarker(ParkBean park, Action1<Marker> callback);

        void showParks(List<ParkBean> parks);

        void showTrack(List<MyLocation> locations);

        void showNotice(String notice, boolean flag);

        boolean isFavorite(ParkBean park);

        void setParkCount(int count);

        boolean isLocked();

        void setMapVisible(boolean visible);

        /**
         * The Intent is declared non-null.
         */
        void startActivityFrom(@NonNull Intent intent);

        boolean isParkAvailable(ParkBean park);

        void showLocating();

        boolean checkCondition(boolean first, boolean second, MyLocation location, String value);

        void showTime(String time);

        void openSettings();

        void setCarCount(int count);

        boolean isFirstLaunch();

        void showUserMarker(MyLocation location, boolean flag);

        void showRoute(@NonNull List<MyLocation> locations);

        /**
         * These three setters take an int visibility value rather than a boolean.
         */
        void setSignVisibility(int visibility);

        void setRandomDoorVisibility(int visibility);

        void setWowMallVisibility(int visibility);

        void showPinAddress();

        void hideAddressPin();

        /**
         * Takes a start location and an end location.
         */
        void setAddress(MyLocation location, MyLocation endLoc);

        void showNoCityToast();

        void setCheckedFlag(boolean isBookMode, String orderState);

        void setParksVisible(boolean visible);

        void setEnabledFlag(boolean show, boolean enabled);

        void refreshMarkers();

        void showParkMarkers();

        void refreshAll();

        void highlightMarker(@NonNull Marker marker);

        void removeFence();

        void clearFence();

        void clearRouteOverlay();

        void collapseSheet();

        void showBleControlNotice(String arrearAmount);

        void openOrderDetail(String orderId);

        /**
         * Declared separately from isReady and isLocked.
         */
        boolean isReadyLocked();
    }
}
