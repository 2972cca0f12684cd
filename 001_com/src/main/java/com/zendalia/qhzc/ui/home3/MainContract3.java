/*
 * Declares the two sides of the home screen's MVP pair. View holds the map, bottom-sheet, marker
 * and dialog operations the presenter drives. Presenter holds the user and map events the view
 * forwards, plus queries the view can make. Many view methods come in parallel instant and book
 * groups (parks, selected park, all-city mode, recovery), and the presenter's geocode callbacks
 * pick between them with its instant and allCityMode flags. Several calls answer through rx Action
 * callbacks instead of return values, so their results arrive later.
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

/**
 * Groups the home screen's view and presenter contracts.
 */
public class MainContract3 {

    public interface View extends BaseCommonView<Presenter> {
        void hideWelcomeView();

        void showChooseCityView(@NonNull Intent intent);

        void gotoLoginView();

        void loginSuccess();

        void removeSelectedMarker();

        void addSelectedMarker(@NonNull Marker marker);

        void removeCountryMarkers(boolean animate);

        void moveMapToLocation(@NonNull MyLocation point);

        /**
         * Takes an explicit zoom value in addition to the target location; the geocode callback
         * uses the one-argument form after resolving the current city.
         */
        void moveMapToLocation(@NonNull MyLocation point, float zoom);

        void updateCityName(@NonNull String cityName);

        void collapseBottomSheet();

        void halfExpandedBottomSheet();

        void zoomMapWithPoints(@NonNull List<MyLocation> points);

        boolean dismissCarList();

        boolean cityChange(boolean userLocation, boolean dismissAllCityMode, MyLocation location, String cityCode);

        boolean bootSheetClose();

        boolean carListClose();

        /**
         * 清除地图控件(Marker、polyline、重叠物)
         */
        void clearCarLocationMarkers();

        void clearWalkLine();

        void setWalkLine(LatLng latLng);

        void showPermissionSettingDialog(String id);

        void dismissPermissionSettingDialog();

        void showOpenLocationSettingDialog(String id);

        void setHomeTabIndex(List<HomeTabItemBean> data);

        void setDepositLimitPrice(String depositLimitPrice);

        void setData4UseCar(BleControlBean bean);

        void setTakeCarParkBean(String parkNo, ParkBean parkBean);

        void setWowMallVisibility(int visibility);

        void refreshHomeGoodsData();

        void setMsgStatus(boolean flag);

        void updateNofiy(String notifyMsg, boolean show, boolean animate);

        void setBnDoorVisibility(int visibility);

        /**
         * 显示连卡绑车定制推荐
         *
         * @param title   标题
         * @param content 点击后打开的地址
         */
        void openThirdCarCustomRecommend(String title, String content);

        boolean refreshInstantSelectedPark(ParkBean parkBean);

        void setInstantSelectedPark(ParkBean parkBean);

        void clearInstantView();

        void showInstantSelectCarsView(SelectCarListLocal selectCarList);

        void reset2oneKeyFindCarView(boolean disableAnim);

        boolean refreshBookSelectedPark(ParkBean parkBean);

        void setBookSelectedPark(ParkBean parkBean);

        void reset2useCar();

        void addInstantParks(List<ParkBean> parkBeanList);

        void removeInstantParks(boolean animateRemove);

        /**
         * 更新预约收车因为切换城市地址不显示
         */
        void updateBookAddress(MyLocation chooseCityPoint, MyLocation lastCenterInfo);

        /**
         * 清除选中地址标志、地址重置为当前地址、清除搜索列表、关闭选择城市
         */
        boolean clearSearchAddressMapMark();

        void searchAddressMapMark(OpenedCityBean choosedCityBean, int backStatus);

        /**
         * 立即收车恢复视图
         */
        void recoveryInstantView();

        void recoveryInstantView(boolean isNeedClearSearch, String message);

        void showUserCenterView();

        void hideInstantSelectCarsView(boolean animateHide, boolean isByUser);


        void clearBookView();

        void recoveryBookView();

        void setLiveIconVisibility(int visibility);

        void addInstantNeighborParks(List<ParkBean> parkBeans);

        void removeInstantNeighborParks();

        void instantAllcityMode(boolean isSwithFromMap);

        void quitAllCityMode();

        void noParks(String bottomTip,boolean isByMapMoved);

        void onCarLocationMarkClick(SearchCarByParkNoResp.CarListBean carListBean);

        void showGiftListWebView(String giftMsgUrl);

        boolean hideGifts();

        /**
         * Hands the marker back through callback rather than a return value, so callers must act
         * on it inside the callback.
         */
        void instantNeighborCityMarker(ParkBean parkBean, Action1<Marker> callback);

        void recoveryMarkerState();

        boolean hideInstantParkInfoView(boolean animateHide, MyLocation choosedCityLoc);

        boolean rollbackInstantParkInfoView();

        void removeElectronicFence();

        void drawElectronicFence(List<MyLocation> data);

        boolean hideBookSelectTimeView(boolean animateHide, MyLocation choosedCityLoc);

        boolean allCityMode(List<OpenedCityBean> cityInfoList);

        void noBookParks(String bottomTip, boolean isByMapMoved);

        void addBookParks(List<ParkBean> parkBeanList);

        void removeBookParks(boolean animateRemove);

        void addBookPinMarker();

        void removeBookPinMarker();

        void recoveryBookMarkerState();

        void bookAllCityMode(boolean isSwithFromMap);

        /**
         * The city-change geocode callback passes the presenter's isZoom flag as the second
         * argument and calls this only outside instant and all-city mode; in those modes it calls
         * removeBookPinMarker instead.
         */
        void setBookPinMarkerStatus(MyLocation location, boolean isInThisScreannoScreanArea);

        void go2bleControl(BleControlBean bleControlBean, boolean isFromHome);

        void setSignInViewShowOrGone(int visibility);

        void redPackageCountDownStart(int countDown);

        void redPackageCountDownStop();

        /**
         * 选中商务车推荐marker
         */
        void addBookSelectedMarker(@NonNull Marker mapMakrerView);

        void showDebtRemind(String debtRemind);

        void go2OrderDetail(String orderNo);
         Marker getInstantMatchMarker( ParkBean newPark);

        void showRedPackageCarEntrance(boolean show, boolean startAnim);

        void showProvisionAcceptDialog(List<CheckProvisionAcceptResp.ProvisionListBean> dataList);
    }

    /**
     * The presenter side, whose event methods such as onMapClick, onMapMarkClick and onBackPressed
     * carry the view's input in, with the presenter answering through View calls.
     */
    public interface Presenter extends BaseCommonPresenter {
        ParkBean getOptimalPark();

        void showUserCenterView();

        void showGiftListView();

        /**
         * The parameter is named getIntent but is an OpenedCityBean, and it must not be null.
         */
        boolean isSwitchCity(@NonNull OpenedCityBean getIntent);

        void clickCityList(OpenedCityBean openedCityBean);

        boolean onBackPressed();

        void searchAddressResult(OpenedCityBean choosedCityBean);

        void onMapClick(LatLng point);

        void checkMsgStatus();

        void noLocSystemPermission();

        void welcomeAnimEnd();

        /**
         * Returns nothing directly; the Boolean and String pair arrives later through callback, so
         * code right after this call cannot rely on the value yet.
         */
        void queryDepositLimitPrice(Action2<Boolean, String> callback);

        void handleNotify();

        void queryHomeTabIndex();

        void onLocClick();

        boolean onMapMarkClick(Marker marker);

        void onMyLocationChange(@NonNull MyLocation myLocationStyle);

        void chooseCity();

        ParkBean nearInstantPark();

        void queryAddOilStatus();

        boolean onCloseSearchAddressMarkerClick();

        /**
         * Delivers the URL through action instead of returning it, in the same callback style as
         * queryDepositLimitPrice.
         */
        void getWowMallUrl(Action1<String> action);

        void userCarBusinessChanged(boolean isInit);


        MyLocation getLocation();

        void onUseCarClick(Marker marker);

        void newSwitch2book(@NonNull ActionN fetchCity);

        /**
         * Receives the zoom and the adjusted map-centre latitude and longitude as two separate
         * doubles rather than a LatLng.
         */
        void onMapZoomCenterChanged(float zoom, double adjustedTargetLatitude, double adjustedTargetLongitude);

        MyLocation getChoosedCityLoc();

        void redPackageEntranceChange(boolean show);

        boolean isOpenedRedPackageCar();

        void redPackageCountdownFinish();

        /**
         * Reports its Boolean result through callback, not a return value.
         */
        void checkBookHighPriorityIsOpen(Action1<Boolean> callback);

        List<OpenedCityBean> getOpenCitys();

        /**
         * The callback type is nested in MainPresenter3, so this contract depends on that class;
         * time and force pass straight through to the implementation.
         */
        void querySignTag(MainPresenter3.SignCallBacK callBack, int time, boolean force);
        void onBleControlClick();
    }
}
