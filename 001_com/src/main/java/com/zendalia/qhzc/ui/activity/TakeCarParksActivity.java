/*
 * Shows a city's parks on an AMap map and returns the park the user confirms to the calling
 * screen. Launch extras give the city, a preselected park and a time window. initData reads them,
 * wires the map listeners and the search list, then centers the camera and requests the city's
 * park spaces; a successful reply in turn requests the park list, and both replies feed the marker
 * manager. When the manager reports its markers are done, the preselected park is clicked in code,
 * which shows its detail panel and fetches its fence polygon. Keyword search, a city chooser and a
 * removable center pin work around this selection, and the confirm button posts the park over
 * EventBus and finishes with it as the result.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.data.CacheData;
import cn.com.gallelia.fszl.widget.ParkDetailView;
import cn.com.gallelia.fszl.event.CityParkInfo;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.overlay.MarkerManager;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.util.AppUtils2;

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
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.SearchParkAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SearchAddressBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.home.ChooseCityActivity;
import com.zendalia.qhzc.ui.home.util.CacheOpenCity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.bean.QueryOpenCityListResp;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkSpaceByCityIdReq;
import qhzc.zendalia.com.model.ParkSpaceByCityIdResp;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.QueryOpenCityListReq;
import app.util.LoadingDialog;
import app.util.HtmlTextUtils;
import app.util.DensityUtil;

import rx.Subscription;

/**
 * The activity is its own info-window adapter, map click listener, marker click listener and POI
 * search listener, so every map callback below runs on this one instance and shares its fields.
 */
public class TakeCarParksActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener {

    /**
     * Key under which the chosen park is returned in the result intent; the launch methods put the
     * preselected park under the same literal key.
     */
    public static final String EXTRA_PARK_INFO = "park_info";

    /**
     * Request code for the city chooser started in openCityChooser and matched in
     * onActivityResult.
     */
    private static final int SEARCH_REQUEST_CODE = 1001;

    private MapView mapView;
    private AMap aMap;
    private EditText et_search;
    private TextView tv_city;
    private TextView tv_cancel;
    private View v_line;
    private Button btn_set_park;
    private ImageView iv_back;

    /**
     * Open cities for this service, fetched on the first city tap and reused afterwards, so later
     * taps skip the network request.
     */
    private List<OpenedCityBean> cityList;

    //选中的城市信息
    private OpenedCityBean currentCity;
    //搜索列表
    private RecyclerView rv_search;
    private SearchParkAdapter searchAdapter;
    //搜索poi配置
    private PoiSearch.Query poitQuery;
    /**
     * The center pin and its circle exist only after a search result was picked; clearCenterPin
     * removes both and resets them to null, so the next showCenterPin builds new ones.
     */
    private Marker centerPinMarker;
    private Circle radiusCircle;
    /**
     * Pixel size of the last pin icon, read by the hit test in onMarkerClick and onMapClick to
     * tell whether a press landed on the pin.
     */
    private int markerHeight;
    private int markerWidth;
    /**
     * Screen position of the latest ACTION_DOWN on the map, kept because the marker click callback
     * carries no screen coordinate.
     */
    private Point downPoint;
    private Polygon parkPolygon;
    private ParkDetailView parkDetailView;
    private MarkerManager parkMarkerManager;
    /**
     * Each request keeps its Subscription so a new request of the same kind can cancel the
     * previous one and onDestroy can cancel all of them.
     */
    private Subscription queryParkSpaceSub;
    private Subscription queryParkStationSub;
    /**
     * bounds receives a copy of polygonPoints only for camera fitting; polygonPoints holds the
     * parsed fence of the selected park.
     */
    private final List<LatLng> bounds = new ArrayList<>();
    private final List<LatLng> polygonPoints = new ArrayList<>();
    /**
     * Park to preselect on entry; replaced whenever the user selects a park marker, so it also
     * tracks the current selection.
     */
    private ParkBean select_parkBean;
    private String startTime;
    private String endTime;
    /**
     * When true, the city label and its divider are hidden so the city cannot be changed from this
     * screen.
     */
    private boolean not_changecity;
    private Subscription queryOpenCitySub;
    private Subscription loadParksSub;

    /**
     * Starts the screen for a result with city switching allowed; the caller receives the
     * confirmed park under EXTRA_PARK_INFO with the given request code.
     */
    public static void start(Activity activity, OpenedCityBean currentCity, ParkBean select_parkBean, String startTime, String endTime, int requestCode) {
        try {
            Intent intent = new Intent(activity, TakeCarParksActivity.class);
            intent.putExtra("current_city", currentCity);
            intent.putExtra("park_info", select_parkBean);
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            intent.putExtra("not_changecity", false);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    /**
     * Same launch as start, except the flag hides the city selector.
     */
    public static void startWithoutCityChange(Activity activity, OpenedCityBean currentCity, ParkBean select_parkBean, String startTime, String endTime, int requestCode) {
        try {
            Intent intent = new Intent(activity, TakeCarParksActivity.class);
            intent.putExtra("current_city", currentCity);
            intent.putExtra("park_info", select_parkBean);
            intent.putExtra("startTime", startTime);
            intent.putExtra("endTime", endTime);
            intent.putExtra("not_changecity", true);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_car_parks;
    }

    @Override
    protected void initView() {
        mapView = (MapView) findViewById(R.id.mapView);
        parkDetailView = findViewById(R.id.parkDetailView);
        btn_set_park = findViewById(R.id.btn_set_park);
        iv_back = findViewById(R.id.iv_back);
        rv_search = findViewById(R.id.rv_search);
        et_search = findViewById(R.id.et_search);
        tv_city = findViewById(R.id.tv_city);
        tv_cancel = findViewById(R.id.tv_cancel);
        v_line = findViewById(R.id.v_line);
    }

    @Override
    protected void initListener() {
        btn_set_park.setOnClickListener(v -> onSetParkClick(v));
        iv_back.setOnClickListener(v -> onBackClick(v));
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit. A blank or whitespace-only keyword clears poitQuery, so a
                // search still in flight is dropped in onPoiSearched, and hides the result list.
                String keyword = s.toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    searchPoi(keyword);
                } else {
                    poitQuery = null;
                    showSearchResults(null);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        tv_city.setOnClickListener(v -> onCityClick(v));
        tv_cancel.setOnClickListener(v -> onCancelClick(v));
    }

    /**
     * The button's tag is the only source of the selected park here; showParkInfo sets and clears
     * it, so a null tag means no park panel is shown.
     */
    private void onSetParkClick(View v) {
        ParkBean parkBean = (ParkBean) btn_set_park.getTag();
        if (parkBean == null) {
            ToastUtils.toast(activity, "请先选择网点");
            return;
        }

        // The posted city is built from the park itself, so it matches the park's city even if the
        // user switched cities while browsing.
        OpenedCityBean cityBean = new OpenedCityBean();
        cityBean.setCityId(parkBean.getCityId());
        cityBean.setCityName(parkBean.getCityName());
        cityBean.setLatitude(parkBean.getLatitude());
        cityBean.setLongitude(parkBean.getLongitude());

        // 设置全局城市
        CityParkInfo info = new CityParkInfo(cityBean, parkBean, true);
        // The same park is posted on the bus and then returned to the caller as the activity
        // result before the screen closes.
        EventBus.getDefault().post(info);

        setResult(RESULT_OK, new Intent().putExtra(EXTRA_PARK_INFO, parkBean));
        finish();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onCityClick(View v) {
        chooseCity();
    }

    private void onCancelClick(View v) {
        finish();
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The MapView gets onCreate before getMap is used; its other lifecycle calls are forwarded
        // in onResume, onPause, onDestroy and onSaveInstanceState.
        mapView.onCreate(savedInstanceState);
        // 当前城市信息
        Intent intent = getIntent();
        if (intent != null) {
            currentCity = intent.getParcelableExtra("current_city");
            select_parkBean = (ParkBean) intent.getSerializableExtra("park_info");
            startTime = intent.getStringExtra("startTime");
            endTime = intent.getStringExtra("endTime");
            // A missing flag defaults to false, which keeps city switching enabled.
            not_changecity = intent.getBooleanExtra("not_changecity", false);
        }

        if (currentCity != null) {
            tv_city.setText(currentCity.getCityName());
        }

        // The map is fetched once; later code relies on aMap being set from here on.
        if (aMap == null) {
            aMap = mapView.getMap();
        }

        // 配置地图样式和监听
        MapUtil.setMapStyles(activity, aMap);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMapTouchListener(event -> onMapTouch(event));
        // The marker manager owns the park markers; its completion callback runs selectParkMarker,
        // so the preselected park is looked up only after its marker exists.
        parkMarkerManager = new MarkerManager(this, aMap);
        parkMarkerManager.setMarkersCompletedListener(() -> selectParkMarker());

        rv_search.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        RecyclerView.ItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        ((DividerItemDecoration) decoration).setDrawable(new ColorDrawable(Color.parseColor("#fff2f2f2")));
        rv_search.addItemDecoration(decoration);
        searchAdapter = new SearchParkAdapter(this, null);
        searchAdapter.setOnItemClickListener((v, position) -> onSearchResultClick(v, position));
        rv_search.setAdapter(searchAdapter);

        // 移动到指定城市
        moveToCurrentCity();
        //如果不能选择城市，隐藏city
        if (not_changecity){
            tv_city.setVisibility(View.GONE);
            v_line.setVisibility(View.GONE);
        }
    }

    /**
     * Records only the press position and leaves the gesture to the map; onMarkerClick later
     * compares this point with the pin's screen position. The Point object is reused after the
     * first press.
     */
    private void onMapTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (downPoint == null) {
                downPoint = new Point((int) event.getX(), (int) event.getY());
            } else {
                downPoint.set((int) event.getX(), (int) event.getY());
            }
        }
    }

    /**
     * If findMarker returns null, onMarkerClick returns at its first check and nothing is
     * selected.
     */
    private void selectParkMarker() {
        if (select_parkBean != null) {
            Marker marker = parkMarkerManager.findMarker(select_parkBean.getParkNo());
            onMarkerClick(marker);
        }
    }

    /**
     * Hides the park panel, moves to the picked place at zoom 16 and pins it there. Clearing the
     * text fires onTextChanged with an empty keyword, which hides the list and drops poitQuery.
     */
    private void onSearchResultClick(View v, int position) {
        setParkViewVisible(false);

        SearchAddressBean addressBean = searchAdapter.getAddressBean(position);

        LatLng latLng = new LatLng(addressBean.getLat(), addressBean.getLon());
        MapHelper.moveCamera(aMap, latLng, 16f);

        et_search.setText("");
        showCenterPin(latLng, addressBean.getAddress());
    }

    // 更新搜索结果
    private void showSearchResults(List<SearchAddressBean> addressBeans) {
        // Scrolling to the top first keeps a new result set from opening at the old scroll
        // position. Visibility changes only when needed; null and empty lists both hide the list.
        rv_search.scrollToPosition(0);
        searchAdapter.setAddressBeans(addressBeans);

        if (addressBeans != null && addressBeans.size() != 0) {
            if (rv_search.getVisibility() != View.VISIBLE)
                rv_search.setVisibility(View.VISIBLE);
        } else {
            if (rv_search.getVisibility() != View.GONE)
                rv_search.setVisibility(View.GONE);
        }
    }

    // 设置选中网点
    private void showParkInfo(ParkBean parkBean) {
        // A null park hides the panel and button and clears the tag, so onSetParkClick will then
        // refuse with a toast.
        if (parkBean == null) {
            parkDetailView.setVisibility(View.GONE);
            btn_set_park.setVisibility(View.GONE);
            btn_set_park.setTag(null);
            return;
        }

        parkDetailView.setVisibility(View.VISIBLE);
        btn_set_park.setVisibility(View.VISIBLE);
        btn_set_park.setTag(parkBean);

        parkDetailView.setParkInfo(parkBean.getParkNo(), parkBean.getParkName(), parkBean.getNetworkMappingType(),
                parkBean.getPayFeature(), "1");
    }

    /**
     * 选择城市
     */
    private void chooseCity() {
        // The first tap queries the open cities for the adcode of the last known location behind a
        // loading dialog; the dialog is dismissed in onOpenCitiesLoaded or in the error branch.
        if (cityList != null) {
            openCityChooser(cityList);
        } else {
            QueryOpenCityListReq req = new QueryOpenCityListReq();
            req.adcode = CacheData.INSTANCE.getLastLocation().getAdCode();
            LoadingDialog.showLoadingCancelable(this, false);
            queryOpenCitySub = Network.getBNApi()
                    .queryBusinessOpenCity(new OutMessage<>(req))
                    .compose(new ResponseTransformer(this, 111).transformer())
                    .subscribe(new ProgressSubscriber<QueryOpenCityListResp>(this, false) {
                        @Override
                        public void _onNext(QueryOpenCityListResp queryOpenCityListResp) {
                            onOpenCitiesLoaded(queryOpenCityListResp);
                        }

                        @Override
                        public void _onError(String errorCode, String message) {
                            LoadingDialog.dismissLoading();
                            ToastUtils.makeToast(activity, message);
                        }
                    });
        }
    }

    /**
     * Caches the full response, then keeps the city list of the group whose service type string
     * equals the value of ServiceType.FSZL; if several groups match, the last one wins. With no
     * match an empty list is kept, so the chooser still opens and the request is not repeated.
     */
    private void onOpenCitiesLoaded(QueryOpenCityListResp data) {
        LoadingDialog.dismissLoading();
        CacheOpenCity.getInstance().cacheOpenCity(data);
        List<QueryOpenCityListResp.ClassifiedCityListBean> classifiedCityList = data.getClassifiedCityList();
        if (classifiedCityList != null) {
            for (QueryOpenCityListResp.ClassifiedCityListBean classifiedCityListBean : classifiedCityList) {
                if (classifiedCityListBean != null && classifiedCityListBean.getServiceType() != null && classifiedCityListBean.getServiceType().equals(""+ServiceType.FSZL.getValue())) {
                    cityList=classifiedCityListBean.getCityList();
                }
            }
        }
        if (cityList == null) {
            cityList = new ArrayList<>();
        }
        openCityChooser(cityList);
    }

    /**
     * The type "2" and the city list go to ChooseCityActivity; its answer arrives in
     * onActivityResult under SEARCH_REQUEST_CODE.
     */
    private void openCityChooser(List<OpenedCityBean> cityBeans) {
        Intent intent = new Intent(activity, ChooseCityActivity.class);
        intent.putExtra("query_open_city_type", "2");
        intent.putParcelableArrayListExtra("query_open_city_list", (ArrayList<OpenedCityBean>) cityBeans);
        startActivityForResult(intent, SEARCH_REQUEST_CODE);
    }

    // 选择城市后返回，重新加载城市
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result with a city whose id differs from the current one reloads; choosing
        // the same city again changes nothing.
        if (requestCode == SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            OpenedCityBean cityBean = data.getParcelableExtra("OpenedCityBean");
            if (cityBean != null) {
                if (currentCity == null || !TextUtils.equals(currentCity.getCityId(), cityBean.getCityId())) {
                    currentCity = cityBean;
                    poitQuery = null;// 重置poi，重新开始
                    tv_city.setText(cityBean.getCityName());
                    // Passing true recenters on the new city's center and hides the park panel
                    // once the spaces reply arrives.
                    queryParkSpaces(true);
                }
            }
        }
    }

    /**
     * Centers on the preselected park if there is one, otherwise on the city center, at zoom 13,
     * then loads the city's parks without recentering again. Nothing happens when no city was
     * passed in.
     */
    private void moveToCurrentCity() {
        if (currentCity != null) {
            LatLng latLng;
            if (select_parkBean != null) {
                latLng = new LatLng(select_parkBean.getLat(), select_parkBean.getLng());//选中网点的经纬度
            } else {
                latLng = new LatLng(currentCity.getLat(), currentCity.getLon());//已选城市中心经纬度
            }
            // Stops any running camera animation so it cannot override this move.
            aMap.stopAnimation();
            MapHelper.moveCamera(aMap, latLng, 13f);
            queryParkSpaces(false);
        }
    }

    // 根据城市加载停车位
    private void queryParkSpaces(Boolean centerShow) {
        // Cancels a query still running, so a slower earlier reply for another city cannot replace
        // the markers.
        if (queryParkSpaceSub != null && !queryParkSpaceSub.isUnsubscribed()) {
            queryParkSpaceSub.unsubscribe();
        }

        ParkSpaceByCityIdReq req = new ParkSpaceByCityIdReq();
        // The city id is sent as the adcode; startTime goes out as the car-out time and endTime as
        // the car-in time.
        req.setAdCode(currentCity.getCityId());
        req.setCityName(currentCity.getCityName());
        req.setCaroutTime(startTime);
        req.setCarinTime(endTime);

        queryParkSpaceSub = Network.getBNApi().getParkSpaceByCityId(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<ParkSpaceByCityIdResp>(this, false) {
                    @Override
                    public void _onNext(ParkSpaceByCityIdResp data) {
                        onParkSpacesLoaded(data);
                    }

                    @Override
                    public void _onError(String errorCode, String errorMessage) {
                        showAlertDialog(errorMessage, false);
                    }

                    private void onParkSpacesLoaded(ParkSpaceByCityIdResp data) {
                        // For a city change the camera jumps to the city center and the panel
                        // hides before the reply is checked, so this also happens when the result
                        // code is "2".
                        if (centerShow) {
                            LatLng latLng = new LatLng(currentCity.getLat(), currentCity.getLon());
                            aMap.stopAnimation();
                            MapHelper.moveCamera(aMap, latLng, 13f);
                            //查询城市网点会关闭网点弹窗
                            setParkViewVisible(false);
                        }
                        // Result code "2" shows the server message and stops here, so the park
                        // list request below is skipped.
                        if ("2".equals(data.getResultCode())) {
                            showAlertDialog(data.getResultMessage(), false);
                            return;
                        }

                        // Markers are replaced only for a non-empty list; an empty list leaves the
                        // markers already on the map.
                        if (data.getParkList() != null && data.getParkList().size() > 0) {
                            parkMarkerManager.clear();
                            parkMarkerManager.setParks(data.getParkList());
                        }

                        // The park list is requested only after the spaces reply succeeds,
                        // chaining the two calls for the same city.
                        loadParksByCity(currentCity.getCityId());
                    }
                });
    }

    // 根据城市加载网点列表
    private void loadParksByCity(String cityId) {
        // Sends the city id with business type "2". An earlier list request is cancelled first,
        // and errors are ignored, leaving the markers from the spaces query as they are.
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityId(cityId);
        req.setBusinessType("2");

        if (loadParksSub != null && !loadParksSub.isUnsubscribed()) {
            loadParksSub.unsubscribe();
        }
        loadParksSub = Network.getBNApi()
                .getParkListByCityName(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(data -> onParkListLoaded(data), throwable -> {
                });
    }

    /**
     * Only a non-empty list reaches the marker manager; null or empty replies change nothing.
     */
    private void onParkListLoaded(GetParkListByCityNameResp data) {
        if (data.getParkList() != null && data.getParkList().size() > 0) {
            parkMarkerManager.setParkList(data.getParkList());
        }
    }

    /**
     * Unlike showParkInfo(null), hiding here keeps the button's tag, but the hidden button cannot
     * be pressed until showParkInfo runs again.
     */
    private void setParkViewVisible(Boolean isVisible) {
        if (isVisible) {
            parkDetailView.setVisibility(View.VISIBLE);
            btn_set_park.setVisibility(View.VISIBLE);
        } else {
            parkDetailView.setVisibility(View.GONE);
            btn_set_park.setVisibility(View.GONE);
        }
    }

    // 根据关键词搜索POI
    private void searchPoi(String keywords) {
        // No search starts without a city name, because the query is limited to that city.
        String city = getCurrentCityName();
        if (!TextUtils.isEmpty(city)) {
            // Each keyword builds a new query and replaces poitQuery, so onPoiSearched shows only
            // the result of the latest keyword; replies to earlier queries fail the equals check.
            // Only the first page of 10 items is requested.
            poitQuery = new PoiSearch.Query(keywords, "", city);
            poitQuery.setPageSize(10);
            poitQuery.setPageNum(0);
            poitQuery.setCityLimit(true);
            PoiSearch poiSearch = new PoiSearch(this, poitQuery);
            poiSearch.setOnPoiSearchListener(this);
            poiSearch.searchPOIAsyn();
        }
    }

    private String getCurrentCityName() {
        if (currentCity != null)
            return currentCity.getCityName();

        return null;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // The search callback can arrive after the screen has gone; then nothing is done.
        if (!AppUtils2.isActivityAlive(this)) return;
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getQuery() != null) {
                // Replies for a replaced or cleared query end here without touching the list.
                if (result.getQuery().equals(poitQuery)) {
                    // 网络搜索返回数据转换成显示的数据格式
                    List<SearchAddressBean> beans = new ArrayList<>();
                    if (result.getPois() != null && result.getPois().size() > 0) {
                        List<PoiItem> searchPois = result.getPois();
                        for (int i = 0; i < searchPois.size(); i++) {
                            PoiItem poiItem = searchPois.get(i);
                            SearchAddressBean addressBean = new SearchAddressBean();
                            addressBean.setCityId(poiItem.getAdCode());
                            addressBean.setCityName(poiItem.getCityName());
                            addressBean.setLat(poiItem.getLatLonPoint().getLatitude());
                            addressBean.setLon(poiItem.getLatLonPoint().getLongitude());
                            addressBean.setPoiId(poiItem.getPoiId());
                            addressBean.setAddress(poiItem.getTitle());
                            addressBean.setDetailAddress(poiItem.getSnippet());
                            beans.add(addressBean);
                        }
                    }

                    showSearchResults(beans);
                }
            }
        } else {
            // Any other code is shown as a search error through MapHelper.
            MapHelper.showSearchError(this, rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    /**
     * 在地图上添加选中图标和半径
     */
    private void showCenterPin(LatLng offLatLng, String address) {
        // Without a map or a position nothing is drawn and the old pin, if any, stays.
        if (aMap == null || offLatLng == null) {
            return;
        }

        // 显示圆圈
        if (radiusCircle != null) {
            radiusCircle.setCenter(offLatLng);
        } else {
            // The circle is created once with a radius of 500 and afterwards only recentered.
            CircleOptions circleOptions = new CircleOptions()
                    .center(offLatLng)
                    .radius(500.0)
                    .fillColor(Color.parseColor("#331974F9"))
                    .strokeColor(Color.parseColor("#B0D1FF"))
                    .strokeWidth(3f);
            radiusCircle = aMap.addCircle(circleOptions);
        }

        // 显示中心点
        View markerView = LayoutInflater.from(this).inflate(R.layout.fs_layout_map_pin_pop2, null);
        TextView locationAddrView = (TextView) markerView.findViewById(R.id.tv_content);
        TextView detailAddrView = (TextView) markerView.findViewById(R.id.tv_parks_count);
        locationAddrView.setText(address);

        // 显示半径内有多少个网点
        int parkCount = countParksInCircle(radiusCircle);
        // The count sits inside a font tag so it renders in blue, e.g. 3 parks give the text with
        // 3 highlighted.
        String parkCountTip = "附近有<font color=#0692fe>" + parkCount + "</font>个网点";
        HtmlTextUtils.setHtmlText(detailAddrView, parkCountTip);

        BitmapDescriptor pinIcon = null;
        if (centerPinMarker != null) {
            pinIcon = BitmapDescriptorFactory.fromView(markerView);
            centerPinMarker.setIcon(pinIcon);
            centerPinMarker.setPosition(offLatLng);
        } else {
            MarkerOptions markerOptions = new MarkerOptions()
                    .icon(pinIcon = BitmapDescriptorFactory.fromView(markerView))
                    .position(offLatLng)
                    .draggable(false);
            centerPinMarker = aMap.addMarker(markerOptions);
        }

        // The pin holds a LatLng, not a ParkBean, so onMarkerClick and countParksInCircle never
        // treat it as a park; it stays on top, unclickable and without an info window.
        centerPinMarker.setObject(offLatLng);
        centerPinMarker.setToTop();
        centerPinMarker.setClickable(false);
        centerPinMarker.setInfoWindowEnable(false);

        // pinIcon is set on both branches above, so the stored size always matches the icon just
        // shown.
        if (pinIcon != null) {
            markerHeight = pinIcon.getHeight();
            markerWidth = pinIcon.getWidth();
        }
    }

    /**
     * @return 圆圈内的网点数量
     */
    private int countParksInCircle(Circle circle) {
        // Counts markers whose object is a ParkBean and whose position lies inside the circle,
        // iterating over a copy of the manager's list; returns 0 with no circle or no markers.
        int c = 0;
        if (circle != null && parkMarkerManager != null && parkMarkerManager.getMarkers() != null
                && parkMarkerManager.getMarkers().size() > 0) {
            List<Marker> markers = new ArrayList<>(parkMarkerManager.getMarkers());
            for (int i = 0; i < markers.size(); i++) {
                Marker marker = markers.get(i);
                if (marker != null && marker.getObject() instanceof ParkBean) {
                    if (circle.contains(marker.getPosition())) {
                        c++;
                    }
                }
            }
        }
        return c;
    }

    /**
     * Resets both fields to null, so later hit tests in onMarkerClick and onMapClick skip the pin
     * check until a new pin is placed.
     */
    private void clearCenterPin() {
        if (radiusCircle != null) {
            radiusCircle.remove();
            radiusCircle = null;
        }

        if (centerPinMarker != null) {
            if (!centerPinMarker.isRemoved())
                centerPinMarker.remove();

            centerPinMarker = null;
        }
    }

    /**
     * Both adapter methods delegate to buildInfoWindow and return the same view for a marker.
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
     * A navigation window is built only for park markers, and only when the last location is not
     * the default one and its city code equals the current city id; otherwise null is returned.
     * Its click starts driving navigation to that park.
     */
    private View buildInfoWindow(Marker marker) {
        if (marker != null && marker.getObject() != null && marker.getObject() instanceof ParkBean) {
            //不显示默认定位的信息窗口
            MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
            if (myLocation.notDefault()
                    && TextUtils.equals(myLocation.getCitycode(), currentCity.getCityId())) {
                LatLng curPoint = new LatLng(myLocation.getLat(), myLocation.getLon());
                ParkBean parkBean = (ParkBean) marker.getObject();
                return MapHelper.buildNavigationInfoWindow(activity, marker.getPosition(), curPoint, v -> navigateToPark(parkBean, v));
            }
        }
        return null;
    }

    /**
     * Navigation starts only when a service gateway is available, passing the park's coordinates
     * and name.
     */
    private void navigateToPark(ParkBean parkBean, View view) {
        ServiceGateway serviceGateway = ActivityRouter.getService();
        if (serviceGateway != null && parkBean != null && activity != null) {
            serviceGateway.startNavigationDriver(activity, parkBean.getLatitude(),
                    parkBean.getLongitude(), parkBean.getParkName());
        }
    }

    /**
     * Always returns true to consume the click. The pin check runs first: when the latest press
     * was on the pin, the pin is removed and no park is selected.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker == null || marker.getObject() == null)
            return true;

        if (centerPinMarker != null && !centerPinMarker.isRemoved()
                && aMap != null && aMap.getProjection() != null) {
            Projection projection = aMap.getProjection();
            Point markerPoint = downPoint;
            Point centerPoint = projection.toScreenLocation(centerPinMarker.getPosition());

            if (markerPoint != null && centerPoint != null) {
                // Offsets are measured from the pin's screen anchor. With markerWidth 200 px and
                // 40 dp equal to 120 px, dx must fall in (-20, 100); with markerHeight 150, dy
                // above the anchor must fall in (90, 150). Both divisions are integer divisions.
                boolean matchX = markerPoint.x - centerPoint.x > (markerWidth / 2 - DensityUtil.dp2px(this, 40f))
                        && markerPoint.x - centerPoint.x < (markerWidth / 2);

                boolean matchY = centerPoint.y - markerPoint.y < markerHeight
                        && centerPoint.y - markerPoint.y > ((markerHeight * 3) / 5);

                if (matchX && matchY) {
                    // 点击在中心点图标上时移除中心点
                    clearCenterPin();
                    return true;
                }
            }
        }

        //选中网点
        boolean selected = false;
        if (marker.getObject() != null && marker.getObject() instanceof ParkBean) {
            // Selection proceeds only when the manager accepts this marker; otherwise nothing
            // changes.
            if (parkMarkerManager != null && parkMarkerManager.selectMarker(marker)) {
                selected = true;
            }

            // The park becomes select_parkBean, its panel is shown, the old fence is removed and
            // the new park's fence is requested.
            if (selected && marker.getObject() != null && marker.getObject() instanceof ParkBean) {
                select_parkBean = (ParkBean) marker.getObject();
                showParkInfo(select_parkBean);
                clearPolygon();
                queryParkStations(select_parkBean.getParkNo());

                //网点所在城市与当前城市不同时切换城市
                if (!TextUtils.equals(currentCity.getCityId(),select_parkBean.getCityId())){
                    currentCity.setCityId(select_parkBean.getCityId());
                    currentCity.setCityName(select_parkBean.getCityName());
                    tv_city.setText(select_parkBean.getCityName());
                    moveToCurrentCity();
                }
            }
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Same pin hit test as onMarkerClick, but the tap position comes from projecting the
        // clicked LatLng, so downPoint is not needed. A tap on the pin removes only the pin and
        // keeps the park selection.
        if (latLng != null && centerPinMarker != null && !centerPinMarker.isRemoved()
                && aMap != null && aMap.getProjection() != null) {
            Projection projection = aMap.getProjection();
            Point clickPoint = projection.toScreenLocation(latLng);
            Point centerPoint = projection.toScreenLocation(centerPinMarker.getPosition());
            if (clickPoint != null && centerPoint != null) {
                boolean matchX = clickPoint.x - centerPoint.x > (markerWidth / 2 - DensityUtil.dp2px(this, 40f))
                        && clickPoint.x - centerPoint.x < (markerWidth / 2);

                boolean matchY = centerPoint.y - clickPoint.y < markerHeight
                        && centerPoint.y - clickPoint.y > ((markerHeight * 3) / 5);

                if (matchX && matchY) {
                    // 点击在中心点图标上时移除中心点
                    clearCenterPin();
                    return;
                }
            }
        }

        boolean deselected = false;
        if (parkMarkerManager != null && parkMarkerManager.unselectMarker()) {
            deselected = true;
        }

        // Deselecting cancels the pending fence query and hides the detail panel. The polygon
        // is cleared even when nothing was selected.
        if (deselected) {
            if (queryParkStationSub != null && !queryParkStationSub.isUnsubscribed())
                queryParkStationSub.unsubscribe();
            showParkInfo(null);
        }
        clearPolygon();
    }

    // 查询网点的围栏坐标，用来绘制多边形
    private void queryParkStations(String parkNo) {
        // Skips the request while the screen is closing; an earlier fence request is cancelled so
        // a quick second selection cannot draw the first park's fence.
        if (!isFinishing() && !isDestroyed()) {
            if (queryParkStationSub != null && !queryParkStationSub.isUnsubscribed()) {
                queryParkStationSub.unsubscribe();
            }
            ParkStationslistReq req = new ParkStationslistReq();
            req.setParkNo(parkNo);

            queryParkStationSub = Network.getBNApi().parkStationslist(new OutMessage<>(req))
                    .compose(new ResponseTransformer(this, 111).transformer())
                    .subscribe(new ProgressSubscriber<ParkStationslistResp>(this, false) {
                        @Override
                        public void _onNext(ParkStationslistResp data) {
                            onParkStationsLoaded(data);
                        }

                        @Override
                        public void _onError(String errorCode, String errorMessage) {
                            // A failed request removes the current fence points and polygon.
                            clearPolygon();
                        }

                        // The reply's coordinate string replaces polygonPoints and is then drawn.
                        private void onParkStationsLoaded(ParkStationslistResp data) {
                            parsePolygonPoints(data.getPolygonPoints());
                            drawPolygon();
                        }
                    });
        }
    }

    /**
     * Can be called with nothing drawn; each part is skipped when empty, and the polygon field is
     * reset so drawPolygon starts fresh.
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
     * Nothing is drawn for an empty fence. The old polygon is removed, the camera is fitted to the
     * fence points with 64 dp padding, then the new polygon is added.
     */
    private void drawPolygon() {
        if (aMap != null && polygonPoints != null && polygonPoints.size() > 0) {
            if (parkPolygon != null) {
                MapHelper.removePolygon(parkPolygon);
            }
            bounds.clear();
            bounds.addAll(polygonPoints);
            MapHelper.zoomToBounds(aMap, bounds, DensityUtil.dp2px(activity, 64f));
            parkPolygon = MapHelper.addPolygon(aMap, polygonPoints);
        }
    }

    // 坐标串格式："经度 纬度,经度 纬度,..."
    private void parsePolygonPoints(String taglist) {
        // The first value of each pair is longitude and the second latitude, e.g. "116.40
        // 39.90,116.41 39.91" gives LatLng(39.90, 116.40) and LatLng(39.91, 116.41). Each pair
        // needs both values separated by one space, and an empty string leaves the list empty.
        if (polygonPoints != null && polygonPoints.size() > 0) {
            polygonPoints.clear();
        }

        if (!TextUtils.isEmpty(taglist)) {
            String[] tagArry = taglist.split(",");
            if (tagArry.length > 0) {
                for (int i = 0; i < tagArry.length; i++) {
                    String[] taglatlon = tagArry[i].split(" ");
                    double lat = Double.parseDouble(taglatlon[1]);
                    double lon = Double.parseDouble(taglatlon[0]);
                    polygonPoints.add(new LatLng(lat,lon));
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

    @Override
    protected void onStop() {
        // Turns off the my-location layer while the screen is not visible.
        super.onStop();
        if (aMap != null)
            aMap.setMyLocationEnabled(false);
    }

    @Override
    public void onResume() {
        // The MapView follows the activity's resume and pause, as the map requires.
        super.onResume();
        if (mapView != null)
            mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null)
            mapView.onPause();
    }

    @Override
    public void onDestroy() {
        // Map resources, park markers and the pending requests are released with the screen.
        super.onDestroy();
        if (mapView != null)
            mapView.onDestroy();

        if (parkMarkerManager != null) {
            parkMarkerManager.release();
        }
        if (queryOpenCitySub != null && !queryOpenCitySub.isUnsubscribed()) {
            queryOpenCitySub.unsubscribe();
        }
        if (queryParkSpaceSub != null && !queryParkSpaceSub.isUnsubscribed()) {
            queryParkSpaceSub.unsubscribe();
        }
        if (queryParkStationSub != null && !queryParkStationSub.isUnsubscribed()) {
            queryParkStationSub.unsubscribe();
        }
        if (loadParksSub != null && !loadParksSub.isUnsubscribed()) {
            loadParksSub.unsubscribe();
        }
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Stores the map state in the bundle that initData later hands to mapView.onCreate.
        super.onSaveInstanceState(outState);
        if (mapView != null)
            mapView.onSaveInstanceState(outState);
    }
}
