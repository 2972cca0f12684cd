/*
 * Shows a map with a booking panel for choosing a car at a given pickup park. The activity is
 * started through launch with the user's location, the park and booking time strings. If the
 * location or park is missing, onCreate closes the screen. Otherwise it wires the booking view,
 * the bottom-sheet car list, the map and a park marker overlay, then hands the park to the
 * presenter. The presenter then drives the map through the View methods below: camera moves,
 * marker lists and selection. Park search and calendar screens report back through
 * onActivityResult under two request codes, which update the selected park or the booking times.
 */
package com.zendalia.qhzc.selfSupport;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;

import cn.com.gallelia.parkmap.ParkMarkerOverlay;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.ui.activity.TakeCarParksActivity;
import com.zendalia.qhzc.ui.home.bean.BookInfoBean;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.List;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ParkBean;
import app.util.LoadingDialog;
import app.util.StatusBarUtils;

public class SelfSupportBookSelectCarActivity extends AppCompatActivity implements SelfSupportBookSelectCarContract.View{
    /**
     * Keys shared by launch, which writes the extras, and onCreate, which reads them back, so the
     * two must stay in step.
     */
    private static final String KEY_CURRENT_LOCATION = "current_location";
    private static final String KEY_BOOK_SELECTED_PARK = "book_selected_park";
    private static final String KEY_START_TIME = "start_time";
    private static final String KEY_END_TIME = "end_time";
    private static final String KEY_RENT_DAY = "rent_day";

    private SelfSupportBookSelectCarContract.Presenter presenter;

    private MapView mapView;
    private SelfSupportBookView bookView;
    private BookCarListView bookCarListView;
    private AMap aMap;
    private MyLocation currentLocation;

    private ParkMarkerOverlay mapHelper;
    private ParkBean selectedPark;

    private String startTime, endTime, rentDay;

    @Override
    public void setPresenter(SelfSupportBookSelectCarContract.Presenter p) {
        bindPresenter(p);
    }

    /**
     * onCreate reads the location as a Parcelable and the park as a Serializable, so the objects
     * passed here must support those forms.
     */
    public static void launch(Activity activity, MyLocation currentLocation, ParkBean parkBean, String startTime, String endTime, String rentDay) {
        Intent intent = new Intent(activity, SelfSupportBookSelectCarActivity.class);
        intent.putExtra(KEY_CURRENT_LOCATION, currentLocation);
        intent.putExtra(KEY_BOOK_SELECTED_PARK, parkBean);
        intent.putExtra(KEY_START_TIME, startTime);
        intent.putExtra(KEY_END_TIME, endTime);
        intent.putExtra(KEY_RENT_DAY, rentDay);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter exists before any view is wired, because later steps in onCreate call it,
        // starting with updateSelectedPark.
        presenter = new SelfSupportBookSelectCarPresenter(this, this);

        setContentView(R.layout.activity_self_support_book_select_car);

        // Both required extras are checked before the layout fields are used. Finishing here
        // leaves mapView null, which is why the lifecycle methods below null-check it.
        currentLocation = getIntent().getParcelableExtra(KEY_CURRENT_LOCATION);
        if (currentLocation == null) {
            ToastUtils.toast(this, "数据异常，请定位成功后重新尝试");
            finish();
            return;
        }
        selectedPark = (ParkBean) getIntent().getSerializableExtra(KEY_BOOK_SELECTED_PARK);
        if (selectedPark == null) {
            ToastUtils.toast(this, "数据异常，请选择取车网点后重新尝试");
            finish();
            return;
        }
        // The time strings are not checked and may be null; they go unchanged into the
        // SelectCarBean below.
        startTime = getIntent().getStringExtra(KEY_START_TIME);
        endTime = getIntent().getStringExtra(KEY_END_TIME);
        rentDay = getIntent().getStringExtra(KEY_RENT_DAY);

        mapView = findViewById(R.id.home_map);

        findViewById(R.id.iv_location).setOnClickListener(v -> SelfSupportBookSelectCarActivity.this.onLocationClick(v));

        bookView = findViewById(R.id.book_view);
        bookCarListView = findViewById(R.id.homeCarListView);
        // When the sheet is hidden, the overlay's listed selection is cleared and its marker
        // redrawn. mapHelper can still be null because initMapHelper runs last in onCreate.
        bookCarListView.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (BottomSheetBehavior.STATE_HIDDEN == newState && mapHelper != null) {
                    mapHelper.clearListedSelectedPark();
                    mapHelper.refreshListedSelectedMarker();
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        bookCarListView.setClickListener(new BookCarListView.HomeCarListClickListener() {
            @Override
            public void onCalendarResult(Intent data) {
                startActivityForResult(data, REQUEST_SELECT_CAR);
            }

            @Override
            public void onAddressClick() {
                openParkSearch();
            }

            @Override
            public void onTimeSelected(String startTime) {
            }
        });
        // Sends the launch park to the presenter before the map is set up.
        presenter.updateSelectedPark(selectedPark);

        // The builder takes longitude first and latitude second; the park location carries the
        // city id and address the booking view shows.
        MyLocation parkLocation = new MyLocation.Builder(selectedPark.getLng(), selectedPark.getLat()).build();
        parkLocation.setCitycode(selectedPark.getCityId());
        parkLocation.setFormatAddress(selectedPark.getAddressDetail());
        bookView.setDatas(currentLocation, parkLocation);
        SelectCarBean selectCarBean = new SelectCarBean(startTime, endTime, rentDay);
        bookView.setDayTime(selectCarBean);

        // Both outcomes close the loading dialog. An empty list is turned into null, so showCars
        // sees either a non-empty list or null.
        bookView.setOnLoadDataFinishListener(new SelfSupportBookView.OnLoadDataFinishListener() {
            @Override
            public void onLoadSuccess(List<CarInfoBean> carInfoBeans) {
                LoadingDialog.dismissLoading();
                if (carInfoBeans != null && carInfoBeans.size() > 0) {
                    showCars(carInfoBeans);
                } else {
                    showCars(null);
                }
            }

            @Override
            public void onLoadError(String msg, String info) {
                LoadingDialog.dismissLoading();
            }
        });
        // The day row's calendar returns under REQUEST_SELECT_CAR, as the car list's does.
        bookView.setOnBookClickListener(new SelfSupportBookView.OnBookClickListener() {
            @Override
            public void onSelectTime(SelfSupportBookView selfSupportBookView, Intent intent) {
                startActivityForResult(intent, REQUEST_SELECT_CAR);
            }

            @Override
            public void onBookRequested(SelfSupportBookView view, MyLocation fromLoc, MyLocation toLoc) {
                openParkSearch();
            }
        });

        // The MapView must receive onCreate before initMap calls getMap on it.
        mapView.onCreate(savedInstanceState);

        initMap();
        initMapHelper();
        StatusBarUtils.setStatusBarColor(this, -1);
        StatusBarUtils.setStatusBarDarkMode(this, false);
    }

    private void onLocationClick(View view) {
        moveToLocation(currentLocation);
    }

    /**
     * 打开搜索
     */
    private void openParkSearch() {
        // The search screen is scoped to the selected park's city and the booking view's current
        // times, and it returns under REQUEST_SELECT_PARK.
        if (selectedPark == null) {
            Snackbar.make(mapView, "请先选择城市后再搜索网点哦~", Snackbar.LENGTH_SHORT).show();
            return;
        }
        OpenedCityBean openedCityBean = new OpenedCityBean();
        openedCityBean.setCityId(selectedPark.getCityId());
        openedCityBean.setCityName(selectedPark.getCityName());

        TakeCarParksActivity.start(this, openedCityBean, selectedPark, bookView.getBookStartTime(), bookView.getBookEndTime(), REQUEST_SELECT_PARK);
    }

    /**
     * onActivityResult dispatches on these two codes.
     */
    private static final int REQUEST_SELECT_PARK = 2002;
    private static final int REQUEST_SELECT_CAR = 2004;

    /**
     * 设置日期后可以得到车的列表并进行设置
     */
    private void showCars(List<CarInfoBean> carInfoBeans) {
        // The list is shown only once the presenter calls back with its verify flag; carInfoBeans
        // is captured by the lambda until then.
        presenter.loadCarsWithCallback(isVerify -> SelfSupportBookSelectCarActivity.this.showCarList(carInfoBeans, isVerify));
    }

    /**
     * Times and rent day come from the booking view, not from the launch extras, so calendar
     * changes are reflected. The proprietary flag passed on is true only when the presenter's flag
     * is true and at least one car is proprietary. Collapsing the sheet brings the list into view.
     */
    private void showCarList(List carInfoBeans, Boolean isVerify) {
        BookInfoBean bookInfoBean = new BookInfoBean();
        bookInfoBean.setBookStartTime(bookView.getBookStartTime());
        bookInfoBean.setBookEndTime(bookView.getBookEndTime());
        bookInfoBean.setRentDay(bookView.getRentDay());
        bookInfoBean.setBookDayParkBean(selectedPark);
        boolean isProprietaryCar = hasProprietaryCar(carInfoBeans);
        bookCarListView.setCarList(1, bookView.getCurrentLoc(), bookInfoBean, carInfoBeans, isVerify && isProprietaryCar);
        bookCarListView.setBehaviorState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    /**
     * 判断列表中是否有自营车
     */
    private boolean hasProprietaryCar(List<CarInfoBean> carInfoBeans) {
        if (carInfoBeans == null) {
            return false;
        }
        for (int i = 0; i < carInfoBeans.size(); i++) {
            if (carInfoBeans.get(i).isProprietary()) {
                return true;
            }
        }
        return false;
    }

    private void initMap() {
        aMap = mapView.getMap();
        MapUtil.setMyLocationStyles(this, aMap);
        MapUtil.setMapStyles(this, aMap);
        // Both adapter methods return the same view, so park markers look the same whichever one
        // the map asks for.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return buildInfoWindow(marker);
            }

            @Override
            public View getInfoContents(Marker marker) {
                return buildInfoWindow(marker);
            }
        });
        // Whatever the presenter returns decides whether the map also runs its default click
        // handling.
        aMap.setOnMarkerClickListener(marker -> {
            return SelfSupportBookSelectCarActivity.this.onMarkerClick(marker);
        });
    }

    /**
     * true 标示事件已经处理  false 表示事件出现故 地图默认处理节展示infoWindow
     */
    private boolean onMarkerClick(Marker marker) {
        // marker 对象被点击时回调的接口
        // 返回 true 则表示接口已响应事件，否则返回false
        return presenter.onMarkerClicked(marker);
    }

    /**
     * 创建infoWindow
     */
    private View buildInfoWindow(Marker marker) {
        // Returns null for a null marker, a marker with no object, a non-park object, or an
        // unknown current location. Only park markers get a window, built from the marker position
        // and the user's position. Tapping it starts walking navigation to that park.
        View infoWindow = null;
        if (marker == null) {
            return infoWindow;
        }
        if (marker.getObject() == null) {
            return infoWindow;
        }
        if (marker.getObject() instanceof ParkBean) {
            /**
             * 取车网点的标示物 展示网点信息
             */
            if (currentLocation == null) {
                return infoWindow;
            }
            LatLng current = new LatLng(currentLocation.getLat(), currentLocation.getLon());
            ParkBean bean = (ParkBean) marker.getObject();
            infoWindow = MapHelper.buildParkInfoWindow(SelfSupportBookSelectCarActivity.this, marker.getPosition(), current, v -> {
                SelfSupportBookSelectCarActivity.this.navigateWalkToPark(bean, v);
            });
        }
        return infoWindow;
    }

    /**
     * 导航步行到网点
     */
    private void navigateWalkToPark(ParkBean parkBean, View view) {
        // Navigation starts only when the router provides a service and the park is non-null;
        // otherwise the tap does nothing.
        ServiceGateway gateway = ActivityRouter.getService();
        if (gateway != null) {
            if (parkBean != null) {
                gateway.startNavigationWalk(this, parkBean.getLatitude(), parkBean.getLongitude(), parkBean.getParkName());
            }
        }
    }

    private static void doNothing() {
    }

    private void initMapHelper() {
        // The overlay reads the map lazily through the provider, which returns the aMap field.
        // initMap must therefore run before this so that aMap is set.
        this.mapHelper = new ParkMarkerOverlay(this);
        final ParkMarkerOverlay.MapProvider mapProvider = new ParkMarkerOverlay.MapProvider() {
            @Override
            public AMap getMap() {
                return aMap;
            }

            @Override
            public boolean isReady() {
                return false;
            }
        };
        this.mapHelper.setMapProvider(mapProvider);
        this.mapHelper.setOnLoadComplete(() -> doNothing());
    }

    public void bindPresenter(SelfSupportBookSelectCarContract.Presenter p) {
        this.presenter = p;
    }

    @Override
    public void showProgressDialog() {

    }

    @Override
    public void showProgressDialog(String msg) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void moveToLocation(@NonNull MyLocation location) {
        // Chooses a zoom from the current camera. A null camera, or a zoom below 10 (say 8), jumps
        // to zoom 15. A zoom of 19 or more (say 19.5) animates back to 18. Anything else (say 13)
        // recentres and keeps the zoom by passing -1.
        if (aMap.getCameraPosition() == null || aMap.getCameraPosition().zoom < 10) {
            // move to location with zoom 15
            moveToLocationWithZoom(location, 15);
        } else if (aMap.getCameraPosition().zoom >= 19) {
            aMap.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(), location.getLon()), 18));
        } else {
            moveToLocationWithZoom(location, -1);
        }
    }

    @Override
    public void moveToLocationWithZoom(@NonNull MyLocation location, float zoom) {
        // A zoom of 0 or less means keep the current zoom, which MapHelper.moveCameraTo handles. A
        // positive zoom jumps there without animation.
        if (zoom <= 0) {
            MapHelper.moveCameraTo(aMap, new LatLng(location.getLat(), location.getLon()));
        } else {
            aMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLat(), location.getLon()), zoom));
        }
    }

    /**
     * Has the same effect as setMarkersEnabled(true).
     */
    public void enableMarkers() {
        if (this.mapHelper != null) {
            this.mapHelper.clearListedParks(true);
        }
    }

    @Override
    public void setSelectedPark(ParkBean selectedPark) {
        // Storing the park here means later searches and car lists use it. The overlay marks it as
        // selected, and the booking view is refreshed with it.
        this.selectedPark = selectedPark;
        if (this.mapHelper != null) {
            this.mapHelper.setListedSelectedPark(selectedPark);
        }
        bookView.setBookDayParkBean(selectedPark);
        bookView.refresh(true);
    }

    @Override
    public void showNearbyParks(List<ParkBean> parkBeans) {
        if (this.mapHelper != null) {
            // Passes the current selectedPark along with the parks, so the overlay can mark it
            // among them.
            this.mapHelper.showListedParks(this.selectedPark, parkBeans);
        }
    }

    @Override
    public void addBookNeighborParks(List<ParkBean> parkBeans) {
        if (this.mapHelper != null) {
            this.mapHelper.setNearbyParks(parkBeans);
        }
    }

    @Override
    public void setMarkersEnabled(boolean enabled) {
        if (this.mapHelper != null) {
            this.mapHelper.clearListedParks(enabled);
        }
    }

    @Override
    public void fitBounds(@NonNull List<MyLocation> locations) {
        // No locations leaves the camera as it is. A single location goes through the zoom tiers
        // of moveToLocation instead of bounds.
        if (locations.size() == 0) {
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
        // fit camera to all locations, with extra room at the bottom
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        CameraUpdate update = CameraUpdateFactory.newLatLngBoundsRect(
                builder.build(),
                padding,
                padding,
                padding,
                padding * 7);
        aMap.animateCamera(update);
    }

    @Override
    public boolean canSelectPark(ParkBean parkBean) {
        // Returns the overlay's answer, or false when there is no overlay.
        if (this.mapHelper != null) {
            return this.mapHelper.updateListedSelectedPark(parkBean);
        }
        return false;
    }

    @Override
    public void showAddress(MyLocation destLocation) {
        bookView.setAddress(currentLocation, destLocation);
    }

    @Override
    public void resetMapState() {
        if (this.mapHelper != null) {
            this.mapHelper.refreshListedSelectedMarker();
        }
    }

    @Override
    public void onMarkerSelected(@NonNull Marker marker) {
        if (this.mapHelper != null) {
            this.mapHelper.selectListedPark(marker);
        }

        // The marker's object is cast to ParkBean, so only park markers may be passed here. Unlike
        // setSelectedPark, this does not change the selectedPark field.
        bookView.setBookDayParkBean((ParkBean) marker.getObject());
        bookView.refresh(true);
    }

    @Override
    public void showError(String msg) {
        // Any failure to show the Snackbar is printed and swallowed so an error message cannot
        // crash the screen.
        try {
            Snackbar.make(mapView, msg, Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showError(int resId) {
        try {
            Snackbar.make(mapView, getResources().getString(resId), Snackbar.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onDestroy() {
        // The presenter is torn down before the map view, and both before super.onDestroy.
        presenter.destory();
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; on RESULT_OK, data is read without a null check.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_SELECT_PARK:
                // The chosen park arrives under "park_info". As in onCreate, the presenter is told
                // first and then the booking view gets the park location.
                selectedPark = (ParkBean) data.getSerializableExtra("park_info");
                presenter.updateSelectedPark(selectedPark);

                // update location
                MyLocation parkLocation = new MyLocation.Builder(selectedPark.getLng(), selectedPark.getLat()).build();
                parkLocation.setCitycode(selectedPark.getCityId());
                parkLocation.setFormatAddress(selectedPark.getAddressDetail());
                bookView.setDatas(currentLocation, parkLocation);
                break;
            case REQUEST_SELECT_CAR:
                // A missing calendar result leaves the times unchanged. Otherwise the booking view
                // takes the new times and refreshes.
                SelectCarBean selectCarBean = (SelectCarBean) data.getSerializableExtra("selecgt_car");
                if(selectCarBean != null){
                    bookView.setDayTime(selectCarBean);
                    bookView.refresh(true);
                }
                break;
        }
    }
}
