/*
 * Runs the home map screen. It inflates the map and its panels, passes taps and map events to the
 * presenter, and carries out the presenter's view calls. Those calls switch the instant, booking
 * and park-info panels and draw markers, a search pin, a fence polygon and walking routes. Park
 * and city markers go through a ParkMarkerOverlay, whose map provider reports ready only in
 * instant mode. Several calls share isInstantMode, isParkMarkerEnabled, isPinShown and one
 * alertDialog and progressDialog. onCreateView must run first so that the views, aMap and
 * parkManager exist; onStart then calls presenter.start, and onDestroyView tears down the map,
 * presenter and overlay.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.ParkMarkerOverlay;
import cn.com.gallelia.fszl.activity.UseCarActivity;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.event.ResultCode;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.PrefsCache;
import cn.com.gallelia.fszl.widget.ParkInfoView;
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
import com.zendalia.qhzc.ui.activity.UpdateAddressActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.appointfs.FSBookUseCarActivity;
import com.zendalia.qhzc.ui.appointrentcar.DZBookUseCarActivity;
import com.zendalia.qhzc.ui.home.bean.SearchAddressMapPinBean;
import com.zendalia.qhzc.ui.home.book.BookView;
import com.zendalia.qhzc.ui.nowrentcar.DZNowUseCarActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;
import com.zendalia.qhzc.utils.AppUtils;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import zendalia.com.qhzc.auth.util.IdCardHints;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.event2.ListenerRegistry;
import qhzc.zendalia.com.event2.MainThreadListener;
import qhzc.zendalia.com.model.CheckProvisionAcceptResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.mylibrary.imageutil.Logger;
import app.util.LocationServiceUtils;
import app.util.MiscUtils;
import app.util.OrderStatus;
import app.util.UserSession;

import rx.functions.Action1;

/**
 * Home map screen. It is the MainContract view for a presenter that must be set through setPresenter
 * before onStart, since start and most callbacks use it without a null check. It also supplies
 * AMap info windows and receives location updates.
 */
public class MainFragment extends Fragment
        implements AMap.InfoWindowAdapter, AMap.OnMyLocationChangeListener, MainContract.View {

    /**
     * Log tag shared by the lifecycle Logger.error calls and the android Log calls in this class.
     */
    private static final String TAG = "MainFragment";

    /**
     * 跳转到城市选择
     */
    private static final int REQUEST_CODE_CHOOSE_CITY = 1001;
    /**
     * When a RESULT_OK reply arrives with this code, onActivityResult hands its whole data intent
     * to bookCarView.applyIntent.
     */
    private static final int REQUEST_CODE_CITY_CHANGED = 2001;
    /**
     * 搜索地址的结果需要展示城市及网点信息
     */
    private static final int REQUEST_CODE_SELECT_CITY_BEAN = 2002;
    /**
     * 切换地址
     */
    private static final int REQUEST_CODE_BOOK_ADDRESS = 2003;
    /**
     * 切换时间(日租)
     */
    private static final int REQUEST_CODE_BOOK_DAY_TIME = 2004;
    /**
     * 切换自定义时间
     */
    private static final int REQUEST_CODE_BOOK_CUSTOM_TIME = 2005;
    /**
     * 跳转到消息中心
     */
    private static final int REQUEST_CODE_MESSAGE = 22222;

    /**
     * Read only by updateNofiy, not by any search code. A notice of 20 or more characters gets
     * focus so its text can scroll; a 19-character notice does not.
     */
    private static final int MIN_SEARCH_TEXT_LENGTH = 20;

    /**
     * Shown only on a creation where PrefsCache has no novice-guide flag. Most navigation taps
     * close it through hideNoviceGuide.
     */
    private ConstraintLayout noviceGuideLayout;
    /**
     * Refuel guide overlay, shown under the same show-once rule as the novice guide but with its
     * own PrefsCache flag.
     */
    private ConstraintLayout oilGuideLayout;
    /**
     * "New" badge next to the refuel tab. It appears with the refuel guide and is hidden by the
     * first tap on the refuel tab.
     */
    private TextView oilNewTip;
    private Button oilOkButton;
    /**
     * Kept so that onDestroyView can unregister the app show/hide listener registered in onCreate.
     */
    private MainThreadListener appStatusListener;

    /**
     * Taken from mapView in initMap. parkManager reads it through its MapProvider and parkInfoView
     * through getAMap, so both use the map of the current view.
     */
    private AMap aMap;
    /**
     * One RouteSearch per created view. setWalkLine attaches walkRouteListener to it, and
     * clearWalkLine detaches it again.
     */
    private RouteSearch routeSearch;
    private WalkRouteOverlay walkRouteOverlay;
    /**
     * Created on the first setWalkLine and reused after that. It keeps its own overlay, and
     * clearWalkLine releases that overlay.
     */
    private WalkRouteListener walkRouteListener;
    /**
     * The presenter location that served as the start of the latest walk route query.
     */
    private MyLocation lastWalkLocation;
    /**
     * The single fence polygon drawn by drawElectronicFence. A new draw removes the old one first.
     */
    private Polygon boundaryPolygon;
    /**
     * Built in initParkManager and released in onDestroyView. Every park, listed-park and city
     * marker operation in this class goes through it.
     */
    private ParkMarkerOverlay parkManager;

    /**
     * Shared by the permission and location-setting dialogs, so at most one of them is shown at a
     * time.
     */
    protected AlertDialog alertDialog;
    /**
     * Created on first use in showProgressDialog and reused for every later hint.
     */
    protected ProgressDialog progressDialog;

    /**
     * Captured in onCreateView. Intents, dialogs, preferences and statistics calls all use it.
     */
    private Activity activity;
    private MapView mapView;
    /**
     * The search-address pin. It is reused while it is still on the map and replaced once it has
     * been removed.
     */
    private Marker pinMarker;
    /**
     * 2000 m ring drawn around the pin. Each redraw removes the previous ring.
     */
    private Circle pinCircle;
    /**
     * Set by searchAddressMapMark and cleared by clearSearchAddressMapMark. While it is true,
     * tapping another marker gives no info window and brings the pin's window back.
     */
    private boolean isPinShown = false;

    /**
     * Set through setPresenter. Most listeners and lifecycle methods dereference it without a
     * check.
     */
    private MainContract.Presenter presenter;

    private TextView selectCityText;
    private TextView notifyText;
    private ImageView notifyRightIcon;
    private RelativeLayout notifyLayout;

    private WelcomeView welcomeView;
    private GiftShowView giftView;
    private SVGAImageView signSvgView;
    private ImageView messageIcon;
    private ImageView messageBg;

    private TextView instantTab;
    private TextView bookTab;
    private TextView oilTab;
    /**
     * Backdrop behind bookView. setBookPanelVisible toggles the two together.
     */
    private View bookViewBg;
    private BookView bookView;
    private InstantFindCarView instantFindCarView;
    private ParkInfoView parkInfoView;
    private BookCarView bookCarView;
    private RedPacketCountDownView redPacketView;

    /**
     * True while the instant tab is selected. It becomes false only after the presenter confirms
     * the switch to booking. It also decides parkManager's readiness and the branches in
     * cityChange and reset2useCar.
     */
    private boolean isInstantMode = true;
    /**
     * Last showFindCar from cityChange. When false, park markers get no info window.
     */
    private boolean isParkMarkerEnabled = true;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The order of steps matters. activity must be set before initViews reads PrefsCache.
     * mapView.onCreate must receive the saved state before initMap calls getMap. The overlay is
     * built last, although its provider reads aMap only when it is called.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_main, container, false);
        activity = getActivity();
        initViews(root);
        mapView = (MapView) root.findViewById(R.id.home_map);
        // The map view needs its onCreate with the saved bundle before any map access; the later
        // lifecycle methods forward the matching calls.
        mapView.onCreate(savedInstanceState);
        initMap();
        initParkManager();
        return root;
    }

    private void initViews(View root) {
        selectCityText = root.findViewById(R.id.tv_home_select_city);
        // Handlers are method references, so every tap reaches the presenter field as it is at tap
        // time, not at inflation time.
        selectCityText.setOnClickListener(this::onSelectCityClick);

        root.findViewById(R.id.iv_home_me).setOnClickListener(this::onMeClick);
        root.findViewById(R.id.iv_home_gifts).setOnClickListener(this::onGiftsClick);

        bookView = root.findViewById(R.id.bookView);
        bookViewBg = root.findViewById(R.id.v_book_view_bg);
        // Address picks open UpdateAddressActivity. The two time picks launch the intent that
        // BookView builds, under their own request codes, and onActivityResult routes the replies
        // back into bookView.
        bookView.setOnBookClickListener(new BookView.OnBookClickListener() {
            @Override
            public void onAddressPick(BookView bookView, MyLocation pickup, MyLocation dropoff) {
                openUpdateAddress(pickup, dropoff);
            }

            @Override
            public void onDayBookClick(BookView bookView, Intent intent) {
                startActivityForResult(intent, REQUEST_CODE_BOOK_DAY_TIME);
            }

            @Override
            public void onCustomBookClick(BookView bookView, Intent intent) {
                startActivityForResult(intent, REQUEST_CODE_BOOK_CUSTOM_TIME);
            }

            @Override
            public ParkBean getSearchPark(BookView bookView) {
                // BookView pulls the best park from the presenter on demand. This throws if
                // setPresenter has not run yet.
                return presenter.getOptimalPark();
            }
        });

        notifyText = root.findViewById(R.id.tv_home_notify);
        notifyRightIcon = root.findViewById(R.id.iv_home_notify_right);
        notifyLayout = root.findViewById(R.id.rl_home_nofity);
        notifyLayout.setOnClickListener(this::onNotifyClick);

        welcomeView = (WelcomeView) root.findViewById(R.id.welcomeview_main);
        // The welcome animation's end is reported to the presenter, which may later call
        // hideWelcomeView.
        welcomeView.setOnFinishListener(this::onWelcomeFinished);
        giftView = (GiftShowView) root.findViewById(R.id.giftview_home);
        signSvgView = (SVGAImageView) root.findViewById(R.id.svg_sign);
        messageIcon = (ImageView) root.findViewById(R.id.iv_message);
        messageBg = (ImageView) root.findViewById(R.id.iv_message_bg);
        messageBg.setOnClickListener(this::onMessageClick);

        instantTab = root.findViewById(R.id.tv_instant);
        bookTab = root.findViewById(R.id.tv_book);
        oilTab = root.findViewById(R.id.tv_oil);
        // The instant tab starts selected, which matches the initial isInstantMode value of true.
        instantTab.setSelected(true);
        bookTab.setSelected(false);
        oilTab.setSelected(false);
        instantTab.setOnClickListener(this::onInstantTabClick);
        bookTab.setOnClickListener(this::onBookTabClick);
        oilTab.setOnClickListener(this::onOilTabClick);

        instantFindCarView = (InstantFindCarView) root.findViewById(R.id.view_instantcar);
        // Every action goes to the presenter. Find-car and search also close the novice guide.
        instantFindCarView.setClickListener(new InstantFindCarView.ClickListener() {
            @Override
            public void onLocationClick() {
                presenter.onLocClick();
            }

            @Override
            public void onRefreshParksClick() {
                presenter.onRefreshBtnClick();
            }

            @Override
            public void onOneKeyFindCarClick() {
                presenter.onUseCarClick();
                hideNoviceGuide();
            }

            @Override
            public void onHbTaskSwitched(boolean hbTaskSwitched) {
                presenter.redPackageEntranceChange(hbTaskSwitched);
            }

            @Override
            public void onUseCarFinished() {
                presenter.onBleControlClick();
            }

            @Override
            public void onSearchClick() {
                openSearchAddress();
                hideNoviceGuide();
            }
        });
        parkInfoView = (ParkInfoView) root.findViewById(R.id.parkInfoView);
        bookCarView = (BookCarView) root.findViewById(R.id.view_bookcar);
        // Mirrors the instant panel's actions for booking mode. getLocation supplies the chosen
        // city's location rather than the device location.
        bookCarView.setClickListener(new BookCarView.ClickListener() {
            @Override
            public MyLocation getLocation() {
                return presenter.getChoosedCityLoc();
            }

            @Override
            public void relocate() {
                presenter.onLocClick();
            }

            @Override
            public void refreshParks() {
                presenter.onRefreshBtnClick();
            }

            @Override
            public void findCar() {
                presenter.onUseCarClick();
                hideNoviceGuide();
            }

            @Override
            public void searchAddress() {
                openSearchAddress();
                hideNoviceGuide();
            }
        });
        redPacketView = (RedPacketCountDownView) root.findViewById(R.id.view_redpacket_countdown);
        // Ticks are ignored. Only the end of the countdown is reported, as
        // presenter.redPackageCountdownFinish.
        redPacketView.setOnRedPacketListener(new RedPacketCountDownView.OnRedPacketListener() {
            @Override
            public void onTick(RedPacketCountDownView v, long t) {

            }

            @Override
            public void onFinish(RedPacketCountDownView v) {
                presenter.redPackageCountdownFinish();
            }
        });
        signSvgView.setOnClickListener(this::onSignClick);

        noviceGuideLayout = root.findViewById(R.id.cl_novice_guide);
        // The done flag is stored as soon as the guide is shown. The guide therefore appears on
        // only one creation, whether or not the user interacts with it.
        if (PrefsCache.isNoviceGuideDone(activity)) {
            noviceGuideLayout.setVisibility(View.GONE);
        } else {
            noviceGuideLayout.setVisibility(View.VISIBLE);
            PrefsCache.setNoviceGuideDone(activity);
        }
        root.findViewById(R.id.iv_novice_guide_close).setOnClickListener(this::onNoviceGuideClose);
        root.findViewById(R.id.tv_novice_guide_look).setOnClickListener(this::onNoviceGuideLook);
        root.findViewById(R.id.iv_novice_guide_service).setOnClickListener(this::onNoviceServiceClick);

        oilGuideLayout = root.findViewById(R.id.cl_oil_guide);
        oilNewTip = root.findViewById(R.id.tv_oil_new);
        // Same show-once rule for the refuel guide and its badge, which are shown together on the
        // first creation only.
        if (PrefsCache.isOilNoviceGuideDone(activity)) {
            oilGuideLayout.setVisibility(View.GONE);
            oilNewTip.setVisibility(View.GONE);
        } else {
            oilGuideLayout.setVisibility(View.VISIBLE);
            oilNewTip.setVisibility(View.VISIBLE);
            PrefsCache.setOilNoviceGuideDone(activity);
        }
        oilOkButton = root.findViewById(R.id.btn_oil_ok);
        // OK hides only the guide. The badge stays until the refuel tab is tapped.
        oilOkButton.setOnClickListener(this::onOilGuideOk);
    }


    private void onSelectCityClick(View v) {
        // The presenter handles the choice of city; this fragment only closes the novice guide
        // afterwards.
        presenter.chooseCity();
        hideNoviceGuide();
    }
    private void onMeClick(View v) {
        presenter.showUserCenterView();
        hideNoviceGuide();
    }
    private void onGiftsClick(View v) {
        presenter.showGiftListView();
        hideNoviceGuide();
    }
    private void onNotifyClick(View v) {
        presenter.handleNotify();
    }
    private void onWelcomeFinished() {
        presenter.welcomeAnimEnd();
    }
    /**
     * A logged-out user is sent to login and nothing else happens. Otherwise the message centre
     * opens for REQUEST_CODE_MESSAGE, and onActivityResult has no case for that code.
     */
    private void onMessageClick(View v) {
        if (!UserSession.isLoggedIn(activity)) {
            UserSession.startLoginActivity(activity);
            return;
        }
        hideNoviceGuide();
        Intent intent = new Intent(activity, WebviewActivity.class);
        // The current time in milliseconds is appended as a query value, so each opening requests
        // a different address.
        intent.putExtra(Constans.htmlUrlKey, "https://m.rental.example/app/massageCenter/massageCenter.html?r=" + System.currentTimeMillis());
        startActivityForResult(intent, REQUEST_CODE_MESSAGE);
    }

    /**
     * Switching back to instant mode is local, with no presenter call. Tapping the tab that is
     * already selected does nothing.
     */
    private void onInstantTabClick(View v) {
        if (!instantTab.isSelected()) {
            instantTab.setSelected(true);
            bookTab.setSelected(false);
            oilTab.setSelected(false);
            isInstantMode = true;
            setBookPanelVisible(false);
        }
    }
    private void onBookTabClick(View v) {
        if (!bookTab.isSelected()) {
            // Booking mode is entered only after the presenter answers through onBookTabResult.
            // Tapping the selected booking tab is ignored.
            presenter.newSwitch2book(this::onBookTabResult);
        }
    }
    /**
     * args[0] must be a Boolean, because unboxing anything else throws. A false result leaves the
     * instant tab and the panels unchanged.
     */
    private void onBookTabResult(Object[] args) {
        boolean result = (boolean) args[0];
        if (result) {
            instantTab.setSelected(false);
            bookTab.setSelected(true);
            oilTab.setSelected(false);
            isInstantMode = false;
            // Shows bookView and loads it with the presenter's location and chosen-city location,
            // as setBookPanelVisible does on a real transition.
            setBookPanelVisible(true);
        }
    }

    /**
     * Records a statistics event tagged with the home page, asks the presenter for the refuel
     * status, and hides the badge. The done flag was already saved when the badge was first shown.
     */
    private void onOilTabClick(View v) {
        HashMap<String, String> umengExtras = new HashMap<>(1);
        umengExtras.put("type", "首页");
        Statistics.INSTANCE.appExperienceEvent(getContext(), "TOC_Refuel_Enter", umengExtras);
        presenter.queryAddOilStatus();
        oilNewTip.setVisibility(View.GONE);
    }

    private void onSignClick(View v) {
        // The sign-in page opens only if the presenter runs the openSignInPage callback. The two
        // further values pass through unchanged, and the statistics event below is recorded either
        // way.
        presenter.querySignTag(this::openSignInPage, 112, true);
        HashMap<String, String> map = new HashMap<>(1);
        map.put("type", "首页未签到");
        Statistics.INSTANCE.userCenterEvent(activity,"integral_sign_in", map);
    }
    private void openSignInPage() {
        WebviewActivity.start(activity, WebUrls.getSignInUrl());
        hideNoviceGuide();
    }

    private void onNoviceGuideClose(View v) {
        hideNoviceGuide();
    }
    /**
     * Opens the operation guide page, closes the overlay, and records which page the guide was
     * opened from.
     */
    private void onNoviceGuideLook(View v) {
        WebviewActivity.start(activity, WebUrls.operationGuideUrl);
        hideNoviceGuide();
        HashMap<String, String> map = new HashMap<>(1);
        map.put("result", "首页");
        Statistics.INSTANCE.appExperienceEvent(activity,"newCustomerGuide", map);
    }
    private void onNoviceServiceClick(View v) {
        WebviewActivity.start(activity, WebUrls.getHelpCenterUrl(activity));
        hideNoviceGuide();
    }
    private void onOilGuideOk(View v) {
        oilGuideLayout.setVisibility(View.GONE);
    }

    /**
     * Runs every time the fragment starts, including after a return from another activity, so
     * presenter.start must tolerate repeated calls.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.error(TAG, "life onStart");
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error(TAG, "life onResume");
        // The map view needs onResume and onPause forwarded to keep its rendering in step with the
        // fragment.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.error(TAG, "life onPause");
        mapView.onPause();
    }


    /**
     * Registered before any view exists. Both handlers use activity and aMap, which stay null
     * until onCreateView. Showing re-applies the my-location style; hiding turns the my-location
     * layer off. Unregistration happens in onDestroyView.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error(TAG, "life onCreate");
        ListenerRegistry.getInstance().register(appStatusListener = new MainThreadListener() {
            @Override
            public void handleMessage(String event, byte[] msgData) {
                if ("SYSTEM_APP_SHOW".equals(event)) {
                    MapUtil.setMyLocationStyles(activity, aMap);
                } else if ("SYSTEM_APP_HIDE".equals(event)) {
                    aMap.setMyLocationEnabled(false);
                }
            }

        }, new String[]{"SYSTEM_APP_SHOW", "SYSTEM_APP_HIDE"});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.error(TAG, "life onDestroy");
    }

    /**
     * Tears down in this order: the map view, the presenter, the app-state listener, the marker
     * overlay and bookCarView's pending requests. presenter.destory runs on every view teardown,
     * not only on final destroy.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
        presenter.destory();

        ListenerRegistry.unregisterSafely(appStatusListener);
        if (parkManager != null) {
            parkManager.release();
        }
        bookCarView.cancelRequests();
    }

    /**
     * Any result other than RESULT_OK is dropped before the request code is examined, so cancelled
     * pickers change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_CITY_CHANGED:
                bookCarView.applyIntent(data);
                break;
            case REQUEST_CODE_SELECT_CITY_BEAN:
                // The search result must carry "city_bean". Without it, no presenter call is made.
                OpenedCityBean cityBean = data.getParcelableExtra("city_bean");
                if (cityBean != null) {
                    presenter.searchAddressResult(cityBean);
                }
                break;
            case REQUEST_CODE_BOOK_ADDRESS:
                OpenedCityBean current = data.getParcelableExtra("city_bean");
                MyLocation address = data.getParcelableExtra("select_addr");
                // Both the city and the address must be present. If either is missing, the booking
                // address stays as it was.
                if (current != null && address != null) {
                    // The city switch runs before the address is set, so the presenter's state
                    // already reflects the new city when bookView receives the address.
                    if (presenter.isSwitchCity(current)) {
                        presenter.clickCityList(current);
                    }
                    // The first argument is the presenter's current location and the second is the
                    // address picked in the update screen.
                    bookView.setAddress(presenter.getLocation(), address);
                }
                break;
            case REQUEST_CODE_CHOOSE_CITY:
                OpenedCityBean selected = data.getParcelableExtra("OpenedCityBean");
                if (selected != null) {
                    // If the booking panel is showing, a synthetic tap on the instant tab returns
                    // to instant mode first. onInstantTabClick is local and synchronous, so the
                    // mode has changed before clickCityList runs.
                    if (bookView.getVisibility() == View.VISIBLE) {
                        instantTab.callOnClick();
                    }
                    presenter.clickCityList(selected);
                    HashMap<String, String> map = new HashMap<>(1);
                    // A null city name is sent to statistics as an empty string.
                    map.put("cityName", selected.getCityName() == null ? "" : selected.getCityName());
                    Statistics.INSTANCE.appExperienceEvent(activity,"rentmin_changeCityFromList", map);
                }
                break;
            case REQUEST_CODE_BOOK_DAY_TIME:
                // Both time pickers return the car under the same "selecgt_car" key. Only the
                // request code decides whether the day or the custom setter receives it.
                SelectCarBean dayCar = (SelectCarBean)data.getSerializableExtra("selecgt_car");
                if (dayCar != null) {
                    bookView.setDayTime(dayCar);
                }
                break;
            case REQUEST_CODE_BOOK_CUSTOM_TIME:
                SelectCarBean customCar = (SelectCarBean)data.getSerializableExtra("selecgt_car");
                if (customCar != null) {
                    bookView.setDayCustomizedTime(customCar);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Copies each location's city code, city name and coordinates into a city bean, with the
     * coordinates turned into strings: a latitude of 22.5 becomes "22.5". Both arguments must be
     * non-null.
     */
    private void openUpdateAddress(MyLocation pickup, MyLocation dropoff) {
        OpenedCityBean pickupCity = new OpenedCityBean();
        pickupCity.setCityId(pickup.getCitycode());
        pickupCity.setCityName(pickup.getCity());
        pickupCity.setLatitude("" + pickup.getLat());
        pickupCity.setLongitude("" + pickup.getLon());

        OpenedCityBean dropoffCity = new OpenedCityBean();
        dropoffCity.setCityId(dropoff.getCitycode());
        dropoffCity.setCityName(dropoff.getCity());
        dropoffCity.setLatitude("" + dropoff.getLat());
        dropoffCity.setLongitude("" + dropoff.getLon());

        UpdateAddressActivity.start(this, pickupCity, dropoffCity, REQUEST_CODE_BOOK_ADDRESS);
    }

    /**
     * Acts only on real transitions, so setDatas runs only when bookView goes from hidden to
     * visible and reset only when it goes from visible to GONE. A bookView that is INVISIBLE
     * counts as hidden and is refilled.
     */
    private void setBookPanelVisible(boolean visible) {
        if (visible) {
            if (bookView.getVisibility() != View.VISIBLE) {
                bookView.setVisibility(View.VISIBLE);
                bookView.setDatas(presenter.getLocation(), presenter.getChoosedCityLoc());
            }
            if (bookViewBg.getVisibility() != View.VISIBLE) {
                bookViewBg.setVisibility(View.VISIBLE);
            }
        } else {
            if (bookView.getVisibility() != View.GONE) {
                bookView.setVisibility(View.GONE);
                bookView.reset();
            }
            if (bookViewBg.getVisibility() != View.GONE) {
                bookViewBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Wires the map to this fragment. Location changes come to onMyLocationChange, info windows to
     * buildInfoView, marker and map taps to the presenter, and the end of each camera movement to
     * presenter.onMapZoomCenterChanged.
     */
    private void initMap() {
        // The map is fetched from the current MapView each time the view is created.
        aMap = mapView.getMap();
        // Applies the my-location style; the SYSTEM_APP_SHOW handler later calls the same method
        // again.
        MapUtil.setMyLocationStyles(activity, aMap);
        MapUtil.setMapStyles(activity, aMap);
        aMap.setOnMyLocationChangeListener(this);//设置定位监听
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this::onMarkerClick);
        aMap.setOnMapClickListener(this::onMapClick);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Only the finished movement is reported. The zoom, then the target's longitude,
                // then its latitude go to the presenter in that order.
                if (cameraPosition != null) {
                    Log.e(TAG, "onCameraChangeFinish cameraPosition.zoom = " + cameraPosition.zoom + " ,");

                    presenter.onMapZoomCenterChanged(cameraPosition.zoom, cameraPosition.target.longitude, cameraPosition.target.latitude);
                }
            }
        });
        routeSearch = new RouteSearch(activity);
    }

    /**
     * The boolean from the presenter tells AMap whether the tap is consumed; true stops AMap's
     * default marker behaviour.
     */
    private boolean onMarkerClick(Marker marker) {
        hideNoviceGuide();
        return presenter.onMapMarkClick(marker);
    }

    private void onMapClick(LatLng lng) {
        presenter.onMapClick(lng);
    }

    /**
     * Builds a MyLocation from each fix and hands it to the presenter. The extras supply the error
     * code, error text and source type. Error code 12 also calls presenter.noLocSystemPermission,
     * and the fix is processed further anyway.
     */
    @Override
    public void onMyLocationChange(Location location) {
        MyLocation currentLocation;
        if (location == null) {
            Log.e(TAG, "onMyLocationChange location is null");
            return;
        }
        //定位失败时，也会被调用
        Bundle bundle = location.getExtras();
        int locationSourceType;
        if (bundle != null) {
            int errorCode = bundle.getInt("errorCode");
            String errorInfo = bundle.getString("errorInfo");
            // 定位类型，可能为GPS WIFI等
            locationSourceType = bundle.getInt("locationType");

            Log.d(TAG, "amap， code: " + errorCode + " errorInfo: "
                    + errorInfo + " locationType: " + locationSourceType);

            // This one code is routed to the presenter. The method does not return here, so a fix
            // with positive coordinates still reaches presenter.onMyLocationChange.
            if(errorCode == 12){
                presenter.noLocSystemPermission();
            }

        } else {
            Log.e(TAG, "amap， bundle is null ");
            // With no extras, the fixed source type 4 is recorded instead.
            locationSourceType = 4;
        }

        Log.d(TAG, "onMyLocationChange 定位成功， lat: "
                + location.getLatitude() + " lon: " + location.getLongitude());


        // Both coordinates must be strictly positive. A failed fix of 0,0 is dropped, and so is
        // any fix with a negative latitude or longitude.
        if (location.getLatitude() > 0 && location.getLongitude() > 0) {
            currentLocation = new MyLocation.Builder(location.getLongitude(), location.getLatitude()).build();
            currentLocation.setLocationSourceType(locationSourceType);
            presenter.onMyLocationChange(currentLocation);
        } else {//使用虚拟位置

            // On an emulator, a fixed coordinate replaces the rejected fix so the presenter still
            // receives a location.
            if (MiscUtils.isEmulator()) {
                currentLocation = new MyLocation.Builder(114.053675, 22.540183).build();
                currentLocation.setLocationSourceType(locationSourceType);
                presenter.onMyLocationChange(currentLocation);
            } else {
                Log.e(TAG, "定位失败 location = 0");
            }
        }
    }

    /**
     * Takes one of the View visibility constants and ignores the call before the sign view is
     * bound.
     */
    @Override
    public void setSignInViewShowOrGone(int visibility){
        if(signSvgView!=null){
            signSvgView.setVisibility(visibility);
        }
    }

    /**
     * Hides the guide only when it is currently visible. The null check makes it safe to call
     * before initViews, and any exception is swallowed.
     */
    private void hideNoviceGuide() {
        try {
            if (noviceGuideLayout != null && noviceGuideLayout.getVisibility() == View.VISIBLE) {
                noviceGuideLayout.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void loginSuccess() {
        if (bookView != null) {
            bookView.resetIfVisible();
        }
    }

    /**
     * Ends the welcome view early, but only while the host activity is alive.
     */
    @Override
    public void hideWelcomeView() {
        if (isPageAlive()) {
            welcomeView.setTimedOut();
        }
    }

    @Override
    public void showUserCenterView() {
        if (isPageAlive()) {
            startActivity(new Intent(getActivity(), CenterActivity.class));
        }
    }

    /**
     * Opens the gift list page and records a statistics event for it.
     */
    @Override
    public void showGiftListWebView(String url) {
        if (isPageAlive()) {
            WebviewActivity.start(activity, url);
            Statistics.INSTANCE.userCenterEvent(activity, "gift_all_page");
        }
    }

    @Override
    public void gotoLoginView() {
        if (isPageAlive()) {
            startActivity(new Intent(activity, LoginPreActivity.class));
        }
    }

    /**
     * If either settings dialog is already open, the new request and its message are dropped.
     * "Open" goes to the app's detail settings; "refuse" only dismisses.
     */
    @Override
    public void showPermissionSettingDialog(String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setNegativeButton("残忍拒绝", null)
                .setPositiveButton("去打开", this::onAppSettingClick);
        alertDialog = builder.show();
    }

    private void onAppSettingClick(DialogInterface dialog, int which) {
        AppUtils.gotoAppDetailSettingIntent(activity);
    }

    /**
     * Same single-dialog rule as the permission dialog. The positive button opens the system
     * location settings instead.
     */
    @Override
    public void showOpenLocationSettingDialog(String message) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setNegativeButton("残忍拒绝", null)
                .setPositiveButton("去打开", this::onLocationSettingClick);
        alertDialog = builder.show();
    }

    private void onLocationSettingClick(DialogInterface dialog, int which) {
        LocationServiceUtils.openLocationSettings(activity);
    }

    @Override
    public void dismissPermissionSettingDialog() {
        // Checks getActivity for null and destruction, then the activity field for finishing.
        // Dismisses only a dialog that is still showing.
        if (getActivity() != null && !getActivity().isDestroyed() && !activity.isFinishing()) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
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

    /**
     * A null notice is treated like show set to false and hides the bar. closable decides whether
     * the right icon is a close button or an arrow.
     */
    @Override
    public void updateNofiy(String notice, boolean show, boolean closable) {
        if (!isPageAlive()) {
            return;
        }
        if (show && notice != null) {
            notifyLayout.setVisibility(View.VISIBLE);
            notifyText.setText(notice);
            // 文字较长时获取焦点以便滚动显示
            if (notice.length() >= MIN_SEARCH_TEXT_LENGTH) {
                notifyText.requestFocus();
            }
            if (closable) {
                notifyRightIcon.setImageResource(R.drawable.ldy_icon_black_close);
                notifyRightIcon.setOnClickListener(this::onNotifyCloseClick);
            } else {
                notifyRightIcon.setImageResource(R.drawable.ic_arrow_right);
                notifyRightIcon.setOnClickListener(view -> onNotifyArrowClick(view));
            }
        } else {
            notifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the bar locally without telling the presenter, so the next updateNofiy call with show
     * true brings it back.
     */
    private void onNotifyCloseClick(View v) {
        notifyLayout.setVisibility(View.GONE);
    }

    @Override
    public void showChooseCityView(@NonNull Intent intent) {
        if (isPageAlive()) {
            // Replaces only the intent's target class. The presenter's extras are kept, and the
            // reply comes back as REQUEST_CODE_CHOOSE_CITY.
            intent.setClass(activity, ChooseCityActivity.class);
            startActivityForResult(intent, REQUEST_CODE_CHOOSE_CITY);
        }
    }

    /**
     * Clears any instant and booking park selection together with its walk line, fence and marker
     * state. It then replaces every marker with the given city list. The return value is always
     * true.
     */
    @Override
    public boolean allCityMode(List<OpenedCityBean> cityList) {
        // The park-info panel is closed only while it is visible; the selected park is cleared
        // first when there is one.
        if (!isParkInfoHidden()) {
            if (parkManager != null && parkManager.getSelectedPark() != null) {
                parkManager.clearSelectedPark();
                clearWalkLine();
                removeElectronicFence();
                recoveryMarkerState();
            }
            hideInstantSelectCarsView(true, false);
        }
        if (parkManager != null && parkManager.getListedSelectedPark() != null) {
            parkManager.clearListedSelectedPark();
            clearWalkLine();
            removeElectronicFence();
            recoveryMarkerState();
        }
        if (parkManager != null) {
            // Removes instant parks, city markers and listed parks, each with true, before drawing
            // the cities, so only city markers remain.
            parkManager.clearParks(true);
            parkManager.clearCityMarkers(true);
            parkManager.clearListedParks(true);
            parkManager.showCities(cityList);
        }
        return true;
    }

    /**
     * The instant panel is made visible and the booking panel GONE. hideFindCar picks
     * hideFindCarLayout when true and hideFindCarAndSearch when false.
     */
    @Override
    public void instantAllcityMode(boolean hideFindCar) {
        if (instantFindCarView != null) {
            if (instantFindCarView.getVisibility() != View.VISIBLE) {
                instantFindCarView.setVisibility(View.VISIBLE);
            }
            if (bookCarView != null && bookCarView.getVisibility() != View.GONE) {
                bookCarView.setVisibility(View.GONE);
            }
            if (hideFindCar) {
                instantFindCarView.hideFindCarLayout();
            } else {
                instantFindCarView.hideFindCarAndSearch();
            }
        }
    }

    /**
     * Hides the instant panel and shows the booking panel in its default mode.
     */
    @Override
    public void bookAllCityMode(boolean show) {
        if (instantFindCarView != null && instantFindCarView.getVisibility() != View.GONE) {
            instantFindCarView.setVisibility(View.GONE);
        }
        if (bookCarView != null) {
            if (bookCarView.getVisibility() != View.VISIBLE) {
                bookCarView.setVisibility(View.VISIBLE);
            }
            bookCarView.restoreDefaultMode();
        }
    }

    /**
     * The showFindCar flag is kept in isParkMarkerEnabled, which later decides whether park
     * markers get info windows and what reset2oneKeyFindCarView shows. location must be non-null because
     * bookCarView always receives it. Always returns false.
     */
    @Override
    public boolean cityChange(boolean showFindCar, boolean moveCamera, MyLocation location, String orderId) {
        // Stored before anything else, so any info window or reset2oneKeyFindCarView call later in
        // the same flow already sees the new value.
        isParkMarkerEnabled = showFindCar;
        if (parkManager != null) {
            parkManager.clearCityMarkers(true);
        }
        // Instant mode closes park info and updates the find-car control. Booking mode clears the
        // listed selection and restores the booking panel. City markers are cleared in both cases.
        if (isInstantMode) {
            if (!isParkInfoHidden()) {
                if (parkManager != null && parkManager.getSelectedPark() != null) {
                    parkManager.clearSelectedPark();
                    clearWalkLine();
                    removeElectronicFence();
                    recoveryMarkerState();
                }
                hideInstantSelectCarsView(true, false);
            }
            if (instantFindCarView != null) {
                // A pending-return order hides the find-car layout instead of applying
                // showFindCar.
                if (OrderStatus.isAwaitingReturn(orderId)) {
                    instantFindCarView.hideFindCarLayout();
                } else {
                    instantFindCarView.showFindCar(showFindCar);
                }
            }
        } else {
            if (parkManager != null && parkManager.getListedSelectedPark() != null) {
                parkManager.clearListedSelectedPark();
                clearWalkLine();
                removeElectronicFence();
                recoveryMarkerState();
            }
            recoveryBookView();
        }
        if (moveCamera) {
            // The camera animates only when asked; bookCarView receives the location every time.
            MapHelper.animateToCenter(aMap, new LatLng(location.getLat(), location.getLon()));
        }
        bookCarView.onLocationChanged(location);
        return false;
    }

    /**
     * A missing view counts as hidden, so callers skip park-info clean-up before the view is
     * bound.
     */
    private boolean isParkInfoHidden() {
        return parkInfoView == null || parkInfoView.getVisibility() != View.VISIBLE;
    }

    /**
     * Returns whether a visible gift view was hidden. A view that is only INVISIBLE also counts
     * and becomes GONE.
     */
    @Override
    public boolean hideGifts() {
        if (giftView.getVisibility() == View.GONE) {
            return false;
        }

        giftView.setVisibility(View.GONE);
        return true;
    }

    /**
     * A visible park-info panel decides for itself, through onBackPressed, whether it consumed the
     * back step.
     */
    @Override
    public boolean rollbackInstantParkInfoView() {
        if (parkInfoView.getVisibility() == View.GONE) {
            return false;
        }
        return parkInfoView.onBackPressed();
    }
    /**
     * Does nothing and returns false while park info is GONE. Otherwise it starts the panel reset,
     * sets the find-car control from hasOrder, clears any selected park and returns true.
     */
    @Override
    public boolean hideInstantParkInfoView(boolean hasOrder, MyLocation location) {
        if (parkInfoView.getVisibility() == View.GONE) {
            return false;
        }

        hideInstantSelectCarsView(true, false);
        instantFindCarView.showFindCar(hasOrder);

        // 隐藏网点选中状态
        if (parkManager != null && parkManager.getSelectedPark() != null) {
            parkManager.clearSelectedPark();
            clearWalkLine();
            removeElectronicFence();
            recoveryMarkerState();
        }

        return true;
    }

    /**
     * The result of restoreDefaultMode gates everything. When it returns false, the selection,
     * route and fence stay untouched and false is returned.
     */
    @Override
    public boolean hideBookSelectTimeView(boolean hasOrder, MyLocation location) {
        if (!bookCarView.restoreDefaultMode()) {
            return false;
        }
        // 隐藏网点选中状态
        if (parkManager != null && parkManager.getListedSelectedPark() != null) {
            parkManager.clearListedSelectedPark();
            clearWalkLine();
            removeElectronicFence();
            // Booking selections restore the listed-marker state rather than the instant one.
            recoveryBookMarkerState();
        }

        return true;
    }

    /**
     * The message is anchored to the city label as a long Snackbar and is skipped once the host is
     * gone.
     */
    @Override
    public void noParks(String text, boolean mayNavigate) {
        if (!isPageAlive()) {
            return;
        }

        Snackbar.make(selectCityText, text, Snackbar.LENGTH_LONG).show();
    }

    /**
     * An empty text skips the Snackbar, but the booking panel still switches to select mode. The
     * find-car control is turned off only when outOfRange is false.
     */
    @Override
    public void noBookParks(String text, boolean outOfRange) {
        if (!isPageAlive()) {
            return;
        }
        if (!TextUtils.isEmpty(text)) {
            Snackbar.make(selectCityText, text, Snackbar.LENGTH_LONG).show();
        }
        bookCarView.showSelectMode();
        if (!outOfRange) {
            instantFindCarView.showFindCar(false);
        }
    }

    /**
     * The provider reads isInstantMode and aMap at each call, so the overlay follows mode changes
     * and the current map without being rebuilt.
     */
    private void initParkManager() {
        parkManager = new ParkMarkerOverlay(activity);
        parkManager.setMapProvider(new ParkMarkerOverlay.MapProvider() {
            @Override
            public boolean isReady() {
                return isInstantMode;
            }

            @Override
            public AMap getMap() {
                return aMap;
            }
        });
    }

    @Override
    public void showDebtRemind(String hint) {
        if (!isPageAlive()) {
            return;
        }
        // One map is shared by both buttons. Each tap overwrites "result" before the order event
        // is recorded.
        final HashMap<String, String> umengExtras = new HashMap<>();
        new com.zendalia.qhzc.view.AlertDialog(activity).builder()
                .setTitle("温馨提示")
                .setMessage(getResources().getString(R.string.debt_prompt_warn))
                .setPositiveButton("去支付", view -> onPayArrears(umengExtras, view))
                .setNegativeButton("稍后处理", view -> onPayLater(umengExtras, view))
                .setMessageGravity(Gravity.START)
                .show();
    }

    /**
     * Opens the order list so the arrears can be paid, and records the "pay" choice.
     */
    private void onPayArrears(HashMap<String, String> umengExtras, View view) {
        startActivity(new Intent(activity, OrderListActivity.class));
        umengExtras.put("result", "去支付");
        Statistics.INSTANCE.orderEvent(activity,"order_arrears_index", umengExtras);
    }
    private void onPayLater(HashMap<String, String> umengExtras, View view) {
        umengExtras.put("result", "稍后处理");
        Statistics.INSTANCE.orderEvent(activity,"order_arrears_index", umengExtras);
    }

    /**
     * provisionList must be a Serializable List such as ArrayList, or the cast throws. The dialog
     * activity receives it under "contentData".
     */
    @Override
    public void showProvisionAcceptDialog(List<CheckProvisionAcceptResp.ProvisionListBean> provisionList) {
        if (!isPageAlive()) {
            return;
        }
        Statistics.INSTANCE.userCenterEvent(activity, " lawRules_alert");

        Intent intent = new Intent(activity, ProvisionTransparentDialogActivity.class);
        intent.putExtra("contentData", (Serializable) provisionList);
        startActivity(intent);
    }

    @Override
    public void showInstantFindCarView(boolean hasOrder) {
        if (instantFindCarView != null) {
            instantFindCarView.showFindCar(hasOrder);
        }
    }

    /**
     * Shows park info with the cars and a reference to getAMap, then hides the instant panel. An
     * exception is printed and swallowed, which can leave park info shown with the instant panel
     * still visible.
     */
    @Override
    public void showInstantSelectCarsView(SelectCarListLocal carList) {

        try {
            if (parkInfoView.getVisibility() != View.VISIBLE) {
                parkInfoView.setVisibility(View.VISIBLE);
            }
            parkInfoView.setDatas(carList, this::getAMap);
            instantFindCarView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AMap getAMap() {
        return aMap;
    }

    /**
     * Ignored while parkInfoView is already resetting, and in that case no event is posted either.
     * Otherwise the reset runs, and onParkInfoReset swaps the panels when it completes. With
     * hasOrder, a ResultCode carrying 2111 is posted to the default EventBus.
     */
    @Override
    public void hideInstantSelectCarsView(boolean reset, boolean hasOrder) {
        if (parkInfoView != null && !parkInfoView.isResetiing()) {
            parkInfoView.reset(reset, this::onParkInfoReset);
            if (hasOrder) {
                EventBus.getDefault().post(new ResultCode(2111));
            }
        }
    }

    /**
     * Reset callback: park info goes GONE and the instant panel becomes visible again.
     */
    private void onParkInfoReset() {
        parkInfoView.setVisibility(View.GONE);
        instantFindCarView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the instant selection, its marker and the parks (passing false), then the fence and
     * walk line, resets park info and hides the instant panel. The first exception stops the
     * remaining steps and is printed.
     */
    @Override
    public void clearInstantView() {
        try {
            if (parkManager != null) {
                parkManager.clearSelectedPark();
                parkManager.removeSelectedMarker();
                parkManager.clearParks(false);
            }
            removeElectronicFence();
            clearWalkLine();

            hideInstantSelectCarsView(false, false);
            instantFindCarView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reloads all overlay markers and shows the instant panel. With a pending-return order, the
     * find-car state is left as it is.
     */
    @Override
    public void recoveryInstantView(boolean status, String orderId) {
        try {
            if (parkManager != null) {
                parkManager.reloadAll();
            }
            instantFindCarView.setVisibility(View.VISIBLE);
            if (!OrderStatus.isAwaitingReturn(orderId)) {
                instantFindCarView.showFindCar(status);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Clears the listed selection and listed parks (passing false), the fence and the walk line,
     * then hides the booking panel.
     */
    @Override
    public void clearBookView() {
        try {
            if (parkManager != null) {
                parkManager.clearListedSelectedPark();
                parkManager.clearListedParks(false);
            }
            removeElectronicFence();
            clearWalkLine();
            bookCarView.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void recoveryBookView() {
        bookCarView.setVisibility(View.VISIBLE);
        bookCarView.restoreDefaultMode();
    }

    /**
     * Clears both selections and the fence, restores the instant marker state, hides park info and
     * always hides the find-car layout. The instant panel reappears and the walk line is cleared
     * only in instant mode.
     */
    @Override
    public void reset2useCar() {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.clearSelectedPark();
            parkManager.clearListedSelectedPark();
        }
        removeElectronicFence();
        recoveryMarkerState();
        if (parkInfoView.getVisibility() == View.VISIBLE) {
            parkInfoView.setVisibility(View.GONE);
        }
        if (instantFindCarView.getVisibility() == View.GONE && isInstantMode) {
            instantFindCarView.setVisibility(View.VISIBLE);
        }
        instantFindCarView.hideFindCarLayout();
        if (isInstantMode) {
            clearWalkLine();
        }
    }

    /**
     * With facingRefunded, the use-car page always opens. Otherwise it opens only when the panel
     * has no use-car data yet. For example, a first call opens the page and stores the bean, and a
     * second call only replaces the stored bean.
     */
    @Override
    public void go2bleControl(BleControlBean bleControlBean, boolean facingRefunded) {
        if (isPageAlive()) {
            if (instantFindCarView != null) {
                if (facingRefunded) {
                    openUseCarPage(bleControlBean);
                } else {
                    if (instantFindCarView.getData4UseCar() != null) {
                        instantFindCarView.setData4UseCar(bleControlBean);
                    } else {
                        openUseCarPage(bleControlBean);
                        instantFindCarView.setData4UseCar(bleControlBean);
                    }
                }
            }
        }
    }

    /**
     * Chooses the screen from the business type "1", "4", "0" or "3". Any other type leaves the
     * intent without a class, and any exception from starting it is swallowed.
     */
    private void openUseCarPage(BleControlBean data) {
        if (data == null) {
            return;
        }
        try {
            Intent intent = new Intent();
            if (TextUtils.equals(data.getBusinessType(), "1")) {// 分时
                intent.setClass(activity, UseCarActivity.class);
            } else if (TextUtils.equals(data.getBusinessType(), "4")) {// 立即租车
                intent.setClass(activity, DZNowUseCarActivity.class);
            } else if (TextUtils.equals(data.getBusinessType(), "0")) {// 预约租车
                intent.setClass(activity, DZBookUseCarActivity.class);
            } else if (TextUtils.equals(data.getBusinessType(), "3")) {// 预约分时
                intent.setClass(activity, FSBookUseCarActivity.class);
            }
            intent.putExtra("BleControlBean", data);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Always closes park info and restores the instant panel, with the find-car state taken from
     * the last cityChange. Map clean-up runs only when visible is true.
     */
    @Override
    public void reset2oneKeyFindCarView(boolean visible) {
        if (!isPageAlive()) {
            return;
        }
        if (parkInfoView != null && parkInfoView.getVisibility() == View.VISIBLE) {
            parkInfoView.setVisibility(View.GONE);
        }
        if (instantFindCarView != null) {
            if (instantFindCarView.getVisibility() == View.GONE) {
                instantFindCarView.setVisibility(View.VISIBLE);
            }
            // Applies the showFindCar value saved by the last cityChange rather than a caller
            // argument.
            instantFindCarView.showFindCar(isParkMarkerEnabled);
        }
        if (visible) {
            if (parkManager != null) {
                parkManager.clearSelectedPark();
            }
            removeElectronicFence();
            recoveryMarkerState();
            clearWalkLine();
        }
    }

    //显示BleControlBean
    @Override
    public void setData4UseCar(BleControlBean datas) {
        // Passes the use-car bean to the instant panel when it is bound.
        if (instantFindCarView != null) {
            instantFindCarView.setData4UseCar(datas);
        }
    }

    /**
     * The task shows only when hasOrder is true and this fragment is in instant mode; the
     * instantMode argument feeds only the first argument of updateHbTaskVisibility. For example,
     * hasOrder true in instant mode shows the countdown only if the panel reports its task
     * visible.
     */
    @Override
    public void showRedPackageCarEntrance(boolean hasOrder, boolean instantMode) {
        boolean showHbTask = hasOrder && isInstantMode;

        instantFindCarView.updateHbTaskVisibility(!instantMode, showHbTask);
        if (!showHbTask) {
            redPacketView.setVisibility(View.GONE);
        } else {
            redPacketView.setVisibility(instantFindCarView.isHbTaskVisible() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void redPackageCountDownStart(int index) {
        // Starts the countdown at the given index; its end reaches
        // presenter.redPackageCountdownFinish.
        redPacketView.startCountDown(index);
    }

    @Override
    public void redPackageCountDownStop() {
        redPacketView.stopCountDown();
    }

    /**
     * Nothing happens without a map or a city. A pin that is still on the map is moved rather than
     * re-added. Storing the pin bean makes buildInfoView draw the pin window, and isPinShown then
     * holds back park windows.
     */
    @Override
    public void searchAddressMapMark(OpenedCityBean cityBean, int parkCount) {
        if (aMap == null || cityBean == null) {
            return;
        }

        SearchAddressMapPinBean pinBean = new SearchAddressMapPinBean(cityBean, parkCount);

        LatLng latLng = new LatLng(cityBean.getLat(), cityBean.getLon());
        if (pinMarker == null || pinMarker.isRemoved()) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.ldy_icon_map_pin)).position(latLng).draggable(false);
            pinMarker = aMap.addMarker(markerOptions);
        } else {
            pinMarker.setPosition(latLng);
        }
        pinMarker.setObject(pinBean);
        pinMarker.setToTop();
        pinMarker.showInfoWindow();

        drawPinCircle(latLng);

        isPinShown = true;
    }

    /**
     * Replaces any previous ring. The radius is in metres, so the ring marks 2000 m around the
     * pin.
     */
    private void drawPinCircle(LatLng latLng) {
        if (pinCircle != null) {
            pinCircle.remove();
        }

        pinCircle = aMap.addCircle(new CircleOptions()
                .center(latLng)
                .radius(2000)
                .fillColor(Color.parseColor("#331974F9"))
                .strokeColor(Color.parseColor("#B0D1FF"))
                .strokeWidth(3));
    }

    /**
     * isPinShown is cleared first, even when the map is missing. The return value is true only
     * when a live pin marker was removed.
     */
    @Override
    public boolean clearSearchAddressMapMark() {
        isPinShown = false;

        if (aMap == null) {
            return false;
        }

        if (pinCircle != null) {
            pinCircle.remove();
        }
        if (pinMarker != null && !pinMarker.isRemoved()) {
            pinMarker.hideInfoWindow();
            pinMarker.remove();
            return true;
        }

        return false;
    }

    /**
     * Both adapter methods build the same view, so a marker gets the same content whichever one
     * AMap uses.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return buildInfoView(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoView(marker);
    }

    /**
     * Checks in this order: no marker or no data gives no window, a pin bean gives the pin window,
     * a visible pin holds back all others, disabled park markers give none, and a park with a
     * known presenter location gives a walk window.
     */
    private View buildInfoView(Marker marker) {
        if (marker == null) {
            return null;
        }
        Object data = marker.getObject();
        if (data == null) {
            return null;
        }

        if (marker.getObject() instanceof SearchAddressMapPinBean) {
            return buildPinInfoView(marker);
        }

        // While the pin is shown, tapping another marker gives no window for it, and the pin's
        // window is re-shown 50 ms later through notifyText's message queue.
        if (isPinShown) {
            notifyText.postDelayed(this::showPinInfo, 50);
            return null;
        }

        if (!isParkMarkerEnabled) {
            return null;
        }

        // The walk window is measured from the presenter's current location. Without that
        // location, parks get no window.
        if (marker.getObject() instanceof ParkBean && presenter != null && presenter.getLocation() != null) {
            LatLng currentLoc = new LatLng(presenter.getLocation().getLat(), presenter.getLocation().getLon());
            ParkBean park = (ParkBean) marker.getObject();
            return MapHelper.createWalkInfoWindow(getContext(), marker.getPosition(), currentLoc,
                    view -> navigateToPark(park, view));
        }

        return null;
    }

    private void showPinInfo() {
        if (pinMarker != null) {
            pinMarker.showInfoWindow();
        }
    }

    /**
     * Starts walking navigation to the park's coordinates and name. It does nothing when the
     * router service, the park or the activity is missing.
     */
    private void navigateToPark(ParkBean park, View view) {
        ServiceGateway serviceGateway = ActivityRouter.getService();
        if (serviceGateway == null) {
            return;
        }
        if (park == null) {
            return;
        }
        if (activity != null) {
            serviceGateway.startNavigationWalk(activity, park.getLatitude(), park.getLongitude(), park.getParkName());

        }
    }

    /**
     * Inflates a new window on each call. For example, a parkCount of 3 gives "附近有3个网点" with the
     * "3" highlighted. A count of 0 also shows the recommendation link.
     */
    private View buildPinInfoView(Marker marker) {
        SearchAddressMapPinBean data = (SearchAddressMapPinBean) marker.getObject();
        OpenedCityBean cityBean = data.getCityBean();
        int parkCount = data.getParkPointCount();

        View infoWindow = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pop_only, null);
        ((TextView) infoWindow.findViewById(R.id.tv_content)).setText(cityBean.getAddress());
        TextView parkCountText = (TextView) infoWindow.findViewById(R.id.tv_parks_count);
        String hint = "附近有" + parkCount + "个网点";
        parkCountText.setText(IdCardHints.highlightText(activity, hint, "" + parkCount, R.color.color_base));

        if (parkCount == 0) {
            TextView recommendText = (TextView) infoWindow.findViewById(R.id.tv_pin_recommend);
            recommendText.setVisibility(View.VISIBLE);
            recommendText.setOnClickListener(view -> onRecommendClick(cityBean, view));
        }
        // Closing the pin is left to the presenter; the window does not remove the marker itself.
        infoWindow.findViewById(R.id.iv_pin_close).setOnClickListener(this::onPinCloseClick);
        return infoWindow;
    }

    /**
     * A logged-out user is sent to login. Otherwise the park options popup opens for the pin's
     * city and the click is recorded with source "home".
     */
    private void onRecommendClick(OpenedCityBean cityBean, View view) {
        if (!UserSession.isLoggedIn(activity)) {
            UserSession.startLoginActivity(activity);
            return;
        }

        new ParkOptionsPopup(activity, cityBean).show();
        final HashMap<String, String> data = new HashMap<>();
        data.put("from", "home");
        Statistics.INSTANCE.appExperienceEvent(activity,"recommend_address_click", data);
    }

    private void onPinCloseClick(View v) {
        presenter.onCloseSearchAddressMarkerClick();
    }

    /**
     * Needs the map's centre location; without one a hint is shown and no search opens. The result
     * comes back as REQUEST_CODE_SELECT_CITY_BEAN, and its city bean goes to
     * presenter.searchAddressResult.
     */
    private void openSearchAddress() {
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        MyLocation locLocation = presenter.getLocation();
        // Without a location fix the search opens with no located city.
        OpenedCityBean locationCityBean = null;
        if (locLocation != null) {
            locationCityBean = new OpenedCityBean();
            locationCityBean.setCityId(locLocation.getCitycode());
            locationCityBean.setCityName(locLocation.getCity());
        }

        MyLocation curLocation = presenter.getChoosedCityLoc();
        if (curLocation == null) {
            Snackbar.make(this.mapView, "请先选择城市后再搜索网点哦~", Snackbar.LENGTH_SHORT).show();
            return;
        }
        OpenedCityBean currentCityBean = new OpenedCityBean();
        currentCityBean.setCityId(curLocation.getCitycode());
        currentCityBean.setCityName(curLocation.getCity());

        intent.putExtra("location_city_bean", locationCityBean);
        intent.putExtra("current_city_bean", currentCityBean);
        // The search screen gets both the located city and the chosen city, with the city-info
        // display turned off.
        intent.putExtra("need_show_city_info", false);
        startActivityForResult(intent, REQUEST_CODE_SELECT_CITY_BEAN);
    }

    /**
     * An empty hint or a dead host shows nothing. If the dialog is already showing, it keeps its
     * old message. It can be cancelled with back but not by a touch outside it.
     */
    @Override
    public void showProgressDialog(String hint) {
        if (!TextUtils.isEmpty(hint) && activity != null
                && !activity.isFinishing() && !activity.isDestroyed()) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(getActivity(), 0);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.setMessage(hint);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(true);
                try {
                    progressDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * If the string lookup fails, the text stays empty and the overload then shows nothing.
     */
    @Override
    public void showProgressDialog() {
        String text = "";
        try {
            text = getResources().getString(R.string.loding);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        showProgressDialog(text);
    }

    /**
     * Dismisses only a showing dialog while the activity is alive, and swallows any exception from
     * dismissing.
     */
    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing() && activity != null
                && !activity.isFinishing() && !activity.isDestroyed()) {
            try {
                progressDialog.dismiss();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Shows a long Snackbar on the map view. Any exception, such as one from a null view, is
     * printed and ignored.
     */
    @Override
    public void showError(String error) {
        try {
            Snackbar.make(this.mapView, error, Snackbar.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void showError(int message) {
        try {
            Snackbar.make(this.mapView, this.getResources().getString(message), Snackbar.LENGTH_LONG).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaving all-city mode removes the city markers, passing true.
     */
    @Override
    public void quitAllCityMode() {
        removeCountryMarkers(true);
    }

    /**
     * The page counts as alive while it is attached to an activity that is neither finishing nor
     * destroyed. Most view calls return early otherwise.
     */
    private boolean isPageAlive() {
        return ((getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed())) ? true : false;
    }

    @Override
    public void removeCountryMarkers(boolean visible) {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.clearCityMarkers(visible);
        }
    }

    /**
     * searchEnabled passes straight to the overlay's clearParks.
     */
    @Override
    public void removeInstantParks(boolean searchEnabled) {
        if (!isPageAlive()) {
            return;
        }

        if (parkManager != null) {
            parkManager.clearParks(searchEnabled);
        }
    }

    @Override
    public void removeInstantNeighborParks() {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.clearNearbyParks();
        }
    }

    /**
     * No alive check. It returns the overlay's answer, or false when there is no overlay.
     */
    @Override
    public boolean refreshInstantSelectedPark(ParkBean park) {
        if (parkManager != null) {
            return parkManager.updateSelectedPark(park);
        }
        return false;
    }

    @Override
    public void setInstantSelectedPark(ParkBean park) {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.setSelectedPark(park);
        }
    }

    /**
     * Returns null when the overlay is missing; otherwise the overlay's lookup decides.
     */
    @Override
    public Marker getInstantMatchMarker(ParkBean park) {

        if (parkManager != null) {
            return parkManager.findParkMarker(park);
        }

        return null;
    }

    /**
     * The overlay keeps the callback together with the park and will later report the marker
     * through it.
     */
    @Override
    public void instantNeighborCityMarker(ParkBean park, Action1<Marker> callback) {

        if (parkManager != null) {
            parkManager.setSelectionCallback(park, callback);
        }
    }

    /**
     * Passes the currently selected park along with the new list to showParks.
     */
    @Override
    public void addInstantParks(List<ParkBean> parkList) {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.showParks(parkManager.getSelectedPark(), parkList);
        }
    }

    @Override
    public void addInstantNeighborParks(List<ParkBean> parkList) {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.setNearbyParks(parkList);
        }
    }

    @Override
    public void addBookParks(List<ParkBean> parkList) {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.showListedParks(parkManager.getListedSelectedPark(), parkList);
        }
    }

    @Override
    public void removeBookParks(boolean visible) {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.clearListedParks(visible);
        }
    }
    @Override
    public boolean refreshBookSelectedPark(ParkBean park) {
        if (parkManager != null) {
            return parkManager.updateListedSelectedPark(park);
        }
        return false;
    }

    /**
     * bookCarView switches to find-car mode with the park even when there is no overlay.
     */
    @Override
    public void setBookSelectedPark(ParkBean park) {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.setListedSelectedPark(park);
        }
        bookCarView.showFindCarMode();
        bookCarView.setParkInfo(park);
    }

    @Override
    public void recoveryBookMarkerState() {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.refreshListedSelectedMarker();
        }
    }

    /**
     * Removes the drawn fence but keeps the field; drawElectronicFence replaces it on the next
     * draw.
     */
    @Override
    public void removeElectronicFence() {
        if (!isPageAlive() || aMap == null) {
            return;
        }
        if (boundaryPolygon != null) {
            MapHelper.removePolygon(boundaryPolygon);
        }
    }

    /**
     * A zoom of 0 or less keeps the current zoom and only recentres; -1 is passed that way. A
     * positive zoom jumps to the point at that level without animation.
     */
    @Override
    public void moveMapToLocation(@NonNull MyLocation location, float zoom) {
        if (!isPageAlive()) {
            return;
        }
        if (zoom <= 0) {// 不需要改变放大级别
            MapHelper.moveToCenter(aMap, new LatLng(location.getLat(), location.getLon()));
        } else {// 移动到中心处并放大或缩小到参照级别
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(),
                    location.getLon()), zoom));
        }
    }

    /**
     * A zoom below 10, or no camera position, jumps to level 15. A zoom of 19 or more animates to
     * 18. For example, 12 only recentres.
     */
    @Override
    public void moveMapToLocation(@NonNull MyLocation location) {
        if (!isPageAlive()) {
            return;
        }
        if (aMap.getCameraPosition() == null || aMap.getCameraPosition().zoom < 10) {// 地图放大比例小于10，不正常，重置到15
            this.moveMapToLocation(location, 15);
        } else if (aMap.getCameraPosition().zoom >= 19) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(),
                    location.getLon()), 18));
        } else {
            this.moveMapToLocation(location, -1);
        }
    }

    /**
     * An empty list does nothing and a single point recentres. Two or more points animate to their
     * bounds, with offsets of 48dp, 48dp and four times that on the last two sides. At density 3,
     * that is 144 px and 576 px.
     */
    @Override
    public void zoomMapWithPoints(@NonNull List<MyLocation> locations) {
        if (locations.size() == 0) {
            return;
        }

        if (!isPageAlive()) {
            return;
        }

        if (locations.size() == 1) {// 只有中心点，移动中心点
            this.moveMapToLocation(locations.get(0));
            return;
        }

        //把所有经纬度放进去
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        for (MyLocation loc : locations) {
            boundsBuilder.include(loc.getAmapLoc());
        }
        int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
        CameraUpdate cameraUpdate;
        if (isInstantMode) {
            cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(),
                    offset, offset, offset * 4, offset * 4);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(),
                    offset, offset, offset * 4, offset * 4);
        }
        aMap.animateCamera(cameraUpdate);
    }

    /**
     * A null or empty list leaves the current fence in place. Otherwise the old polygon is removed
     * and a new one is built from the points in order.
     */
    @Override
    public void drawElectronicFence(List<MyLocation> bounds) {
        if (!isPageAlive() || aMap == null) {
            return;
        }
        if (bounds != null && bounds.size() > 0) {
            if (boundaryPolygon != null) {
                MapHelper.removePolygon(boundaryPolygon);
            }
            List<LatLng> points = new ArrayList<>();
            for (MyLocation l : bounds) {
                points.add(new LatLng(l.getLat(), l.getLon()));
            }
            boundaryPolygon = MapHelper.addPolygon(aMap, points);
        }
    }

    /**
     * Needs both the presenter and its location; otherwise no route is requested. The search
     * starts before the listener is attached in the same call. setStartPoint receives the
     * destination latLng.
     */
    @Override
    public void setWalkLine(LatLng latLng) {
        if (presenter == null) {
            return;
        }

        MyLocation curLoc = presenter.getLocation();

        if (curLoc == null) {
            return;
        }

        LatLonPoint start = new LatLonPoint(curLoc.getLat(), curLoc.getLon());
        LatLonPoint end = new LatLonPoint(latLng.latitude, latLng.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
        routeSearch.calculateWalkRouteAsyn(query);

        if (walkRouteListener == null) {
            walkRouteListener = new WalkRouteListener(activity, walkRouteOverlay, aMap);
        }
        walkRouteListener.setStartPoint(latLng);
        lastWalkLocation = curLoc;
        routeSearch.setRouteSearchListener(walkRouteListener);
    }

    /**
     * Removes the fragment's walk route and the listener's route, then detaches the listener so a
     * walk search finishing later is not drawn. setWalkLine attaches it again.
     */
    @Override
    public void clearWalkLine() {
        if (walkRouteOverlay != null) {
            walkRouteOverlay.removeFromMap();
            walkRouteOverlay = null;
        }
        if (walkRouteListener != null) {
            walkRouteListener.releaseRoute();
        }
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(null);
        }
    }

    @Override
    public void recoveryMarkerState() {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.resetSelectedMarker();
        }
    }

    @Override
    public void addSelectedMarker(@NonNull Marker marker) {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.selectPark(marker);
        }
    }

    @Override
    public void addBookSelectedMarker(@NonNull Marker marker) {
        if (!isPageAlive()) {
            return;
        }
        if (parkManager != null) {
            parkManager.selectListedPark(marker);
        }

        if (instantFindCarView != null && instantFindCarView.getVisibility() == View.VISIBLE) {
            instantFindCarView.setVisibility(View.GONE);
        }
    }

    @Override
    public void updateCityName(@NonNull String city) {
        if (!isPageAlive()) {
            return;
        }
        if (TextUtils.isEmpty(city)) {
            selectCityText.setVisibility(View.GONE);
        } else {
            selectCityText.setVisibility(View.VISIBLE);
            selectCityText.setText(city);
        }
    }

    /**
     * Handles only walk results. It draws the first path of a result and keeps that overlay until
     * it is released or replaced. Bus, drive and ride callbacks do nothing.
     */
    private static class WalkRouteListener implements RouteSearch.OnRouteSearchListener {

        private Context context;
        private WalkRouteOverlay walkOverlay;
        private AMap map;
        private LatLng startPoint;
        /**
         * getRouteFor looks results up by latitude and longitude concatenated as text. For
         * example, 22.5 and 114.0 give the key "22.5114.0".
         */
        private HashMap<String, WalkRouteResult> routeCache = new HashMap<>();
        /**
         * Each padding is computed once, from the density, on the first draw.
         */
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;

        WalkRouteListener(Context context, WalkRouteOverlay walkRouteOverlay, AMap map) {
            this.context = context;
            this.walkOverlay = walkRouteOverlay;
            this.map = map;
        }

        void setStartPoint(LatLng lng) {
            startPoint = lng;
        }

        public WalkRouteResult getRouteFor(LatLng endPoint) {
            if (endPoint == null) {
                return null;
            }
            return routeCache.get("" + endPoint.latitude + endPoint.longitude);
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

        }

        /**
         * Results are ignored once the activity behind the context is gone. Only error code 1000
         * is drawn; other codes are dropped without a message.
         */
        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int errorCode) {
            if (!AppUtils2.isActivityAlive(context)) {
                return;
            }
            if (errorCode == 1000) {
                drawRoute(walkRouteResult);
            }
        }

        /**
         * A null or empty result keeps the previous route on the map. Otherwise the old overlay is
         * released, the first path is wrapped in a new overlay, and drawing is posted.
         */
        void drawRoute(WalkRouteResult walkRouteResult) {
            if (walkRouteResult == null || walkRouteResult.getPaths() == null || walkRouteResult.getPaths().size() <= 0) {
                return;
            }
            LatLng lng = startPoint;
            releaseRoute();
            WalkPath walkPath = walkRouteResult.getPaths().get(0);
            walkOverlay = new WalkRouteOverlay(context, map, walkPath,
                    walkRouteResult.getStartPos(), walkRouteResult.getTargetPos());
            postDrawRoute();
        }

        private void postDrawRoute() {
            // Adding the overlay to the map runs later, on the main thread handler.
            AppUtils2.getMainHandler().post(this::drawWalkRoute);
        }

        /**
         * Stops if the activity is gone or the overlay was released before the post ran. At
         * density 2.0, the padding is 96, 96, 192 and 384 px for left, top, right and bottom.
         */
        private void drawWalkRoute() {
            if (!AppUtils2.isActivityAlive(context) || walkOverlay == null) {
                return;
            }

            walkOverlay.addToMap();
            float density = context.getResources().getDisplayMetrics().density;
            if (paddingLeft == 0) {
                paddingLeft = (int) (density * 48);
            }
            if (paddingTop == 0) {
                paddingTop = (int) (density * 48);
            }
            if (paddingRight == 0) {
                paddingRight = (int) (density * 96);
            }
            if (paddingBottom == 0) {
                paddingBottom = (int) (density * 192);
            }
            walkOverlay.zoomToSpan(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        /**
         * Removes the overlay from the map and drops it; later draws create a new one.
         */
        private void releaseRoute() {
            if (walkOverlay != null) {
                walkOverlay.removeFromMap();
                walkOverlay = null;
            }
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    private static void onNotifyArrowClick(View v) {
    }

}
