/*
 * Runs the home screen as a map fragment and acts as the View side of MainContract3. It forwards
 * taps, camera moves, location fixes and activity results to the presenter, and carries out the
 * presenter's calls to draw park markers, fences, walk routes, search pins, dialogs and
 * bottom-sheet content. Park markers go through a ParkMarkerOverlay whose MapProvider reads aMap
 * and reports ready only while the bottom tab's now-use-car view is showing. The bottom container
 * holds either the tab fragment or the car-list fragment, each found or added by tag on the
 * activity's fragment manager, and the car list's hidden callback brings the tab back. Fields such
 * as selectedPark, returnCarCity, returnCarPark and depositLimitPrice carry state between
 * callbacks. setPresenter must run before the view is created, because view setup already reads
 * the presenter.
 */
package com.zendalia.qhzc.ui.home2;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.activity.UseCarActivity;
import cn.com.gallelia.parkmap.ParkMarkerOverlay;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.PrefsCache;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.widget.NewSimpleUseCarView;
import cn.com.gallelia.fszl.widget.RedPacketCountDownView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.activity.ProvisionTransparentDialogActivity;
import com.zendalia.qhzc.ui.activity.ReturnCarParksActivity;
import com.zendalia.qhzc.ui.activity.UpdateAddressActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.appointfs.FSBookUseCarActivity;
import com.zendalia.qhzc.ui.appointrentcar.DZBookUseCarActivity;
import com.zendalia.qhzc.ui.appointrentcar.DZBookUseCarTPActivity;
import com.zendalia.qhzc.ui.home.ChooseCityActivity;
import com.zendalia.qhzc.ui.home.GiftShowView;
import com.zendalia.qhzc.ui.home.ParkOptionsPopup;
import com.zendalia.qhzc.ui.home.SearchAddressActivity;
import com.zendalia.qhzc.ui.home.WelcomeView;
import com.zendalia.qhzc.ui.home.bean.BookInfoBean;
import com.zendalia.qhzc.ui.home.bean.SearchAddressMapPinBean;
import com.zendalia.qhzc.ui.home.book.NewBookView;
import com.zendalia.qhzc.ui.home3.MainContract3;
import com.zendalia.qhzc.ui.nowfs.FSNowUseCarTPActivity;
import com.zendalia.qhzc.ui.nowrentcar.DZNowUseCarActivity;
import com.zendalia.qhzc.ui.nowrentcar.DZNowUseCarTPActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;
import com.zendalia.qhzc.utils.AppUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.util.IdCardHints;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.model.CheckProvisionAcceptResp;
import qhzc.zendalia.com.model.HomeTabItemBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.mylibrary.imageutil.Logger;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.UrlUtils;
import app.util.DensityUtil;
import app.util.LocationServiceUtils;
import app.util.UserSession;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.functions.Action1;

/**
 * 新版首页
 */
public class NewMainFragment extends Fragment implements MainContract3.View, AMap.OnMyLocationChangeListener,
        AMap.InfoWindowAdapter {
    private static final int REQUEST_CODE_RESERVED_2005 = 2005;
    private static final String TAG = "NewMainFragment";
    /**
     * Set through setPresenter. Most handlers use it without a null check; only setWalkLine and
     * buildInfoWindow allow it to be null.
     */
    private MainContract3.Presenter presenter;
    /**
     * Taken from getActivity() in onCreateView and used as the Context for intents, dialogs and
     * statistics, so it is null until the view exists.
     */
    private Activity fragmentActivity;
    private MapView mapView;
    /**
     * Fetched once from mapView in initMap; marker, route, fence, circle and camera calls all go
     * through it.
     */
    private AMap aMap;
    private ConstraintLayout noviceGuideLayout;
    private TextView selectCityView;
    private TextView notifyTextView;
    private ImageView notifyArrowView;
    private RelativeLayout notifyLayout;
    private WelcomeView welcomeView;
    private GiftShowView giftShowView;
    private ConstraintLayout redPacketLayout;
    private SVGAImageView signSvga;
    private ImageView messageIcon;
    private ImageView messageBgIcon;
    private ImageView serverHelpIcon;
    private ImageView locationIcon;
    private RedPacketCountDownView redPacketCountDownView;
    private ImageView taskSwitchIcon;
    private SVGAImageView redPacketTaskSvga;

    /**
     * Both child fragments live in R.id.fl_bottom_container under the tags "HomeBottomTabFragment"
     * and "HomeCarListFragment", so lookups reuse instances the activity's manager already holds.
     */
    private HomeBottomTabFragment bottomTabFragment;
    private HomeCarListFragment carListFragment;
    private RouteSearch routeSearch;
    /**
     * Overlay handed to the route listener when it is first created; clearWalkLine removes it and
     * nulls it.
     */
    private WalkRouteOverlay walkRouteOverlay;
    /**
     * Start location of the latest walk-route request, recorded by setWalkLine.
     */
    private MyLocation routeOrigin;
    /**
     * One listener serves every walk search; it is created lazily in setWalkLine and only its
     * target point changes afterwards.
     */
    private WalkRouteListener walkRouteListener;
    /**
     * The one fence polygon currently drawn; drawElectronicFence replaces it and
     * removeElectronicFence takes it off the map.
     */
    private Polygon areaPolygon;
    /**
     * Last dialog opened by noBookParks, dismissed before the next message so two are never
     * stacked.
     */
    private Dialog tipDialog;
    /**
     * Used as the request code when the message-center web page opens; onActivityResult has no
     * case for it.
     */
    private static final int REQUEST_CODE_MASSAGE_CENTER = 22222;//消息中心
    // 城市选择请求码
    private static final int REQUEST_CODE_CHOOSE_CITY = 1001;
    private static final int REQUEST_CODE_RESERVED_2001 = 2001;
    // 搜索地址的requestCode
    private static final int REQUEST_CODE_SEARCH_ADDRESS = 2002;
    // 更新取/还车地址
    private static final int REQUEST_CODE_UPDATE_ADDRESS = 2003;
    // 预约选车
    private static final int REQUEST_CODE_BOOK_CAR = 2004;
    /**
     * Result of ReturnCarParksActivity; onActivityResult stores the returned city and park in
     * returnCarCity and returnCarPark.
     */
    private static final int REQUEST_CODE_RETURN_CAR_PARK = 2006;
    /**
     * Starts true and is only read here: cityChange takes its instant branch and
     * recoveryInstantView clears the walk line while it is true.
     */
    private boolean bottomTabEnabled = true;
    /**
     * Built in onCreateView after the map. Most marker calls check it for null, but the use-car
     * action and focusCurrentPark use it directly.
     */
    private ParkMarkerOverlay parkMarkerManager;


    /**
     * Notice texts of this many characters or more make updateNofiy request focus on the notice
     * text view.
     */
    private static final int TEXT_FOCUS_LENGTH = 20;

    /**
     * Reused across searches while not removed; searchAddressMapMark only moves it and swaps its
     * data object.
     */
    private Marker searchPinMarker;
    private Circle searchRadiusCircle;
    /**
     * True from searchAddressMapMark until clearSearchAddressMapMark; while true, park markers
     * defer their info windows to the search pin.
     */
    private boolean searchPinShown = false;
    /**
     * Shared by the permission and location-settings dialogs, so while either is showing a second
     * request of either kind is dropped.
     */
    protected AlertDialog alertDialog;
    protected ProgressDialog progressDialog;
    /**
     * Pick-up park set by setTakeCarParkBean; the park-detail action and the return-park picker
     * read it.
     */
    private ParkBean selectedPark;
    /**
     * Return city and park picked in ReturnCarParksActivity. The reset action clears them, and
     * startBookCarFromList passes them to the booking page.
     */
    private MyLocation returnCarCity;
    private ParkBean returnCarPark;
    /**
     * Empty until the presenter supplies it. Car actions query it first while it is empty, then
     * write it onto car beans.
     */
    private String depositLimitPrice;
    /**
     * Last availability passed to cityChange; while false, park markers get no info window.
     */
    private boolean cityAvailable = true;
    /**
     * Kept so onDestroyView can unregister the same instance it registered.
     */
    private MainThreadListener systemAppListener;

    public static NewMainFragment newInstance() {
        return new NewMainFragment();
    }

    @Override
    public void setPresenter(MainContract3.Presenter presenter) {
        // Must be called before onCreateView, since initViews builds the bottom tab with the
        // presenter's locations.
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_new_main, container, false);
        fragmentActivity = getActivity();
        // Views are wired before the map exists; initViews ends by setting up the bottom tab,
        // whose slide callback moves views found here.
        initViews(root);
        mapView = root.findViewById(R.id.home_map);
        // The MapView gets onCreate with the saved state before initMap asks it for the map.
        mapView.onCreate(savedInstanceState);
        initMap();
        // The marker overlay is built after initMap, so its MapProvider returns the map that
        // initMap fetched.
        initParkMarkerManager();
        // Registers for exactly these two actions; both handlers touch aMap, which initMap has
        // already set by this point.
        ListenerRegistry.getInstance().register(systemAppListener = new MainThreadListener() {
            @Override
            public void handleMessage(String action, byte[] data) {
                if ("SYSTEM_APP_SHOW".equals(action)) {
                    MapUtil.setMyLocationStyles(aMap);
                } else if ("SYSTEM_APP_HIDE".equals(action)) {
                    aMap.setMyLocationEnabled(false);
                }
            }
        }, new String[]{"SYSTEM_APP_SHOW", "SYSTEM_APP_HIDE"});
        return root;
    }

    private void initViews(View root) {
        selectCityView = root.findViewById(R.id.tv_home_select_city);
        selectCityView.setOnClickListener(this::onSelectCityClick);

        root.findViewById(R.id.iv_home_me).setOnClickListener(this::onMeClick);
        root.findViewById(R.id.iv_home_gifts).setOnClickListener(this::onGiftsClick);

        notifyTextView = root.findViewById(R.id.tv_home_notify);
        notifyArrowView = root.findViewById(R.id.iv_home_notify_right);
        notifyLayout = root.findViewById(R.id.rl_home_nofity);
        notifyLayout.setOnClickListener(this::onNotifyClick);

        welcomeView = root.findViewById(R.id.welcomeview_main);
        welcomeView.setOnFinishListener(this::onWelcomeFinished);

        giftShowView = root.findViewById(R.id.giftview_home);


        signSvga = root.findViewById(R.id.svg_sign);
        messageIcon = root.findViewById(R.id.iv_message);
        messageBgIcon = root.findViewById(R.id.iv_message_bg);
        messageBgIcon.setOnClickListener(this::onMessageClick);

        redPacketLayout = root.findViewById(R.id.cl_redpacket);
        redPacketCountDownView = root.findViewById(R.id.view_redpacket_countdown);
        taskSwitchIcon = root.findViewById(R.id.iv_hb_task_switch);
        redPacketTaskSvga = root.findViewById(R.id.svga_view_hb_task);
        taskSwitchIcon.setTag("N");
        // Tapping the closed icon logs status 关 and turns the red-packet entrance off; tapping the
        // animation logs 开 and turns it on. setTaskSwitchVisibility decides which of the two is
        // shown.
        taskSwitchIcon.setOnClickListener(this::onTaskSwitchClosed);
        redPacketTaskSvga.setOnClickListener(this::onTaskSwitchOpened);

        // onTick is left empty; only the end of the countdown is reported to the presenter.
        redPacketCountDownView.setOnRedPacketListener(new RedPacketCountDownView.OnRedPacketListener() {
            @Override
            public void onTick(RedPacketCountDownView view, long millisUntilFinishedNew) {
            }

            @Override
            public void onFinish(RedPacketCountDownView view) {
                presenter.redPackageCountdownFinish();
            }
        });

        signSvga.setOnClickListener(this::onSignInClick);

        noviceGuideLayout = root.findViewById(R.id.cl_novice_guide);
        // The guide shows only once: the done flag is written as soon as the guide is made
        // visible, so a guide the user ignores does not come back.
        if (PrefsCache.isNoviceGuideDone(fragmentActivity)) {
            noviceGuideLayout.setVisibility(View.GONE);
        } else {
            noviceGuideLayout.setVisibility(View.VISIBLE);
            PrefsCache.setNoviceGuideDone(fragmentActivity);
        }
        root.findViewById(R.id.iv_novice_guide_close).setOnClickListener(this::onNoviceGuideCloseClick);
        root.findViewById(R.id.tv_novice_guide_look).setOnClickListener(this::onNoviceGuideLookClick);
        root.findViewById(R.id.iv_novice_guide_service).setOnClickListener(this::onNoviceGuideServiceClick);

        serverHelpIcon = root.findViewById(R.id.iv_server_help);
        serverHelpIcon.setOnClickListener(this::onServerHelpClick);
        locationIcon = root.findViewById(R.id.iv_location);
        locationIcon.setOnClickListener(this::onLocationClick);

        // Set up last, after serverHelpIcon, locationIcon, redPacketLayout and the guide exist,
        // because the sheet's slide callback moves them.
        setupBottomTab();
    }

    private void onSelectCityClick(View v) {
        // Header actions forward to the presenter and then hide the novice guide, as most taps on
        // this screen do.
        presenter.chooseCity();
        hideGuideLayout();
    }

    private void onMeClick(View v) {
        presenter.showUserCenterView();
        hideGuideLayout();
    }

    private void onGiftsClick(View v) {
        presenter.showGiftListView();
        hideGuideLayout();
    }

    private void onNotifyClick(View v) {
        presenter.handleNotify();
    }

    private void onWelcomeFinished() {
        presenter.welcomeAnimEnd();
    }

    private void onMessageClick(View v) {
        // The message center needs a logged-in user; otherwise the login page opens and the guide
        // is left as it is.
        if (!UserSession.isLoggedIn(fragmentActivity)) {
            UserSession.startLoginActivity(fragmentActivity);
        } else {
            hideGuideLayout();
            Intent gotoWeb = new Intent(fragmentActivity, WebviewActivity.class);
            // The current time in milliseconds is appended as r, so each opening uses a distinct
            // URL.
            gotoWeb.putExtra(Constans.X, "https://m.rental-app.example/app/massageCenter/massageCenter.html?r=" + System.currentTimeMillis());
            startActivityForResult(gotoWeb, REQUEST_CODE_MASSAGE_CENTER);
        }
    }

    private void onTaskSwitchClosed(View v) {
        HashMap<String, String> value = new HashMap<>(1);
        value.put("status", "关");
        Statistics.INSTANCE.fszlOrderEvent(getContext(), "redpackage_car_btn", value);
        // The statistics event is sent before the presenter changes the entrance, with the same
        // event name for both directions and the state in "status".
        presenter.redPackageEntranceChange(false);
    }

    private void onTaskSwitchOpened(View v) {
        HashMap<String, String> value = new HashMap<>(1);
        value.put("status", "开");
        Statistics.INSTANCE.fszlOrderEvent(getContext(), "redpackage_car_btn", value);
        presenter.redPackageEntranceChange(true);
    }

    private void onSignInClick(View v) {
        // The sign-in page opens only through the callback handed to querySignTag. The statistics
        // event is sent at once, whatever the query later decides.
        presenter.querySignTag(this::openSignInPage, 112, true);
        HashMap<String, String> map = new HashMap<>(1);
        map.put("type", "首页未签到");
        Statistics.INSTANCE.userCenterEvent(fragmentActivity, "integral_sign_in", map);
    }

    private void openSignInPage() {
        WebviewActivity.start(fragmentActivity, WebUrls.getSignInUrl());
        hideGuideLayout();
    }

    private void onNoviceGuideCloseClick(View v) {
        hideGuideLayout();
    }

    private void onNoviceGuideLookClick(View v) {
        // Opens the operation guide page, hides the guide layout, then records a guide event with
        // result 首页.
        WebviewActivity.start(fragmentActivity, WebUrls.operationGuideUrl);
        hideGuideLayout();
        HashMap<String, String> mapStatistics = new HashMap<>(1);
        mapStatistics.put("result", "首页");
        Statistics.INSTANCE.appExperienceEvent(fragmentActivity, "newCustomerGuide", mapStatistics);
    }

    private void onNoviceGuideServiceClick(View v) {
        // The guide's service button and the floating help icon open the same help-center page.
        WebviewActivity.start(fragmentActivity, WebUrls.getHelpCenterUrl(fragmentActivity));
        hideGuideLayout();
    }

    private void onServerHelpClick(View v) {
        WebviewActivity.start(fragmentActivity, WebUrls.getHelpCenterUrl(fragmentActivity));
        hideGuideLayout();
    }

    private void onLocationClick(View v) {
        // Recentring is left to the presenter; this only forwards the tap and hides the guide.
        presenter.onLocClick();
        hideGuideLayout();
    }

    public boolean isTaskSwitchVisible() {
        // True while the closed-switch icon is showing; showRedPackageCarEntrance uses it to
        // decide whether the countdown appears.
        return taskSwitchIcon.getVisibility() == View.VISIBLE;
    }

    public void setTaskSwitchVisibility(boolean closed, boolean needShow) {
        // needShow false hides both views. Otherwise closed shows the static icon and open shows
        // the animation, so at most one of them is visible.
        if (!needShow) {
            taskSwitchIcon.setVisibility(View.GONE);
            redPacketTaskSvga.setVisibility(View.GONE);
        } else {
            if (closed) {
                redPacketTaskSvga.setVisibility(View.GONE);
                taskSwitchIcon.setVisibility(View.VISIBLE);
            } else {
                redPacketTaskSvga.setVisibility(View.VISIBLE);
                taskSwitchIcon.setVisibility(View.GONE);
            }
        }
    }

    private void setupBottomTab() {
        // Returns before touching fragments when the fragment has no activity yet.
        if (getActivity() == null) {
            return;
        }
        // A tab fragment already held by the manager is reused; a new one is built from the
        // presenter's current and chosen-city locations.
        bottomTabFragment = (HomeBottomTabFragment) getActivity().getSupportFragmentManager().findFragmentByTag("HomeBottomTabFragment");
        if (bottomTabFragment == null) {
            bottomTabFragment = HomeBottomTabFragment.newInstance(presenter.getLocation(), presenter.getChoosedCityLoc());
        }
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
        // The car list is hidden in the same animated transaction that shows the tab, so the two
        // swap in one step.
        if (carListFragment != null && carListFragment.isVisible()) {
            ft.hide(carListFragment);
        }
        if (bottomTabFragment.isAdded()) {
            ft.show(bottomTabFragment);
        } else {
            ft.add(R.id.fl_bottom_container, bottomTabFragment, "HomeBottomTabFragment");
        }
        // commitAllowingStateLoss lets this run even after the activity has saved its state,
        // though the change is then not part of that saved state.
        ft.commitAllowingStateLoss();

        // The callback is attached again on every call, after the commit, so a reused tab fragment
        // gets this fragment's views.
        bottomTabFragment.setSheetCallback(new BottomSheetBehavior2.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View view, float offset) {
                // Only offsets at or below zero move the floating views. Example: offset -0.5 with
                // 300 dp at 3 px per dp gives 900 px, so the help, location and red-packet views
                // move down by 450 px.
                if (getContext() != null && !(offset > 0)) {
                    float ty = -offset * DensityUtil.dp2px(getContext(), 300.0F);
                    serverHelpIcon.setTranslationY(ty);
                    locationIcon.setTranslationY(ty);
                    redPacketLayout.setTranslationY(ty);
                    // The guide layout follows the sheet only while it is visible.
                    if (noviceGuideLayout.getVisibility() == View.VISIBLE) {
                        noviceGuideLayout.setTranslationY(ty);
                    }
                }
            }

            @Override
            public void onStateChanged(@NonNull View view, int state) {

            }
        });

        // Three listener groups are passed to the tab fragment: tab switches, now-use-car actions
        // and booking actions.
        bottomTabFragment.setListeners(new BookUseCarCallbacks() {

                                           @Override
                                           public void onTabSelected(HomeTabItemBean tabItem) {
                                               // Tab "5" shows the red-packet area and reloads park
                                               // markers on a later main-thread turn. Tab "10"
                                               // hides it, clears park markers and removes the walk
                                               // route. Other ids change nothing here.
                                               switch (tabItem.getTabId()) {
                                                   case "5":
                                                       redPacketLayout.setVisibility(View.VISIBLE);
                                                       if (parkMarkerManager != null) {
                                                           AppUtils2.getMainHandler().post(this::showParkMarkers);
                                                       }
                                                       break;
                                                   case "10":
                                                       redPacketLayout.setVisibility(View.GONE);
                                                       if (parkMarkerManager != null) {
                                                           parkMarkerManager.clearParks(false);
                                                       }
                                                       clearWalkLine();
                                                       break;
                                               }
                                           }

                                           private void showParkMarkers() {
                                               parkMarkerManager.reloadAll();
                                           }
                                       }
                , new BookUseCarCallbacks.HomeBottomActionListener() {
                    @Override
                    public void onSearchClick() {
                        openSearchAddress();
                        hideGuideLayout();
                    }

                    @Override
                    public void onParkDetailClick() {
                        // Park details need a pick-up park chosen first; otherwise a prompt asks
                        // the user to select one.
                        if (selectedPark != null) {
                            openParkDetailPage(selectedPark.getParkNo());
                        } else {
                            ToastUtils.toast(fragmentActivity, "请先选择取车网点");
                        }
                    }

                    @Override
                    public void onReturnParkClick() {
                        // The picker gets the chosen city, the pick-up park and the current return
                        // choice; its answer comes back under REQUEST_CODE_RETURN_CAR_PARK.
                        ReturnCarParksActivity.start(NewMainFragment.this,
                                presenter.getChoosedCityLoc(), selectedPark, returnCarCity, returnCarPark, REQUEST_CODE_RETURN_CAR_PARK);
                        Statistics.INSTANCE.fszlOrderEvent(getContext(), "park_returnCarPark_query");
                    }

                    @Override
                    public void onReturnParkReset() {
                        // Clearing both fields means the next booking from the list carries no
                        // return city and a null return park.
                        returnCarCity = null;
                        returnCarPark = null;
                        Statistics.INSTANCE.fszlOrderEvent(getContext(), "park_returnCarPark_reset");
                    }

                    @Override
                    public void onUseCarClick(ParkBean parkBean) {
                        // The park must be given and must have a marker on the map; either one
                        // missing gives the same prompt.
                        if (parkBean == null) {
                            ToastUtils.toast(fragmentActivity, "请先选择取车网点");
                            return;
                        }
                        final Marker marker = parkMarkerManager.findParkMarker(parkBean);
                        if (marker == null) {
                            ToastUtils.toast(fragmentActivity, "请先选择取车网点");
                            return;
                        }
                        // If no park is selected yet, the marker is first passed to
                        // presenter.onMapMarkClick, as a map tap would be.
                        if (parkMarkerManager.getSelectedPark() == null) {
                            presenter.onMapMarkClick(marker);
                        }
                        // The deposit limit is fetched only while the cached value is empty. If
                        // the query fails, its message is toasted and the use-car step does not
                        // run.
                        if (TextUtils.isEmpty(depositLimitPrice)) {
                            presenter.queryDepositLimitPrice((result, msg) -> onDepositLoaded(marker, result, msg));
                        } else {
                            presenter.onUseCarClick(marker);
                            hideGuideLayout();
                        }
                    }

                    private void onDepositLoaded(Marker marker, Boolean result, String msg) {
                        // On success the message is the deposit price; it is cached before the
                        // use-car step so later actions skip the query.
                        if (result) {
                            setDepositLimitPrice(msg);
                            presenter.onUseCarClick(marker);
                            hideGuideLayout();
                        } else {
                            ToastHelper.showToast(fragmentActivity, msg);
                        }
                    }

                    @Override
                    public void onUseCarViewClick(NewSimpleUseCarView view) {
                        // The simple use-car view hands its taps to the presenter's BLE control
                        // step.
                        presenter.onBleControlClick();
                    }
                }, new BookUseCarCallbacks.BookListener() {
                    @Override
                    public void onUpdateAddress(NewBookView bookView, MyLocation location, MyLocation returnCarLocation) {
                        // Both locations must be non-null, since openUpdateAddressPage reads them
                        // without checks.
                        openUpdateAddressPage(location, returnCarLocation);
                    }


                    @Override
                    public void onStartActivity(NewBookView view, Intent intent) {
                        // Pages started by the book view report back under REQUEST_CODE_BOOK_CAR,
                        // whose result carries the chosen car.
                        startActivityForResult(intent, REQUEST_CODE_BOOK_CAR);
                    }

                    @Override
                    public void onShowCarList(NewBookView view, int flag, List<CarInfoBean> carList) {
                        // Uses the same lazy deposit fetch as the use-car action. A null or empty
                        // list shows nothing, and flag 1 first writes the deposit limit onto each
                        // car's non-self bean.
                        if (TextUtils.isEmpty(depositLimitPrice)) {
                            presenter.queryDepositLimitPrice((result, msg) -> {
                                if (result) {
                                    setDepositLimitPrice(msg);
                                    if (carList != null && carList.size() > 0) {
                                        if (flag == 1) {
                                            applyDepositLimit(carList);
                                        }
                                        showBookCarList(view, carList, flag);
                                    }
                                } else {
                                    ToastHelper.showToast(fragmentActivity, msg);
                                }
                            });
                        } else {
                            if (carList != null && carList.size() > 0) {
                                if (flag == 1) {
                                    applyDepositLimit(carList);
                                }
                                showBookCarList(view, carList, flag);
                            }
                        }
                    }

                    @Override
                    public ParkBean getPark(NewBookView view) {
                        // Gives the book view no park.
                        return null;
                    }
                }

        );
    }

    private void applyDepositLimit(List<CarInfoBean> list) {
        // Cars without a non-self bean are skipped; every other car gets the same cached price
        // string.
        for (int i = 0; i < list.size(); i++) {
            CarInfoBean bean = list.get(i);
            if (bean.getNonSelfCarBean() != null) {
                bean.getNonSelfCarBean().setDepositLimitPrice(depositLimitPrice);
            }
        }
    }

    private void openParkDetailPage(String parkNo) {
        Intent webviewIntent = new Intent(fragmentActivity, WebviewActivity.class);
        HashMap<String, String> param = new HashMap<>();
        // Adds a timestamp as r, the park number and naviType "2" as query parameters on the
        // site-detail page URL.
        param.put("r", System.currentTimeMillis() + "");
        param.put("parkNo", parkNo);
        param.put("naviType", "2");
        String url = UrlUtils.appendParams("https://m.rental-app.example/app/siteDetail/siteDetail.html", param);
        webviewIntent.putExtra(Constans.X, url);
        startActivity(webviewIntent);
    }

    private void showSelectCarList(SelectCarListLocal local) {
        // The choose-city request code 1001 doubles here as the type of the now-use-car list;
        // showBookCarList passes 1002 for the booking list, and showCarListFragment branches on
        // these two values.
        showCarListFragment(REQUEST_CODE_CHOOSE_CITY, null, local, null, -1);
    }

    private void showBookCarList(NewBookView view, List<CarInfoBean> carList, int flag) {
        showCarListFragment(1002, view, null, carList, flag);
    }

    private void showCarListFragment(int type, NewBookView view, SelectCarListLocal local, List<CarInfoBean> carList, int flag) {
        // Needs an attached activity and a tab fragment already set up, since both are used
        // without null checks.
        carListFragment = (HomeCarListFragment) getActivity().getSupportFragmentManager()
                .findFragmentByTag("HomeCarListFragment");
        if (carListFragment == null) {
            carListFragment = new HomeCarListFragment();
            // Only a newly created list gets the hidden callback, which rebuilds the bottom tab
            // when the sheet goes away.
            carListFragment.setSheetHiddenListener(new HomeCarListFragment.SheetHiddenListener() {
                @Override
                public void onSheetHidden() {
                    setupBottomTab();
                }
            });
        }
        // The tab is hidden and the list shown in one animated transaction before any content is
        // loaded into the list.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom,
                        R.anim.slide_out_to_bottom).hide(bottomTabFragment);
        if (carListFragment.isAdded()) {
            ft.show(carListFragment);
        } else {
            ft.add(R.id.fl_bottom_container, carListFragment, "HomeCarListFragment");
        }
        ft.commitAllowingStateLoss();

        if (REQUEST_CODE_CHOOSE_CITY == type) {
            carListFragment.showNowCarList(NewMainFragment.this, local);
            // Both list types open with sheet state 4.
            carListFragment.setSheetState(4);
            // Tapping a car in the now-use-car list goes on to the booking page with that car's
            // index.
            carListFragment.setNowCarListCallback(new NowCarListFragment.CarClickListener() {
                @Override
                public void onCarClick(SearchCarByParkNoResp.CarListBean carBean, int index) {
                    startBookCarFromList(local, carBean, index);
                }
            });
        } else if (1002 == type) {
            // The booking times, rental days and both park choices are copied from the book view
            // so the list can show them.
            BookInfoBean bookInfoBean = new BookInfoBean();
            bookInfoBean.setBookMinTime(view.getBookMinTime());
            bookInfoBean.setBookStartTime(view.getBookStartTime());
            bookInfoBean.setBookEndTime(view.getBookEndTime());
            bookInfoBean.setRentDay(view.getRentDay());
            bookInfoBean.setBookDayParkBean(view.getBookDayParkBean());
            bookInfoBean.setBookMinParkBean(view.getBookMinParkBean());
            // Lists of more than 80 cars are cut to their first half: 100 cars show the first 50,
            // while exactly 80 show all 80.
            if (carList.size() > 80) {
                List<CarInfoBean> carInfoBeans = new ArrayList<>();
                carInfoBeans.addAll(carList.subList(0, carList.size() / 2));
                carListFragment.showBookCarList(NewMainFragment.this, flag,
                        view.getCurrentLoc(), bookInfoBean, carInfoBeans);
            } else {
                carListFragment.showBookCarList(NewMainFragment.this, flag,
                        view.getCurrentLoc(), bookInfoBean, carList);
            }
            carListFragment.setSheetState(4);
        }
    }

    private void startBookCarFromList(SelectCarListLocal local, SearchCarByParkNoResp.CarListBean carBean, int index) {
        // Needs the map for the screenshot and a car for the statistics event; the activity must
        // also still be alive.
        if (aMap == null || carBean == null) {
            return;
        }
        if (!AppUtils2.isActivityAlive(getContext())) {
            return;
        }
        // The loading dialog stays up until the screenshot callback runs, whether or not a file
        // was saved.
        LoadingDialog.showLoadingCancelable(getContext(), false);
        captureMapScreenshot(aMap, filePath -> {
            LoadingDialog.dismissLoading();
            Intent intent = new Intent();
            // The booking page gets the whole park list, the tapped index and the screenshot path,
            // which may be null.
            intent.putExtra("park_datas", local);
            intent.putExtra("index", index);
            intent.putExtra("map_shot_path", filePath);
            // 还车城市
            if (returnCarCity != null) {
                // The return city is copied into an OpenedCityBean with its coordinates as
                // strings; the return park is added as it is, even when null.
                OpenedCityBean cityBean = new OpenedCityBean();
                cityBean.setCityId(returnCarCity.getCitycode());
                cityBean.setCityName(returnCarCity.getCity());
                cityBean.setLatitude(String.valueOf(returnCarCity.getLat()));
                cityBean.setLongitude(String.valueOf(returnCarCity.getLon()));
                intent.putExtra("return_car_city", cityBean);
            }
            intent.putExtra("return_car_park", returnCarPark);
            // Without a router service no page opens, but the selection event below is still
            // recorded with the car model.
            if (ActivityRouter.getService() != null) {
                ActivityRouter.getService().go2bookCar(intent, getContext());
                ((Activity) getContext()).overridePendingTransition(0, 0);
            }
            HashMap<String, String> value = new HashMap<>(1);
            value.put("model", carBean.getCarModelName());
            Statistics.INSTANCE.fszlOrderEvent(getContext(), "rentmin_select_car", value);
        });
    }

    private void captureMapScreenshot(AMap aMap, @NonNull Action1<String> callback) {
        // The listener runs once per request and hands the callback either a file path or null.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap) {
                // A missing bitmap is passed on as null rather than writing an empty file.
                if (bitmap == null) {
                    callback.call(null);
                    return;
                }
                try {
                    // Every shot overwrites the same map_shot.jpg in the app's files directory, so
                    // only the latest one is kept.
                    String filePath = getContext().getFilesDir().getAbsolutePath() + File.separator + "map_shot.jpg";
                    File file = new File(filePath);
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(filePath);
                    // JPEG at quality 80; the boolean from compress decides whether the path or
                    // null is passed on.
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    // Errors from flush and close are only logged and do not change what the
                    // callback receives.
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    callback.call(saved ? filePath : null);
                } catch (FileNotFoundException e) {
                    callback.call(null);
                }
            }

            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }
        });
    }

    /**
     * Builds the transaction on the activity's fragment manager and creates bottomTabFragment lazily.
     * tabId does not affect what is shown.
     */
    public void showBottomTab(String tabId) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_bottom);
        if (carListFragment != null && carListFragment.isVisible()) {
            ft.hide(carListFragment);
        }
        // Only the held reference is checked, not the manager's tag, and no sheet or tab callbacks
        // are attached, unlike setupBottomTab.
        if (bottomTabFragment == null) {
            bottomTabFragment = HomeBottomTabFragment.newInstance(presenter.getLocation(), presenter.getChoosedCityLoc());
        }
        if (bottomTabFragment.isAdded()) {
            ft.show(bottomTabFragment);
        } else {
            ft.add(R.id.fl_bottom_container, bottomTabFragment, "HomeBottomTabFragment");
        }
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.error(TAG, "life onStart");
        // The presenter starts each time the fragment starts, after onCreateView has built the
        // views and the map.
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error(TAG, "life onResume");
        // The MapView is told about resume and pause so its rendering follows the fragment's
        // lifecycle.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.error(TAG, "life onPause");
        mapView.onPause();
    }

    /**
     * SYSTEM_APP_SHOW restores the my-location styles and SYSTEM_APP_HIDE turns my-location off.
     * Both act on aMap, which exists only once the view has been created. The listener is
     * registered in onCreateView and released in onDestroyView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error(TAG, "life onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.error(TAG, "life onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases what onCreateView set up: the map, the presenter, the registry listener and the
        // marker overlay.
        mapView.onDestroy();
        presenter.destory();
        ListenerRegistry.getInstance().unregister(systemAppListener);
        if (parkMarkerManager != null) {
            parkMarkerManager.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled; data is then read without a null check.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CHOOSE_CITY:
                // A chosen city switches the presenter's city; a null city name is sent to
                // statistics as an empty string.
                OpenedCityBean cityBean = data.getParcelableExtra("OpenedCityBean");
                if (cityBean != null) {
                    presenter.clickCityList(cityBean);
                    HashMap<String, String> value = new HashMap<>(1);
                    value.put("cityName", cityBean.getCityName() == null ? "" : cityBean.getCityName());
                    Statistics.INSTANCE.appExperienceEvent(fragmentActivity, "rentmin_changeCityFromList", value);
                }
                break;
            case REQUEST_CODE_SEARCH_ADDRESS:
                // A search result is handed to the presenter only when a city bean came back.
                OpenedCityBean cityBean2 = data.getParcelableExtra("city_bean");
                if (cityBean2 != null) {
                    presenter.searchAddressResult(cityBean2);
                }
                break;
            case REQUEST_CODE_UPDATE_ADDRESS:
                // Both the city and the picked address must come back. The city is switched first
                // only if the presenter reports a change, then the tab gets the current location
                // and the picked one.
                OpenedCityBean cityBean3 = data.getParcelableExtra("city_bean");
                MyLocation selectedLocation = (MyLocation) data.getParcelableExtra("select_addr");
                if (cityBean3 != null && selectedLocation != null) {
                    if (presenter.isSwitchCity(cityBean3)) {
                        presenter.clickCityList(cityBean3);
                    }
                    bottomTabFragment.updateLocations(presenter.getLocation(), selectedLocation);
                }
                break;
            case REQUEST_CODE_BOOK_CAR:
                // The extra key is "selecgt_car" exactly as written and must match what the
                // booking pages put.
                SelectCarBean selectedCarBean = (SelectCarBean) data.getSerializableExtra("selecgt_car");
                if (selectedCarBean != null) {
                    bottomTabFragment.setSelectedCar(selectedCarBean);
                }
                break;
            case REQUEST_CODE_RETURN_CAR_PARK:
                // Either value may come back null and is stored as it is; the tab gets the park
                // even when it is null.
                returnCarCity = (MyLocation) data.getParcelableExtra("return_car_city");
                returnCarPark = (ParkBean) data.getSerializableExtra("park_info");
                if (bottomTabFragment != null) {
                    bottomTabFragment.setNowUseCarPark(returnCarPark);
                }
                Statistics.INSTANCE.fszlOrderEvent(getContext(), "park_returnCarPark_set");
                break;
            default:
                break;
        }

    }

    private void openUpdateAddressPage(MyLocation location, MyLocation selectedLocation) {
        // Both locations are copied into OpenedCityBeans with coordinates as strings; location and
        // selectedLocation must be non-null.
        OpenedCityBean location2CityBean = new OpenedCityBean();
        location2CityBean.setCityId(location.getCitycode());
        location2CityBean.setCityName(location.getCity());
        location2CityBean.setLatitude(location.getLat() + "");
        location2CityBean.setLongitude(location.getLon() + "");

        OpenedCityBean cityBean = new OpenedCityBean();
        cityBean.setCityId(selectedLocation.getCitycode());
        cityBean.setCityName(selectedLocation.getCity());
        cityBean.setLatitude(selectedLocation.getLat() + "");
        cityBean.setLongitude(selectedLocation.getLon() + "");
        UpdateAddressActivity.start(NewMainFragment.this, location2CityBean, cityBean, REQUEST_CODE_UPDATE_ADDRESS);
    }

    private void initMap() {
        // The map is fetched only when not yet held, so a second call keeps the same instance.
        if (null == aMap) {
            aMap = mapView.getMap();
        }

        MapUtil.setMyLocationStyles(aMap);
        MapUtil.setMapStyles(fragmentActivity, aMap);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this::onMarkerClick);
        aMap.setOnMapClickListener(this::onMapClick);
        // Only the end of a camera move is reported: the final zoom, longitude and latitude go to
        // the presenter.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {

                if (cameraPosition != null) {
                    Log.e(TAG, "onCameraChangeFinish cameraPosition.zoom = " +
                            cameraPosition.zoom + " ,");
                    presenter.onMapZoomCenterChanged(cameraPosition.zoom, cameraPosition.target.longitude,
                            cameraPosition.target.latitude);
                }

            }
        });
        // The map's centre point is raised to the middle of the area above a 115 dp bottom band.
        // Example: 1080 by 1920 px at density 3 gives x = 540 and y = (1920 − 345) / 2 = 787.
        int width = getResources().getDisplayMetrics().widthPixels;
        int x = width / 2;
        int height = getResources().getDisplayMetrics().heightPixels;
        int bMargin = 115;
        float density = getResources().getDisplayMetrics().density;
        int y = (int) ((height - density * bMargin) / 2f);
        aMap.setPointToCenter(x, y);
        // One RouteSearch serves all walk-route requests from setWalkLine.
        routeSearch = new RouteSearch(fragmentActivity);
    }

    private boolean onMarkerClick(Marker marker) {
        // The guide is hidden first; the presenter's boolean is returned to the map as the click
        // result.
        hideGuideLayout();
        return presenter.onMapMarkClick(marker);
    }

    private void onMapClick(LatLng latLng) {
        presenter.onMapClick(latLng);
    }

    /**
     * Receives walk-route search results and keeps the one route overlay it has drawn. It holds
     * its own context, map and bottom-sheet query instead of the fragment; only the walk callback
     * acts.
     */
    private static class WalkRouteListener implements RouteSearch.OnRouteSearchListener {

        private LatLng targetPoint;
        private Context context;
        private WalkRouteOverlay routeOverlay;
        private AMap map;
        private BottomOpenedListener bottomListener;
        private HashMap<String, WalkRouteResult> routeCache = new HashMap<>();
        /**
         * Paddings in pixels, computed on the first redraw and then kept; zero means not yet
         * computed.
         */
        private int paddingTop, paddingLeft, paddingRight, bottomPadding, bottomPaddingOpened, bottomPaddingClosed;

        WalkRouteListener(Context context, WalkRouteOverlay routeOverlay, AMap map, BottomOpenedListener bottomListener) {
            this.context = context;
            this.routeOverlay = routeOverlay;
            this.map = map;
            this.bottomListener = bottomListener;
        }

        void setTargetPoint(LatLng targetPoint) {
            // Set by setWalkLine before each search.
            this.targetPoint = targetPoint;
        }

        public WalkRouteResult getCachedRoute(LatLng point) {
            if (point == null) {
                return null;
            }
            return routeCache.get("" + point.latitude + point.longitude);
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
            // Results are dropped once the activity is gone. Only result code 1000 leads to
            // drawing; any other code leaves the current route as it is.
            if (!AppUtils2.isActivityAlive(context)) {
                return;
            }
            if (i == 1000) {
                drawRoute(walkRouteResult);
            }
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        }

        void drawRoute(WalkRouteResult walkRouteResult) {
            // Needs at least one path. The first path replaces the current overlay, and adding it
            // to the map is posted to the main handler.
            if (walkRouteResult == null || walkRouteResult.getPaths() == null ||
                    walkRouteResult.getPaths().size() <= 0) {
                return;
            }
            LatLng target = targetPoint;
            clearOverlay();
            WalkPath walkPath = walkRouteResult.getPaths().get(0);
            WalkRouteOverlay overlay = new WalkRouteOverlay(context, map, walkPath,
                    walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
            this.routeOverlay = overlay;
            scheduleRedraw();
        }


        private void scheduleRedraw() {
            // Drawing is deferred to a later main-thread turn instead of running inside the search
            // callback.
            AppUtils2.getMainHandler().post(this::redrawRoute);
        }

        private void redrawRoute() {
            // The context may have died between the post and this run, so liveness is checked
            // again.
            if (!AppUtils2.isActivityAlive(context)) {
                return;
            }
            WalkRouteOverlay overlay = routeOverlay;
            if (overlay != null) {
                // The overlay is added before the camera fits it, so zoomToSpan works on drawn
                // lines.
                overlay.addToMap();
                float density = context.getResources().getDisplayMetrics().density;
                if (paddingLeft == 0) {
                    paddingLeft = (int) (48 * density);
                }
                if (paddingTop == 0) {
                    paddingTop = (int) (48 * density);
                }
                if (paddingRight == 0) {
                    paddingRight = (int) (68 * density);
                }
                // An open sheet gives 160 dp of bottom padding, a closed one 328 dp. At density 2
                // that is 320 or 656 px, with 96, 96 and 136 px on the left, top and right.
                if (bottomListener != null && bottomListener.onBottomOpened()) {
                    if (bottomPaddingOpened == 0) {
                        bottomPaddingOpened = (int) (160 * density);
                    }
                    bottomPadding = bottomPaddingOpened;
                } else {
                    if (bottomPaddingClosed == 0) {
                        bottomPaddingClosed = (int) (328 * density);
                    }
                    bottomPadding = bottomPaddingClosed;
                }
                overlay.zoomToSpan(paddingLeft, paddingTop, paddingRight, bottomPadding);
            }
        }

        private void clearOverlay() {
            // Removing the overlay and dropping the reference lets clearWalkLine call this when
            // nothing is drawn.
            if (routeOverlay != null) {
                routeOverlay.removeFromMap();
                routeOverlay = null;
            }
        }

        /**
         * Asked on each redraw; the fragment answers with isBottomTabOpened.
         */
        public interface BottomOpenedListener {
            boolean onBottomOpened();
        }

    }

    @Override
    public void setWalkLine(LatLng targetPoint) {
        // Draws nothing unless a presenter, a current location and a showing now-use-car view all
        // exist; targetPoint must be non-null.
        if (presenter == null) {
            return;
        }
        MyLocation currentLocation = presenter.getLocation();
        if (currentLocation == null) {
            return;
        }

        if (bottomTabFragment == null || !bottomTabFragment.isNowUseCarShowing()) {
            return;
        }

        //获取起点坐标
        LatLonPoint startPoint = new LatLonPoint(
                currentLocation.getLat(), currentLocation.getLon());

        LatLonPoint endPoint = new LatLonPoint(
                targetPoint.latitude, targetPoint.longitude);
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
        // The search runs asynchronously; the listener is attached right after the search starts.
        routeSearch.calculateWalkRouteAsyn(query);
        // The listener is created only once, with the fragment's overlay at that moment; later
        // calls only change its target point.
        if (walkRouteListener == null) {
            walkRouteListener = new WalkRouteListener(fragmentActivity, walkRouteOverlay,
                    aMap, this::isBottomTabOpened);
        }
        walkRouteListener.setTargetPoint(targetPoint);
        routeOrigin = currentLocation;
        routeSearch.setRouteSearchListener(walkRouteListener);
    }

    private boolean isBottomTabOpened() {
        // Sheet state 4 counts as closed. Any other state, or any exception such as a null tab
        // fragment, counts as open.
        try {
            if (bottomTabFragment.getSheetState() == 4) {
                return false;
            }
        } catch (Exception e) {

        }
        return true;
    }

    @Override
    public void clearWalkLine() {
        // Removes both the fragment's overlay and the one the listener drew, then detaches the
        // listener from the search.
        if (walkRouteOverlay != null) {
            walkRouteOverlay.removeFromMap();
            walkRouteOverlay = null;
        }
        if (walkRouteListener != null) {
            walkRouteListener.clearOverlay();
        }
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(null);
        }

    }

    @Override
    public void onMyLocationChange(Location location) {
        // A null location is only logged; the presenter is not told.
        if (location == null) {
            Log.e(TAG, "onMyLocationChange location is null");
            return;
        }
        int locationType;
        Bundle bundle = location.getExtras();
        // The bundle's extras carry errorCode, errorInfo and locationType; with no bundle the
        // source type defaults to 4.
        if (bundle != null) {
            int code = bundle.getInt("errorCode");
            String errorStr = bundle.getString("errorInfo");
            locationType = bundle.getInt("locationType");
            //定位类型参见myLocationType
            Log.d(TAG, "amap， code: " + code + " errorInfo: " + errorStr + " locationType: " + locationType);
            // Error code 12 is passed on as a missing system permission, and the fix is still
            // processed afterwards.
            if (code == 12) {
                presenter.noLocSystemPermission();
            }

        } else {
            locationType = 4;
            Log.e(TAG, "amap， bundle is null ");

        }

        Log.d(TAG, "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());

        // Only strictly positive latitude and longitude count as a fix. On an emulator a zero fix
        // is replaced by fixed coordinates; on a device it is logged and dropped.
        if (location.getLatitude() > 0 && location.getLongitude() > 0) {
            // MyLocation.Builder takes longitude first and latitude second.
            MyLocation myLocation = new MyLocation.Builder(location.getLongitude(), location.getLatitude()).build();
            myLocation.setLocationSourceType(locationType);
            presenter.onMyLocationChange(myLocation);
        } else {
            if (MiscUtils.isEmulator()) {
                // 定位坐标为0时使用的默认位置
                MyLocation myLocation = new MyLocation.Builder(114.053675, 22.540183).build();
                myLocation.setLocationSourceType(locationType);
                presenter.onMyLocationChange(myLocation);
            } else {
                Log.e(TAG, "定位失败 location = 0");
            }
        }
    }

    @Override
    public void setSignInViewShowOrGone(int visibility) {
        if (signSvga != null) {
            signSvga.setVisibility(visibility);
        }
    }

    @Override
    public void setTakeCarParkBean(String tabId, ParkBean parkBean) {
        // The park is stored even when the tab fragment is missing, so the detail and return-park
        // actions can still read it.
        selectedPark = parkBean;
        if (bottomTabFragment != null) {
            bottomTabFragment.updateNowUseCarPark(tabId, parkBean);
        }
    }

    @Override
    public void setDepositLimitPrice(String depositLimitPrice) {
        // Every later car action reads this cached value; an empty value makes the next action
        // query again.
        this.depositLimitPrice = depositLimitPrice;
    }

    @Override
    public void removeElectronicFence() {
        // Does nothing without a live activity or a map.
        if (!isActivityAlive() || aMap == null) {
            return;
        }
        if (areaPolygon != null) {
            MapHelper.removePolygon(areaPolygon);
        }
    }

    @Override
    public void drawElectronicFence(List<MyLocation> points) {
        if (!isActivityAlive() || aMap == null) {
            return;
        }
        // A null or empty list keeps whatever fence is drawn. Otherwise the old polygon is removed
        // and the points are converted in order to map coordinates.
        if (points != null && points.size() > 0) {
            if (areaPolygon != null) {
                MapHelper.removePolygon(areaPolygon);
            }
            List<LatLng> latLngs = new ArrayList<>();
            for (MyLocation point : points) {
                latLngs.add(new LatLng(point.getLat(), point.getLon()));
            }
            areaPolygon = MapHelper.addPolygon(aMap, latLngs);
        }
    }

    public void clearParkMarkers() {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            // Clears the instant parks with false, the same call removeInstantParks makes.
            parkMarkerManager.clearParks(false);
        }
    }

    @Override
    public void addSelectedMarker(@NonNull Marker marker) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            // The marker becomes the overlay's selected instant park.
            parkMarkerManager.selectPark(marker);
        }
    }

    @Override
    public void removeCountryMarkers(boolean enabled) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            // The enabled flag is not used; city markers are cleared with true on every call.
            parkMarkerManager.clearCityMarkers(true);
        }
    }

    @Override
    public void removeInstantParks(boolean animateRemove) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            // animateRemove is not used; instant parks are always cleared with false.
            parkMarkerManager.clearParks(false);
        }
    }

    @Override
    public void removeSelectedMarker() {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.removeSelectedMarker();
        }
    }

    @Override
    public boolean refreshInstantSelectedPark(ParkBean parkBean) {
        if (parkMarkerManager != null) {
            // Returns false when there is no overlay, otherwise whatever the overlay reports.
            return parkMarkerManager.updateSelectedPark(parkBean);
        }
        return false;
    }

    @Override
    public void setInstantSelectedPark(ParkBean parkBean) {
        if (!isActivityAlive()) {
            return;
        }
        // The bottom tab is shown before the park is selected on the overlay.
        showBottomTab("5");
        if (parkMarkerManager != null) {
            parkMarkerManager.setSelectedPark(parkBean);
        }
    }

    @Override
    public Marker getInstantMatchMarker(ParkBean parkBean) {
        return parkMarkerManager == null ? null : parkMarkerManager.findParkMarker(parkBean);
    }

    @Override
    public void instantNeighborCityMarker(ParkBean parkBean, Action1<Marker> action) {
        if (parkMarkerManager != null) {
            parkMarkerManager.setSelectionCallback(parkBean, action);
        }
    }

    @Override
    public void addInstantParks(List<ParkBean> parks) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            // The overlay gets its current selection back together with the new list.
            parkMarkerManager.showParks(parkMarkerManager.getSelectedPark(), parks);
        }
    }

    @Override
    public void addInstantNeighborParks(List<ParkBean> parks) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            // Nearby parks are handed over as they are; removeInstantNeighborParks clears them.
            parkMarkerManager.setNearbyParks(parks);
        }
    }

    @Override
    public void addBookParks(List<ParkBean> parks) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            // Same as addInstantParks, but for the listed booking layer and its selection.
            parkMarkerManager.showListedParks(parkMarkerManager.getListedSelectedPark(), parks);
        }
    }

    @Override
    public void removeBookParks(boolean animateRemove) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            // animateRemove is not used; listed parks are always cleared with false.
            parkMarkerManager.clearListedParks(false);
        }
    }

    @Override
    public boolean refreshBookSelectedPark(ParkBean parkBean) {
        if (parkMarkerManager != null) {
            // Returns false when there is no overlay, otherwise whatever the overlay reports for
            // the listed selection.
            return parkMarkerManager.updateListedSelectedPark(parkBean);
        }
        return false;
    }

    @Override
    public void setBookSelectedPark(ParkBean parkBean) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.setListedSelectedPark(parkBean);
        }
    }

    public void clearBookingMarkers() {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            // Makes the same clearListedParks(false) call as removeBookParks.
            parkMarkerManager.clearListedParks(false);
        }
    }

    @Override
    public void addBookSelectedMarker(@NonNull Marker marker) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.selectListedPark(marker);
        }
    }

    @Override
    public void showChooseCityView(@NonNull Intent intent) {
        if (isActivityAlive()) {
            // The presenter's intent keeps its extras; only its target class is set here.
            intent.setClass(fragmentActivity, ChooseCityActivity.class);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
        }
    }

    @Override
    public void updateCityName(@NonNull String cityName) {
        if (!isActivityAlive()) {
            return;
        }
        // An empty name hides the city label instead of showing blank text.
        if (TextUtils.isEmpty(cityName)) {
            selectCityView.setVisibility(View.GONE);
        } else {
            selectCityView.setVisibility(View.VISIBLE);
            selectCityView.setText(cityName);
        }
    }

    @Override
    public boolean allCityMode(List<OpenedCityBean> cities) {
        // hasSelectedCity always returns false, so an instant selection is always cleared here.
        // Any listed selection is then cleared, city markers are replaced by the given cities, and
        // true is returned.
        if (!hasSelectedCity()) {
            if (parkMarkerManager != null && parkMarkerManager.getSelectedPark() != null) {
                parkMarkerManager.clearSelectedPark();
                clearWalkLine();
                removeElectronicFence();
                clearParkMarkers();
            }
            hideInstantSelectCarsView(true, false);
        }
        if (parkMarkerManager != null && parkMarkerManager.getListedSelectedPark() != null) {
            parkMarkerManager.clearListedSelectedPark();
            clearWalkLine();
            removeElectronicFence();
            clearParkMarkers();
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.clearCityMarkers(true);
            parkMarkerManager.showCities(cities);
        }
        return true;
    }

    @Override
    public void setHomeTabIndex(List<HomeTabItemBean> tabItems) {
        // Tab items are ignored while the tab fragment does not exist.
        if (bottomTabFragment != null) {
            bottomTabFragment.setTabItems(tabItems);
        }
    }

    @Override
    public boolean bootSheetClose() {
        // Returns true only when an expanded tab sheet was collapsed.
        if (bottomTabFragment != null && bottomTabFragment.isSheetExpanded()) {
            bottomTabFragment.collapseSheet();
            return true;
        }
        return false;
    }

    @Override
    public boolean carListClose() {
        // Steps the visible list down one level: expanded goes to collapsed, half or collapsed
        // goes hidden. Returns false when nothing changed.
        if (carListFragment != null && carListFragment.isVisible()) {
            if (carListFragment.isSheetExpanded()) {
                carListFragment.collapseSheet();
                return true;
            }
            if (carListFragment.isSheetHalfOrCollapsed()) {
                carListFragment.hideSheet();
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean dismissCarList() {
        // Hides the visible list in one step, whatever its sheet state.
        if (carListFragment != null && carListFragment.isVisible()) {
            carListFragment.hideSheet();
            return true;
        }
        return false;
    }

    private void hideGuideLayout() {
        // Any exception while hiding the guide is swallowed.
        try {
            if (noviceGuideLayout != null && noviceGuideLayout.getVisibility() == View.VISIBLE) {
                noviceGuideLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void hideWelcomeView() {
        if (!isActivityAlive()) {
            return;
        }
        // The welcome view is marked as timed out; when it finishes, onWelcomeFinished tells the
        // presenter.
        welcomeView.setTimedOut();
    }

    @Override
    public void showUserCenterView() {
        if (!isActivityAlive()) {
            return;
        }
        startActivity(new Intent(getActivity(), CenterActivity.class));
    }

    @Override
    public void showGiftListWebView(String url) {
        if (!isActivityAlive()) {
            return;
        }
        WebviewActivity.start(fragmentActivity, url);
        Statistics.INSTANCE.userCenterEvent(fragmentActivity, "gift_all_page");
    }

    @Override
    public void gotoLoginView() {
        if (!isActivityAlive()) {
            return;
        }
        startActivity(new Intent(fragmentActivity, LoginPreActivity.class));
    }

    @Override
    public void showPermissionSettingDialog(String msg) {
        // A dialog already showing blocks this one; the negative button has no listener and only
        // closes the dialog.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragmentActivity);
        dialogBuilder.setMessage(msg)
                .setNegativeButton("残忍拒绝", null)
                .setPositiveButton("去打开", this::openAppSettings);
        alertDialog = dialogBuilder.show();
    }

    private void openAppSettings(DialogInterface dialog, int which) {
        AppUtils.gotoAppDetailSettingIntent(fragmentActivity);
    }

    @Override
    public void showOpenLocationSettingDialog(String msg) {
        // Shares alertDialog with the permission dialog, so only one of the two is shown at a
        // time.
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(fragmentActivity);
        dialogBuilder.setMessage(msg)
                .setNegativeButton("残忍拒绝", null)
                .setPositiveButton("去打开", this::openSystemSettings);
        alertDialog = dialogBuilder.show();
    }

    private void openSystemSettings(DialogInterface dialog, int which) {
        LocationServiceUtils.openLocationSettings(fragmentActivity);
    }

    @Override
    public void dismissPermissionSettingDialog() {
        // Skips dismissal when the activity is gone or finishing; it reads getActivity() first and
        // then fragmentActivity.
        if (getActivity() == null || getActivity().isDestroyed() || fragmentActivity.isFinishing()) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void setMsgStatus(boolean visible) {
        if (visible) {
            messageIcon.setVisibility(View.VISIBLE);
        } else {
            messageIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateNofiy(String msg, boolean show, boolean showClose) {
        if (!isActivityAlive()) {
            return;
        }
        // A null message hides the bar even when show is true.
        if (show && msg != null) {
            notifyLayout.setVisibility(View.VISIBLE);
            notifyTextView.setText(msg);
            if (msg.length() >= TEXT_FOCUS_LENGTH) {
                notifyTextView.requestFocus();
            }
            // Close mode makes the icon hide the bar. Arrow mode sets an empty listener on the
            // icon, replacing any earlier close handler.
            if (showClose) {
                notifyArrowView.setImageResource(R.drawable.ldy_icon_black_close);
                notifyArrowView.setOnClickListener(this::hideNotifyBar);
            } else {
                notifyArrowView.setImageResource(R.drawable.ic_arrow_right);
                notifyArrowView.setOnClickListener(NewMainFragment::ignoreClick);
            }
        } else {
            notifyLayout.setVisibility(View.GONE);
        }
    }

    private void hideNotifyBar(View v) {
        notifyLayout.setVisibility(View.GONE);
    }

    @Override
    public void moveMapToLocation(@NonNull MyLocation location, float zoomLevel) {
        if (!isActivityAlive()) {
            return;
        }
        // A zoom of 0 or below keeps the current zoom via MapHelper.moveCamera; a positive zoom
        // jumps to that level without animation.
        if (zoomLevel <= 0) {
            MapHelper.moveCamera(aMap, new LatLng(location.getLat(), location.getLon()));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(location.getLat(), location.getLon()), zoomLevel));
        }
    }

    @Override
    public void moveMapToLocation(@NonNull MyLocation location) {
        if (!isActivityAlive()) {
            return;
        }
        // Zoom 19 or more animates back to 18, zoom 10 to below 19 moves and keeps the zoom, and
        // anything lower, or no camera position, jumps to zoom 15.
        if (aMap.getCameraPosition() != null && aMap.getCameraPosition().zoom >= 10) {
            if (aMap.getCameraPosition().zoom >= 19) {
                //缩放等级过大时回到18级
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(), location.getLon()), 18));
            } else {
                this.moveMapToLocation(location, -1);
            }
        } else {
            this.moveMapToLocation(location, 15);
        }
    }

    @Override
    public void zoomMapWithPoints(@NonNull List<MyLocation> boundPoints) {
        // An empty list does nothing and a single point is centred like a location. Two or more
        // are fitted with 48 dp on three sides and seven times that below: at density 3, 144 px
        // and 1008 px.
        if (boundPoints.size() == 0) {
            return;
        }
        if (!isActivityAlive()) {
            return;
        }
        if (boundPoints.size() == 1) {
            moveMapToLocation(boundPoints.get(0));
            return;
        }
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (MyLocation l : boundPoints) {
            boundsBuilder.include(l.getAmapLoc());
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                fragmentActivity.getResources().getDisplayMetrics());
        CameraUpdate newCameraUpdate = CameraUpdateFactory
                .newLatLngBoundsRect(boundsBuilder.build(), padding, padding, padding, padding * 7);
        aMap.animateCamera(newCameraUpdate);
    }

    @Override
    public boolean hideBookSelectTimeView(boolean expandSheet, MyLocation target) {
        // The parameters are not read; a listed selection is cleared with its route and fence, and
        // true is returned every time.
        if (parkMarkerManager != null && parkMarkerManager.getListedSelectedPark() != null) {
            parkMarkerManager.clearListedSelectedPark();
            clearWalkLine();
            removeElectronicFence();
            clearBookingMarkers();
        }
        return true;
    }

    @Override
    public void noBookParks(String message, boolean showBar) {
        if (!isActivityAlive()) {
            return;
        }
        // An open tip dialog is closed first, so a new message replaces it.
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
        }
        // Bar messages appear as a long toast only while the now-use-car view is showing;
        // otherwise they are dropped. Non-bar messages open a dialog.
        if (showBar) {
            if (null != bottomTabFragment && bottomTabFragment.isNowUseCarShowing()) {
                ToastHelper.showLongToast(fragmentActivity, message);
            }
        } else {
            tipDialog = new CustomAlertDialog.CustomAlertDialogBuilder(fragmentActivity)
                    .setTitle("温馨提示")
                    .setMessage(message)
                    .setRightButton("确定", null)
                    .show();
        }
    }

    @Override
    public void noParks(String msg, boolean isNeedUseCarShow) {
        if (!isActivityAlive()) {
            return;
        }
        // An empty message shows no Snackbar. A false isNeedUseCarShow turns off the tab's
        // now-use-car flag, which needs the tab fragment set.
        if (!TextUtils.isEmpty(msg)) {
            Snackbar.make(selectCityView, msg, Snackbar.LENGTH_LONG).show();
        }
        if (!isNeedUseCarShow) {
            bottomTabFragment.setNowUseCarFlag(false);
        }
    }

    private void initParkMarkerManager() {
        parkMarkerManager = new ParkMarkerOverlay(fragmentActivity);
        // Markers are drawn only while the now-use-car view is showing, and always on the map that
        // initMap fetched.
        parkMarkerManager.setMapProvider(new ParkMarkerOverlay.MapProvider() {
            @Override
            public boolean isReady() {
                return bottomTabFragment != null && bottomTabFragment.isNowUseCarShowing();
            }

            @Override
            public AMap getMap() {
                return aMap;
            }
        });
        // After the overlay finishes loading markers, focusCurrentPark selects one.
        parkMarkerManager.setOnLoadComplete(this::focusCurrentPark);
    }

    private void focusCurrentPark() {
        // The tab's current park is preferred; if it has no marker, the park from
        // presenter.nearInstantPark() is tried; if neither matches, nothing is selected.
        if (bottomTabFragment == null || !bottomTabFragment.isNowUseCarShowing()) {
            return;
        }
        Marker focusMarker = parkMarkerManager.findParkMarker(bottomTabFragment != null ?
                bottomTabFragment.getNowUseCarPark() : null);
        if (focusMarker == null) {
            focusMarker = parkMarkerManager.findParkMarker(presenter.nearInstantPark());
        }
        if (focusMarker != null) {
            presenter.onMapMarkClick(focusMarker);
        }
    }

    @Override
    public void showDebtRemind(String message) {
        if (!isActivityAlive()) {
            return;
        }
        // One parameter map is shared by both buttons, and each writes its own result before the
        // event is sent.
        HashMap<String, String> param = new HashMap<>();
        // The dialog text comes from R.string.debt_prompt_warn.
        new com.zendalia.qhzc.view.AlertDialog(fragmentActivity)
                .builder()
                .setTitle("温馨提示")
                .setMsg(getResources().getString(R.string.debt_prompt_warn))
                .setPositiveButton("去支付",
                        view -> {
                            startActivity(new Intent(fragmentActivity, OrderListActivity.class));
                            param.put("result", "去支付");
                            Statistics.INSTANCE.orderEvent(fragmentActivity, "order_arrears_index", param);
                        })
                .setNegativeButton("稍后处理",
                        view -> {
                            param.put("result", "稍后处理");
                            Statistics.INSTANCE.orderEvent(fragmentActivity, "order_arrears_index", param);
                        })
                .setMessageGravity(Gravity.START)
                .show();
    }

    @Override
    public void showProvisionAcceptDialog(List<CheckProvisionAcceptResp.ProvisionListBean> provisions) {
        if (!isActivityAlive()) {
            return;
        }
        Statistics.INSTANCE.userCenterEvent(fragmentActivity, " lawRules_alert");
        Intent intent = new Intent(fragmentActivity, ProvisionTransparentDialogActivity.class);
        // The cast needs a Serializable list implementation, or it throws a ClassCastException.
        intent.putExtra("contentData", (Serializable) provisions);
        startActivity(intent);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoWindow(marker);
    }

    private View buildInfoWindow(Marker marker) {
        // Checks run in order: no data gives null, a search pin gets its own view, and a shown pin
        // postpones other windows. After that an unavailable city or non-park data gives null, and
        // a park needs the user's location.
        if (marker == null) {
            return null;
        }
        Object markerData = marker.getObject();
        if (markerData == null) {
            return null;
        }
        if (markerData instanceof SearchAddressMapPinBean) {
            return buildSearchPinView(marker);
        }
        if (searchPinShown) {
            // While the search pin is shown, other markers get no window and the pin's window
            // reopens 50 ms later, posted through notifyTextView.
            notifyTextView.postDelayed(this::showPendingInfoWindow, 50);
            return null;
        }
        if (!cityAvailable) {
            return null;
        }
        if (!(markerData instanceof ParkBean)) {
            return null;
        }
        if (presenter != null && presenter.getLocation() != null) {
            LatLng currentPoint = new LatLng(presenter.getLocation().getLat(), presenter.getLocation().getLon());
            ParkBean curMarkerBean = (ParkBean) markerData;
            // The park window is built from the marker position and the user's current point; its
            // click starts walking navigation to the park.
            return MapHelper.createParkInfoWindow(getContext(), marker.getPosition(), currentPoint,
                    view -> navigateToPark(curMarkerBean, view));
        }
        return null;
    }

    private void showPendingInfoWindow() {
        if (this.searchPinMarker != null) {
            this.searchPinMarker.showInfoWindow();
        }
    }

    private void navigateToPark(ParkBean mapBean, View view) {
        ServiceGateway bridge = ActivityRouter.getService();
        // Needs the router service, the park and the activity; any of them missing means no
        // navigation.
        if (bridge == null || mapBean == null || fragmentActivity == null) {
            return;
        }
        bridge.startNavigationWalk(fragmentActivity, mapBean.getLatitude(), mapBean.getLongitude(),
                mapBean.getParkName());
    }


    private View buildSearchPinView(Marker marker) {
        SearchAddressMapPinBean curMarkerBean = (SearchAddressMapPinBean) marker.getObject();
        OpenedCityBean cityBean = curMarkerBean.getCityBean();
        // The count is highlighted in the text: 3 parks give 附近有3个网点 with 3 in the base colour.
        int parksCount = curMarkerBean.getParkPointCount();
        final View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pop_only, null);
        ((TextView) inflate.findViewById(R.id.tv_content)).setText(cityBean.getAddress());
        ((TextView) inflate.findViewById(R.id.tv_parks_count)).setText(IdCardHints
                .highlightText(fragmentActivity, "附近有" + parksCount + "个网点", "" + parksCount,
                        R.color.color_base));
        // Only a pin with zero nearby parks shows the recommend button.
        if (parksCount == 0) {
            TextView recommendBtn = inflate.findViewById(R.id.tv_pin_recommend);
            recommendBtn.setVisibility(View.VISIBLE);
            recommendBtn.setOnClickListener(view -> showRecommendDialog(cityBean, view));
        }
        // Closing the pin is left to the presenter, which is expected to call
        // clearSearchAddressMapMark.
        inflate.findViewById(R.id.iv_pin_close).setOnClickListener(this::onPinCloseClick);
        return inflate;
    }

    private void showRecommendDialog(OpenedCityBean cityBean, View view) {
        // Recommending needs a logged-in user; otherwise the login page opens and no popup is
        // shown.
        if (!UserSession.isLoggedIn(fragmentActivity)) {
            UserSession.startLoginActivity(fragmentActivity);
            return;
        }
        ParkOptionsPopup dialog = new ParkOptionsPopup(fragmentActivity, cityBean);
        dialog.show();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("from", "home");
        Statistics.INSTANCE.appExperienceEvent(fragmentActivity, "recommend_address_click", params);
    }

    private void onPinCloseClick(View view) {
        presenter.onCloseSearchAddressMarkerClick();
    }

    private void openSearchAddress() {
        Intent searchIntent = new Intent(fragmentActivity, SearchAddressActivity.class);
        MyLocation locationCity = presenter.getLocation();
        OpenedCityBean location = new OpenedCityBean();
        // Without a known location the located city is sent as an empty bean.
        if (locationCity != null) {
            location.setCityId(locationCity.getCitycode());
            location.setCityName(locationCity.getCity());
        }

        MyLocation currentLoc = presenter.getChoosedCityLoc();
        // A chosen city is required; without one a Snackbar asks the user to pick a city and the
        // search page does not open.
        if (currentLoc == null) {
            Snackbar.make(mapView, "请先选择城市后再搜索网点哦~", Snackbar.LENGTH_SHORT).show();
            return;
        }
        OpenedCityBean currentCity = new OpenedCityBean();
        currentCity.setCityId(currentLoc.getCitycode());
        currentCity.setCityName(currentLoc.getCity());
        searchIntent.putExtra("location_city_bean", location);
        searchIntent.putExtra("current_city_bean", currentCity);
        searchIntent.putExtra("need_show_city_info", false);
        startActivityForResult(searchIntent, REQUEST_CODE_SEARCH_ADDRESS);
    }

    @Override
    public void showProgressDialog(final String msg) {
        // An empty message shows nothing. One dialog is created lazily and reused, and while it is
        // showing its message is not changed.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (fragmentActivity == null || fragmentActivity.isFinishing() || fragmentActivity.isDestroyed()) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), 0);
        }

        if (!progressDialog.isShowing()) {
            progressDialog.setMessage(msg);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showProgressDialog() {
        String msg = "";
        try {
            // If the resource lookup fails, msg stays empty and the call below shows nothing.
            msg = getResources().getString(R.string.loding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgressDialog(msg);
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // A dialog that is showing is left open when the activity is finishing or destroyed;
            // errors from dismiss are only logged.
            if (fragmentActivity == null || fragmentActivity.isFinishing() || fragmentActivity.isDestroyed()) {
                return;
            }
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void showError(String msg) {
        // Errors from creating or showing the Snackbar, such as a missing map view, are only
        // logged.
        try {
            Snackbar.make(mapView, msg, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(int msgId) {
        try {
            Snackbar.make(mapView, getResources().getString(msgId), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isActivityAlive() {
        // Guard used by most view methods before they touch views, the map or the activity.
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The MapView saves its own state into the same bundle that onCreateView later passes back
        // to it.
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    public void resetParkLayer() {
        // Clears only the city markers, with true.
        removeCountryMarkers(true);
    }

    public void setBottomTabEnabled(boolean enabled) {
        // Changes only the tab fragment's BLE-enabled flag; the bottomTabEnabled field keeps its
        // value.
        if (bottomTabFragment != null) {
            bottomTabFragment.setBleEnabled(enabled);
        }
    }

    @Override
    public void clearInstantView() {
        // Clears the instant selection and parks, the fence and the route; any exception is logged
        // and the remaining steps are skipped.
        try {
            if (parkMarkerManager != null) {
                parkMarkerManager.clearSelectedPark();
                parkMarkerManager.clearParks(true);
            }
            removeElectronicFence();
            clearWalkLine();
            hideInstantSelectCarsView(false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearBookView() {
        // The booking-layer counterpart of clearInstantView; exceptions are only logged.
        try {
            if (parkMarkerManager != null) {
                parkMarkerManager.clearListedSelectedPark();
                parkMarkerManager.clearListedParks(false);
            }
            removeElectronicFence();
            clearWalkLine();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void hideInstantSelectCarsView(boolean enabled, boolean isShowNowUseCarEnable) {

    }

    @Override
    public void recoveryInstantView() {
        // Clears both selections, the fence and the park markers, and sets the tab's BLE flag back
        // to true.
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.clearSelectedPark();
            parkMarkerManager.clearListedSelectedPark();
        }
        removeElectronicFence();
        clearParkMarkers();
        if (bottomTabFragment != null) {
            bottomTabFragment.setBleEnabled(true);
        }
        if (bottomTabEnabled) {
            clearWalkLine();
        }

    }

    @Override
    public void go2bleControl(BleControlBean bean, boolean immediately) {
        if (!isActivityAlive()) {
            return;
        }
        if (bottomTabFragment != null) {
            // immediately opens the use-car page every time. Otherwise the page opens only when
            // the tab holds no BLE bean yet, and the tab then stores the new bean.
            if (immediately) {
                startUseCarPage(bean);
            } else {
                if (bottomTabFragment.getBleControlBean() != null) {
                    bottomTabFragment.setBleControlBean(bean);
                } else {
                    startUseCarPage(bean);
                    bottomTabFragment.setBleControlBean(bean);
                }
            }
        }
    }

    private void startUseCarPage(BleControlBean bleControlBean) {
        // Business type "1" opens a time-share page, "4" and "0" open day-rental pages, and "3"
        // opens the time-share booking page; the first three also choose by isSelfOrder.
        if (bleControlBean == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            if (TextUtils.equals(bleControlBean.getBusinessType(), "1")) {
                if (bleControlBean.isSelfOrder()) {
                    intent.setClass(fragmentActivity, UseCarActivity.class);
                } else {
                    intent.setClass(fragmentActivity, FSNowUseCarTPActivity.class);
                }
            } else if (TextUtils.equals(bleControlBean.getBusinessType(), "4")) {
                if (bleControlBean.isSelfOrder()) {
                    intent.setClass(fragmentActivity, DZNowUseCarActivity.class);
                } else {
                    intent.setClass(fragmentActivity, DZNowUseCarTPActivity.class);
                }
            } else if (TextUtils.equals(bleControlBean.getBusinessType(), "0")) {
                if (bleControlBean.isSelfOrder()) {
                    intent.setClass(fragmentActivity, DZBookUseCarActivity.class);
                } else {
                    intent.setClass(fragmentActivity, DZBookUseCarTPActivity.class);
                }
            } else if (TextUtils.equals(bleControlBean.getBusinessType(), "3")) {
                intent.setClass(fragmentActivity, FSBookUseCarActivity.class);
            }
            // Any other type leaves the intent without a class; the failed start falls into the
            // empty catch and nothing opens.
            intent.putExtra("BleControlBean", bleControlBean);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean hideInstantParkInfoView(boolean isTargetNow, MyLocation targetLocation) {
        // While the tab's BLE flag is on, this returns false and changes nothing.
        if (bottomTabFragment != null && bottomTabFragment.isBleEnabled()) {
            return false;
        }
        hideInstantSelectCarsView(true, false);
        if (bottomTabFragment != null) {
            // The tab's now-use-car flag follows isTargetNow before any selection is cleared.
            bottomTabFragment.setNowUseCarFlag(isTargetNow);
        }
        // A selected instant park is cleared with its route, fence and markers, and the tab is
        // brought back.
        if (parkMarkerManager != null && parkMarkerManager.getSelectedPark() != null) {
            parkMarkerManager.clearSelectedPark();
            clearWalkLine();
            removeElectronicFence();
            clearParkMarkers();
            showBottomTab("5");
        }
        return true;
    }

    @Override
    public boolean cityChange(boolean cityAvailable, boolean cameraUpdated, MyLocation cameraTarget, String cityCode) {
        // Stored first so info windows follow the new availability; city markers are always
        // cleared.
        this.cityAvailable = cityAvailable;
        if (parkMarkerManager != null) {
            parkMarkerManager.clearCityMarkers(true);
        }
        if (bottomTabEnabled) {
            // hasSelectedCity is always false, so in the instant branch a selected park is always
            // cleared. An empty city code sets the BLE flag; otherwise the tab's flag follows
            // availability.
            if (!hasSelectedCity()) {
                if (parkMarkerManager != null && parkMarkerManager.getSelectedPark() != null) {
                    parkMarkerManager.clearSelectedPark();
                    clearWalkLine();
                    removeElectronicFence();
                    clearParkMarkers();
                }
                hideInstantSelectCarsView(true, false);
            }
            if (TextUtils.isEmpty(cityCode)) {
                bottomTabFragment.setBleEnabled(true);
            } else {
                bottomTabFragment.setNowUseCarFlag(this.cityAvailable);
            }
        } else {
            // The booking branch clears a listed selection and then calls onBookingCancelled.
            if (parkMarkerManager != null && parkMarkerManager.getListedSelectedPark() != null) {
                parkMarkerManager.clearListedSelectedPark();
                clearWalkLine();
                removeElectronicFence();
                clearParkMarkers();
            }
            onBookingCancelled();
        }
        // cameraTarget must be non-null when cameraUpdated is true, and it is passed to the tab
        // fragment in either case.
        if (cameraUpdated) {
            MapHelper.animateCamera(aMap, new LatLng(cameraTarget.getLat(), cameraTarget.getLon()));
        }
        if (bottomTabFragment != null) {
            bottomTabFragment.updateLocations(presenter.getLocation(), cameraTarget);
        }
        // The return value is false whatever happened.
        return false;
    }

    @Override
    public boolean hideGifts() {
        // Returns true only when the gift view was visible and has now been hidden.
        if (giftShowView.getVisibility() == View.GONE) {
            return false;
        }
        giftShowView.setVisibility(View.GONE);
        return true;
    }

    public boolean isNavigating() {
        // Always reports that no navigation is running.
        return false;
    }

    @Override
    public void recoveryInstantView(boolean cityAvailable, String message) {
        try {
            // Markers are reloaded every time; the now-use-car flag changes only when a message is
            // given. Exceptions are logged.
            if (parkMarkerManager != null) {
                parkMarkerManager.reloadAll();
            }
            if (!TextUtils.isEmpty(message)) {
                bottomTabFragment.setNowUseCarFlag(cityAvailable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void recoveryBookView() {

    }

    /**
     * Has no body; cityChange calls it at the end of its booking branch.
     */
    public void onBookingCancelled() {

    }

    public void onCarListVisibilityChanged(boolean visible) {

    }

    @Override
    public void showInstantSelectCarsView(SelectCarListLocal data) {
        try {
            // Every car in a non-empty list gets the cached deposit price before the now-use-car
            // list opens; a null or empty list still opens it.
            if (data != null && data.getList() != null && data.getList().size() > 0) {
                for (SearchCarByParkNoResp.CarListBean carListBean : data.getList()) {
                    carListBean.setDepositLimitPrice(depositLimitPrice);
                }
            }
            this.showSelectCarList(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void reset2oneKeyFindCarView(boolean resetPosition) {
        if (!isActivityAlive()) {
            return;
        }
        if (bottomTabFragment != null) {
            bottomTabFragment.setNowUseCarFlag(cityAvailable);
        }
        if (carListFragment != null && carListFragment.isVisible()) {
            showBottomTab("5");
        }
        if (resetPosition) {
            if (parkMarkerManager != null) {
                parkMarkerManager.clearSelectedPark();
            }
            removeElectronicFence();
            clearParkMarkers();
            clearWalkLine();
        }
    }

    @Override
    public void setData4UseCar(BleControlBean bleControlBean) {
        // The bean is stored on the tab fragment without opening a page, unlike go2bleControl.
        if (bottomTabFragment != null) {
            bottomTabFragment.setBleControlBean(bleControlBean);
        }
    }

    @Override
    public void showRedPackageCarEntrance(boolean hasRedpacket, boolean taskSwitch) {
        // The entrance shows only with a red packet and a showing now-use-car view. Example:
        // taskSwitch true shows the animation and hides the countdown; taskSwitch false shows the
        // closed icon and the countdown.
        boolean show = hasRedpacket && bottomTabFragment != null && bottomTabFragment.isNowUseCarShowing();
        setTaskSwitchVisibility(!taskSwitch, show);
        if (!show) {
            redPacketCountDownView.setVisibility(View.GONE);
        } else {
            redPacketCountDownView.setVisibility(isTaskSwitchVisible() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void redPackageCountDownStart(int remainTime) {
        // The remaining time is passed straight to the countdown view, whose onFinish reports back
        // to the presenter.
        redPacketCountDownView.startCountDown(remainTime);
    }

    @Override
    public void redPackageCountDownStop() {
        redPacketCountDownView.stopCountDown();
    }

    @Override
    public void searchAddressMapMark(OpenedCityBean cityBean, int parkPointCount) {
        // Needs a map and a city; the pin data pairs the city with the park count shown in its
        // window.
        if (aMap == null || cityBean == null) {
            return;
        }
        SearchAddressMapPinBean pinBean = new SearchAddressMapPinBean(cityBean, parkPointCount);
        LatLng latLng = new LatLng(cityBean.getLat(), cityBean.getLon());
        // A new pin marker is added only when none exists or the old one was removed; otherwise
        // the existing one is moved.
        if (searchPinMarker == null || searchPinMarker.isRemoved()) {
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ldy_icon_map_pin))
                    .position(latLng)
                    .draggable(false);
            searchPinMarker = aMap.addMarker(markerOptions);
        } else {
            searchPinMarker.setPosition(latLng);
        }
        searchPinMarker.setObject(pinBean);
        searchPinMarker.setToTop();
        // The pin is raised above other markers and its window opened before the radius is drawn
        // and the shown flag set.
        searchPinMarker.showInfoWindow();
        drawSearchRadius(latLng);
        searchPinShown = true;
    }

    private void drawSearchRadius(LatLng center) {
        // Any earlier circle is removed first, so only one radius circle stays on the map.
        if (searchRadiusCircle != null) {
            searchRadiusCircle.remove();
        }
        // The radius is 2000 metres around the pin, drawn with a translucent fill and a 3 px
        // outline.
        CircleOptions options = new CircleOptions().center(center).radius(2000)
                .fillColor(Color.parseColor("#331974F9"))
                .strokeColor(Color.parseColor("#B0D1FF"))
                .strokeWidth(3);
        searchRadiusCircle = aMap.addCircle(options);
    }

    @Override
    public boolean clearSearchAddressMapMark() {
        // The flag is cleared before the map check, so park info windows work again even without a
        // map.
        searchPinShown = false;
        if (aMap == null) {
            return false;
        }
        if (searchRadiusCircle != null) {
            searchRadiusCircle.remove();
        }
        // Returns true only when a live pin was removed by this call; the circle is removed either
        // way.
        if (searchPinMarker != null && !searchPinMarker.isRemoved()) {
            searchPinMarker.hideInfoWindow();
            searchPinMarker.remove();
            return true;
        }
        return false;
    }

    /**
     * Empty click target used by updateNofiy's arrow mode.
     */
    private static void ignoreClick(View view) {

    }

    /**
     * Always false, so every caller treats the screen as having no selected city.
     */
    private boolean hasSelectedCity() {
        return false;
    }

    @Override
    public void collapseBottomSheet() {
        // Collapses the tab sheet whatever its current state.
        if (bottomTabFragment != null) {
            bottomTabFragment.collapseSheet();
        }
    }

    @Override
    public void updateBookAddress(MyLocation chooseCityPoint, MyLocation lastCenterInfo) {
        if (bottomTabFragment != null) {
            // Same update the tab gets after cityChange, here with the locations the presenter
            // supplies.
            bottomTabFragment.updateLocations(chooseCityPoint, lastCenterInfo);
        }
    }

    @Override
    public void clearCarLocationMarkers() {
        if (parkMarkerManager != null) {
            // Car markers are cleared with true.
            parkMarkerManager.clearCarMarkers(true);
        }
    }

    @Override
    public void removeInstantNeighborParks() {
        if (parkMarkerManager != null) {
            // Removes what addInstantNeighborParks set.
            parkMarkerManager.clearNearbyParks();
        }
    }

    @Override
    public void quitAllCityMode() {
        if (parkMarkerManager != null) {
            // Clears only the city markers; park layers are left as they are.
            parkMarkerManager.clearCityMarkers(true);
        }
    }

    @Override
    public void recoveryMarkerState() {
        if (parkMarkerManager != null) {
            // Resets the instant layer's selected marker; recoveryBookMarkerState does the same
            // for the booking layer.
            parkMarkerManager.resetSelectedMarker();
        }
    }

    @Override
    public void recoveryBookMarkerState() {
        if (parkMarkerManager != null) {
            parkMarkerManager.refreshListedSelectedMarker();
        }
    }

    @Override
    public boolean rollbackInstantParkInfoView() {
        // Always false: no park info view is rolled back here.
        return false;
    }

    @Override
    public void go2OrderDetail(String orderNo) {
        Intent intent = new Intent(fragmentActivity, OrderDetailsMixActivity.class);
        // The order number goes in the "orderinfoid" extra, which the order-details page reads.
        intent.putExtra("orderinfoid", orderNo);
        startActivity(intent);
    }

    /*
     * This home has no half-open sheet, wow mall, door, live, goods or custom-recommend entries, no
     * car-location view and no booking pin, so the calls below change nothing on it.
     */
    @Override
    public void loginSuccess() {
    }

    @Override
    public void halfExpandedBottomSheet() {
    }

    @Override
    public void setWowMallVisibility(int visibility) {
    }

    @Override
    public void refreshHomeGoodsData() {
    }

    @Override
    public void setBnDoorVisibility(int visibility) {
    }

    @Override
    public void setLiveIconVisibility(int visibility) {
    }

    @Override
    public void openThirdCarCustomRecommend(String title, String content) {
    }

    @Override
    public void reset2useCar() {
    }

    @Override
    public void instantAllcityMode(boolean isSwithFromMap) {
    }

    @Override
    public void bookAllCityMode(boolean isSwithFromMap) {
    }

    @Override
    public void onCarLocationMarkClick(SearchCarByParkNoResp.CarListBean carListBean) {
    }

    @Override
    public void addBookPinMarker() {
    }

    @Override
    public void removeBookPinMarker() {
    }

    @Override
    public void setBookPinMarkerStatus(MyLocation location, boolean isInThisScreannoScreanArea) {
    }

}
