/*
 * Declares the contract between the home screen's presenter and view: Presenter receives user
 * actions, map events and location updates, and View draws parks, markers, city state and dialogs.
 * Many view operations come in pairs for an instant side and a book side, so a change to one
 * usually needs checking against its twin. The interfaces hold no state; MyLocation,
 * OpenedCityBean and ParkBean are the data passed between them.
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

class MainContract {

    interface Presenter extends BaseCommonPresenter {
        /**
         * The result arrives through the presenter's own SignCallBacK type, so this contract
         * depends on that class.
         */
        void querySignTag(MainPresenter.SignCallBacK out, int multipleFlag,boolean isFromSignFlag);

        boolean onBackPressed();

        /**
         * 处理首页会跳转分时
         *
         * @param callback 处理完后的回调
         */
        void newSwitch2book(@NonNull ActionN callback);

        void checkMsgStatus();

        void queryAddOilStatus();

        void handleNotify();

        void userCarBusinessChanged(boolean isLogout);

        /**
         * 选择城市
         **/
        void chooseCity();

        /**
         * 展示广告、礼物
         */
        void  showGiftListView();
        /**
         * 红包倒计时结束
         */
        void redPackageCountdownFinish();
        /**
         * 展示个人中心
         */
        void  showUserCenterView();
        /**
         * 获取最优站点的信息，默认是地图为中心点的坐标
         *
         * @return null 表示没有最优站点
         */
        ParkBean getOptimalPark();

        /**
         * These three getters hand out the open city list, the device location and the chosen
         * city's location.
         */
        List<OpenedCityBean> getOpenCitys();

        MyLocation getLocation();

        MyLocation getChoosedCityLoc();

        void clickCityList(OpenedCityBean city);

        /**
         * onMapMarkClick, onMapClick and onMapZoomCenterChanged forward map events; the zoom event
         * passes the center as raw latitude and longitude.
         */
        boolean onMapMarkClick(Marker marker);

        void onMapClick(LatLng latLng);

        /**
         * Pairs with the view's clearSearchAddressMapMark, which also answers with a boolean.
         */
        boolean onCloseSearchAddressMarkerClick();

        /**
         * 位置发生变化（地图集中）
         */
        void onMyLocationChange(@NonNull MyLocation myLocation);

        void onMapZoomCenterChanged(float zoom, double lat, double lng);

        /**
         * 判断所选地址和视图上显示的城市名称是同一个时
         * 直接加载网点即可，不需要更改城市名称。
         *
         * @param addressBean
         * @return true 本方法处理了城市名称更新工作。
         */
        boolean isSwitchCity(@NonNull OpenedCityBean addressBean);

        void searchAddressResult(OpenedCityBean result);

        void welcomeAnimEnd();

        /**
         * Takes the same isFromSignFlag flag as querySignTag.
         */
        void redPackageEntranceChange(boolean isFromSignFlag);

        void onUseCarClick();

        void noLocSystemPermission();

        void onBleControlClick();

        void onLocClick();

        void onRefreshBtnClick();

    }

    /**
     * Screen side of the contract, bound by BaseCommonView to this Presenter type.
     */
    interface View extends BaseCommonView<Presenter> {

        void go2bleControl(BleControlBean bleControlBean, boolean reconnect);

        /**
         * Receives the open city list and answers with a boolean; bookAllCityMode and
         * instantAllcityMode set the mode for each side.
         */
        boolean allCityMode(List<OpenedCityBean> openCitys);

        /**
         * Gets both mode flags, the location, and the last map-center city code kept by the
         * presenter.
         */
        boolean cityChange(boolean quitAllCityMode, boolean allCityMode, MyLocation myLocation, String lastMapCenterCityCode);

        /**
         * Park lists are added, removed, cleared and restored separately for the instant and book
         * sides; most instant methods here have a book counterpart below.
         */
        void addBookParks(List<ParkBean> parkBeans);

        void addInstantParks(List<ParkBean> parkBeans);

        void bookAllCityMode(boolean allCityMode);

        void instantAllcityMode(boolean allCityMode);

        /**
         * Returns the marker directly, while instantNeighborCityMarker hands its marker back
         * through an Action1.
         */
        Marker getInstantMatchMarker(ParkBean parkBean);

        void addInstantNeighborParks(List<ParkBean> parkBeans);

        /**
         * Fence points are given as MyLocation values; removeElectronicFence takes the fence away.
         */
        void drawElectronicFence(List<MyLocation> lines);

        void showChooseCityView(@NonNull Intent data);

        void gotoLoginView();

        void loginSuccess();

        void setMsgStatus(boolean res);

        /** 是否展示签到
         * @param visibility 控制控件的显示隐藏。
         */
        void setSignInViewShowOrGone(int visibility);

        void showProvisionAcceptDialog(List<CheckProvisionAcceptResp.ProvisionListBean> data);

        void showRedPackageCarEntrance(boolean showRest,boolean isFromRedPackageAnim);

        void setInstantSelectedPark(ParkBean parkBean);

        void setBookSelectedPark(ParkBean parkBean);

        void showInstantFindCarView(boolean isFromSignFlag);

        void showInstantSelectCarsView(SelectCarListLocal selectCarListLocal);

        void setData4UseCar(BleControlBean data);

        void reset2useCar();

        void updateNofiy(String title, boolean showBottomView,boolean isShowBottomViewNotPump);

        void hideWelcomeView();

        void updateCityName(@NonNull String cityName);

        void noParks(String cityName, boolean disable);

        void noBookParks(String cityName, boolean disable);

        void removeInstantParks(boolean duringOrg);

        /**
         * Two overloads; the second also takes orgZoom.
         */
        void moveMapToLocation(@NonNull MyLocation myLocation);

        void moveMapToLocation(@NonNull MyLocation myLocation, float orgZoom);

        void recoveryInstantView(boolean showRest, String unLockCar);

        void clearInstantView();

        void clearBookView();

        void removeBookParks(boolean duringOrg);

        void recoveryBookView();

        void setWalkLine(LatLng p1);

        void clearWalkLine();

        /**
         * Two flags: whether to clear the walking line, and whether to show the package list view.
         */
        void hideInstantSelectCarsView(boolean isCleanWalkLine,boolean showGetPackageListView);

        /**
         * @param isOneKeyFindCar 是否是一键找车状态下。
         */
        void reset2oneKeyFindCarView(boolean isOneKeyFindCar);

        void instantNeighborCityMarker(ParkBean parkBean, Action1<Marker> action1);

        void removeInstantNeighborParks();

        void dismissPermissionSettingDialog();

        void showPermissionSettingDialog(String msg);

        void recoveryMarkerState();

        void recoveryBookMarkerState();

        /**
         * Both hide calls, this one and hideBookSelectTimeView, take reset2city and a start
         * location and return a boolean.
         */
        boolean hideInstantParkInfoView(boolean reset2city, MyLocation startLoc);

        boolean rollbackInstantParkInfoView();

        void addBookSelectedMarker(@NonNull Marker marker);

        void addSelectedMarker(@NonNull Marker marker);

        void removeElectronicFence();

        boolean refreshInstantSelectedPark(ParkBean parkBean);

        boolean refreshBookSelectedPark(ParkBean parkBean);

        boolean hideGifts();

        void showUserCenterView();

        boolean hideBookSelectTimeView(boolean reset2city, MyLocation startLoc);

        /**
         * Search results are marked per page through pageNum; clearSearchAddressMapMark removes
         * them.
         */
        void searchAddressMapMark(OpenedCityBean result, int pageNum);

        boolean clearSearchAddressMapMark();

        void quitAllCityMode();

        void removeCountryMarkers(boolean clear);

        void showDebtRemind(String remindDetail);

        void showGiftListWebView(String url);

        void zoomMapWithPoints(@NonNull List<MyLocation> locations);

        void showOpenLocationSettingDialog(String msg);

        /**
         * Pairs with redPackageCountDownStop; the countdown is passed as an int.
         */
        void redPackageCountDownStart(int countDown);

        void redPackageCountDownStop();

    }
}
