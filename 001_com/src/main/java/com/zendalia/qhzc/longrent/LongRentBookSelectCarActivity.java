/*
 * Shows a map and a bottom-sheet car list for a long-rent booking at one pickup park, lets the
 * user change the park or the rental period, and reloads the available cars whenever either
 * changes. The screen is started through startActivity with the user's location, the chosen park,
 * start and end times, a month count and two lists of choices, and onCreate stops at once if the
 * location or the park is missing. A LongRentBookSelectCarPresenter handles park markers and map
 * clicks and answers through the View methods here. LongRentBookView loads cars and reports them
 * to updateBookCarList, which fills the list and then asks the presenter for bookable start times.
 * The map's location comes from an AMap location client that the map activates and that app
 * foreground and background events start and stop.
 */
package com.zendalia.qhzc.longrent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import cn.com.gallelia.fszl.MarkersHelper;
import cn.com.gallelia.fszl.constants.HttpConstant;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;
import cn.com.gallelia.fszl.map.AMapUtil;
import cn.com.gallelia.fszl.utils.SPUtil;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.DialogTimeResp;
import com.zendalia.qhzc.model.TimeReq;
import com.zendalia.qhzc.ui.activity.TakeCarParksActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.home.bean.BookInfoBean;
import com.zendalia.qhzc.utils.ToastUtils;
import qhzc.zendalia.com.widget.MBottomSheetDialog;
import com.zendalia.qhzc.view.TimeBottomSetView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.QueryAppointScheduleResp;
import qhzc.zendalia.com.observer.impl.EventObserver;
import qhzc.zendalia.com.observer.impl.EventSubject;
import qhzc.zendalia.com.util.DataUtils;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import app.util.StatusBarUtils;
import qhzc.zendalia.com.util.TimeUtil;
import qhzc.zendalia.com.widget.TitleBar2;

/**
 * Acts as both the map's LocationSource and the location listener, so one AMapLocationClient feeds
 * the map's position layer and currentLocation.
 */
public class LongRentBookSelectCarActivity extends AppCompatActivity implements AMapLocationListener, LocationSource,
        LongRentBookSelectCarContract.View {

    /**
     * Intent extra keys; startActivity writes each one and onCreate reads it back, so the two must
     * change together.
     */
    private static final String CURRENT_LOCATION_PARAM = "current_location";
    private static final String BOOK_SELECTED_PARK = "book_selected_park";
    private static final String START_TIME_PARAM = "start_time";
    private static final String END_TIME_PARAM = "end_time";
    private static final String RENT_MONTH_PARAM = "rent_month";

    private static final String RENT_LIST = "rent_list";
    private static final String TIME_LIST = "time_list";

    /**
     * Request code for the park picker; onActivityResult acts only on this code.
     */
    private static final int REQUEST_TACK_STORE = 2002;

    /**
     * These lists are static, so every instance of this activity shares the last rental-length and
     * time choices; onCreate overwrites both from the intent, and setStartTime can later replace
     * timeList with the server's schedule.
     */
    private static ArrayList<String> rentList;
    private static List<String> timeList = new ArrayList<>();
    private MapView mMapView;
    private AMap aMap;
    /**
     * Created in initAddMarkHelper after initMap; callbacks that may run before that check it for
     * null.
     */
    private MarkersHelper addMarkersHelper;

    private LongRentBookView mBookView;
    private LongRentBookCarListView mHomeCarListView;

    /**
     * Must be non-null once onCreate passes its checks; onLocationChanged writes new coordinates
     * into this same object rather than replacing it.
     */
    private MyLocation currentLocation;
    /**
     * The current pickup park, replaced by onActivityResult, setBookSelectedPark and
     * addBookSelectedMarker, and read by the time dialog, the park picker and the car list.
     */
    private ParkBean bookSelectParkBean;
    private String rentMonth;
    private String startTime;

    private String endTime;

    private LongRentBookSelectCarContract.Presenter mPresenter;
    private MBottomSheetDialog mBottomDataDialog;

    /**
     * timeList is cast to ArrayList for the intent, so callers must pass an ArrayList or null; any
     * other List type throws ClassCastException here.
     */
    public static void startActivity(Activity activity, MyLocation currentLocation, ParkBean bookSelectParkBean,
                                     String mStartTime, String mEndTime, String rentMonth, ArrayList<String> rentList, List<String> timeList) {
        Intent intent = new Intent(activity, LongRentBookSelectCarActivity.class);
        intent.putExtra(CURRENT_LOCATION_PARAM, currentLocation);
        intent.putExtra(BOOK_SELECTED_PARK, bookSelectParkBean);
        intent.putExtra(START_TIME_PARAM, mStartTime);
        intent.putExtra(END_TIME_PARAM, mEndTime);
        intent.putExtra(RENT_MONTH_PARAM, rentMonth);

        intent.putStringArrayListExtra(RENT_LIST, rentList);
        intent.putStringArrayListExtra(TIME_LIST, (ArrayList<String>) timeList);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created before setContentView and before the early returns, so
        // onDestroy can call destory on it even when onCreate stops early.
        mPresenter = new LongRentBookSelectCarPresenter(this, this);
        setContentView(R.layout.activity_long_rent_book_select_car);
        // A missing location or park ends the activity at once; nothing below runs, so the map,
        // the observer and the markers helper stay unset.
        currentLocation = (MyLocation) getIntent().getParcelableExtra(CURRENT_LOCATION_PARAM);
        if (currentLocation == null) {
            ToastUtils.toast(this, "数据异常，请定位成功后重新尝试");
            finish();
            return;
        }

        bookSelectParkBean = (ParkBean) getIntent().getSerializableExtra(BOOK_SELECTED_PARK);
        if (bookSelectParkBean == null) {
            ToastUtils.toast(this, "数据异常，请选择取车网点后重新尝试");
            finish();
            return;
        }

        startTime = getIntent().getStringExtra(START_TIME_PARAM);
        endTime = getIntent().getStringExtra(END_TIME_PARAM);
        rentMonth = getIntent().getStringExtra(RENT_MONTH_PARAM);

        // These overwrite the static lists; a missing extra leaves them null, and
        // showChooseTimeDialog then shows the not-available toast instead of a dialog.
        rentList = getIntent().getStringArrayListExtra(RENT_LIST);
        timeList = getIntent().getStringArrayListExtra(TIME_LIST);

        mMapView = (MapView) findViewById(R.id.home_map);
        findViewById(R.id.iv_location).setOnClickListener(v -> {
            moveMapToLocation(currentLocation);
        });
        TitleBar2 titleBar2 = (TitleBar2) findViewById(R.id.titleBar);

        // The customer-service icon appears only when the stored switch_conf string contains this
        // screen's tag; with the default empty string it never does, and setRightPic(0) clears the
        // icon.
        String configString = SPUtil.getString(this, "switch_conf", "");
        if (configString.contains(mNowTag)) {
            titleBar2.setRightPic(R.drawable.pub_ic_server_phone);
        } else {
            titleBar2.setRightPic(0);
        }

        // Both ids are checked separately on one listener; the right icon opens the
        // customer-service web page and records an experience event with the same tag.
        titleBar2.setOnClickListener(v -> {
            if (v.getId() == R.id.title_bar_back) {
                finish();
            }
            if (v.getId() == R.id.title_bar_right_pic) {//客服
                WebviewActivity.startWebView(LongRentBookSelectCarActivity.this,
                        HttpConstant.getCuntomerServiceUrl(LongRentBookSelectCarActivity.this));
                Statistics.INSTANCE.appExperienceEvent(LongRentBookSelectCarActivity.this, mNowTag);
            }
        });
        mBookView = (LongRentBookView) findViewById(R.id.book_view);
        mHomeCarListView = (LongRentBookCarListView) findViewById(R.id.homeCarListView);
        mHomeCarListView.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When the sheet is swiped fully away, the selected-park highlight is cleared and
                // the markers go back to their normal look; the null check covers a hide before
                // initAddMarkHelper has run.
                if (BottomSheetBehavior.STATE_HIDDEN == newState && addMarkersHelper != null) {
                    addMarkersHelper.clearBookSelectedPark();
                    addMarkersHelper.recoveryBookMarkerState();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        mHomeCarListView.setClickListener(new LongRentBookCarListView.HomeCarListClickListener() {
            @Override
            public void onAddressClick() {
                go2UpdatePark();
            }

            @Override
            public void onDayTypeTimeClick(TimeReq req, ParkBean bookSelectParkBean) {
                showChooseTimeDialog(req, bookSelectParkBean);
            }
        });

        // Hands the park to the presenter first, then builds a MyLocation from the park's lng and
        // lat so the book view can show the user's position and the park together.
        mPresenter.selectParkBean(bookSelectParkBean);

        MyLocation parkLocation = new MyLocation.Builder(bookSelectParkBean.getLng(), bookSelectParkBean.getLat()).build();
        parkLocation.setCitycode(bookSelectParkBean.getCityId());

        parkLocation.setFormatAddress(bookSelectParkBean.getAddressDetail());
        mBookView.setDatas(currentLocation, parkLocation);

        // Seeds the book view with the times passed in; they stay in use until the dialog's onOk
        // replaces them.
        SelectCarBean bean = new SelectCarBean(startTime, endTime, rentMonth);
        mBookView.setDayTime(bean);
        mBookView.setOnLoadDataFinishListener(new LongRentBookView.OnLoadDataFinishListener() {
            @Override
            public void onLoadDataFinish(List<CarInfoBean> carInfoBeans) {
                ShowDialogUtil.dismiss();
                // An empty result is turned into null, so updateBookCarList and hasSelfCar handle
                // a single no-cars case.
                if (carInfoBeans != null && carInfoBeans.size() > 0) {
                    updateBookCarList(carInfoBeans);
                } else {
                    updateBookCarList(null);
                }
            }

            @Override
            public void onLoadDataFail(String errCode, String errorMsg) {
                // On failure only the loading dialog closes; the car list keeps whatever it showed
                // before.
                ShowDialogUtil.dismiss();
            }
        });

        // MapView needs its onCreate before getMap is called in initMap, and the markers helper
        // reads aMap through its listener, so these three calls must keep this order.
        mMapView.onCreate(savedInstanceState);
        initMap();
        initAddMarkHelper();
        StatusBarUtils.setStatusBarColor(LongRentBookSelectCarActivity.this, Color.WHITE);
        StatusBarUtils.setStatusBarDarkMode(LongRentBookSelectCarActivity.this, false);

        //注册后台回调
        mObserver = new EventObserver() {
            @Override
            public void onChange(String msgKey, byte[] msgValue) {
                /*
                 * SYSTEM_APP_SHOW:前台
                 * SYSTEM_APP_HIDE：后台
                 */
                if ("SYSTEM_APP_SHOW".equals(msgKey)) {
                    // Coming to the foreground restarts the location client and going to the
                    // background stops it; both steps are skipped while the map has not yet
                    // activated a client or after deactivate has cleared it.
                    if (locationClient != null) {
                        locationClient.startLocation();
                    }
                } else if ("SYSTEM_APP_HIDE".equals(msgKey)) {
                    if (locationClient != null) {
                        locationClient.stopLocation();
                    }
                }
            }
        };
        // Registered for just these two keys; onDestroy removes the observer.
        EventSubject.getInstance().registerObserver(mObserver, new String[]{"SYSTEM_APP_SHOW", "SYSTEM_APP_HIDE"});
    }

    /**
     * Opens the park picker for the current park's city, passing the book view's current start and
     * end times; the park the user picks comes back through onActivityResult under
     * REQUEST_TACK_STORE.
     */
    private void go2UpdatePark() {
        if (bookSelectParkBean == null) {
            Snackbar.make(mMapView, "请先选择城市后再搜索网点哦~", Snackbar.LENGTH_SHORT).show();

            return;
        }
        OpenedCityBean openedCityBean = new OpenedCityBean();
        openedCityBean.setCityId(bookSelectParkBean.getCityId());
        openedCityBean.setCityName(bookSelectParkBean.getCityName());
        TakeCarParksActivity.start(LongRentBookSelectCarActivity.this, openedCityBean, bookSelectParkBean,
                mBookView.getBookStartTime(), mBookView.getBookEndTime(), REQUEST_TACK_STORE);
    }

    /**
     * Needs a non-empty timeList, which comes from the intent or from setStartTime; any dialog
     * already open is dismissed first so only one exists at a time.
     */
    private void showChooseTimeDialog(TimeReq req, ParkBean bookSelectParkBean) {
        if (timeList != null && timeList.size() != 0) {
            if (mBottomDataDialog != null && mBottomDataDialog.isShowing()) {
                mBottomDataDialog.dismiss();
            }

            mBottomDataDialog = new MBottomSheetDialog(this);
            TimeBottomSetView mView = new TimeBottomSetView(this);
            mView.setCurTime(req, bookSelectParkBean, rentList, timeList);
            mBottomDataDialog.setContentView(mView);
            mBottomDataDialog.show();

            mView.setOnTimeSetViewListener(new TimeBottomSetView.OnTimeSetViewListener() {
                @Override
                public void onOk(DialogTimeResp t) {
                    mBottomDataDialog.dismiss();


                    try {
                        // The dialog's return_time gets seconds appended to match
                        // TimeUtil.FORMAT5, and the end time is the start plus rent_days counted
                        // as months of 30 days each.
                        startTime = t.return_time + ":00";
                        SimpleDateFormat inFormat = new SimpleDateFormat(TimeUtil.FORMAT5);
                        Date parse = inFormat.parse(t.return_time + ":00");
                        int month = Integer.parseInt(t.rent_days);
                        // For rent_days "2": 2*30*24*60*60 is 5,184,000 seconds, and multiplying
                        // by 1000L gives 5,184,000,000 ms, so the end lands 60 days after the
                        // start.
                        long months = month * 30 * 24 * 60 * 60 * 1000L;
                        endTime = inFormat.format(new Date(parse.getTime() + months));
                        rentMonth = t.rent_days;

                        SelectCarBean bean = new SelectCarBean(startTime, endTime, rentMonth);
                        mBookView.setDayTime(bean);
                        mBookView.loadDayDatas(true);
                    } catch (Exception e) {
                        ToastUtils.makeToast(LongRentBookSelectCarActivity.this, "请重新选择用车时间！");
                    }
                }

                @Override
                public void onClose(TimeBottomSetView mView) {
                    mBottomDataDialog.dismiss();
                }
            });
        } else {
            ToastUtils.makeToast(LongRentBookSelectCarActivity.this, "当前城市该网点,未开通此预约服务,请选择其他网点进行预约");
        }
    }

    /**
     * Only shows a toast when the park cannot be booked; otherwise the list is filled once the
     * presenter reports whether high-priority booking is open.
     */
    private void updateBookCarList(List<CarInfoBean> carInfoBeanList) {
        if (!bookSelectParkBean.canBook()) {
            ToastUtils.toast(LongRentBookSelectCarActivity.this, "当前该网点没有可预约车辆,请选择其他网点");
            return;
        }

        mPresenter.checkBookHighPriorityIsOpen(isOpen -> {
            BookInfoBean bookInfo = new BookInfoBean();
            bookInfo.setBookStartTime(mBookView.getBookStartTime());
            bookInfo.setBookEndTime(mBookView.getBookEndTime());
            bookInfo.setRentDay(mBookView.getRentMonth());
            bookInfo.setBookDayParkBean(bookSelectParkBean);
            // The optimum option shows only when that feature is open and at least one car is
            // proprietary; a null list gives false.
            boolean showOptimum = hasSelfCar(carInfoBeanList);
            mHomeCarListView.setCarList(mBookView.getCurrentLoc(), bookInfo, carInfoBeanList, isOpen && showOptimum);
            // The sheet is set to collapsed, so it becomes visible again even after the user has
            // hidden it.
            mHomeCarListView.setBehaviorState(BottomSheetBehavior.STATE_COLLAPSED);
        });

        // This runs right after the presenter request rather than inside its callback, so the
        // start-time query does not wait for the list; its answer arrives in setStartTime.
        queryLongStartTime();
    }

    private void queryLongStartTime() {
        // startTime is converted by DataUtils.getDateStr before it is sent along with the park
        // number.
        String format = DataUtils.getDateStr(startTime);
        mPresenter.queryStartTime(format, bookSelectParkBean.getParkNo());
    }

    /**
     * Returns true at the first proprietary car; a null or empty list gives false.
     */
    private boolean hasSelfCar(List<CarInfoBean> carInfoBeanList) {
        if (carInfoBeanList == null) {
            return false;
        }
        for (int i = 0; i < carInfoBeanList.size(); i++) {
            if (carInfoBeanList.get(i).isProprietary()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 地图初始化
     */
    private void initMap() {
        aMap = mMapView.getMap();

        // Makes this activity the map's location source, so the map calls activate and deactivate
        // to run the location client.
        aMap.setLocationSource(this);
        MapUtil.setMyLocationStyles(this, aMap);
        MapUtil.setMapStyles(this, aMap);

        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // getInfoWindow supplies the whole window, and returning null from getInfoContents
                // leaves the content-only path unused.
                return LongRentBookSelectCarActivity.this.generateInfoWindowView(marker);
            }

            @Override
            public View getInfoContents(final Marker marker) {
                return null;
            }
        });

        // Marker taps go to the presenter, which answers through addBookSelectedMarker or the
        // other View methods here.
        aMap.setOnMarkerClickListener(marker -> mPresenter.onMapMarkClick(marker));

    }

    private View generateInfoWindowView(final Marker marker) {
        // No window is built until the user's position is known; otherwise the window relates the
        // marker to that position, and its button starts walking navigation to a ParkBean marker,
        // but only when an interactive listener is registered.
        if (currentLocation != null) {
            LatLng startPosition = new LatLng(currentLocation.getLat(), currentLocation.getLon());

            return AMapUtil.getInfoWindowView(this, marker.getPosition(), startPosition, v -> {
                if (marker.getObject() != null && marker.getObject() instanceof ParkBean) {
                    ParkBean parkBean = (ParkBean) marker.getObject();

                    OnInteractiveListener interactiveListener = InteractiveUtils.getListener();
                    if (interactiveListener != null)
                        interactiveListener.startNavigationWalk(LongRentBookSelectCarActivity.this, parkBean.getLatitude(), parkBean.getLongitude(), parkBean.getParkName());
                }
            });
        }

        return null;
    }

    private void initAddMarkHelper() {
        addMarkersHelper = new MarkersHelper(this);
        addMarkersHelper.setOnAddMarkerListener(new MarkersHelper.OnAddMarkerListener() {
            @Override
            public boolean isInstant() {
                return false;
            }

            @Override
            public AMap getAmap() {
                return aMap;
            }
        });
    }

    @Override
    public void setPresenter(LongRentBookSelectCarContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void moveMapToLocation(@NonNull MyLocation currLoc) {
        // A zoom below 10, or no camera position, jumps to zoom 15; a zoom of 19 or more animates
        // back to 18; anything else, say 12, passes -1 so only the centre changes.
        if (aMap.getCameraPosition() == null || aMap.getCameraPosition().zoom < 10) {
            moveMapToLocation(currLoc, 15);
        } else {
            if (aMap.getCameraPosition().zoom >= 19) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currLoc.getLat(), currLoc.getLon()), 18));
            } else {
                moveMapToLocation(currLoc, -1);
            }
        }
    }


    @Override
    public void moveMapToLocation(@NonNull MyLocation currLoc, float zoom) {
        // Zero or below keeps the zoom and moves the centre through AMapUtil.changeLatLng; a
        // positive zoom moves the camera and sets the zoom in one step, without animation.
        if (zoom <= 0) {
            AMapUtil.changeLatLng(aMap, new LatLng(currLoc.getLat(), currLoc.getLon()));
        } else {
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(currLoc.getLat(), currLoc.getLon()), zoom));
        }
    }

    @Override
    public void setBookSelectedPark(ParkBean parkBean) {
        // Stores the park, highlights it on the map and reloads cars for it; loadDayDatas(true)
        // leads back to onLoadDataFinish and then updateBookCarList.
        this.bookSelectParkBean = parkBean;
        if (addMarkersHelper != null) {
            addMarkersHelper.setBookSelectedPark(parkBean);
        }
        mBookView.setBookDayParkBean(parkBean);
        mBookView.loadDayDatas(true);
    }

    @Override
    public void addBookParks(List<ParkBean> parkBeans) {
        if (addMarkersHelper != null) {
            addMarkersHelper.addBookcarMarkers(bookSelectParkBean, parkBeans);
        }
    }

    @Override
    public void addBookNeighborParks(List<ParkBean> parkBeans) {
        if (addMarkersHelper != null) {
            addMarkersHelper.addNeighborCityMarkers(parkBeans);
        }
    }

    @Override
    public void removeBookParks(boolean removeNeighbor) {
        if (addMarkersHelper != null) {
            addMarkersHelper.removeBookMarkers(removeNeighbor);
        }
    }

    @Override
    public void zoomMapWithPoints(@NonNull List<MyLocation> currentLocations) {
        // An empty list does nothing and a single point is centred through moveMapToLocation; two
        // or more points are fitted into a bounds rectangle.
        if (currentLocations.size() == 0) {
            return;
        }

        if (currentLocations.size() == 1) {
            moveMapToLocation(currentLocations.get(0));
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (MyLocation currLoc : currentLocations) {
            builder.include(currLoc.getAmapLoc());
        }

        // Uses 48 dp of padding on three sides and seven times that at the bottom, leaving room
        // for the sheet; at density 3 that is 144 px, with 1008 px at the bottom.
        int mapPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        final CameraUpdate update1 = CameraUpdateFactory.newLatLngBoundsRect(builder.build(), mapPadding, mapPadding, mapPadding, (7 * mapPadding));
        aMap.animateCamera(update1);
    }

    @Override
    public void setStartTime(QueryAppointScheduleResp appointScheduleResp) {
        // A missing or empty schedule keeps the old timeList and only shows a warning; otherwise
        // the server's list replaces the static one used by the time dialog.
        if (appointScheduleResp.getAppointScheduleList() == null || appointScheduleResp.getAppointScheduleList().size() == 0) {
            ToastUtils.makeToast(this, "当前城市该网点,未开通此预约服务,请选择其他网点进行预约");
        } else {
            timeList = appointScheduleResp.getAppointScheduleList();

        }
    }

    @Override
    public boolean refreshBookSelectedPark(ParkBean parkBean) {
        // Returns the helper's answer, or false before the helper exists.
        if (addMarkersHelper != null) {
            return addMarkersHelper.refreshBookSelectedPark(parkBean);
        }

        return false;
    }

    @Override
    public void updateBookAddress(MyLocation parkLocation) {
        mBookView.setAddress(currentLocation, parkLocation);
    }

    @Override
    public void recoveryBookMarkerState() {
        if (addMarkersHelper != null) {
            addMarkersHelper.recoveryBookMarkerState();
        }
    }


    @Override
    public void addBookSelectedMarker(@NonNull Marker marker) {
        // The marker's object must be a ParkBean; it becomes the current park, and cars are
        // reloaded for it.
        bookSelectParkBean = (ParkBean) marker.getObject();
        if (addMarkersHelper != null) {
            addMarkersHelper.addSelectedBookMarker(marker);
        }
        mBookView.setBookDayParkBean((ParkBean) marker.getObject());
        mBookView.loadDayDatas(true);
    }

    /**
     * These View hooks are left empty; the loading dialog closed in onLoadDataFinish is handled by
     * ShowDialogUtil.
     */
    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showProgressDialog(String message) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void showError(String errorMsg) {
        // Snackbar.make throws when it finds no suitable parent view, for example if the map view
        // is unset; the catch only logs the error.
        try {
            Snackbar.make(mMapView, errorMsg, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(int errorId) {
        try {
            Snackbar.make(mMapView, getResources().getString(errorId), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, including a cancelled picker, leaves the current park in
        // place.
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case REQUEST_TACK_STORE:
                // A successful picker result must carry a ParkBean under park_info; the same steps
                // as in onCreate then rebuild the park location for the book view.
                bookSelectParkBean = (ParkBean) data.getSerializableExtra("park_info");
                mPresenter.selectParkBean(bookSelectParkBean);

                MyLocation parkLocation = new MyLocation.Builder(bookSelectParkBean.getLng(), bookSelectParkBean.getLat()).build();
                parkLocation.setCitycode(bookSelectParkBean.getCityId());

                parkLocation.setFormatAddress(bookSelectParkBean.getAddressDetail());
                mBookView.setDatas(currentLocation, parkLocation);
                break;
            default:
                break;
        }

    }

    /**
     * Set by activate and cleared by deactivate; onLocationChanged forwards fixes only while it is
     * set.
     */
    OnLocationChangedListener onLocationChangedListener;
    AMapLocationClient locationClient;
    AMapLocationClientOption locationOption;
    private EventObserver mObserver;

    /**
     * Tag matched against switch_conf and sent with the customer-service statistics event.
     */
    private String mNowTag = "selCarStatus";

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener;
        // A client is built only once per activation; if construction throws, no client exists and
        // location stays off until the map activates again.
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            locationOption = new AMapLocationClientOption();
            // 设置定位监听
            locationClient.setLocationListener(this);
            // 设置为高精度定位模式
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
    }

    @Override
    public void deactivate() {
        // Clearing the client lets the next activate build a fresh one.
        onLocationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (onLocationChangedListener != null && aMapLocation != null) {
            // In the AMap location SDK, error code 0 means success; a good fix updates
            // currentLocation in place and the map's position, while failures are only logged.
            if (aMapLocation.getErrorCode() == 0) {
                currentLocation.setLat(aMapLocation.getLatitude());
                currentLocation.setLon(aMapLocation.getLongitude());
                onLocationChangedListener.onLocationChanged(aMapLocation);
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // AMap's MapView relies on the activity forwarding each of these lifecycle calls to it.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter and the observer are torn down before the map and the location client.
        mPresenter.destory();
        EventSubject.unObserver(mObserver);
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }
}
