/*
 * This activity lets the user pick a park on a map and either assign it to a car or cancel an
 * existing assignment, and hands the chosen park back to the caller through setResult. initData
 * reads the car id, city id and already-assigned parks from the intent. It centres the camera on
 * the first assigned park or on the last cached location, then starts two requests. The
 * opened-city lookup supplies the city name that POI search needs, and ParkMarkerManager turns the
 * park list into markers. Tapping a marker shows the park's details and draws its station outline
 * as a polygon. Typing in the search box runs a city-limited POI search, and picking a result
 * drops a pin with a 500 m circle that counts nearby parks. Tapping the pin's upper right corner
 * removes it.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.overlay.ParkMarkerManager;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.data.CacheData;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polygon;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.SearchParkAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SearchAddressBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.QueryOpenCityReq;
import qhzc.zendalia.com.model.ThirdCarParkCancelReq;
import qhzc.zendalia.com.model.ThirdCarParkReq;
import qhzc.zendalia.com.util.ApiManager;
import qhzc.zendalia.com.utils.LoadingDialogUtils;
import app.util.HtmlTextUtils;
import qhzc.zendalia.com.util.RxUtils;
import app.util.UrlUtils;
import qhzc.zendalia.com.util.DensityUtils;
import qhzc.zendalia.com.util.DialogUtils;
import qhzc.zendalia.com.util.NetworkUtils;

import rx.Subscription;

/**
 * 描述：选择停车点
 */
public class MasterFSSetCarAddressActivity extends BaseActivity implements
        AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener {
    /**
     * Result-intent key for the chosen ParkBean. setPark and cancelPark both put it next to a
     * boolean "is_cancel" that tells the caller which action succeeded.
     */
    public static final String EXTRA_PARK_INFO = "park_info";
    private MapView mapView;
    private AMap aMap;
    private ConstraintLayout parkInfoLayout;
    private TextView parkNameView;
    private TextView parkAddressView;
    private Button setParkButton;
    private Button cancelParkButton;
    private ImageView backButton;
    private EditText searchEdit;
    private RecyclerView searchRecycler;
    /**
     * Owns the park markers. Its markers-ready callback triggers the initial selection, and its
     * selection state decides whether a map tap hides the info panel.
     */
    private ParkMarkerManager parkMarkerManager;
    /**
     * Pending park-list request; onDestroy releases it.
     */
    private Subscription parkListSubscription;

    private SearchParkAdapter searchAdapter;
    /**
     * City id from the intent. It is sent as the adcode in the opened-city lookup and as the city
     * in the park-list request, and it is compared with the cached location's city code.
     */
    private String cityId;
    /**
     * Car id from the intent, sent in both the assign and cancel requests.
     */
    private String carId;
    /**
     * Parks already assigned to the car. initData makes it non-null. Its first entry is selected
     * once markers are ready, and membership in it decides whether the set or the cancel button
     * shows.
     */
    private List<ParkBean> parkList;
    /**
     * Latest POI query. onPoiSearched drops any result whose query is not equal to this one, so an
     * older search finishing late cannot overwrite newer results. Setting it to null makes every
     * pending result be dropped.
     */
    private PoiSearch.Query poiQuery;
    /**
     * True only when there is no initial park and the cached location's city code differs from
     * cityId. onOpenedCity then moves the camera to the opened city's centre.
     */
    private boolean cityChanged;
    /**
     * Search pin marker, or null while no pin is shown. It is reused across searches.
     */
    private Marker centerMarker;
    /**
     * Pixel height and width of the latest pin icon. The corner hit test in onMarkerClick and
     * onMapClick uses them.
     */
    private int pinHeight;
    private int pinWidth;
    /**
     * Screen point of the latest ACTION_DOWN on the map. The object is created once and then
     * updated in place.
     */
    private Point touchPoint;
    /**
     * Outline of the selected park's station area, or null when none is drawn.
     */
    private Polygon parkPolygon;
    /**
     * Circle around the search pin. countParksInCircle also uses it as the area in which parks are
     * counted.
     */
    private Circle radiusCircle;
    /**
     * Result of the opened-city lookup, null until it arrives. Its city name scopes POI search.
     */
    private OpenedCityBean openedCity;
    /**
     * Park shown in the info panel and the target of the set and cancel buttons. Null means the
     * panel and both buttons are hidden.
     */
    private ParkBean selectedPark;
    /**
     * Copy of polygonPoints handed to MapHelper.zoomToPoints.
     */
    private List<LatLng> highlightPoints = new ArrayList<>();
    /**
     * Parsed outline points. parsePolygon, drawPolygon and clearPolygon share this list.
     */
    private List<LatLng> polygonPoints = new ArrayList<>();
    /**
     * In-flight opened-city lookup. While it is active, further calls to queryOpenCity return
     * early.
     */
    private Subscription cityQuerySubscription;
    /**
     * In-flight station-outline request. It is cancelled when another park is selected or the
     * selection is cleared, so a late outline is not drawn for the wrong park.
     */
    private Subscription parkStationSubscription;

    /**
     * Starts the activity for a result, passing carId, cityId and parkList as extras. The list is
     * cast to Serializable, so it must be a serializable List such as ArrayList. Any exception
     * thrown here is caught, and in that case no activity is started.
     */
    public static void start(Activity activity, String carId, String cityId, List<ParkBean> parkList, int requestCode) {
        try {
            Intent intent = new Intent(activity, MasterFSSetCarAddressActivity.class);
            intent.putExtra("carId", carId);
            intent.putExtra("cityId", cityId);
            intent.putExtra("parkBeanList", (Serializable) parkList);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_fs_set_car_address;
    }

    protected void initView(View view) {
    }

    @Override
    protected void bindViews() {
        mapView = findViewById(R.id.mapView);
        parkInfoLayout = (ConstraintLayout)findViewById(R.id.cl_park_info);
        parkNameView = (TextView)findViewById(R.id.tv_park_name);
        parkAddressView = (TextView)findViewById(R.id.tv_park_address);
        setParkButton = (Button)findViewById(R.id.btn_set_park);
        cancelParkButton = (Button)findViewById(R.id.btn_cancel_set_park);
        backButton = (ImageView)findViewById(R.id.iv_back);
        searchRecycler = (RecyclerView)findViewById(R.id.rv_search);
        searchEdit = (EditText)findViewById(R.id.et_search);
    }

    @Override
    protected void setListeners() {
        setParkButton.setOnClickListener(view -> onSetParkClick(view));
        cancelParkButton.setOnClickListener(view -> onCancelParkClick(view));
        backButton.setOnClickListener(view -> onBackClick(view));
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change to the trimmed text issues a fresh search that replaces poiQuery.
                // Clearing the box forgets the query and hides the result list.
                String content = s.toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    searchPoi(content);
                } else {
                    poiQuery = null;
                    showSearchResults(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        parkInfoLayout.setOnClickListener(view -> onParkInfoClick(view));
    }

    /**
     * Without a selected park only a toast is shown; otherwise the assign request is sent.
     */
    private void onSetParkClick(View view) {
        if (selectedPark == null) {
            ToastUtils.toast(context, "请先选择网点");
            return;
        }
        setPark(selectedPark);
    }

    /**
     * Mirrors onSetParkClick but sends the cancel request for the selected park.
     */
    private void onCancelParkClick(View view) {
        if (selectedPark == null) {
            ToastUtils.toast(context, "没有可取消网点");
            return;
        }
        cancelPark(selectedPark);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * Opens the selected park's detail page through the router's go2h5. The "r" parameter is the
     * current time in milliseconds, so each generated URL differs. Nothing happens without a
     * selection or a router service.
     */
    private void onParkInfoClick(View view) {
        ServiceGateway navigator = ActivityRouter.getService();
        if (selectedPark == null || navigator == null) return;
        HashMap<String, String> params = new HashMap<>();
        params.put("r", System.currentTimeMillis() + "");
        params.put("parkNo", selectedPark.getParkNo());
        params.put("naviType", "1");
        String url = "https://m.example/app/siteDetail/siteDetail.html";
        url = UrlUtils.appendParams(url, params);
        navigator.go2h5(context, url);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts forwarding MapView lifecycle calls; onResume, onPause, onDestroy and
        // onSaveInstanceState forward the rest.
        mapView.onCreate(savedInstanceState);
        cityId = getIntent().getStringExtra("cityId");
        carId = getIntent().getStringExtra("carId");
        parkList = (List<ParkBean>) getIntent().getSerializableExtra("parkBeanList");
        if (parkList == null) {
            parkList = new ArrayList<>();
        }
        // First assigned park, or null. It is final so the markers-ready lambda can capture it.
        final ParkBean initialPark;
        if (parkList.size() > 0) {
            initialPark = parkList.get(0);
        } else {
            initialPark = null;
        }
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        MapUtil.setMapStyles(context, aMap);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // The touch listener stores the ACTION_DOWN point that the marker-click corner test reads
        // later.
        aMap.setOnMapTouchListener(motionEvent -> recordTouchPoint(motionEvent));
        parkMarkerManager = new ParkMarkerManager(this, aMap);
        // Selection waits for this callback because selectPark looks the marker up by park number,
        // which needs the markers to exist.
        parkMarkerManager.setOnMarkersReadyListener(() -> selectPark(initialPark));
        searchRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(new ColorDrawable(Color.parseColor("#fff2f2f2")));
        searchRecycler.addItemDecoration(dividerItemDecoration);
        searchAdapter = new SearchParkAdapter(this, null);
        searchRecycler.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener((view, position) -> onSearchItemClick(view,position));
        // The camera anchor is the initial park if there is one. Otherwise it is the cached last
        // location, and cityChanged is set if that location lies in another city.
        LatLng anchor;
        if (initialPark != null) {
            anchor = new LatLng(initialPark.getLat(), initialPark.getLng());
        } else {
            MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
            anchor = new LatLng(myLocation.getLat(), myLocation.getLon());
            cityChanged = !TextUtils.equals(myLocation.getCitycode(), cityId);
        }
        MapHelper.moveCamera(aMap, anchor, 13F);
        // Both requests start together and neither waits for the other. POI search stays
        // unavailable until the city lookup returns.
        queryOpenCity();
        queryParkList();
    }

    /**
     * Only ACTION_DOWN is recorded. Move and up events leave touchPoint as the press position.
     */
    private void recordTouchPoint(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchPoint == null) {
                touchPoint = new Point((int) motionEvent.getX(),
                        (int) motionEvent.getY());
            } else {
                touchPoint.set((int) motionEvent.getX(),
                        (int) motionEvent.getY());
            }
        }
    }

    /**
     * Selects the park by routing its marker through onMarkerClick, so the info panel and outline
     * load exactly as for a user tap. onMarkerClick returns early for a null marker or one with no
     * object.
     */
    private void selectPark(ParkBean initialPark) {
        if (initialPark != null) {
            Marker marker = parkMarkerManager.findMarker(initialPark.getParkNo());
            onMarkerClick(marker);
        }
    }

    /**
     * Moves the camera to the picked result at zoom 16. Clearing the text fires the watcher, which
     * nulls poiQuery and hides the list, and then the pin is placed with the result's title.
     */
    private void onSearchItemClick(View view, int index) {
        SearchAddressBean selectedAddressBean = searchAdapter.getAddressBean(index);
        LatLng latLng = new LatLng(selectedAddressBean.getLat(), selectedAddressBean.getLon());
        MapHelper.moveCamera(aMap, latLng, 16F);
        searchEdit.setText("");
        showCenterPin(latLng, selectedAddressBean.getAddress());
    }

    /**
     * Skipped when cityId is empty, when ApiManager is not ready, when there is no network, or
     * when a lookup is still in flight. searchPoi calls this when the city name is missing, so a
     * keystroke made before the city loads starts the lookup but is not itself searched.
     */
    private void queryOpenCity() {
        if (TextUtils.isEmpty(cityId)) {
            return;
        }
        if(ApiManager.isReady(context)&& NetworkUtils.isConnected((Context) context)){
            if (cityQuerySubscription != null && !cityQuerySubscription.isUnsubscribed()) {
                return;
            }
            QueryOpenCityReq req = new QueryOpenCityReq();
            req.adcode = cityId;
            req.serviceType = "2";
            cityQuerySubscription = ApiService.getService().queryOpenCity(new OutMessage<>(req)).compose(new ResponseTransformer(context, -1).transformer()).subscribe(new ProgressSubscriber(context, false) {
                @Override
                public void _onNext(Object data) {
                    OpenedCityBean response = (OpenedCityBean) data;
                    // Results arriving after the activity has gone are dropped before any view or
                    // map is touched.
                    if (!AppUtils2.isActivityAlive(MasterFSSetCarAddressActivity.this.context)) {
                        return;
                    }
                    onOpenedCity(response);
                }

                @Override
                public void _onError(String code, String errorMsg) {
                }
            });
        }
    }

    /**
     * Stores the city for POI search. The camera moves only when the starting location was in
     * another city.
     */
    private void onOpenedCity(OpenedCityBean response) {
        openedCity = response;
        if (cityChanged) {
            MapHelper.moveCamera(aMap, new LatLng(response.getLat(), response.getLon()), 13F);
        }
    }

    /**
     * Resets the scroll to the top and swaps in the list. A null or empty list hides the
     * RecyclerView; otherwise it is shown.
     */
    private void showSearchResults(List<SearchAddressBean> addrList) {
        searchRecycler.scrollToPosition(0);
        searchAdapter.setAddressBeans(addrList);
        if (addrList == null || addrList.size() == 0) {
            if (searchRecycler.getVisibility() != View.GONE) {
                searchRecycler.setVisibility(View.GONE);
            }
        } else {
            if (searchRecycler.getVisibility() != View.VISIBLE) {
                searchRecycler.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stores the park as the selection and fills the panel. A null park hides the panel and both
     * buttons. The button choice depends on parkList: if it holds park A, tapping A shows cancel
     * and tapping B shows set.
     */
    private void showParkInfo(ParkBean info) {
        selectedPark = info;
        if (info == null) {
            parkInfoLayout.setVisibility(View.GONE);
            setParkButton.setVisibility(View.GONE);
            cancelParkButton.setVisibility(View.GONE);
            return;
        }
        parkInfoLayout.setVisibility(View.VISIBLE);
        boolean isExisted = false;
        if (parkList.size() > 0) {
            for (ParkBean park : parkList) {
                if (TextUtils.equals(park.getParkNo(),info.getParkNo())) {
                    isExisted = true;
                }
            }
        }
        if (isExisted) {
            cancelParkButton.setVisibility(View.VISIBLE);
            setParkButton.setVisibility(View.GONE);
        } else {
            cancelParkButton.setVisibility(View.GONE);
            setParkButton.setVisibility(View.VISIBLE);
        }
        parkNameView.setText(info.getParkName());
        parkAddressView.setText(info.getAddrStreet());
    }

    /**
     * Assigns a single park by sending a one-element park list with the car id. On success the
     * loading dialog is dismissed, RESULT_OK is returned with is_cancel false and the park, and
     * the activity finishes. On error an alert shows the server message.
     */
    private void setPark(ParkBean park) {
        LoadingDialogUtils.showLoading(this, false);
        ThirdCarParkReq req = new ThirdCarParkReq();
        req.setCarId(carId);
        List<String> parks = new ArrayList<>();
        parks.add(park.getParkNo());
        req.setParkNoList(parks);
        ApiService.getService().configThirdCarPark(new OutMessage<>(req))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object data) {
                        Empty empty = (Empty) data;
                        if (!AppUtils2.isActivityAlive(MasterFSSetCarAddressActivity.this.context)) {
                            return;
                        }
                        LoadingDialogUtils.dismiss();
                        setResult(Activity.RESULT_OK, new Intent().putExtra("is_cancel",false).putExtra(EXTRA_PARK_INFO,park));
                        finish();
                    }

                    @Override
                    public void _onError(String code, String errorMsg) {
                        if (!AppUtils2.isActivityAlive(MasterFSSetCarAddressActivity.this.context)) {
                            return;
                        }
                        LoadingDialogUtils.dismiss();
                        DialogUtils.showAlert(MasterFSSetCarAddressActivity.this.context, errorMsg, "我知道了", null);
                    }
                });
    }

    /**
     * Cancels one park using the same flow as setPark, but the result carries is_cancel true.
     */
    private void cancelPark(ParkBean park) {
        LoadingDialogUtils.showLoading(this, false);
        ThirdCarParkCancelReq req = new ThirdCarParkCancelReq();
        req.setCarId(carId);
        List<String> parks = new ArrayList<>();
        parks.add(park.getParkNo());
        req.setParkNoList(parks);
        ApiService.getService().configThirdCarParkCancel(new OutMessage<>(req))
                .compose(new ResponseTransformer(context, 111).transformer())
                .subscribe(new ProgressSubscriber(context, false) {
                    @Override
                    public void _onNext(Object data) {
                        Empty empty = (Empty) data;
                        if (!AppUtils2.isActivityAlive(MasterFSSetCarAddressActivity.this.context)) {
                            return;
                        }
                        LoadingDialogUtils.dismiss();
                        setResult(Activity.RESULT_OK, new Intent().putExtra("is_cancel",true).putExtra(EXTRA_PARK_INFO,park));
                        finish();
                    }

                    @Override
                    public void _onError(String code, String errorMsg) {
                        if (!AppUtils2.isActivityAlive(MasterFSSetCarAddressActivity.this.context)) {
                            return;
                        }
                        LoadingDialogUtils.dismiss();
                        DialogUtils.showAlert(MasterFSSetCarAddressActivity.this.context, errorMsg, "我知道了", null);
                    }
                });
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Requests the parks for cityId. The response replaces all markers through onParkListLoaded,
     * and errors are ignored.
     */
    private void queryParkList() {
        if (parkListSubscription != null && parkListSubscription.isUnsubscribed()) {
            parkListSubscription.unsubscribe();
        }
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityId(cityId);
        parkListSubscription = ApiService.getService()
                .getParkListByCityName(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object data) {
                        GetParkListByCityNameResp response = (GetParkListByCityNameResp) data;
                        onParkListLoaded(response);
                    }

                    @Override
                    public void _onError(String code, String errorMsg) {

                    }
                });
    }

    /**
     * A null or empty response leaves the existing markers in place. Otherwise each park's
     * spaceRemainder is set to 1 before the markers are rebuilt. Clearing first means a repeated
     * load does not duplicate markers.
     */
    private void onParkListLoaded(GetParkListByCityNameResp response) {
        if (parkMarkerManager == null) {
            return;
        }
        if (response.getParkList() == null || response.getParkList().size() <= 0) {
            return;
        }
        for (ParkBean bean : response.getParkList()) {
            bean.setSpaceRemainder(1);
        }
        parkMarkerManager.clearMarkers();
        parkMarkerManager.addMarkers(response.getParkList());
    }

    /**
     * Needs the opened city's name and falls back to starting the city lookup without searching.
     * The query asks for page 0 with 10 items and is limited to that city, so at most ten results
     * come back.
     */
    private void searchPoi(String query) {
        String cityName = getCityName();
        if (TextUtils.isEmpty(cityName)) {
            queryOpenCity();
            return;
        }
        poiQuery = new PoiSearch.Query(query, "", cityName);
        poiQuery.setPageSize(10);
        poiQuery.setPageNum(0);
        poiQuery.setCityLimit(true);
        PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    private String getCityName() {
        if (openedCity != null) {
            return openedCity.getCityName();
        }
        return null;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * Results are ignored once the activity is gone. Only status 1000 is processed, and any other
     * status goes to MapHelper.showSearchError.
     */
    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        if (!AppUtils2.isActivityAlive(this)) {
            return;
        }
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {// 搜索poi的结果
                // Matches the result to the current poiQuery, so results of stale or cleared
                // searches are discarded.
                if (!poiResult.getQuery().equals(poiQuery)) {
                    return;
                }
                // Maps each PoiItem to a SearchAddressBean, keeping the title as the address and
                // the snippet as the detail address. A result with no POIs produces an empty list,
                // which hides the result list.
                List<SearchAddressBean> addrList = new ArrayList<>();
                if (poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                    List<PoiItem> poiItems = poiResult.getPois();
                    for (int index = 0; index < poiItems.size(); index++) {
                        PoiItem item = poiItems.get(index);
                        SearchAddressBean addressBean = new SearchAddressBean();
                        addressBean.setCityId(item.getAdCode());
                        addressBean.setCityName(item.getCityName());
                        addressBean.setLat(item.getLatLonPoint().getLatitude());
                        addressBean.setLon(item.getLatLonPoint().getLongitude());
                        addressBean.setPoiId(item.getPoiId());
                        addressBean.setAddress(item.getTitle());
                        addressBean.setDetailAddress(item.getSnippet());
                        addrList.add(addressBean);
                    }
                }
                showSearchResults(addrList);
            }
        } else {
            MapHelper.showSearchError(this, i);
        }
    }

    /**
     * Moves or creates the 500 m circle first, so the nearby-park count below is measured around
     * the new centre. The pin view is inflated on every call because the address and count change,
     * and an existing marker is updated rather than re-added.
     */
    private void showCenterPin(LatLng latLng, String address) {
        if (aMap == null || latLng == null) {
            return;
        }
        if (radiusCircle != null) {
            radiusCircle.setCenter(latLng);
        } else {
            CircleOptions circleOptions = new CircleOptions().center(latLng)
                    .radius(500)
                    .fillColor(Color.parseColor("#331974F9"))
                    .strokeColor(Color.parseColor("#B0D1FF"))
                    .strokeWidth(3);
            radiusCircle = aMap.addCircle(circleOptions);
        }
        View view = LayoutInflater.from(this).inflate(R.layout.fs_layout_map_pin_pop2, null);
        TextView addressView = view.findViewById(R.id.tv_content);
        TextView nearbyParkCountView = view.findViewById(R.id.tv_parks_count);
        addressView.setText(address);
        HtmlTextUtils.setHtml(nearbyParkCountView, "附近有<font color=#0692fe>" + countParksInCircle(radiusCircle) + "</font>个网点");
        BitmapDescriptor icon = null;
        if (centerMarker != null) {
            icon = BitmapDescriptorFactory.fromView(view);
            centerMarker.setIcon(icon);
            centerMarker.setPosition(latLng);
        } else {
            centerMarker = aMap.addMarker(new MarkerOptions().icon(icon = BitmapDescriptorFactory
                    .fromView(view)).position(latLng).draggable(false));
        }
        // The pin is not clickable and has no info window. Taps on it are handled by the geometric
        // test in onMarkerClick and onMapClick, which needs the pin size recorded below.
        centerMarker.setObject(latLng);
        centerMarker.setToTop();
        centerMarker.setClickable(false);
        centerMarker.setInfoWindowEnable(false);
        if (icon != null) {
            pinHeight = icon.getHeight();
            pinWidth = icon.getWidth();
        }
    }

    /**
     * Counts only markers whose object is a ParkBean and whose position lies inside the circle,
     * iterating over a copy of the manager's list. For example, with five park markers of which
     * two lie inside the circle, the count is 2. It returns 0 for a null circle or when there are
     * no markers.
     */
    private int countParksInCircle(Circle circle) {
        int count = 0;
        if (circle == null || parkMarkerManager == null || parkMarkerManager.getMarkers() == null || parkMarkerManager.getMarkers().size() <= 0) {
            return count;
        }
        List<Marker> markers = new ArrayList<>(parkMarkerManager.getMarkers());
        for (int i = 0; i < markers.size(); i++) {
            Marker marker = markers.get(i);
            if (marker != null && marker.getObject() instanceof ParkBean) {
                if (circle.contains(marker.getPosition())) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Removes the circle and pin and nulls both fields, so the next showCenterPin creates new
     * ones.
     */
    private void clearPins() {
        if (radiusCircle != null) {
            radiusCircle.remove();
            radiusCircle = null;
        }
        if (centerMarker != null) {
            if (!centerMarker.isRemoved()) {
                centerMarker.remove();
            }
            centerMarker = null;
        }
    }

    /**
     * getInfoWindow and getInfoContents share buildInfoView.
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
     * Returns null, so no custom window is built, for markers without a ParkBean and while the map
     * has no current location. The view receives the marker and user positions and a click handler
     * that starts navigation.
     */
    private View buildInfoView(Marker marker) {
        if (marker == null || marker.getObject() == null) {
            return null;
        }
        if (!(marker.getObject() instanceof ParkBean)) {
            return null;
        }
        if (aMap == null || aMap.getMyLocation() == null) {
            return null;
        }
        LatLng myPosition = new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude());
        ParkBean parkBean = (ParkBean) marker.getObject();
        return MapHelper.createInfoWindow(context, marker.getPosition(), myPosition,
                view -> navigateToPark(parkBean, view));
    }

    /**
     * Starts driving navigation to the park's coordinates through the router service when the
     * router, park and context are all available.
     */
    private void navigateToPark(ParkBean info, View view) {
        ServiceGateway navigator = ActivityRouter.getService();
        if (navigator == null || info == null || context == null) {
            return;
        }
        navigator.startNavigationDriver(context, info.getLatitude(), info.getLongitude(), info.getParkName());
    }

    /**
     * Every path returns true, consuming the click. The pin corner test runs first, and only when
     * it misses is the tapped marker selected.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker == null || marker.getObject() == null) {
            return true;
        }
        if (centerMarker != null && !centerMarker.isRemoved()) {
            // a touch on the upper right part of the search pin removes the pin
            if (aMap != null && aMap.getProjection() != null) {
                Projection projection = aMap.getProjection();
                Point touchPoint = this.touchPoint;
                Point centerMarkerPoint = projection.toScreenLocation(centerMarker.getPosition());
                if (touchPoint != null && centerMarkerPoint != null) {
                    // Offsets are measured from the pin's projected position. Example: pinWidth
                    // 200, pinHeight 150, with 40 dp converting to 120 px. A hit then needs dx
                    // between -20 and 100 and an upward dy between 90 and 150.
                    boolean horizontal = touchPoint.x - centerMarkerPoint.x > pinWidth/2 - DensityUtils.dp2px(this, 40) && touchPoint.x - centerMarkerPoint.x < pinWidth/2;
                    boolean vertical = centerMarkerPoint.y - touchPoint.y < pinHeight && centerMarkerPoint.y - touchPoint.y > pinHeight * 3 / 5;
                    if (horizontal && vertical) {
                        clearPins();
                        return true;
                    }
                }
            }
        }
        // When the manager accepts the selection, the panel shows the park, the previous outline
        // is removed and the new park's outline is requested.
        if (parkMarkerManager != null && parkMarkerManager.selectMarker(marker)) {
            if (marker.getObject() != null && marker.getObject() instanceof ParkBean) {
                showParkInfo((ParkBean) marker.getObject());
                clearPolygon();
                queryParkStations(((ParkBean)marker.getObject()).getParkNo());
            }
            return true;
        }
        return true;
    }

    /**
     * Same corner test as onMarkerClick, but the tap position comes from projecting the clicked
     * LatLng rather than from touchPoint.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        if (latLng != null && centerMarker != null && !centerMarker.isRemoved()) {
            if (aMap != null && aMap.getProjection() != null) {
                Projection projection = aMap.getProjection();
                Point touchPoint = projection.toScreenLocation(latLng);
                Point centerMarkerPoint = projection.toScreenLocation(centerMarker.getPosition());
                if (touchPoint != null && centerMarkerPoint != null) {
                    boolean horizontal = touchPoint.x - centerMarkerPoint.x > pinWidth/2 - DensityUtils.dp2px(this, 40) && touchPoint.x - centerMarkerPoint.x < pinWidth/2;
                    boolean vertical = centerMarkerPoint.y - touchPoint.y < pinHeight && centerMarkerPoint.y - touchPoint.y > pinHeight * 3 / 5;
                    if (horizontal && vertical) {
                        clearPins();
                        return;
                    }
                }
            }
        }
        // When the manager had a selection to clear, the pending outline request is cancelled and
        // the panel is hidden. The polygon is cleared in every case that reaches this point.
        if (parkMarkerManager != null && parkMarkerManager.clearSelection()) {
            if (parkStationSubscription != null && !parkStationSubscription.isUnsubscribed()) {
                parkStationSubscription.unsubscribe();
            }
            showParkInfo(null);
        }
        clearPolygon();
    }

    /**
     * Does nothing once the activity is finishing or destroyed. Any earlier outline request is
     * cancelled first, so only the latest park's outline can arrive, and an error clears the
     * polygon.
     */
    private void queryParkStations(String parkId) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (parkStationSubscription != null && !parkStationSubscription.isUnsubscribed()) {
            parkStationSubscription.unsubscribe();
        }
        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkId);
        parkStationSubscription = ApiService.getService().parkStationslist(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber(this, false) {
                    @Override
                    public void _onNext(Object data) {
                        ParkStationslistResp response = (ParkStationslistResp) data;
                        onParkStationsLoaded(response);
                    }

                    @Override
                    public void _onError(String code, String errorMsg) {
                        clearPolygon();
                    }
                });
    }

    /**
     * Parses the outline string into polygonPoints and draws it.
     */
    private void onParkStationsLoaded(ParkStationslistResp stations) {
        parsePolygon(stations.getPolygonPoints());
        drawPolygon();
    }

    /**
     * Empties the point list and removes the drawn polygon.
     */
    private void clearPolygon() {
        if (polygonPoints != null && polygonPoints.size() > 0) {
            polygonPoints.clear();
        }
        if (parkPolygon != null) {
            MapHelper.removePolygon(parkPolygon);
            parkPolygon = null;
        }
    }

    /**
     * Does nothing without points. The camera zooms to fit the outline with 64 dp padding, and the
     * old polygon is replaced by a new one.
     */
    private void drawPolygon() {
        if (aMap == null || polygonPoints == null || polygonPoints.size() <= 0) {
            return;
        }
        if (parkPolygon != null) {
            MapHelper.removePolygon(parkPolygon);
        }
        highlightPoints.clear();
        highlightPoints.addAll(polygonPoints);
        MapHelper.zoomToPoints(aMap, highlightPoints, DensityUtils.dp2px(context, 64));
        parkPolygon = MapHelper.addPolygon(aMap, polygonPoints);
    }

    /**
     * Expects comma-separated items, each holding two space-separated numbers, longitude first.
     * For example "116.4 39.9,116.5 39.9" gives points (39.9, 116.4) and (39.9, 116.5). An empty
     * string leaves the list empty.
     */
    private void parsePolygon(String polygonPoints) {
        if (this.polygonPoints != null && this.polygonPoints.size() > 0) {
            this.polygonPoints.clear();
        }
        if (!TextUtils.isEmpty(polygonPoints)) {
            String[] points = polygonPoints.split(",");
            if (points.length > 0) {
                for (int i = 0; i < points.length; i++) {
                    String latlng = points[i];
                    String[] pp = latlng.split(" ");
                    double lat = Double.parseDouble(pp[1]);
                    double lng = Double.parseDouble(pp[0]);
                    this.polygonPoints.add(new LatLng(lat, lng));
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Turns off the my-location layer while the activity is stopped. buildInfoView returns null
     * whenever the map has no current location.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    /**
     * Forwards destruction to the MapView and releases the marker manager.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (parkMarkerManager != null) {
            parkMarkerManager.destroy();
        }
        // The city query, park list and station outline subscriptions are released here.
        RxUtils.unsubscribe(cityQuerySubscription);
        RxUtils.unsubscribe(parkListSubscription);
        RxUtils.unsubscribe(parkStationSubscription);
    }

    /**
     * Lets the MapView save its state into the same bundle that initData later passes to
     * mapView.onCreate.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }
}
