/*
 * Runs the home screen: an AMap map of parks, cars and routes, plus a draggable bottom sheet that
 * switches between an instant-use panel and a booking panel, with floating shortcut icons over the
 * map. A presenter is injected through setPresenter and started from onViewCreated. It then drives
 * the screen through the HomeMainView callbacks, while the fragment's click handlers call back
 * into the presenter. Park and car markers go through one ParkMarkerOverlay, which asks the
 * fragment for the map and whether instant mode is active. isInstantMode and depositLimit are
 * shared state that many flows branch on: the first decides whether routes, pins and markers are
 * drawn, and the second is a cached value that skips a server check. The lifecycle order is:
 * onCreate registers the app show and hide listener; onCreateView builds the map, the popup and
 * the overlay; onViewCreated binds views; onDestroyView releases them.
 */
package com.zendalia.qhzc.ui.home3;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import com.zendalia.qhzc.ui.home2.BottomSheetBehavior2;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.ParkMarkerOverlay;
import cn.com.gallelia.fszl.activity.UseCarActivity;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;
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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.example.lib.randomdoor.RandomDoorPopup;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.live.videolist.TCVideoListActivity;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.HomeTabItemData;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.CustomizedBookRentActivity;
import com.zendalia.qhzc.ui.activity.ProvisionTransparentDialogActivity;
import com.zendalia.qhzc.ui.activity.UpdateAddressActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.appointfs.FSBookUseCarActivity;
import com.zendalia.qhzc.ui.appointrentcar.DZBookUseCarActivity;
import com.zendalia.qhzc.ui.home.ChooseCityActivity;
import com.zendalia.qhzc.ui.home.GiftShowView;
import com.zendalia.qhzc.ui.home.ParkOptionsPopup;
import com.zendalia.qhzc.ui.home.SearchAddressActivity;
import com.zendalia.qhzc.ui.home.TabsMoreActivity;
import com.zendalia.qhzc.ui.home.WelcomeView;
import com.zendalia.qhzc.ui.home.bean.BookInfoBean;
import com.zendalia.qhzc.ui.home.bean.SearchAddressMapPinBean;
import com.zendalia.qhzc.ui.home.book.NewBookView;
import com.zendalia.qhzc.ui.nowrentcar.DZNowUseCarActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.ui.preferential.PreferentialCarListActivity;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;
import com.zendalia.qhzc.utils.AppUtils;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ScreenUtil;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.widget.HomeTabLayout;
import com.opensource.svgaplayer.SVGAImageView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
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
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.HomeTabItemBean;
import qhzc.zendalia.com.model.OpenOnlineGasTocResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.ThirdpartyCityReq;
import qhzc.zendalia.com.mylibrary.imageutil.Logger;
import app.util.DensityUtil;
import app.util.LoadingDialog;
import app.util.LocationServiceUtils;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import app.util.OrderStatus;
import app.util.SubscriptionUtils;
import app.util.UrlUtils;
import app.util.UserSession;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import org.aspectj.lang.JoinPoint;

import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Serves three roles for AMap and the presenter. It supplies marker info windows through
 * getInfoWindow and getInfoContents. It receives my-location fixes through onMyLocationChange. It
 * implements every HomeMainView callback the presenter invokes.
 */
public class NewMainFragment3 extends Fragment implements AMap.InfoWindowAdapter, AMap.OnMyLocationChangeListener,
        HomeMainContract.HomeMainView {

    private static final String TAG = NewMainFragment3.class.getSimpleName();
    /**
     * Captured from getActivity in onCreateView, before initMap and bindViews run. Those two
     * methods, and most handlers, use it as the context for intents, dialogs and statistics
     * events.
     */
    private Activity activity;
    /**
     * Created lazily by the first showProgressDialog call that has a message, then reused for
     * every later call.
     */
    protected ProgressDialog progressDialog;
    /**
     * Injected through setPresenter. It must be set before onViewCreated, because that method
     * calls presenter.start and bindViews reads the presenter's locations while binding the
     * booking view.
     */
    private HomeMainContract.HomeMainPresenter presenter;

    // 地图
    private MapView mapView;
    /**
     * Fetched from mapView once, in initMap. ParkMarkerOverlay reaches it through
     * MapProvider.getMap instead of holding its own copy.
     */
    private AMap aMap;

    /**
     * Set by showParkAddress. The notice button of the instant panel uses its park number to open
     * the park detail page, and shows a toast while no park has been set.
     */
    private ParkBean selectedPark;

    // 设置返还城市和停车点
    private MyLocation returnCarCity;
    /**
     * Stays null until a RETURN_CAR_REQUEST_CODE result arrives. After that, it is passed with
     * returnCarCity into every showCarList call.
     */
    private ParkBean returnCarPark;

    private TextView selectCityText;
    private TextView notifyText;
    private ImageView notifyRightIcon;
    private RelativeLayout notifyLayout;
    private WelcomeView welcomeView;

    //礼包显示View
    private GiftShowView giftView;
    /**
     * Shown or hidden by setCarCount, which passes its integer straight to setVisibility. Its
     * click starts the sign-in flow through the presenter.
     */
    private SVGAImageView signView;
    private ImageView messageIcon;
    private SVGAImageView liveView;
    private SVGAImageView wowMallView;
    //底部相关
    private NestedScrollView rootScrollView;
    /**
     * Attached to R.id.root in onViewCreated with a 260dp peek height. ScrollChildBinder later
     * writes the page's NestedScrollView into it through reflection.
     */
    private BottomSheetBehavior2<ConstraintLayout> bottomSheetBehavior;
    private HomeTabLayout homeTabLayout;
    private ConstraintLayout nowUseCarLayout;//立即用车  外层布局
    private ConstraintLayout bookLayout;//预约用车 外层布局
    private StartUseCarView startUseCarView;
    private NewSimpleUseCarView simpleUseCarView;
    private HomeGoodsView homeGoodsView;
    private HomeCarListView carListView;
    private NewBookView bookView;
    private ImageView bookPinImage;
    private ConstraintLayout pinAddressLayout;
    private TextView pinAddressText;
    private TextView pinDetailAddressText;

    private static final int MASSAGE_CENTER_REQUEST_CODE = 22222;

    private AnimatorSet pageSwitchAnimator;
    /**
     * Starts true and changes only when tab "5" or "10" is selected. It decides whether walk
     * routes are searched and how showCity marks an address. It is also what the overlay's
     * MapProvider.isReady reports, and it picks the branch taken in checkCondition and showTitle.
     */
    private boolean isInstantMode = true;//立即用车模式

    //随机门
    private RandomDoorPopup doorHelper;
    /**
     * Its visibility is set by setRandomDoorVisibility, and it moves with the other floating icons
     * while the sheet slides below its peek height.
     */
    private ImageView randomDoorIcon;
    //新手引导
    private ConstraintLayout noviceGuideLayout;

    // 红包
    private ConstraintLayout redPacketLayout;
    /**
     * Started by setParkCount and stopped by hideKeyboard. When the countdown finishes, the
     * presenter is asked to show its notice dialog.
     */
    private RedPacketCountDownView redPacketCountDownView;
    private ImageView redPacketSwitchView;
    private SVGAImageView redPacketTaskView;

    /**
     * showBrand and showPrice both use this field, so only one of their settings prompts can be
     * open at a time. resetView dismisses whichever one is showing.
     */
    protected AlertDialog alertDialog;
    /**
     * Created and registered in onCreate, and unregistered in onDestroyView.
     */
    private MainThreadListener eventListener;
    /**
     * Kept as a single final instance so that onDestroyView removes the same listener object that
     * onViewCreated added.
     */
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ScrollChildBinder();

    /**
     * These listener objects forward map events to private methods. initMap registers them on the
     * map.
     */
    private AMap.OnMarkerClickListener markerClickListener = marker -> onMarkerClick(marker);
    private AMap.OnMapClickListener mapClickListener = lng -> onMapClick(lng);
    private AMap.OnCameraChangeListener cameraChangeListener = new AMap.OnCameraChangeListener() {
        @Override
        public void onCameraChange(CameraPosition cameraPosition) {
            // While a range circle reference exists, any camera movement hides the pin address
            // bar. isReady clears the reference when it removes the circle, so only a circle
            // still on the map hides the bar.
            if (rangeCircle != null) {
                pinAddressLayout.setVisibility(View.GONE);
            }
        }

        // Once the camera stops moving, it reports zoom, longitude and latitude to the presenter
        // in that argument order. The null check skips the report when AMap supplies no position.
        @Override
        public void onCameraChangeFinish(CameraPosition cameraPosition) {
            if (cameraPosition != null) {
                presenter.onLocationChanged(cameraPosition.zoom, cameraPosition.target.longitude, cameraPosition.target.latitude);
            }
        }
    };

    /**
     * Request codes for startActivityForResult. onActivityResult branches on each of them, except
     * the message-center code, which has no case and so has no effect on return.
     */
    private static final int CHOOSE_CITY_REQUEST_CODE = 1001;
    private static final int SEARCH_ADDRESS_REQUEST_CODE = 2002;
    private static final int UPDATE_ADDRESS_REQUEST_CODE = 2003;
    private static final int SELECT_CAR_REQUEST_CODE = 2004;
    private static final int RETURN_CAR_REQUEST_CODE = 2006;
    private static final int TABS_MORE_REQUEST_CODE = 10000;
    /**
     * showMessage gives the notify text focus only when the message is at least this many
     * characters long. For example, a 25-character message gets focus and a 12-character one does
     * not.
     */
    private static final int TEXT_LENGTH_LIMIT = 20;

    /**
     * Returns a fragment with no arguments bundle. The presenter is not created here; it must be
     * supplied afterwards through setPresenter.
     */
    public static NewMainFragment3 newInstance() {
        NewMainFragment3 fragment = new NewMainFragment3();
        return fragment;
    }

    @Override
    public void setPresenter(HomeMainContract.HomeMainPresenter presenter) {
        this.presenter = presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container; the fragment framework adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_new_main3, container, false);
        activity = getActivity();
        mapView = view.findViewById(R.id.home_map);
        // The saved state must be forwarded to MapView.onCreate before initMap calls getMap. The
        // other MapView lifecycle calls are forwarded from onResume, onPause, onSaveInstanceState
        // and onDestroyView.
        mapView.onCreate(savedInstanceState);


        // The popup's callback delivers a type, a URL and a name. The notice handler logs only the
        // name with its event.
        doorHelper = new RandomDoorPopup(activity, (type, url, name) -> showBnAnydoorNotice(type, url, name));
        // initMap runs before initBookController. The overlay created there reads aMap lazily
        // through its provider, so the map exists by the time the overlay first asks for it.
        initMap();
        initBookController();
        return view;
    }

    /**
     * Records the popup item's name under the "name" key of a statistics event, then shows a long
     * notice toast on the current activity.
     */
    private void showBnAnydoorNotice(int type, String url, String name) {
        HashMap<String, String> eventParams = new HashMap<>(1);
        eventParams.put("name", name);
        Statistics.INSTANCE.appExperienceEvent(activity, "homePage_BNAnydoor", eventParams);
        ToastUtils.toast(activity, "您将离开“畅行网络平台”，打开浏览器访问其他页面，该页面将由第三方提供服务，请您注意个人信息安全和访问风险。");
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires on every layout pass of the fragment's view, and each pass rebinds the bottom
        // sheet's scroll child through ScrollChildBinder.
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        bottomSheetBehavior = BottomSheetBehavior2.from(view.findViewById(R.id.root));
        // The 260dp peek pairs with the 270dp factor used in onSlide, which moves the floating
        // icons while the sheet goes below its peek height.
        bottomSheetBehavior.setPeekHeight(DensityUtil.dpToPx(activity, 260));
        // Views are bound before presenter.start, so view callbacks triggered by start find their
        // fields already set.
        bindViews(view);
        presenter.start();
    }

    /**
     * Looks up every view, wires click handlers to presenter calls or local helpers, and installs
     * the callbacks of the bottom sheet, car list and booking panel. Apart from bookView.setDatas,
     * which reads the presenter's locations, it only wires views and starts no data loading.
     */
    private void bindViews(View view) {
        selectCityText = view.findViewById(R.id.tv_home_select_city);
        selectCityText.setOnClickListener(v -> onSelectCityClick(v));
        view.findViewById(R.id.iv_home_me).setOnClickListener(v -> onMeClick(v));
        view.findViewById(R.id.iv_home_gifts).setOnClickListener(v -> onGiftsClick(v));
        notifyText = view.findViewById(R.id.tv_home_notify);
        notifyRightIcon = view.findViewById(R.id.iv_home_notify_right);
        notifyLayout = view.findViewById(R.id.rl_home_nofity);
        notifyLayout.setOnClickListener(v -> onNotifyClick(v));

        welcomeView = view.findViewById(R.id.welcomeview_main);
        welcomeView.setOnFinishListener(() -> onWelcomeFinished());

        giftView = view.findViewById(R.id.giftview_home);
        signView = view.findViewById(R.id.svg_sign);

        //右边控件
        messageIcon = view.findViewById(R.id.iv_message);
        ImageView message_bg = view.findViewById(R.id.iv_message_bg);
        message_bg.setOnClickListener(v -> onMessageClick(v));

        redPacketLayout = view.findViewById(R.id.cl_redpacket);
        redPacketCountDownView = view.findViewById(R.id.view_redpacket_countdown);
        redPacketSwitchView = view.findViewById(R.id.iv_hb_task_switch);
        redPacketTaskView = view.findViewById(R.id.svga_view_hb_task);
        redPacketSwitchView.setTag("N");
        // The switch icon logs an "off" event and turns presenter refreshing off. The task
        // animation below logs "on" and turns it back on.
        redPacketSwitchView.setOnClickListener(v -> onRedPacketOffClick(v));
        redPacketTaskView.setOnClickListener(v -> onRedPacketOnClick(v));
        redPacketCountDownView.setOnRedPacketListener(new RedPacketCountDownView.OnRedPacketListener() {
            @Override
            public void onTick(RedPacketCountDownView view, long millisUntilFinished) {
            }

            @Override
            public void onFinish(RedPacketCountDownView view) {
                presenter.showNoticeDialog();
            }
        });
        signView.setOnClickListener(v -> onSignClick(v));
        //新手引导
        noviceGuideLayout = view.findViewById(R.id.cl_novice_guide);
        // The guide is shown on the first creation only. The done flag is written as soon as the
        // guide appears, so the next creation hides it even if the user never closed it.
        if (PrefsCache.isNoviceGuideDone(activity)) {
            noviceGuideLayout.setVisibility(View.GONE);
        } else {
            noviceGuideLayout.setVisibility(View.VISIBLE);
            PrefsCache.setNoviceGuideDone(activity);
        }
        view.findViewById(R.id.iv_novice_guide_close).setOnClickListener(v -> onNoviceGuideCloseClick(v));
        view.findViewById(R.id.tv_novice_guide_look).setOnClickListener(v -> onNoviceGuideLookClick(v));
        view.findViewById(R.id.iv_novice_guide_service).setOnClickListener(v -> onNoviceGuideServiceClick(v));
        //自由门
        randomDoorIcon = view.findViewById(R.id.iv_bn_random_door);
        randomDoorIcon.setOnClickListener(v -> onRandomDoorClick(v));
        //地图工具
        ImageView server_help = view.findViewById(R.id.iv_server_help);
        server_help.setOnClickListener(v -> onServerHelpClick(v));
        ImageView location = view.findViewById(R.id.iv_location);
        location.setOnClickListener(v -> onLocationClick(v));
        liveView = view.findViewById(R.id.svg_live);
        liveView.setOnClickListener(v -> onLiveClick(v));
        wowMallView = view.findViewById(R.id.svg_wow_mall);
        wowMallView.setOnClickListener(v -> onWowMallClick(v));
        //底部控件
        if (bottomSheetBehavior != null) {
            // Installed only when the behaviour was found in onViewCreated. Its onSlide moves the
            // floating map controls so they follow the sheet.
            bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior2.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View bottomSheet, int newState) {
                    // STATE_EXPANDED is the state that isLocked and showUpdate compare this sheet
                    // against. Reaching it is logged as a drag event.
                    if (BottomSheetBehavior.STATE_EXPANDED == newState) {
                        Statistics.INSTANCE.appExperienceEvent(activity, "homePage_DragScrollView");
                    }
                }

                @Override
                public void onSlide(@NonNull View v, float slideOffset) {
                    if (getContext() == null) {
                        return;
                    }
                    // Only offsets of zero or below move the icons, that is, positions between
                    // collapsed and hidden. The icons move down by the offset times 270dp. For
                    // example, an offset of -0.5 with a density of 3 gives 0.5 × 810 = 405 pixels.
                    // Positive offsets, while expanding, leave the last translation in place.
                    if (!(slideOffset > 0.0f)) {
                        float dy = -slideOffset * DensityUtil.dpToPx(getContext(), 270);
                        server_help.setTranslationY(dy);
                        location.setTranslationY(dy);
                        liveView.setTranslationY(dy);
                        wowMallView.setTranslationY(dy);
                        redPacketLayout.setTranslationY(dy);
                        randomDoorIcon.setTranslationY(dy);
                        // The guide is moved only while it is visible, so a hidden guide keeps
                        // whatever translation it last had.
                        if (noviceGuideLayout.getVisibility() == View.VISIBLE) {
                            noviceGuideLayout.setTranslationY(dy);
                        }
                    }
                }
            });
        }
        view.findViewById(R.id.view_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomSheetBehavior != null) {
                    // Tapping the title area sets the sheet to state 7, the same value that
                    // collapseSheet sets and checks.
                    bottomSheetBehavior.setState(7);
                }
            }
        });
        homeTabLayout = view.findViewById(R.id.tab_home);
        initHomeTabs();
        rootScrollView = view.findViewById(R.id.rootView);
        // 立即用车
        nowUseCarLayout = view.findViewById(R.id.cl_now_use_car);
        // 预约用车
        bookLayout = view.findViewById(R.id.cl_book_layout);
        startUseCarView = view.findViewById(R.id.startUseCarView);
        simpleUseCarView = view.findViewById(R.id.simpleUseCarView);
        // When the compact use-car view asks to use the car, the fragment only asks the presenter
        // to dismiss its dialog.
        simpleUseCarView.setOnSimpleUseCarListener(new NewSimpleUseCarView.OnSimpleUseCarListener() {
            @Override
            public void go2useCar(NewSimpleUseCarView view) {
                presenter.dismissDialog();
            }
        });
        //邀请有奖
        view.findViewById(R.id.iv_invite_friends).setOnClickListener(v -> onInviteFriendsClick(v));
        //司机招聘
        view.findViewById(R.id.iv_driver_recruitment).setOnClickListener(v -> onDriverRecruitClick(v));
        //我要买车
        view.findViewById(R.id.iv_car_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the car-purchase web page and then logs the service_buycar event with the
                // home page as its type.
                WebviewActivity.start(activity, "https://finance.carshare.example/zugou-newm/index.html");
                HashMap map = new HashMap(1);
                map.put("type", "首页");
                Statistics.INSTANCE.appExperienceEvent(activity, "service_buycar", map);
            }
        });
        // 商品推荐
        homeGoodsView = view.findViewById(R.id.homeGoodsView);

        // 车型列表
        carListView = view.findViewById(R.id.homeCarListView);
        // Reacts only when the car list sheet becomes hidden. It then calls isInRange, which
        // clears the selected park, its bubbles, the route and the fence, and refreshes the
        // markers.
        carListView.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_HIDDEN == newState) {
                    isInRange(parkInfoEnabled, presenter.getLastLocation());
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        // 立即用车面板
        startUseCarView.setClickListener(new StartUseCarView.ClickListener() {
            @Override
            public void onUseCarClick() {
                // 搜索目的地地址
                openSearchAddress();
                // Opening the destination search also hides the novice guide, like most home entry
                // points.
                hideNoviceGuide();
            }

            @Override
            public void onNoticeClick() {
                // 查看网点详情
                if (selectedPark != null) {
                    // The detail page needs a park number, so the panel's notice button depends on
                    // showParkAddress having run first.
                    openParkDetail(selectedPark.getParkNo());
                } else {
                    ToastUtils.toast(activity, "请先选择取车网点");
                }
            }

            @Override
            public void onAddressClick() {
                // Goes through the @Permission wrapper of startInstantUseCar, so the body runs
                // only once location permission has been handled.
                startInstantUseCar();
            }
        });
        // 预约用车面板
        bookView = view.findViewById(R.id.book_view);
        // These are the centre pin image and the address bar used in booking mode. showUserMarker
        // and showPinAddress show them; hideAddressPin hides them.
        bookPinImage = view.findViewById(R.id.iv_home_book_pin);
        pinAddressLayout = view.findViewById(R.id.ll_pin_address);
        pinAddressText = view.findViewById(R.id.tv_pin_address);
        ImageView pinClose = view.findViewById(R.id.iv_pin_close);
        pinClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dismissed flag is set before hiding, so a later showUserMarker call with
                // force true keeps the bar hidden. A call with force false clears the flag and
                // shows it again.
                pinAddressDismissed = true;
                hideAddressPin();
            }
        });
        pinDetailAddressText = view.findViewById(R.id.tv_pin_detail_address);
        // Reads both presenter locations at bind time, so the presenter must be able to supply
        // them before onViewCreated finishes.
        bookView.setDatas(presenter.getCurrentLocation(), presenter.getLastLocation());
        view.findViewById(R.id.tv_start_appointment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选车开始预约
                startBookUseCar();
            }

        });
        // 预约用车面板事件处理
        bookView.setOnBookClickListener(new NewBookView.OnBookClickListener() {
            // Both booking panel actions leave the fragment. The address opens the search screen,
            // and the calendar starts the panel's intent under SELECT_CAR_REQUEST_CODE, whose
            // result feeds setDayTime.
            @Override
            public void onAddressClick(NewBookView view, MyLocation currentLoc, MyLocation endLoc) {
                // 搜索地址
                openSearchAddress();
            }

            @Override
            public void onCalendarClick(NewBookView view, Intent intent) {
                startActivityForResult(intent, SELECT_CAR_REQUEST_CODE);
            }
        });

        // Receives the result of loadDayData or loadMinData started by startBookUseCar, and closes
        // the loading dialog opened there.
        bookView.setOnLoadDataFinishListener(new NewBookView.OnLoadDataFinishListener() {
            @Override
            public void onLoadFinished(List<CarInfoBean> list) {
                LoadingDialog.dismissLoading();
                // A non-empty list needs the deposit value first. On the first load depositLimit
                // is empty, so the location-service check runs and caches its message through
                // showTime. Later loads skip straight to showBookCarList. An empty or null list
                // goes to showBookCarList(null) without any check.
                if (list != null && list.size() > 0) {
                    if (TextUtils.isEmpty(depositLimit)) {
                        // 查询押金信息
                        presenter.checkLocationService((cityAvailable, message) -> {
                            onCityConverted(list, cityAvailable, message);
                        });
                    } else {
                        // 押金信息已经拿到
                        showBookCarList(list);
                    }
                } else {
                    showBookCarList(null);
                }
            }

            @Override
            public void onLoadError(String s, String s1) {
                // A failed load only closes the loading dialog; the two error strings are not
                // shown to the user.
                LoadingDialog.dismissLoading();
            }

            // An available city caches the message as depositLimit before the list is shown.
            // Otherwise the message is shown as a toast and no list appears.
            private void onCityConverted(List<CarInfoBean> list, Boolean cityAvailable, String message) {
                if (cityAvailable) {
                    showTime(message);
                    showBookCarList(list);
                } else {
                    ToastHelper.showToast(activity, message);
                }
            }
        });
        carListView.setClickListener(new HomeCarListView.HomeCarListClickListener() {
            @Override
            public void onCalendarIntent(Intent i) {
                // The car list is closed before each of these actions leaves it, so the list is
                // not left open behind the calendar, the search screen or the time change.
                carListView.setCarListClose();
                startActivityForResult(i, SELECT_CAR_REQUEST_CODE);
            }

            @Override
            public void onAddressClick() {
                carListView.setCarListClose();
                openSearchAddress();
            }

            @Override
            public void onTimePicked(String m) {
                carListView.setCarListClose();
                // A picked time updates the booking panel's minimum time only when the panel
                // exists and the text is non-empty.
                if (bookView != null && !TextUtils.isEmpty(m)) {
                    bookView.setMinTime(m);
                }
            }
        });
    }

    private void onSelectCityClick(View view) {
        presenter.chooseCity();
        hideNoviceGuide();
    }

    private void onMeClick(View view) {
        presenter.stopLocating();
        hideNoviceGuide();
    }

    private void onGiftsClick(View view) {
        presenter.cancelRequests();
        hideNoviceGuide();

    }

    private void onNotifyClick(View view) {
        presenter.reloadCity();
    }

    private void onWelcomeFinished() {
        presenter.navigateToPark();
    }

    private void onMessageClick(View view) {
        // A logged-out user is sent to login and the handler returns, so the guide stays and no
        // page opens.
        if (!UserSession.isLoggedIn(activity)) {
            UserSession.startLoginActivity(activity);
            return;
        }
        hideNoviceGuide();
        Intent i = new Intent(activity, WebviewActivity.class);
        // A timestamp query value gives each opening a different URL.
        i.putExtra(Constans.KEY_WEB_URL, "https://m.carshare.example/app/massageCenter/massageCenter.html?r=" + System.currentTimeMillis());

        startActivityForResult(i, MASSAGE_CENTER_REQUEST_CODE);
    }

    private void onRedPacketOffClick(View view) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("status", "关");
        Statistics.INSTANCE.fszlOrderEvent(getContext(), "redpackage_car_btn", params);
        presenter.setRefreshing(false);
    }

    private void onRedPacketOnClick(View view) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("status", "开");
        Statistics.INSTANCE.fszlOrderEvent(getContext(), "redpackage_car_btn", params);
        presenter.setRefreshing(true);
    }

    private void onSignClick(View view) {
        // Passes openSignIn to the presenter as a callback, with 112 and true. The page opens only
        // if the presenter invokes the callback, but the statistics event below is logged on every
        // tap.
        presenter.applyMarkerState(() -> openSignIn(), 112, true);

        HashMap map = new HashMap(1);
        map.put("daysign", "首页未签到");
        Statistics.INSTANCE.userCenterEvent(activity, "integral_sign_in", map);
    }

    private void openSignIn() {
        WebviewActivity.start(activity, WebUrls.getSignInUrl());
        hideNoviceGuide();
    }

    private void onNoviceGuideCloseClick(View view) {
        hideNoviceGuide();
    }

    private void onNoviceGuideLookClick(View view) {
        WebviewActivity.start(activity, WebUrls.operationGuideUrl);
        hideNoviceGuide();

        HashMap<String, String> paramsMap = new HashMap<>(1);
        paramsMap.put("result", "首页");
        Statistics.INSTANCE.appExperienceEvent(activity, "newCustomerGuide", paramsMap);
    }

    private void onNoviceGuideServiceClick(View view) {
        WebviewActivity.start(activity, WebUrls.getHelpCenterUrl(activity));
        hideNoviceGuide();

    }

    private void onRandomDoorClick(View view) {
        if (doorHelper != null) {
            // Shows the popup anchored to the tapped icon. The null check covers a popup that was
            // never built.
            doorHelper.show2(view, 0);
        }
        hideNoviceGuide();
    }

    private void onServerHelpClick(View view) {
        WebviewActivity.start(activity, WebUrls.getHelpCenterUrl(activity));
        hideNoviceGuide();


    }

    private void onLocationClick(View view) {
        //定位当前位置
        presenter.onLocClick();

        hideNoviceGuide();
    }

    private void onLiveClick(View view) {
        Intent intent = new Intent(activity, TCVideoListActivity.class);
        startActivity(intent);
    }

    private void onWowMallClick(View view) {
        // The presenter hands back an untyped value, which is cast to a String. A null or empty
        // URL does nothing. Otherwise the event records the cached city name and the login ticket
        // before the web page opens.
        presenter.fetchAddress(new Action1() {
            @Override
            public void call(Object o) {
                onUrlReady((String) o);
            }

            public void onUrlReady(String url) {
                if (!TextUtils.isEmpty(url)) {
                    HashMap<String, String> params = new HashMap<>(1);
                    params.put("cityName", CacheData.INSTANCE.getLastLocation().getCity());
                    params.put("memberNo", UserSession.getLoginTicket(activity));
                    params.put("source", "畅行租车首页");
                    Statistics.INSTANCE.appExperienceEvent(activity, "cooperation_wow", params);
                    WebviewActivity.startXcf(activity, url, false);
                }
            }

        });
    }

    private void onInviteFriendsClick(View view) {
        HashMap map = new HashMap(1);
        map.put("type", "首页");
        Statistics.INSTANCE.userCenterEvent(activity, "invite_page", map);
        WebviewActivity.start(activity, "https://m.carshare.example/app/invitation/invitation.html?r=" + System.currentTimeMillis());

    }

    private void onDriverRecruitClick(View view) {
        // Passes the target activity with true; the login requirement is handled inside
        // LoginUtils.
        LoginUtils.go2AppointNeedLoginActivity(activity, PreferentialCarListActivity.class, true);
    }

    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void startBookUseCar() {
        // Returns before any loading starts when the last location's source type is 100, so no
        // dialog or request is left open in that case.
        if (CacheData.INSTANCE.getLastLocation().getLocationSourceType() == 100) {
            return;
        }
        LoadingDialog.showLoading(activity);
        // The car list arrives later through onLoadFinished or onLoadError.
        if (bookView.isDayTabSelected()) {
            bookView.loadDayData(true);
        } else {
            bookView.loadMinData(true);
        }
        // The try block covers only the statistics event. Any exception while reading the city is
        // printed, and the car list load has already been started.
        try {
            HashMap<String, String> paramsMap = new HashMap<>(1);
            paramsMap.put("cityName", bookView.getCurrentLoc().getCity());
            Statistics.INSTANCE.appExperienceEvent(activity, "rentCar_clickStartBook", paramsMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void startInstantUseCar() {
        // Two checks must pass before anything is loaded: the panel must hold a park, and the
        // overlay must hold a marker for it. Either failure shows the same toast and returns.
        ParkBean parkBean = startUseCarView.getSelectedPark();
        if (parkBean == null) {
            ToastUtils.toast(activity, "请先选择取车网点");
            return;
        }
        Marker marker = parkMarkerManager.findParkMarker(parkBean);
        if (marker == null) {
            ToastUtils.toast(activity, "请先选择取车网点");
            return;
        }
        // If the overlay has no selected park, the marker is first passed through
        // presenter.isParkMarker, the same call a map marker tap makes.
        if (parkMarkerManager.getSelectedPark() == null) {
            presenter.isParkMarker(marker);
        }
        // Follows the deposit pattern of the booking flow. With no cached value the
        // location-service check runs first. With a cached value the marker is handed to the
        // presenter at once.
        if (TextUtils.isEmpty(depositLimit)) {
            presenter.checkLocationService((isAvailable, message) -> onMarkerBookResult(marker, isAvailable, message));
        } else {
            presenter.onMarkerClick(marker);
            hideNoviceGuide();
        }
    }

    /**
     * If the check reports the city as available, the message is cached as depositLimit before the
     * marker goes to the presenter. If not, the message is shown as a toast and nothing else
     * happens.
     */
    private void onMarkerBookResult(Marker marker, Boolean isAvailable, String message) {
        if (isAvailable) {
            showTime(message);
            presenter.onMarkerClick(marker);
            hideNoviceGuide();
        } else {
            ToastHelper.showToast(activity, message);
        }
    }

    /**
     * Runs inside the presenter's permission callback. It snapshots the booking panel's times and
     * parks into a BookInfoBean and fills the car list with mode 1 for the day tab or 2 for the
     * other tab. The proprietary flag passed on is true only when permission is available and the
     * list contains a proprietary car. Finally it collapses both sheets.
     */
    private void showBookCarList(List<CarInfoBean> list) {
        presenter.checkPermission(isAvailable -> {
            BookInfoBean bookInfoBean = new BookInfoBean();
            bookInfoBean.setBookMinTime(bookView.getBookMinTime());
            bookInfoBean.setBookStartTime(bookView.getBookStartTime());
            bookInfoBean.setBookEndTime(bookView.getBookEndTime());
            bookInfoBean.setRentDay(bookView.getRentDay());
            bookInfoBean.setBookDayParkBean(bookView.getBookDayParkBean());
            bookInfoBean.setBookMinParkBean(bookView.getBookMinParkBean());
            boolean hasProprietary = hasProprietaryCar(list);
            if (bookView.isDayTabSelected()) {
                // The deposit value is copied into the car beans only for the day tab, before the
                // list is handed to the car list view.
                fillDepositLimit(list);
                carListView.setCarList(1, bookView.getCurrentLoc(),
                        bookInfoBean, list, isAvailable && hasProprietary);
            } else {
                carListView.setCarList(2, bookView.getCurrentLoc(),
                        bookInfoBean, list, isAvailable && hasProprietary);
            }
            carListView.setBehaviorState(BottomSheetBehavior.STATE_COLLAPSED);
            carListView.getAdList();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        });
    }

    private void initHomeTabs() {
        homeTabLayout.setOnHomeTabListener(new HomeTabLayout.OnHomeTabListener() {
            @Override
            public void onTabsChanged(HomeTabLayout seg, String tabExData) {
                // The extra tab data goes to TabsMoreActivity. Its TABS_MORE result returns a JSON
                // tab that onActivityResult selects.
                TabsMoreActivity.start(NewMainFragment3.this, tabExData, TABS_MORE_REQUEST_CODE);
            }

            @Override
            public void onTabSelected(HomeTabLayout seg, HomeTabItemBean tabItemBean) {
                if (tabItemBean == null) {
                    return;
                }
                // Tab ids "5" and "10" switch between instant and booking mode. "15" and "20"
                // first pass a server check and then open their page. Every other id opens a web
                // page built from the tab's URL fields.
                switch (tabItemBean.getTabId()) {
                    case "5"://立即用车
                        // Re-selecting the mode already active returns early, so the slide
                        // animation and marker reset run only on a real switch.
                        if (isInstantMode) {
                            return;
                        }
                        // The red-packet layout is shown in instant mode and hidden in booking
                        // mode. The park markers are shown again before the flag flips back to
                        // instant.
                        redPacketLayout.setVisibility(View.VISIBLE);
                        if (parkMarkerManager != null) {
                            parkMarkerManager.showAllParks();
                        }
                        isInstantMode = true;
                        presenter.setLocationEnabled(true);
                        animateTabSwitch(activity, "5");
                        break;
                    case "10"://预约用车
                        if (!isInstantMode) {
                            return;
                        }
                        // The booking panel refreshes stale data and is made visible before it
                        // slides in.
                        bookView.refreshIfExpired();
                        bookLayout.setVisibility(View.VISIBLE);
                        redPacketLayout.setVisibility(View.GONE);
                        if (parkMarkerManager != null) {
                            // Booking mode resets and disables the park markers and clears any
                            // walk route, so the instant-mode route does not stay on the map.
                            parkMarkerManager.resetParkMarkers();
                            parkMarkerManager.setParksEnabled(false);
                        }
                        isInstantMode = false;
                        clearRouteOverlay();
                        presenter.setLocationEnabled(false);
                        animateTabSwitch(activity, "10");
                        break;
                    case "15":
                        checkThirdPartyCity(() -> {
                            openCustomizedBook();
                        });
                        break;
                    case "20":
                        checkOilOpen(() -> {
                            go2oilWebPage(tabItemBean);
                        });
                        break;
                    default:
                        openTabWebPage(tabItemBean);
                        break;
                }
            }

            private void openCustomizedBook() {
                CustomizedBookRentActivity.start(getActivity(), presenter.getCurrentLocation(), presenter.getLastLocation());
            }
        });
    }


    /**
     * Cancels any running switch animation first, so two quick switches do not overlap, then runs
     * a new 300ms set. For "5" the scroll content slides in from minus the screen width to 0 while
     * the booking layout slides out to plus the width; "10" reverses both. For example, on a
     * 1080-pixel screen the booking layout moves from 1080 to 0 when switching to booking. In this
     * file it is called only with "5" or "10".
     */
    private void animateTabSwitch(Context c, String appType) {
        if (pageSwitchAnimator != null) {
            pageSwitchAnimator.cancel();
            pageSwitchAnimator = null;
        }
        int screenWidth = ScreenUtil.getScreenWidth(c);
        if (pageSwitchAnimator == null) {
            pageSwitchAnimator = new AnimatorSet();
            pageSwitchAnimator.setDuration(300);
        }
        ObjectAnimator switchA = null;
        ObjectAnimator switchB = null;
        if (TextUtils.equals("5", appType)) {//立即用车
            switchA = ObjectAnimator.ofFloat(rootScrollView, "translationX", -screenWidth, 0f);
            switchB = ObjectAnimator.ofFloat(bookLayout, "translationX", 0f, screenWidth);
        } else if (TextUtils.equals("10", appType)) {//预约用车
            switchA = ObjectAnimator.ofFloat(rootScrollView, "translationX", 0f, -screenWidth);
            switchB = ObjectAnimator.ofFloat(bookLayout, "translationX", screenWidth, 0f);
        }
        pageSwitchAnimator.playTogether(switchA, switchB);
        pageSwitchAnimator.start();
    }

    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void go2oilWebPage(HomeTabItemBean tabItemBean) {
        openTabWebPage(tabItemBean);
    }

    /**
     * Picks the URL in order: the tab's local URL; else its local URI appended to the fixed site
     * base; else its request URL. For example, an empty local URL with the URI "x/y.html" opens
     * the base followed by "x/y.html".
     */
    private void openTabWebPage(HomeTabItemBean tabItemBean) {
        String url = tabItemBean.getLocalUrl();
        if (TextUtils.isEmpty(url)) {
            String uri = tabItemBean.getLocalUri();
            if (!TextUtils.isEmpty(uri)) {
                url = "https://m.carshare.example/" + uri;
            } else {
                url = tabItemBean.getRequestUrl();
            }
        }
        WebviewActivity.start(getContext(), url);
    }

    /**
     * Held so that the next check and onDestroyView can unsubscribe a request that is still
     * pending.
     */
    private Subscription thirdPartyCitySubscription;

    @Permission(permissions = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    private void checkThirdPartyCity(Action0 action) {
        // The previous request is cancelled before the context and network checks. A repeated tap
        // therefore drops the earlier request even when the new one is skipped for lack of a
        // connection.
        SubscriptionUtils.unsubscribe(thirdPartyCitySubscription);
        if (!MiscUtils.isContextValid(getContext()) || !NetworkUtils.isConnected(getContext())) {
            return;
        }
        ThirdpartyCityReq req = new ThirdpartyCityReq();
        // Prefers the last location and falls back to the current one. The request carries only
        // that location's city code.
        MyLocation ml = presenter.getLastLocation() != null ? presenter.getLastLocation() : presenter.getCurrentLocation();
        req.setCityid(ml.getCitycode());

        // A successful response runs the passed action, which opens the customized booking screen.
        // An error shows only a toast with the server message.
        thirdPartyCitySubscription = Network.getBNApi().checkThirdpartyService(new OutMessage<>(req))
                .compose(new ResponseTransformer(getContext(), -1).transformer())
                .subscribe(new ProgressSubscriber(getContext(), true) {
                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        ToastUtils.makeToast(NewMainFragment3.this.getContext(), errorMsg);
                    }

                    @Override
                    public void _onNext(Object data) {
                        if (action != null) {
                            action.call();
                        }
                    }
                });
    }

    private Subscription oilCheckSubscription;

    public void checkOilOpen(Action0 action) {
        SubscriptionUtils.unsubscribe(oilCheckSubscription);
        oilCheckSubscription = Network.getBNApi().isOpenOnlineGasToc(new OutMessage<>(new Empty()))
                .compose(new ResponseTransformer(getContext(), -1).transformer())
                .subscribe(new ProgressSubscriber(getContext(), true) {
                    @Override
                    public void _onError(String errorCode, String errorMsg) {
                        ToastUtils.makeToast(NewMainFragment3.this.getContext(), errorMsg);
                    }

                    @Override
                    public void _onNext(Object data) {
                        // An open service runs the action. A closed service shows a dismissible
                        // dialog with the server's description and one confirm button.
                        OpenOnlineGasTocResp resp = (OpenOnlineGasTocResp) data;
                        if (resp.isOpen()) {
                            if (action != null) {
                                action.call();
                            }
                        } else {
                            new CustomAlertDialog.CustomAlertDialogBuilder(NewMainFragment3.this.getContext())
                                    .setTitle("温馨提示")
                                    .setCancelable(true)
                                    .setMessage(resp.getDescribe())
                                    .setRightButton("我知道了", null)
                                    .show();
                        }
                    }
                });
    }

    /**
     * Read by setPanelVisibility to decide whether the countdown may show next to the switch icon.
     */
    public boolean isRedPacketSwitchVisible() {
        return redPacketSwitchView.getVisibility() == View.VISIBLE;
    }

    /**
     * With isMessageVisible false, both red-packet views are hidden. Otherwise exactly one is
     * visible: the switch icon when isSwitchVisible is true, the task animation when it is false.
     */
    public void setRedPacketViews(boolean isSwitchVisible, boolean isMessageVisible) {
        if (!isMessageVisible) {
            redPacketSwitchView.setVisibility(View.GONE);
            redPacketTaskView.setVisibility(View.GONE);
            return;
        }
        if (isSwitchVisible) {
            redPacketTaskView.setVisibility(View.GONE);
            redPacketSwitchView.setVisibility(View.VISIBLE);
        } else {
            redPacketTaskView.setVisibility(View.VISIBLE);
            redPacketSwitchView.setVisibility(View.GONE);
        }
    }

    /**
     * Writes the cached depositLimit into each car's non-self part in place, so the car list
     * receives beans that already carry it. Cars without a non-self part are skipped, and a null
     * list is ignored.
     */
    private void fillDepositLimit(List<CarInfoBean> list) {
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            CarInfoBean bean = list.get(i);
            if (bean.getNonSelfCarBean() != null) {
                bean.getNonSelfCarBean().setDepositLimitPrice(depositLimit);
            }
        }
    }

    /**
     * Returns true at the first proprietary car found; a null or empty list gives false.
     */
    private boolean hasProprietaryCar(List<CarInfoBean> list) {
        if (list == null) {
            return false;
        }
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isProprietary()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a timestamp, the park number and naviType "2" as query parameters to the fixed
     * site-detail page, then opens it in the web view activity.
     */
    private void openParkDetail(String parkNo) {
        Intent intent = new Intent(activity, WebviewActivity.class);
        HashMap<String, String> maps = new HashMap<>();
        maps.put("r", System.currentTimeMillis() + "");
        maps.put("parkNo", parkNo);
        maps.put("naviType", "2");
        String urlTmp = UrlUtils.appendParams("https://m.carshare.example/app/siteDetail/siteDetail.html", maps);
        intent.putExtra(Constans.KEY_WEB_URL, urlTmp);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.error(TAG, "life onStart");
        // The banner starts only while the car list is visible. onStop stops it whenever the view
        // exists.
        if (null != carListView && carListView.getVisibility() == View.VISIBLE) {
            carListView.startBannerPlay();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.error(TAG, "life onResume");
        // MapView must receive the host's resume and pause; onCreateView and onDestroyView forward
        // the rest of its lifecycle.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.error(TAG, "life onPause");
        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != carListView) {
            carListView.stopBannerPlay();
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.error(TAG, "life onCreate");
        // The listener reacts to two app-wide events. When the app is shown it reapplies the
        // my-location style; when the app is hidden it turns the my-location layer off.
        eventListener = new MainThreadListener() {
            @Override
            public void handleMessage(String eventId, byte[] data) {
                if ("SYSTEM_APP_SHOW".equals(eventId)) {
                    MapUtil.setMyLocationStyles(activity, aMap);
                } else if ("SYSTEM_APP_HIDE".equals(eventId)) {
                    aMap.setMyLocationEnabled(false);
                }
            }
        };
        ListenerRegistry.getInstance().register(eventListener, new String[]{"SYSTEM_APP_SHOW", "SYSTEM_APP_HIDE"});
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.error(TAG, "life onDestroy");
    }

    /**
     * Releases in order: the random door popup, the map view, the presenter, the event listener,
     * the park overlay, the layout listener, then the pending city and oil checks.
     */
    @Override
    public void onDestroyView() {
        // getView still returns the fragment's view during onDestroyView, so the layout listener
        // can be removed from the same observer it was added to.
        super.onDestroyView();
        if (doorHelper != null) {
            doorHelper.release();
        }
        mapView.onDestroy();
        presenter.destory();
        ListenerRegistry.getInstance().unregister(eventListener);
        if (parkMarkerManager != null) {
            parkMarkerManager.release();
        }
        View v = getView();
        if (v != null) {
            v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        SubscriptionUtils.unsubscribe(thirdPartyCitySubscription);
        SubscriptionUtils.unsubscribe(oilCheckSubscription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is dropped before the switch, for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case TABS_MORE_REQUEST_CODE:
                String tabData = data.getStringExtra("tabData");
                if (!TextUtils.isEmpty(tabData)) {
                    // The returned tab arrives as JSON and is parsed with the app's shared Gson
                    // instance before the tab layout selects it.
                    homeTabLayout.setSelectedTabItemBean(AppUtils2.getGson().fromJson(tabData, HomeTabItemBean.class));
                }
                break;
            case CHOOSE_CITY_REQUEST_CODE:
                // A chosen city goes to the presenter and is logged with its name, or an empty
                // string when the city has none.
                OpenedCityBean bean = (OpenedCityBean) data.getParcelableExtra("OpenedCityBean");
                if (bean != null) {
                    presenter.selectCity(bean);
                    HashMap<String, String> params = new HashMap<>(1);
                    params.put("cityName", bean.getCityName() == null ? "" : bean.getCityName());
                    Statistics.INSTANCE.appExperienceEvent(activity, "rentmin_changeCityFromList", params);
                }
                break;
            case SEARCH_ADDRESS_REQUEST_CODE:
                // From the search screen only the city bean is used, and only when it is present.
                OpenedCityBean openedCityBean = data.getParcelableExtra("city_bean");
                if (openedCityBean != null) {
                    presenter.onCityChanged(openedCityBean);
                }
                break;
            case RETURN_CAR_REQUEST_CODE:
                // Both values are replaced without a null check, so a result missing either extra
                // clears that value before the next showCarList.
                returnCarCity = data.getParcelableExtra("return_car_city");
                returnCarPark = (ParkBean) data.getSerializableExtra("park_info");
                Statistics.INSTANCE.fszlOrderEvent(getContext(), "park_returnCarPark_set");
                break;
            case SELECT_CAR_REQUEST_CODE:
                // The extra key must match the spelling the selecting screen uses when it puts the
                // car in the result.
                SelectCarBean carBean = (SelectCarBean) data.getSerializableExtra("selecgt_car");
                if (carBean != null) {
                    bookView.setDayTime(carBean);
                }
                break;
            case UPDATE_ADDRESS_REQUEST_CODE:
                // Both extras must be present. The city is selected only if the presenter reports
                // it as opened, but onCityChanged and setAddress run for any returned city.
                OpenedCityBean openedCityBean2 = data.getParcelableExtra("city_bean");
                MyLocation myLocation = data.getParcelableExtra("select_addr");
                if (openedCityBean2 != null && myLocation != null) {
                    if (presenter.isCityOpened(openedCityBean2)) {
                        presenter.selectCity(openedCityBean2);
                    }
                    presenter.onCityChanged(openedCityBean2);
                    setAddress(presenter.getCurrentLocation(), myLocation);
                }
                break;
        }
    }

    /**
     * Draws nothing on the map. It copies city code, name and coordinates from both locations into
     * city beans, converting the coordinates to strings, and opens UpdateAddressActivity for an
     * UPDATE_ADDRESS_REQUEST_CODE result.
     */
    public void drawRoute(MyLocation from, MyLocation to) {
        OpenedCityBean openedCityFrom = new OpenedCityBean();
        openedCityFrom.setCityId(from.getCitycode());
        openedCityFrom.setCityName(from.getCity());
        openedCityFrom.setLatitude(from.getLat() + "");
        openedCityFrom.setLongitude(from.getLon() + "");
        OpenedCityBean openedCityTo = new OpenedCityBean();
        openedCityTo.setCityId(to.getCitycode());
        openedCityTo.setCityName(to.getCity());
        openedCityTo.setLatitude(to.getLat() + "");
        openedCityTo.setLongitude(to.getLon() + "");
        UpdateAddressActivity.start(this, openedCityFrom, openedCityTo, UPDATE_ADDRESS_REQUEST_CODE);
    }


    /**
     * Turns an AMap fix into a MyLocation for the presenter. The location type comes from the
     * extras bundle and defaults to 4 when there is none. Error code 12 asks the presenter to
     * refresh nearby parks and then processing continues.
     */
    @Override
    public void onMyLocationChange(Location location) {
        if (location == null) {
            Log.e(TAG, "onMyLocationChange location is null");
            return;
        }
        int type;
        Bundle b = location.getExtras();
        if (b != null) {
            int code = b.getInt("errorCode");
            String info = b.getString("errorInfo");
            type = b.getInt("locationType");
            Log.d(TAG, "amap， code: " + code + " errorInfo: " + info + " locationType: " + type);
            if (code == 12) {
                presenter.refreshNearbyParks();
            }
        } else {
            Log.e(TAG, "amap， bundle is null ");
            type = 4;
        }
        Log.d(TAG, "onMyLocationChange 定位成功， lat: " + location.getLatitude() + " lon: " + location.getLongitude());
        // A fix is forwarded only when both coordinates are above zero. A failed fix reporting 0,0
        // is dropped, except on an emulator, which substitutes fixed coordinates with the same
        // source type.
        if (location.getLatitude() > 0 && location.getLongitude() > 0) {
            MyLocation gpsLbsLocation = new MyLocation.Builder(location.getLongitude(),
                    location.getLatitude()).build();
            gpsLbsLocation.setLocationSourceType(type);
            presenter.onMyLocationUpdated(gpsLbsLocation);
        } else {
            if (MiscUtils.isEmulator()) {
                MyLocation gpsLbsLocation = new MyLocation.Builder(114.053675, 22.540183).build();//模拟器使用默认经纬度
                gpsLbsLocation.setLocationSourceType(type);
                presenter.onMyLocationUpdated(gpsLbsLocation);
            } else {
                Log.e(TAG, "定位失败 location = 0");
            }
        }
    }

    /**
     * Gets the map once, applies the location and map styles, and registers the fragment and its
     * listener fields. It also creates the RouteSearch that showMapCenter uses.
     */
    private void initMap() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MapUtil.setMyLocationStyles(activity, aMap);
        //设置地图样式
        MapUtil.setMapStyles(activity, aMap);
        aMap.setOnMyLocationChangeListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(markerClickListener);
        aMap.setOnMapClickListener(mapClickListener);
        aMap.setOnCameraChangeListener(cameraChangeListener);
        // Moves the map's centre point above the bottom panel by subtracting 115dp from the height
        // before halving. For example, on 1080 by 2160 pixels at density 3, x = 540 and y = (2160
        // − 345) / 2 = 907.
        int pointX = getResources().getDisplayMetrics().widthPixels / 2;
        int pointY = (int) ((getResources().getDisplayMetrics().heightPixels
                - getResources().getDisplayMetrics().density * 115) / 2);
        aMap.setPointToCenter(pointX, pointY);
        routeSearch = new RouteSearch(activity);
    }

    /**
     * Returns the presenter's answer to AMap; true marks the tap as consumed, so AMap skips its
     * default marker handling.
     */
    private boolean onMarkerClick(Marker marker) {
        hideNoviceGuide();
        return presenter.isParkMarker(marker);
    }

    /**
     * A map tap only asks the presenter to move the camera to that point.
     */
    private void onMapClick(LatLng lng) {
        presenter.moveCameraTo(lng);
    }

    /**
     * Receives walk-route results for showMapCenter and draws the first path with its own overlay,
     * padded to keep clear of the bottom panel. The bus, drive and ride callbacks are empty.
     */
    private static class OnWalkRouteListener implements RouteSearch.OnRouteSearchListener {
        private Context context;
        private WalkRouteOverlay routeOverlay;
        private AMap map;
        private OnBottomContentListener bottomContentListener;
        private int openedBottomHeight;
        private int closedBottomHeight;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int currentBottomHeight;
        private LatLng origin;
        private HashMap<String, WalkRouteResult> routeCache = new HashMap<>();

        OnWalkRouteListener(Context c, WalkRouteOverlay o, AMap m, OnBottomContentListener b) {
            context = c;
            routeOverlay = o;
            map = m;
            bottomContentListener = b;
        }

        void setOrigin(LatLng origin) {
            this.origin = origin;
        }

        public WalkRouteResult getRouteResult(LatLng location) {
            if (location == null) {
                return null;
            }
            return routeCache.get(location.latitude + "" + location.longitude);
        }

        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {
            // Results that arrive after the activity has gone are dropped; of the rest, only
            // success results are drawn.
            if (!AppUtils2.isActivityAlive(context)) {
                return;
            }
            if (i == AMapException.CODE_AMAP_SUCCESS) {
                drawRoute(walkRouteResult);
            }
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

        }

        /**
         * Empty or null results leave the current route in place. Otherwise the old overlay is
         * removed before the first path is wrapped in a new one, and showing and padding are
         * posted to the main thread.
         */
        void drawRoute(WalkRouteResult result) {
            if (result == null || result.getPaths() == null || result.getPaths().size() <= 0) {
                return;
            }
            LatLng o = origin;
            clearRoute();
            WalkPath walkPath = result.getPaths().get(0);
            routeOverlay = new WalkRouteOverlay(context, map, walkPath,
                    result.getStartPos(), result.getTargetPos());
            postDrawRoute();
        }

        private void postDrawRoute() {
            AppUtils2.getMainHandler().post(() -> layoutRoute());
        }

        /**
         * Paddings are computed once in pixels, with zero meaning not yet computed: 48dp left and
         * top, 68dp right. The bottom is 160dp while the bottom-content check reports opened and
         * 328dp otherwise. For example, at density 2 the result is 96, 96, 136, and 320 or 656.
         */
        private void layoutRoute() {
            if (!AppUtils2.isActivityAlive(context) || routeOverlay == null) {
                return;
            }
            routeOverlay.show();
            Resources r = context.getResources();
            float d = r.getDisplayMetrics().density;
            if (paddingLeft == 0) {
                paddingLeft = (int) (48 * d);
            }
            if (paddingTop == 0) {
                paddingTop = (int) (48 * d);
            }
            if (paddingRight == 0) {
                paddingRight = (int) (68 * d);
            }
            if (bottomContentListener != null && bottomContentListener.onBottomOpened()) {
                if (openedBottomHeight == 0) {
                    openedBottomHeight = (int) (160 * d);
                }
                currentBottomHeight = openedBottomHeight;
            } else {
                if (closedBottomHeight == 0) {
                    closedBottomHeight = (int) (328 * d);
                }
                currentBottomHeight = closedBottomHeight;
            }
            routeOverlay.setPadding(paddingLeft, paddingTop,
                    paddingRight, currentBottomHeight);
        }

        /**
         * Safe to call repeatedly; the overlay is removed once and the reference cleared.
         */
        private void clearRoute() {
            if (routeOverlay != null) {
                routeOverlay.remove();
                routeOverlay = null;
            }
        }

        /**
         * The fragment implements this with isBottomSheetNotHidden to choose the bottom padding.
         */
        public interface OnBottomContentListener {
            boolean onBottomOpened();
        }
    }

    /**
     * Replaced by showTrack, which removes the previous polygon first, and removed by removeFence.
     */
    private Polygon fencePolygon;
    /**
     * The 2 km circle drawn around an instant-mode address pin. While it is set, camera moves hide
     * the pin address bar.
     */
    private Circle rangeCircle;
    /**
     * The single pin marker showCity reuses for searched addresses. isReady removes it.
     */
    private Marker addressMarker;
    private RouteSearch routeSearch;
    private WalkRouteOverlay walkRouteOverlay;
    /**
     * Records the current location used for the latest walk-route query.
     */
    private MyLocation lastRouteLocation;
    /**
     * Created on the first showMapCenter call and reused afterwards, so its cached paddings carry
     * over between routes.
     */
    private OnWalkRouteListener walkRouteListener;
    /**
     * Set by checkCondition from its nearest argument. While false, park markers get no info
     * window.
     */
    private boolean parkInfoEnabled = true;
    /**
     * True from showCity until isReady. While it is true, taps on other markers bring the address
     * pin's window back instead of showing theirs.
     */
    private boolean addressPinShown = false;
    private Dialog dialog;
    /**
     * Passes the integer straight to the sign animation's setVisibility, so the presenter must
     * send one of the View visibility constants.
     */
    @Override
    public void setCarCount(int newCount) {
        if (signView != null) {
            signView.setVisibility(newCount);
        }
    }

    @Override
    public void showParkAddress(String des, ParkBean parkBean) {
        this.selectedPark = parkBean;

        if (startUseCarView != null) {
            startUseCarView.setParkAddress(des, parkBean);
        }
    }

    /**
     * Set only through showTime. While it is empty, the booking and instant flows run the
     * location-service check first. Once set, it is stamped onto car beans in fillDepositLimit and
     * showCarList.
     */
    private String depositLimit;

    @Override
    public void showTime(String time) {
        depositLimit = time;
    }

    @Override
    public void showTabs(List<HomeTabItemBean> tabs) {
        if (homeTabLayout != null && tabs != null && tabs.size() > 0) {
            homeTabLayout.setTabData(new HomeTabItemData.Builder()
                    .addTabItems(tabs)
                    .build());
        }
    }

    /**
     * Collapses the main sheet and returns true only when it was expanded. In every other state it
     * changes nothing and returns false.
     */
    @Override
    public boolean isLocked() {
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            return true;
        }
        return false;
    }

    /**
     * Steps a visible car list down one level per call: expanded becomes half open, and half shown
     * becomes closed. It returns true when it changed something. For example, starting expanded,
     * three calls give true, true, then false.
     */
    @Override
    public boolean isOnline() {
        if (null != carListView && carListView.getVisibility() == View.VISIBLE) {
            if (carListView.isExpanded()) {
                carListView.setHalfOpen();
                return true;
            } else if (carListView.isHalfShown()) {
                carListView.setCarListClose();
                return true;
            }
        }
        return false;
    }

    /**
     * Closes the car list whenever its sheet is not hidden and reports true. A hidden or missing
     * list gives false.
     */
    @Override
    public boolean isFirstLaunch() {
        if (null != carListView && BottomSheetBehavior.STATE_HIDDEN != carListView.getBehaviorState()) {
            carListView.setCarListClose();
            return true;
        }
        return false;
    }

    /**
     * Any exception from the visibility change is swallowed.
     */
    private void hideNoviceGuide() {
        try {
            if (noviceGuideLayout != null) {
                if (noviceGuideLayout.getVisibility() == View.VISIBLE) {
                    noviceGuideLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void showLocating() {
        if (bookView != null) {
            bookView.reset();
        }
    }

    /**
     * These callbacks act on the UI only while the activity is alive. One marks the welcome view
     * as timed out, one opens CenterActivity, one opens the given string as a web URL, and one
     * opens the login screen.
     */
    @Override
    public void clearMarkers() {
        if (isActivityAlive()) {
            welcomeView.setTimedOut();
        }

    }

    @Override
    public void clearRoute() {
        if (isActivityAlive()) {
            startActivity(new Intent(getActivity(), CenterActivity.class));
        }
    }

    @Override
    public void showPhone(String phone) {
        if (isActivityAlive()) {
            WebviewActivity.start(activity, phone);
            Statistics.INSTANCE.userCenterEvent(activity, "gift_all_page");
        }
    }

    @Override
    public void refreshView() {
        if (isActivityAlive()) {
            startActivity(new Intent(activity, LoginPreActivity.class));//跳转登录页面

        }
    }

    /**
     * Skips if this shared dialog is already up. The positive button opens the app's system detail
     * settings; the negative button only closes the dialog.
     */
    @Override
    public void showBrand(String msg) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage(msg).setNegativeButton("残忍拒绝", null).setPositiveButton("去打开", (dialog, which) -> {
            AppUtils.gotoAppDetailSettingIntent(activity);
        });
        alertDialog = dialogBuilder.show();
    }

    @Override
    public void showPrice(String msg) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        // Same guard as showBrand, but the positive button opens the system location settings.
        dialogBuilder.setMessage(msg).setNegativeButton("残忍拒绝", null).setPositiveButton("去打开", (dialog, which) -> {
            LocationServiceUtils.openLocationSettings(activity);
        });
        alertDialog = dialogBuilder.show();
    }

    @Override
    public void resetView() {
        // Checks the host through getActivity and also through the cached activity field before
        // dismissing the shared dialog.
        if (getActivity() == null || getActivity().isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    @Override
    public void setButtonStates(boolean locationEnabled) {
        if (locationEnabled) {
            messageIcon.setVisibility(View.VISIBLE);
        } else {
            messageIcon.setVisibility(View.GONE);
        }
    }

    @Override
    public void showMessage(String msg, boolean fixedTop, boolean showDismiss) {
        if (!isActivityAlive()) {
            return;
        }
        // A null message or fixedTop false hides the bar. When shown, the right icon either closes
        // the bar or, when showDismiss is false, shows an arrow whose click does nothing.
        if (fixedTop && msg != null) {
            notifyLayout.setVisibility(View.VISIBLE);
            notifyText.setText(msg);
            if (msg.length() >= TEXT_LENGTH_LIMIT) {
                notifyText.requestFocus();
            }
            if (showDismiss) {//手动关闭
                notifyRightIcon.setImageResource(R.drawable.ldy_icon_black_close);
                notifyRightIcon.setOnClickListener(v -> hideNotifyBar(v));
            } else {
                notifyRightIcon.setImageResource(R.drawable.ic_arrow_right);
                notifyRightIcon.setOnClickListener(v -> noOpClick(v));
            }
        } else {
            notifyLayout.setVisibility(View.GONE);
        }
    }

    private void hideNotifyBar(View v) {
        notifyLayout.setVisibility(View.GONE);
    }

    @Override
    public void moveToLocationZoom(@NonNull MyLocation location, float zoom) {
        if (!isActivityAlive()) {
            return;
        }
        // A zoom of zero or less moves to the point through MapHelper without a zoom; a positive
        // zoom moves there at that level with no animation.
        if (zoom <= 0) {
            MapHelper.moveCameraTo(aMap, new LatLng(location.getLat(), location.getLon()));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(), location.getLon()), zoom));
        }
    }

    @Override
    public void moveToLocation(@NonNull MyLocation location) {
        if (!isActivityAlive()) {
            return;
        }
        // Picks the zoom from the current camera. Below 10, or with no camera, it jumps to 15. At
        // 19 or above it animates to 18. Otherwise it moves with -1, so no zoom is passed. For
        // example, at zoom 12 the point is centred without a zoom.
        if (aMap.getCameraPosition() == null || aMap.getCameraPosition().zoom < 10.0F) {
            moveToLocationZoom(location, 15.0F);
        } else if (aMap.getCameraPosition().zoom >= 19.0F) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(), location.getLon()), 18.0F));
        } else {
            moveToLocationZoom(location, -1);
        }
    }

    /**
     * An empty list does nothing and a single point goes to moveToLocation. Two or more points are
     * fitted with 48dp padding on three sides and seven times that at the bottom, to clear the
     * panel. At density 3 that is 144 pixels, with 1008 at the bottom.
     */
    @Override
    public void showRoute(@NonNull List<MyLocation> locations) {
        if (locations.size() == 0) {
            return;
        }
        if (!isActivityAlive()) {
            return;
        }
        if (locations.size() == 1) {
            moveToLocation(locations.get(0));
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MyLocation location : locations) {
            builder.include(location.getAmapLoc());
        }
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                activity.getResources().getDisplayMetrics());
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(builder.build(), padding, padding, padding, padding * 7);
        aMap.animateCamera(cameraUpdate);
    }

    @Override
    public void showMapCenter(LatLng center) {
        if (presenter == null) {
            return;
        }
        MyLocation location = presenter.getCurrentLocation();
        if (location == null) {
            return;
        }
        // Walk routes are searched only in instant mode and only when the presenter has a current
        // location.
        if (!isInstantMode) {
            return;
        }
        LatLonPoint start = new LatLonPoint(location.getLat(), location.getLon());
        LatLonPoint end = new LatLonPoint(center.latitude, center.longitude);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo);
        // The query starts asynchronously and the listener is attached straight after. The shared
        // listener object gets the new origin each time.
        routeSearch.calculateWalkRouteAsyn(query);
        if (walkRouteListener == null) {
            walkRouteListener = new OnWalkRouteListener(activity, walkRouteOverlay, aMap,
                    () -> isBottomSheetNotHidden());
        }
        walkRouteListener.setOrigin(center);
        lastRouteLocation = location;
        routeSearch.setRouteSearchListener(walkRouteListener);
    }

    /**
     * Its result goes to OnWalkRouteListener to choose between the 160dp and 328dp bottom padding.
     */
    private boolean isBottomSheetNotHidden() {
        try {
            // Only the collapsed state yields
            // false. Every other state, a null behavior or an exception yields true, which makes
            // the route use the smaller "opened" bottom padding.
            if (bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                return false;
            }
        } catch (Exception exception) {
        }
        return true;
    }

    /**
     * Removes this fragment's overlay reference and the listener's drawn route, then detaches the
     * search listener. showMapCenter attaches it again with the next query.
     */
    @Override
    public void clearRouteOverlay() {
        if (walkRouteOverlay != null) {
            walkRouteOverlay.remove();
            walkRouteOverlay = null;
        }
        if (walkRouteListener != null) {
            walkRouteListener.clearRoute();
        }
        if (routeSearch != null) {
            routeSearch.setRouteSearchListener(null);
        }
    }

    /**
     * Clears the overlay's bubbles with true; the polygon itself is removed only by removeFence.
     */
    @Override
    public void clearFence() {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.clearBubbles(true);
        }
    }

    @Override
    public void removeFence() {
        if (!isActivityAlive() || aMap == null) {
            return;
        }
        if (fencePolygon != null) {
            MapHelper.removePolygon(fencePolygon);
        }
    }

    /**
     * Rebuilds the overlay's markers through resetParkMarkers while the activity is alive.
     */
    @Override
    public void refreshAll() {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.resetParkMarkers();
        }
    }

    @Override
    public void showParkMarkers() {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.showParkMarkers();
        }
    }

    @Override
    public void showMarker(@NonNull Marker marker) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.selectMarker(marker);
        }
    }

    @Override
    public void setParksVisible(boolean visible) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.setParksVisible(visible);
        }
    }

    @Override
    public void setSearchEnabled(boolean enabled) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.setParksEnabled(enabled);
        }
    }

    @Override
    public void refreshMarkers() {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.refreshMarkers();
        }
    }

    /**
     * False whenever the overlay does not exist; otherwise the overlay's membership check decides.
     */
    @Override
    public boolean isParkAvailable(ParkBean park) {
        return parkMarkerManager != null && parkMarkerManager.containsPark(park);
    }

    @Override
    public void showParkDetail(ParkBean pike) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.showParkMarker(pike);
        }
    }

    /**
     * Returns the overlay's existing marker for the park rather than adding a new one; null when
     * there is no overlay or no match.
     */
    @Override
    public Marker addParkMarker(ParkBean park) {
        return parkMarkerManager == null ? null : parkMarkerManager.findParkMarker(park);
    }

    @Override
    public void showParkMarker(ParkBean bean, Action1<Marker> callback) {
        if (parkMarkerManager != null) {
            parkMarkerManager.showParkPin(bean, callback);
        }
    }

    /**
     * Passes the overlay's current selection with the new list, so the selection is not lost when
     * the parks are redrawn.
     */
    @Override
    public void showParks(List<ParkBean> parks) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.showParks(parkMarkerManager.getSelectedPark(), parks);
        }
    }

    @Override
    public void addParks(List<ParkBean> favoriteParks) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.addParks(favoriteParks);
        }
    }

    @Override
    public void updateParks(List<ParkBean> favoriteParks) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            // The overlay's current highlighted marker is passed with the new list, so the overlay
            // keeps the highlight when it updates.
            parkMarkerManager.updateParks(parkMarkerManager.getHighlightMarker(), favoriteParks);
        }
    }

    @Override
    public void setMapVisible(boolean b) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.setMapVisible(b);
        }
    }

    @Override
    public boolean isFavorite(ParkBean park) {
        return parkMarkerManager != null && parkMarkerManager.isFavorite(park);
    }

    @Override
    public void selectPark(ParkBean park) {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.selectPark(park);
        }
    }

    /**
     * Only shows all parks through the overlay; nothing in the body scrolls.
     */
    @Override
    public void scrollToTop() {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.showAllParks();
        }
    }

    @Override
    public void highlightMarker(@NonNull Marker marker) {
        if (!isActivityAlive()) {
            return;
        }
        // The booking address pin is hidden before a park is highlighted, so the two never show at
        // once.
        hideAddressPin();
        if (parkMarkerManager != null) {
            parkMarkerManager.highlightMarker(marker);
        }
    }

    /**
     * A non-empty list replaces the previous fence with a polygon through its points. A null or
     * empty list leaves any existing fence in place.
     */
    @Override
    public void showTrack(List<MyLocation> elecRailList) {
        if (!isActivityAlive() || aMap == null) {
            return;
        }
        if (elecRailList != null && elecRailList.size() > 0) {
            if (fencePolygon != null) {
                MapHelper.removePolygon(fencePolygon);
            }
            List<LatLng> points = new ArrayList<>();
            for (MyLocation location : elecRailList) {
                points.add(new LatLng(location.getLat(), location.getLon()));
            }
            fencePolygon = MapHelper.drawPolygon(aMap, points);
        }
    }

    @Override
    public void startActivityFrom(@NonNull Intent intent) {
        if (!isActivityAlive()) {
            return;
        }
        // Keeps the presenter's extras but always retargets the intent at ChooseCityActivity, so
        // its result arrives under CHOOSE_CITY_REQUEST_CODE.
        intent.setClass(activity, ChooseCityActivity.class);
        startActivityForResult(intent, CHOOSE_CITY_REQUEST_CODE);
    }

    @Override
    public void showAddress(@NonNull String address) {
        if (selectCityText == null || !isActivityAlive()) {
            return;
        }
        // An empty address hides the city label instead of showing blank text.
        if (TextUtils.isEmpty(address)) {
            selectCityText.setVisibility(View.GONE);
        } else {
            selectCityText.setVisibility(View.VISIBLE);
            selectCityText.setText(address);
        }
    }

    @Override
    public boolean hasCities(List<OpenedCityBean> cities) {
        // isAddressPinned returns false, so this block runs on every call. A selected park is
        // cleared with its route and fence, and the car list sheet is hidden.
        if (!isAddressPinned()) {
            if (parkMarkerManager != null && parkMarkerManager.getSelectedPark() != null) {
                parkMarkerManager.clearParks();
                clearRouteOverlay();
                removeFence();//清除围栏
                refreshAll();
            }
            setEnabledFlag(true, false);
        }

        // The highlighted marker is then cleared, and parks and map are re-enabled and made
        // visible before the overlay draws the cities. The method returns true in every case.
        if (parkMarkerManager != null && parkMarkerManager.getHighlightMarker() != null) {
            parkMarkerManager.clearHighlight();
            clearRouteOverlay();
            removeFence();
            refreshAll();
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.setParksEnabled(true);
            parkMarkerManager.setParksVisible(true);
            parkMarkerManager.setMapVisible(true);
            parkMarkerManager.showCities(cities);
        }

        return true;
    }

    @Override
    public void showNoCityToast() {
        setParksVisible(true);
    }

    /**
     * Stores nearest as parkInfoEnabled for info windows. In instant mode it clears any selected
     * park and hides the car list. In booking mode it clears any highlight and switches the tab to
     * booking through showUpdate. With force, the camera animates to the location; the result is
     * false in all cases.
     */
    @Override
    public boolean checkCondition(boolean nearest, boolean force, MyLocation location, String orderState) {
        parkInfoEnabled = nearest;
        if (parkMarkerManager != null) {
            parkMarkerManager.setParksVisible(true);
        }
        if (isInstantMode) {
            if (!isAddressPinned()) {
                if (parkMarkerManager != null && parkMarkerManager.getSelectedPark() != null) {
                    parkMarkerManager.clearParks();
                    clearRouteOverlay();
                    removeFence();//清除围栏
                    refreshAll();
                }

                setEnabledFlag(true, false);
            }
            OrderStatus.isAwaitingReturn(orderState);
        } else {
            if (parkMarkerManager != null && parkMarkerManager.getHighlightMarker() != null) {
                parkMarkerManager.clearHighlight();
                clearRouteOverlay();
                removeFence();
                refreshAll();
            }

            showUpdate();
        }
        if (force) {
            MapHelper.animateCameraTo(aMap, new LatLng(location.getLat(), location.getLon()));
        }
        return false;
    }


    @Override
    public boolean isReadyLocked() {
        // A visible or invisible gift view is set to GONE and gives true. Only a view that is
        // already GONE gives false.
        if (giftView.getVisibility() == View.GONE) {
            return false;
        }
        giftView.setVisibility(View.GONE);
        return true;
    }

    /**
     * Hides the car list first, then clears the selected park, its bubbles, the route and the
     * fence, and refreshes the markers. It returns true whether or not a park was selected.
     */
    @Override
    public boolean isInRange(boolean nearest, MyLocation location) {
        setEnabledFlag(true, false);
        if (parkMarkerManager != null && parkMarkerManager.getSelectedPark() != null) {
            parkMarkerManager.clearParks();
            parkMarkerManager.clearBubbles(true);
            clearRouteOverlay();
            removeFence();//清除围栏
            refreshAll();
        }
        return true;
    }

    @Override
    public void collapseSheet() {
        // Sets the sheet to state 7 only when it is in a different state.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != 7) {
            bottomSheetBehavior.setState(7);
        }
    }

    @Override
    public void showLoading() {
        // Collapses the main sheet from any other state.
        if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_COLLAPSED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void showCarDetail(SearchCarByParkNoResp.CarListBean carListBean) {
        Statistics.INSTANCE.appExperienceEvent(activity, "homePage_carLocationMark");
        if (this.carListView != null) {
            carListView.selectCar(carListBean);
        }
    }

    /**
     * Only acts when a park marker is highlighted: it clears the highlight, route and fence, shows
     * all parks again and returns true. Otherwise it returns false.
     */
    @Override
    public boolean isNearby(boolean nearest, MyLocation location) {
        if (parkMarkerManager != null && parkMarkerManager.getHighlightMarker() != null) {
            parkMarkerManager.clearHighlight();
            clearRouteOverlay();
            removeFence();
            scrollToTop();
            return true;
        }
        return false;
    }

    @Override
    public void showTitle(String message, boolean titleOrMessage) {
        if (!isActivityAlive()) {
            return;
        }
        // Any dialog left by an earlier call is dismissed first. A toast then appears only in
        // instant mode, while a dialog is stored in the field so the next call can dismiss it.
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (titleOrMessage) {
            if (isInstantMode) {//立即模式
                ToastHelper.showLongToast(activity, message);
            }
        } else {//弹框
            dialog = new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                    .setTitle("温馨提示")
                    .setMessage(message)
                    .setRightButton("确定", null)
                    .show();

        }
    }

    @Override
    public void showNotice(String message, boolean isAllow) {
        if (!isActivityAlive()) {
            return;
        }
        // The snackbar is anchored to the city label. When the action is not allowed, the now-use
        // layout is shown and the compact use-car view is reset and hidden.
        if (!TextUtils.isEmpty(message)) {
            Snackbar.make(selectCityText, message, Snackbar.LENGTH_LONG).show();
        }
        if (!isAllow) {
            nowUseCarLayout.setVisibility(View.VISIBLE);
            setNavBarVisible(false, true);
        }
    }

    /**
     * Created in onCreateView through initBookController and released in onDestroyView. Most
     * marker callbacks check it for null before use.
     */
    private ParkMarkerOverlay parkMarkerManager;

    private void initBookController() {
        parkMarkerManager = new ParkMarkerOverlay(activity);
        // The overlay reads the mode and the map through this provider at each use. It therefore
        // follows tab switches without being told, and isReady is true only in instant mode.
        parkMarkerManager.setMapProvider(new ParkMarkerOverlay.MapProvider() {
            @Override
            public boolean isReady() {
                return isInstantMode;
            }

            @Override
            public AMap getMap() {
                return aMap;
            }
        });

        parkMarkerManager.setOnLoadComplete(() -> onLoadComplete());
    }

    private static void onLoadComplete() {
    }

    @Override
    public void showBleControlNotice(String arrearAmount) {
        if (!isActivityAlive()) {
            return;
        }

        HashMap<String, String> paramsMap = new HashMap<>();

        //存在欠款
        com.zendalia.qhzc.view.AlertDialog alertDialog = new com.zendalia.qhzc.view.AlertDialog(activity);
        // Both buttons write a result into the same params map before logging order_arrears_index,
        // so the map holds only the last tapped button's result. Only the pay button opens the
        // order list.
        alertDialog.builder().setTitle("温馨提示")
                .setMsg(getResources().getString(R.string.debt_prompt_warn))
                .setPositiveButton("去支付", v -> onPayNowClick(paramsMap, v))
                .setNegativeButton("稍后处理", v -> onPayLaterClick(paramsMap, v))
                .setMessageGravity(Gravity.START).show();

    }

    private void onPayNowClick(HashMap<String, String> paramsMap, View v) {
        Intent intent = new Intent(activity, OrderListActivity.class);
        startActivity(intent);

        paramsMap.put("result", "去支付");
        Statistics.INSTANCE.orderEvent(activity, "order_arrears_index", paramsMap);
    }

    private void onPayLaterClick(HashMap<String, String> paramsMap, View v) {
        paramsMap.put("result", "稍后处理");
        Statistics.INSTANCE.orderEvent(activity, "order_arrears_index", paramsMap);
    }

    @Override
    public void showProvisions(List<CheckProvisionAcceptResp.ProvisionListBean> data) {
        if (!isActivityAlive()) {
            return;
        }
        // The provision list goes to the dialog activity as a Serializable extra, so the list
        // passed in must be serializable at runtime.
        Statistics.INSTANCE.userCenterEvent(activity, " lawRules_alert");
        Intent intent = new Intent(activity, ProvisionTransparentDialogActivity.class);
        intent.putExtra("contentData", (Serializable) data);
        startActivity(intent);
    }

    @Override
    public void showCarList(SelectCarListLocal selectCarListLocal) {
        Log.d("home", "showInstantSelectCarsView...");
        try {
            // The deposit value is stamped onto each car before the overlay draws car markers. The
            // car list is still filled when the list is null or empty, using the last location, or
            // the current one when there is none.
            if (selectCarListLocal != null && selectCarListLocal.getList() != null && selectCarListLocal.getList().size() > 0) {
                for (SearchCarByParkNoResp.CarListBean carListBean : selectCarListLocal.getList()) {
                    carListBean.setDepositLimitPrice(depositLimit);
                }
                if (parkMarkerManager != null) {
                    parkMarkerManager.showCars(selectCarListLocal.getList());
                }
            }
            if (carListView != null) {
                carListView.setCarList(aMap, presenter.getLastLocation() != null ? presenter.getLastLocation() : presenter.getCurrentLocation(), returnCarCity, returnCarPark, selectCarListLocal);
                carListView.getAdList();
                // Both the main sheet and the car list sheet are set to collapsed after the list
                // is filled. Any exception in this method is printed and swallowed.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                carListView.setBehaviorState(BottomSheetBehavior.STATE_COLLAPSED);//设置bottomsheet状态
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the car list sheet when it is not already hidden; a missing or hidden list is left
     * alone.
     */
    @Override
    public void setEnabledFlag(boolean show, boolean enabled) {
        if (null != carListView && BottomSheetBehavior.STATE_HIDDEN != carListView.getBehaviorState()) {
            carListView.setBehaviorState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    @Override
    public void setCheckedFlag(boolean isBookMode) {

    }

    /**
     * Clears parks and car markers, disables the parks, and removes the fence, route and car list.
     * Any exception is printed, so a failure part way through stops the remaining steps.
     */
    @Override
    public void openLogin() {
        try {
            if (null != parkMarkerManager) {
                parkMarkerManager.clearParks();
                parkMarkerManager.clearCarMarkers();
                parkMarkerManager.setParksEnabled(false);
            }
            removeFence();
            clearRouteOverlay();
            setEnabledFlag(false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Car markers are reset for every call. Only orders not awaiting return show the now-use
     * layout and reset and hide the compact use-car view.
     */
    @Override
    public void setCheckedFlag(boolean isBookMode, String orderState) {
        try {
            if (null != parkMarkerManager) {
                parkMarkerManager.resetCarMarkers();
            }
            if (!OrderStatus.isAwaitingReturn(orderState)) {
                nowUseCarLayout.setVisibility(View.VISIBLE);
                setNavBarVisible(false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isShowingGuide() {
        return false;
    }

    /**
     * Switches to the instant tab "5" unless it is already selected, hiding the car list first. A
     * missing tab layout or selection does nothing.
     */
    @Override
    public void openSettings() {
        if (homeTabLayout == null || homeTabLayout.getSelectedTabItemBean() == null) {
            return;
        }
        if (!TextUtils.equals("5", homeTabLayout.getSelectedTabItemBean().getTabId())) {
            if (null != carListView) {
                carListView.setBehaviorState(BottomSheetBehavior.STATE_HIDDEN);
            }
            homeTabLayout.setSelectedTabItemBean(new HomeTabItemBean("5"));
        }
    }

    /**
     * Shows the compact use-car view, or hides it, resetting it first when spentTimeVisible is
     * true. In this file it is called only with false and true.
     */
    private void setNavBarVisible(boolean visible, boolean spentTimeVisible) {
        if (visible) {
            if (simpleUseCarView != null && simpleUseCarView.getVisibility() != View.VISIBLE) {
                simpleUseCarView.setVisibility(View.VISIBLE);
            }
        } else {
            if (simpleUseCarView != null) {
                if (spentTimeVisible) {
                    simpleUseCarView.reset();
                }
                if (simpleUseCarView.getVisibility() != View.GONE) {
                    simpleUseCarView.setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * Clears the highlight, hides the overlay's map content, and removes the fence and walk route;
     * any exception is printed.
     */
    @Override
    public void clearSelection() {
        try {
            if (parkMarkerManager != null) {
                parkMarkerManager.clearHighlight();
                parkMarkerManager.setMapVisible(false);
            }
            removeFence();//清除电子围栏
            clearRouteOverlay();//清除路径规划
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUpdate() {
        if (homeTabLayout == null || homeTabLayout.getSelectedTabItemBean() == null) {
            return;
        }
        // Switches to the booking tab "10" unless it is already selected, hiding the car list and
        // expanding the main sheet.
        if (!TextUtils.equals("10", homeTabLayout.getSelectedTabItemBean().getTabId())) {
            if (null != carListView) {
                carListView.setBehaviorState(BottomSheetBehavior.STATE_HIDDEN);
            }
            homeTabLayout.setSelectedTabItemBean(new HomeTabItemBean("10"));
            if (bottomSheetBehavior != null && bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }

    @Override
    public void setAddress(MyLocation location, MyLocation endLoc) {
        // Returns when the destination has exactly the same coordinates as the panel's current
        // location. The doubles are compared with ==, so any tiny difference counts as a new
        // address.
        if (bookView.getCurrentLoc().getLon() == endLoc.getLon()
                && bookView.getCurrentLoc().getLat() == endLoc.getLat()) {
            return;
        }
        bookView.setAddress(location, endLoc);
    }

    /**
     * Clears parks, highlight and fence, hides the car list, and swaps the now-use layout for the
     * compact use-car view. The route is cleared only in instant mode.
     */
    @Override
    public void hideUpdate() {
        if (!isActivityAlive()) {
            return;
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.clearParks();//清除parkmarker
            parkMarkerManager.clearHighlight();
        }
        removeFence();//清除围栏
        refreshAll();
        if (null != carListView && carListView.getVisibility() == View.VISIBLE) {
            carListView.setBehaviorState(BottomSheetBehavior.STATE_HIDDEN);
        }
        nowUseCarLayout.setVisibility(View.GONE);
        simpleUseCarView.setVisibility(View.VISIBLE);
        if (isInstantMode) {
            clearRouteOverlay();//清除路线规划
        }
    }

    @Override
    public void showBleControlState(BleControlBean data, boolean isQbhz) {
        if (!isActivityAlive()) {
            return;
        }
        // With isQbhz, only the business page opens. Otherwise the page opens only when the
        // compact view holds no bean yet, that is, on the first state; later states only refresh
        // the view.
        if (isQbhz) {
            openBusinessPage(data);
            return;
        }
        BleControlBean oldModel = getBleControlBean();
        if (oldModel != null) {
            showBleControl(data);
        } else {
            openBusinessPage(data);
            showBleControl(data);
        }

    }

    @Override
    public void openOrderDetail(String orderId) {
        Intent intent = new Intent(activity, OrderDetailsMixActivity.class);
        intent.putExtra("orderinfoid", orderId);
        activity.startActivity(intent);
    }

    @Override
    public void showParkInfo(String sysNoticeId, String noticeText) {
        if (carListView != null && !TextUtils.isEmpty(sysNoticeId) && !TextUtils.isEmpty(noticeText)) {
            carListView.setThirdCarData(sysNoticeId, noticeText);
        }
    }

    /**
     * Returns null while the compact use-car view is missing.
     */
    public BleControlBean getBleControlBean() {
        if (simpleUseCarView == null) {
            return null;
        }
        return simpleUseCarView.getBleControlBean();
    }

    /**
     * 根据用车方式
     * 打开对应界面
     *
     * @param bleControlModel
     */
    private void openBusinessPage(BleControlBean bleControlModel) {
        // A null model or an order that is not the user's own opens nothing. Business types "1",
        // "4", "0" and "3" each select their own use-car activity, which receives the model as an
        // extra. Any exception from starting it is swallowed.
        if (bleControlModel == null) {
            return;
        }
        try {
            if (!bleControlModel.isSelfOrder()) {
                return;
            }
            Intent intent = new Intent();

            if (TextUtils.equals(bleControlModel.getBusinessType(), "1")) {
                intent.setClass(activity, UseCarActivity.class);

            } else if (TextUtils.equals(bleControlModel.getBusinessType(), "4")) {
                intent.setClass(activity, DZNowUseCarActivity.class);

            } else if (TextUtils.equals(bleControlModel.getBusinessType(), "0")) {
                intent.setClass(activity, DZBookUseCarActivity.class);

            } else if (TextUtils.equals(bleControlModel.getBusinessType(), "3")) {

                intent.setClass(activity, FSBookUseCarActivity.class);

            }
            intent.putExtra("BleControlBean", bleControlModel);
            startActivity(intent);

        } catch (Exception e) {
        }
    }

    /**
     * Swaps in the now-use layout and hides the compact view and the car list. In booking mode it
     * also clears parks, fence and route.
     */
    @Override
    public void setLoading(boolean isBookMode) {
        if (!isActivityAlive()) {
            return;
        }
        if (null != carListView && carListView.getVisibility() == View.VISIBLE) {
            carListView.setBehaviorState(BottomSheetBehavior.STATE_HIDDEN);
        }
        nowUseCarLayout.setVisibility(View.VISIBLE);
        simpleUseCarView.setVisibility(View.GONE);
        if (isBookMode) {
            if (parkMarkerManager != null) {
                parkMarkerManager.clearParks();//清除parkmarker
            }
            removeFence();//清除围栏
            refreshAll();
            clearRouteOverlay();//清除路径规划
        }
    }

    @Override
    public void showBleControl(BleControlBean bleControlModel) {
        if (simpleUseCarView != null) {
            simpleUseCarView.setDatas(bleControlModel);
        }
    }

    /**
     * The arguments reach setRedPacketViews crossed and inverted. For example, (true, false) gives
     * (true, true), so the switch icon shows and the countdown shows beside it. (true, true) gives
     * (false, true), so the task shows and the countdown hides. A false first argument hides both
     * views and the countdown.
     */
    @Override
    public void setPanelVisibility(boolean isRedPacketSwitchVisible, boolean isCanRedpacket) {
        //红包相关的宝箱和时间
        setRedPacketViews(!isCanRedpacket, isRedPacketSwitchVisible);
        if (!isRedPacketSwitchVisible) {
            redPacketCountDownView.setVisibility(View.GONE);
        } else {
            redPacketCountDownView.setVisibility(isRedPacketSwitchVisible() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The count is handed to the red-packet countdown as its starting value; hideKeyboard stops
     * the same countdown.
     */
    @Override
    public void setParkCount(int count) {
        redPacketCountDownView.startCountDown(count);
    }

    @Override
    public void hideKeyboard() {
        redPacketCountDownView.stopCountDown();
    }

    @Override
    public void showCity(OpenedCityBean city, int parkPointCount) {
        // Does nothing without a map or a city. Instant mode moves the single pin marker, or
        // creates it if it was removed, attaches the pin bean for its info window and draws the
        // range circle. Booking mode shows the centre pin bar instead.
        if (aMap == null || city == null) {
            return;
        }
        SearchAddressMapPinBean pinBean = new SearchAddressMapPinBean(city, parkPointCount);
        LatLng location = new LatLng(city.getLat(), city.getLon());
        if (isInstantMode) {
            if (addressMarker != null && !addressMarker.isRemoved()) {
                addressMarker.setPosition(location);
            } else {
                MarkerOptions opt = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ldy_icon_map_pin))
                        .position(location).draggable(false);
                addressMarker = aMap.addMarker(opt);
            }
            addressMarker.setObject(pinBean);
            addressMarker.setToTop();
            addressMarker.showInfoWindow();
            drawRangeCircle(location);
        } else {
            showPinAddress();
        }
        // Set in both modes, so buildInfoWindow keeps sending taps on other markers back to the
        // address pin until isReady clears it.
        addressPinShown = true;

    }

    /**
     * Removes the previous circle before adding one with a 2000 m radius, so only one range circle
     * is ever on the map.
     */
    private void drawRangeCircle(LatLng location) {
        if (rangeCircle != null) {
            rangeCircle.remove();
        }
        rangeCircle = aMap.addCircle(new CircleOptions()
                .center(location)
                .radius(2000D)
                .fillColor(Color.parseColor("#331974F9"))
                .strokeColor(Color.parseColor("#B0D1FF"))
                .strokeWidth(3));
    }

    /**
     * Clears the address-pin state: the flag, the range circle (nulling it so camera moves stop
     * hiding the bar), the pin bar and the pin marker. It returns true only if a live marker was
     * removed; without a map it stops after clearing the flag.
     */
    @Override
    public boolean isReady() {
        addressPinShown = false;
        if (aMap == null) {
            return false;
        }
        if (rangeCircle != null) {
            rangeCircle.remove();
            rangeCircle = null;
        }
        hideAddressPin();
        if (addressMarker != null && !addressMarker.isRemoved()) {
            addressMarker.hideInfoWindow();
            addressMarker.remove();
            return true;
        }
        return false;
    }

    /**
     * Both adapter methods return the same view, so the info window is built once whichever one
     * AMap asks for.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return buildInfoWindow(marker);
    }

    @Override
    public View getInfoContents(Marker marker) {
        return buildInfoWindow(marker);
    }

    /**
     * Decides the info window in order. A missing marker or object gives none, and a city pin gets
     * the city view. While the address pin is shown, other markers get none and the pin's window
     * is reshown after 50ms. With parkInfoEnabled false there is none. A park with a known current
     * location gets a walking window.
     */
    private View buildInfoWindow(Marker marker) {
        if (marker == null) {
            return null;
        }
        if (marker.getObject() == null) {
            return null;
        }
        if (marker.getObject() instanceof SearchAddressMapPinBean) {
            return buildCityInfoView(marker);
        }
        if (addressPinShown) {
            // The 50ms delay is posted through a view's handler, so the pin's window is requested
            // again only after AMap has handled the current marker.
            notifyText.postDelayed(() -> showAddressInfoWindow(), 50);
            return null;
        }
        if (!parkInfoEnabled) {
            return null;
        }
        if (marker.getObject() instanceof ParkBean) {
            if (presenter != null && presenter.getCurrentLocation() != null) {
                LatLng location = new LatLng(presenter.getCurrentLocation().getLat(), presenter.getCurrentLocation().getLon());
                ParkBean object = (ParkBean) marker.getObject();
                return MapHelper.createInfoWindow(getContext(), marker.getPosition(), location,
                        view -> onNavigateWalkClick(object, view));
            }
        }
        return null;
    }

    private void showAddressInfoWindow() {
        if (addressMarker != null) {
            addressMarker.showInfoWindow();
        }
    }

    /**
     * Starts walking navigation to the park's coordinates only when the router service, the park
     * and the activity are all present.
     */
    private void onNavigateWalkClick(ParkBean park, View view) {
        ServiceGateway navigator = ActivityRouter.getService();
        if (navigator != null && park != null) {
            if (activity != null) {
                navigator.startNavigationWalk(activity, park.getLatitude(), park.getLongitude(), park.getParkName());
            }
        }
    }

    /**
     * Shows the city's address and a line with the park count highlighted, for example the digit
     * "3" when three parks are nearby. A count of zero also reveals a recommend button.
     */
    private View buildCityInfoView(Marker marker) {
        SearchAddressMapPinBean pinBean = (SearchAddressMapPinBean) marker.getObject();
        OpenedCityBean city = pinBean.getCityBean();
        int pinCount = pinBean.getParkPointCount();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fs_layout_map_pop_only, null);
        ((TextView) view.findViewById(R.id.tv_content)).setText(city.getAddress());
        String text = "附近有" + pinCount + "个网点";
        ((TextView) view.findViewById(R.id.tv_parks_count)).setText(
                IdCardHints.highlightText(activity, text, pinCount + "", R.color.color_base));
        if (pinCount == 0) {
            TextView recommend = view.findViewById(R.id.tv_pin_recommend);
            recommend.setVisibility(View.VISIBLE);
            recommend.setOnClickListener(v -> onCityRecommendClick(city, v));
        }
        view.findViewById(R.id.iv_pin_close).setOnClickListener(v -> onCityPinCloseClick(v));
        return view;
    }

    /**
     * Logged-out users are sent to login. Logged-in users get the park options popup, and the
     * click is logged with the "home" source.
     */
    private void onCityRecommendClick(OpenedCityBean city, View v) {
        if (!UserSession.isLoggedIn(activity)) {
            UserSession.startLoginActivity(activity);
        } else {
            ParkOptionsPopup popup = new ParkOptionsPopup(activity, city);
            popup.show();

            HashMap<String, String> map = new HashMap<>();
            map.put("from", "home");
            Statistics.INSTANCE.appExperienceEvent(activity, "recommend_address_click", map);
        }
    }

    /**
     * Closing the city pin only calls presenter.isLoggedIn.
     */
    private void onCityPinCloseClick(View v) {
        presenter.isLoggedIn();
    }

    /**
     * Needs both presenter locations. Without a last location it shows a snackbar and opens
     * nothing. The current location's city goes under "location_city_bean" and the last location's
     * under "current_city_bean", and the result returns under SEARCH_ADDRESS_REQUEST_CODE.
     */
    private void openSearchAddress() {
        Intent intent = new Intent(activity, SearchAddressActivity.class);
        MyLocation currentLocation = presenter.getCurrentLocation();
        OpenedCityBean openedCityBeanCurrent = new OpenedCityBean();
        openedCityBeanCurrent.setCityId(currentLocation.getCitycode());
        openedCityBeanCurrent.setCityName(currentLocation.getCity());
        MyLocation lastLocation = presenter.getLastLocation();
        if (lastLocation == null) {
            Snackbar.make(mapView, "请先选择城市后再搜索网点哦~", Snackbar.LENGTH_SHORT).show();
            return;
        }
        OpenedCityBean openedCityBeanLast = new OpenedCityBean();
        openedCityBeanLast.setCityId(lastLocation.getCitycode());
        openedCityBeanLast.setCityName(lastLocation.getCity());
        intent.putExtra("location_city_bean", openedCityBeanCurrent);
        intent.putExtra("current_city_bean", openedCityBeanLast);
        intent.putExtra("need_show_city_info", false);
        startActivityForResult(intent, SEARCH_ADDRESS_REQUEST_CODE);
    }

    @Override
    public void showProgressDialog(String msg) {
        // An empty message or a finishing or destroyed activity shows nothing. A dialog that is
        // already showing keeps its old message.
        if (TextUtils.isEmpty(msg) || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity(), 0);
        }
        if (progressDialog.isShowing()) {
            return;
        }
        progressDialog.setMessage(msg);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showProgressDialog() {
        String msg = "";
        try {
            // If the resource lookup fails, msg stays empty and the overload above shows nothing.
            msg = getResources().getString(R.string.loding);
        } catch (Exception e) {
            e.printStackTrace();
        }
        showProgressDialog(msg);
    }

    @Override
    public void dismissProgressDialog() {
        // Returns when there is nothing showing or the activity is going away; any failure to
        // dismiss is printed.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(String msg) {
        try {
            // The snackbar is anchored to the map view, and any failure to show it is printed
            // instead of thrown.
            Snackbar.make(mapView, msg, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(int res) {
        try {
            Snackbar.make(mapView, getResources().getString(res), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Guard used by most presenter callbacks, so updates that arrive after the host has started
     * finishing are ignored.
     */
    private boolean isActivityAlive() {
        return getActivity() != null && !getActivity().isFinishing() && !getActivity().isDestroyed();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        if (mapView != null) {
            // Forwards the map's state into the fragment's bundle so the map can restore it in
            // onCreate.
            mapView.onSaveInstanceState(bundle);
        }
    }

    /**
     * Sets the visibility of the live animation view, not the sign view.
     */
    @Override
    public void setSignVisibility(int visibility) {
        if (liveView != null) {
            liveView.setVisibility(visibility);
        }
    }

    @Override
    public void setRandomDoorVisibility(int visibility) {
        if (randomDoorIcon != null) {
            randomDoorIcon.setVisibility(visibility);
        }
    }

    @Override
    public void setWowMallVisibility(int visibility) {
        if (wowMallView != null) {
            wowMallView.setVisibility(visibility);
        }
    }

    /**
     * Refreshes the goods view when it exists.
     */
    @Override
    public void hideEmptyState() {
        if (homeGoodsView != null) {
            homeGoodsView.refresh();
        }
    }

    @Override
    public void setEnabledFlag(boolean enabled) {

    }


    @Override
    public void showPinAddress() {
        // Shows the centre pin and the address bar without changing their texts.
        bookPinImage.setVisibility(View.VISIBLE);
        pinAddressLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Set when the user closes the pin bar, and cleared by the next showUserMarker call that gets
     * past its checks.
     */
    private boolean pinAddressDismissed = false;

    @Override
    public void showUserMarker(MyLocation location, boolean force) {
        // An address missing either its building or its formatted address hides the bar. So does a
        // highlighted park marker, so the bar never covers a selected park.
        if (TextUtils.isEmpty(location.getBuilding())
                || TextUtils.isEmpty(location.getFormatAddress())
                || (parkMarkerManager != null && parkMarkerManager.getHighlightMarker() != null)) {
            hideAddressPin();
            return;
        }
        if (force && pinAddressDismissed) {
            hideAddressPin();
            return;
        }
        // Clears the dismissed flag and, through isReady, any city pin and circle, before filling
        // the bar and passing the address to the booking panel.
        pinAddressDismissed = false;
        isReady();
        bookPinImage.setVisibility(View.VISIBLE);
        pinAddressLayout.setVisibility(View.VISIBLE);
        pinAddressText.setText(location.getBuilding());
        pinDetailAddressText.setText(location.getFormatAddress());
        setAddress(presenter.getCurrentLocation(), location);
    }

    @Override
    public void hideAddressPin() {
        bookPinImage.setVisibility(View.GONE);
        pinAddressLayout.setVisibility(View.GONE);
    }

    /**
     * Returns false, so the pinned-address checks in hasCities and checkCondition always take
     * their clearing branch.
     */
    private boolean isAddressPinned() {
        return false;
    }

    // The bodies the aspect closures (BookStart, BookUseCar, OilTab, MainFragment3) run once allowed, in the order of the
    // @Permission methods in this file.
    static void onBookStartAspect(NewMainFragment3 fragment, JoinPoint joinPoint) {
        // Calls back into the @Permission method this closure belongs to.
        fragment.startBookUseCar();
    }

    static void handleBookUseCar(NewMainFragment3 fragment, JoinPoint joinPoint) {
        fragment.startInstantUseCar();
    }

    static void handleOilTabAspect(NewMainFragment3 fragment, HomeTabItemBean tabItemBean, JoinPoint joinPoint) {
        fragment.go2oilWebPage(tabItemBean);
    }

    static void queryThirdPartyCityAspect(NewMainFragment3 fragment, Action0 action, JoinPoint joinPoint) {
        fragment.checkThirdPartyCity(action);
    }

    private static void noOpClick(View v) {
    }

    /**
     * Runs on every global layout pass. It finds the first NestedScrollView under the fragment's
     * view, depth first in child order, and writes a WeakReference to it into
     * BottomSheetBehavior2's field "o" through reflection.
     */
    private class ScrollChildBinder implements ViewTreeObserver.OnGlobalLayoutListener {
        @Override
        public void onGlobalLayout() {
            bindScrollChild();
        }

        // 把页面中的 NestedScrollView 设为底部面板的嵌套滚动子视图
        private void bindScrollChild() {
            // A missing view or no scroll view leaves the field unchanged. A reflection failure is
            // printed.
            View view = findNestedScrollView(NewMainFragment3.this.getView());
            if (view != null) {
                try {
                    Field declaredField = BottomSheetBehavior2.class.getDeclaredField("o");
                    if (declaredField != null) {
                        declaredField.setAccessible(true);
                        declaredField.set(bottomSheetBehavior, new WeakReference<>(view));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Checks the view itself before its children, in child order, so the outermost
         * NestedScrollView on the first branch wins; a null view gives null.
         */
        private View findNestedScrollView(View view) {
            if (view instanceof NestedScrollView) {
                return view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                int childCount = group.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = findNestedScrollView(group.getChildAt(i));
                    if (child != null) {
                        return child;
                    }
                }
            }
            return null;
        }
    }
}
