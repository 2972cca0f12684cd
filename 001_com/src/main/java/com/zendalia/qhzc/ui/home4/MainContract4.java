/*
 * Declares the two-way contract for a rental booking page as two nested interfaces. View2 lists
 * what a presenter may ask the page to show or enable: city, locations, adverts, tabs, preferred
 * cars, provisions, rent summary, Bluetooth control state and dialogs. Presenter lists what the
 * page may ask of it: setting city, location and car type, loading data, locating, auth and
 * provision checks, and starting Bluetooth control. View2 passes Presenter as its BaseCommonView
 * type argument, which binds a view implementation to this presenter type. The class holds no
 * state or logic, so any call order is left to the implementations.
 */
package com.zendalia.qhzc.ui.home4;

import android.content.Intent;
import android.support.annotation.NonNull;

import cn.com.gallelia.fszl.bean.BleControlBean;

import com.zendalia.qhzc.base.mvp.BaseCommonPresenter;
import com.zendalia.qhzc.base.mvp.BaseCommonView;
import com.zendalia.qhzc.bean.AdvertiResp;

import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.CheckProvisionAcceptResp;
import qhzc.zendalia.com.model.HomeTabItemBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryPreferenceCarListResp;

public class MainContract4 {
    /**
     * Implemented by the page. Every method is a command issued by the presenter, and only
     * canSubmit and isActive return a value.
     */
    public interface View2 extends BaseCommonView<Presenter> {


        /**
         * 改变城市
         *
         * @param targetCityName
         */
        void showCityName(@NonNull String targetCityName);

        /**
         * 改变城市
         *
         * @param openedCityBean
         */
        void showOpenedCity(OpenedCityBean openedCityBean);


        /**
         * 展示doLoading加载动画
         */
        void hideLoading();


        /**
         * 收取doLoading动画
         */
        void dismissLoading();


        /**
         * 显示精选车型
         *
         * @param preferenceCars
         */
        void showPreferenceCars(List<QueryPreferenceCarListResp.PreferenceCarBean> preferenceCars);

        void showWarning(String rechargeDetail);

        void onLoginSuccess();

        /**
         * 展示广告
         * @param advertList
         */
        void showAdverts(List<AdvertiResp.AdvertListBean> advertList);

        void showRedEnvelope(boolean show);

        /**
         * 是否显示Tab
         *
         * @param needShowTab 是否需要显示Tab
         */
        void setTabVisible(boolean needShowTab);

        /**
         * 显示服务分类Tab
         *
         * @param homeTabs
         */
        void showHomeTabs(List<HomeTabItemBean> homeTabs);

        /**
         * The presenter builds the Intent and the view starts it, and the argument is marked
         * non-null.
         */
        void startActivityWith(@NonNull Intent intent);

        void setSubmitEnabled(boolean isEnabled);

        /**
         * Booking and day-booking enablement arrive together, so both are set in one call.
         */
        void setButtonStates(boolean bookingEnabled, boolean dayEnabled);

        void showProvisions(List<CheckProvisionAcceptResp.ProvisionListBean> beans);

        /**
         * 展示弹窗信息
         *
         * @param tipMessage
         */
        void showTip(String tipMessage);

        void navigateTo(String url);

        void setRefreshEnabled(boolean enabled);

        void testCheckProvision();


        /**
         * 显示标题
         *
         * @param title 标题
         * @param isAllowStart 是否允许开始时间
         */
        void showTitleFlag(String title, boolean isAllowStart);

        void showHomeParkText(String title, ParkBean body);

        /**
         * Same as showTitleFlag, with a separate flag for the end time added.
         */
        void showTitleFlags(String title, boolean isAllowStart, boolean isAllowEnd);


        /**
         * 修改定位信息
         *
         * @param defaultLoc  未选择地址 可以用当前定位信息
         * @param targetLoc   选择地址后记得修改
         */
        void showLocations(MyLocation defaultLoc, MyLocation targetLoc);


        /**
         * The view makes the submit decision from the booking mode, the start flag, the target
         * location and the city name passed in, and returns the result to the caller.
         */
        boolean canSubmit(boolean isDayBooking, boolean startEnable, MyLocation targetLoc,String cityName);

        void showRouteLocations(@NonNull List<MyLocation> targetLoc);

        boolean isActive();

        void showEmpty();


        /**
         * 隐藏下拉刷新的进度bar
         */
        void onRefreshDone();

        void showParkBeanFor(String title, ParkBean body);

        void showFlagFor(String title, boolean isAllowStart);

        void showBleControl(BleControlBean bleControlBean);

        /**
         * Carries the connection flag with the control bean, so one method covers both the
         * connected and the disconnected rendering.
         */
        void showBleControlState(BleControlBean bleControlBean,boolean isConnected);

        /**
         * 连接成功，刷新车辆状态
         */
        void onBleConnected();

        /**
         * 连接失败
         */
        void showLogout();

        void showMessage(String message);

        void showRentSummary(String startTime, String endTime, int day, String rentDay);

        void dismissDialog();
    }


    /**
     * Implemented by the presenter, which must also implement whatever BaseCommonPresenter
     * declares.
     */
    public interface Presenter extends BaseCommonPresenter {



        boolean isCityOpened(@NonNull OpenedCityBean openedCityBean);

        MyLocation getCurrentLocation();

        MyLocation getDefaultLocation();

        void setCityName(String citycode);

        void setOpenedCity(OpenedCityBean openedCity);

        void setCarType(String carType);

        void setLocation(@NonNull MyLocation location);

        void setSelectedLocation(MyLocation loc);

        void setSelectedCity(OpenedCityBean bean);

        void setCarListVisible(boolean isVisible);

        void setBookingEnabled(boolean isEnabled);

        void refreshData();

        void chooseCity();

        void loadAdverts();

        /**
         * 获取开城信息
         */
        void loadCity();

        void queryOpenedCities();

        void loadHomeTabs();


        void go2ChooseCar();

        void loadPreferenceCars();

        boolean isLoggedIn();

        void checkProvisionAccept();

        void refreshBookData();

        void setRefreshing(boolean isRefreshing);

        void  locate();



        void checkAuthStatus();

        void stopLocation();

        void startBleControl();
        /**
         * The queries here (isCityOpened, the two location getters, isLoggedIn and this one) are
         * the only Presenter methods that return data to the view.
         */
        boolean hasPendingRequest();
    }
}
