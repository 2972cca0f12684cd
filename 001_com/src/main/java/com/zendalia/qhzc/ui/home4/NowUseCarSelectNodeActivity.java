/*
 * Shows the parks of a city as markers on an AMap map, lets the user pick one, and returns the
 * chosen ParkBean to the launching activity as a result. initData reads the launch city and
 * optional preselected park, sets up the map, centres it and requests the city's park list. That
 * reply fills the marker manager, and a second request adds secondary parks. Tapping a park marker
 * selects it, shows its detail panel and loads its area polygon, while tapping the map deselects
 * it. A keyword search limited to the current city lists POIs, and picking one drops a pin with a
 * 500 m circle that counts nearby parks; the city can also be switched through a chooser activity.
 */
package com.zendalia.qhzc.ui.home4;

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
import cn.com.gallelia.fszl.event.CityParkInfo;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.overlay.ParkMarkerManager;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.widget.ParkDetailView;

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
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.QueryOpenCityListReq;
import app.util.DensityUtil;
import app.util.HtmlTextUtils;
import app.util.LoadingDialog;

import rx.Subscription;

/**
 * Acts as its own info-window adapter, map and marker click listener and POI search listener, so
 * every map callback lands in this instance and works on its shared fields.
 */
public class NowUseCarSelectNodeActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener {
    /**
     * Request code for the city chooser; onActivityResult reacts only to this code together with
     * RESULT_OK.
     */
    private static final int REQUEST_CHOOSE_CITY = 1001;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_take_car_parks;
    }

    /**
     * Intent extra key used both for the preselected park passed in by start and for the chosen
     * park returned as the result.
     */
    public static final String EXTRA_PARK_INFO = "park_info";

    private MapView mapView;
    private AMap aMap;
    private ParkMarkerManager markerManager;
    private ParkDetailView parkDetailView;
    private Button setParkButton;
    private ImageView backButton;
    private EditText searchEdit;
    private TextView cityText, cancelText;
    private RecyclerView searchList;
    private SearchParkAdapter searchAdapter;
    /**
     * Query of the newest POI search; onPoiSearched drops any reply whose query is not equal to
     * it, and it is set to null when the keyword is cleared or the city changes, so late replies
     * are ignored.
     */
    private PoiSearch.Query poiQuery;
    /**
     * Subscription of the open-city request, kept so onDestroy can cancel it.
     */
    private Subscription citySubscription;

    /**
     * Search pin and its circle; both are created on the first search pick, moved on later picks,
     * and set back to null by clearPin.
     */
    private Marker pinMarker;
    private Circle radiusCircle;

    /**
     * Open-city list, fetched on the first chooseCity call and reused afterwards; once a reply has
     * been handled it is never null.
     */
    private List<OpenedCityBean> openCities;

    /**
     * City whose parks are shown; taken from the launch intent, replaced by the chooser result,
     * and edited in place when a park from another city is selected.
     */
    private OpenedCityBean currentCity;
    /**
     * Park to highlight; it comes from the launch intent and is replaced by each selected park
     * marker, and moveToCurrentCity centres on it when set.
     */
    private ParkBean selectedPark;

    /**
     * Launches for a result under the caller's request code, with the city as a Parcelable and the
     * park under EXTRA_PARK_INFO. Any exception while launching is swallowed, and the caller then
     * gets no result.
     */
    public static void start(Activity activity, OpenedCityBean currentCity, ParkBean parkInfo, int requestCode) {
        try {
            Intent intent = new Intent(activity, NowUseCarSelectNodeActivity.class);
            intent.putExtra("current_city", currentCity);
            intent.putExtra(EXTRA_PARK_INFO, parkInfo);
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void initView() {
        mapView = findViewById(R.id.mapView);
        parkDetailView = findViewById(R.id.parkDetailView);
        setParkButton = findViewById(R.id.btn_set_park);
        backButton = findViewById(R.id.iv_back);
        searchList = findViewById(R.id.rv_search);
        searchEdit = findViewById(R.id.et_search);
        cityText = findViewById(R.id.tv_city);
        cancelText = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initListener() {
        setParkButton.setOnClickListener(this::onSetParkClick);
        backButton.setOnClickListener(this::onBackClick);
        // Each keystroke starts a new city-limited POI search for the trimmed text; clearing the
        // field, or leaving only spaces, drops the pending query and hides the result list.
        searchEdit.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String keyword = s.toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    searchPois(keyword);
                } else {
                    poiQuery = null;
                    showSearchResults(null);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                chooseCity();
            }
        });
        cancelText.setOnClickListener(this::onCancelClick);
    }

    /**
     * The park comes from the button's tag, which showParkDetail sets, not from the selectedPark
     * field; a null tag means nothing is selected, so only a toast is shown.
     */
    private void onSetParkClick(View v) {
        ParkBean selectedPark = (ParkBean) setParkButton.getTag();
        if (selectedPark == null) {
            ToastUtils.toast(activity, "请先选择网点");
            return;
        }
        // 切换源城市
        Intent i = getIntent();
        // The city is read from the launch intent here, not from the currentCity field. With no
        // city in the intent, or matching ids, no event is sent. Otherwise a new OpenedCityBean
        // built from the park's city id, name and coordinates is posted on the default EventBus
        // before the result is returned.
        OpenedCityBean currentCity = null;
        if (i != null) {
            currentCity = i.getParcelableExtra("current_city");
        }
        if (currentCity != null) {
            if (!TextUtils.equals(currentCity.getCityId(), selectedPark.getCityId())) {
                OpenedCityBean openedCityBean = new OpenedCityBean();
                openedCityBean.setCityId(selectedPark.getCityId());
                openedCityBean.setCityName(selectedPark.getCityName());
                openedCityBean.setLatitude(selectedPark.getLatitude());
                openedCityBean.setLongitude(selectedPark.getLongitude());
                EventBus.getDefault().post(new CityParkInfo(openedCityBean, null, true));
            }
        }

        // The chosen park is returned under EXTRA_PARK_INFO with RESULT_OK, and the activity
        // closes.
        Intent data = new Intent();
        data.putExtra(EXTRA_PARK_INFO, selectedPark);
        setResult(RESULT_OK, data);
        finish();
    }

    private void onBackClick(View v) {
        finish();
    }

    private void onCancelClick(View v) {
        finish();
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // MapView must get onCreate with the saved state before getMap or any overlay is used. The
        // lifecycle methods below forward onResume, onPause, onDestroy and onSaveInstanceState to
        // it for the same reason.
        mapView.onCreate(savedInstanceState);

        Intent i = this.getIntent();
        if (i != null) {
            currentCity = i.getParcelableExtra("current_city");
            // The park is read as Serializable and the city as Parcelable, matching how start puts
            // them.
            selectedPark = (ParkBean) i.getSerializableExtra(EXTRA_PARK_INFO);
        }

        if (aMap == null) {
            aMap = mapView.getMap();
        }

        if (currentCity != null) {
            cityText.setText(currentCity.getCityName());
        }

        MapUtil.setMapStyles(activity, aMap);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnMapClickListener(this);
        aMap.setInfoWindowAdapter(this);
        // The touch listener only records the last touch-down point, which onMarkerClick needs
        // because a marker click carries no screen position.
        aMap.setOnMapTouchListener(this::onMapTouch);

        markerManager = new ParkMarkerManager(this, aMap);
        // When the manager reports its markers, focusSelectedPark reselects the preselected park.
        markerManager.setMarkersListener(this::focusSelectedPark);

        searchList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(new ColorDrawable(Color.parseColor("#fff2f2f2")));
        searchList.addItemDecoration(itemDecoration);
        searchAdapter = new SearchParkAdapter(this, null);
        searchList.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener(this::onSearchResultClick);

        // Centres the map and starts the first park-list load; nothing is loaded when the intent
        // carries no city.
        moveToCurrentCity();
    }

    /**
     * Screen point of the latest ACTION_DOWN on the map, reused across touches; it stays null
     * until the first touch.
     */
    private Point touchPoint;

    private void onMapTouch(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchPoint == null) {
                touchPoint = new Point((int) event.getX(), (int) event.getY());
            } else {
                touchPoint.set((int) event.getX(), (int) event.getY());
            }
        }
    }

    /**
     * Simulates a click on the marker of the remembered park, found by park number; if the lookup
     * gives null, onMarkerClick returns at once without changing anything.
     */
    private void focusSelectedPark() {
        if (selectedPark != null) {
            Marker marker = markerManager.findMarkerByParkNo(selectedPark.getParkNo());
            onMarkerClick(marker);
        }
    }

    /**
     * Hides the panel and button without clearing the button's tag, moves the camera to the picked
     * POI at zoom 16, then drops the pin there. Clearing the text goes through the text watcher,
     * which nulls the query and hides the list.
     */
    private void onSearchResultClick(View view, int index) {
        setParkViewVisible(false);
        SearchAddressBean addr = searchAdapter.getAddressBean(index);
        LatLng latLng = new LatLng(addr.getLat(), addr.getLon());

        MapHelper.moveCamera(aMap, latLng, 16f);
        searchEdit.setText("");

        showPinAt(latLng, addr.getAddress());
    }

    /**
     * Scrolls to the top before swapping data so a new result set starts at its first row; a null
     * or empty list hides the list.
     */
    private void showSearchResults(List<SearchAddressBean> list) {
        searchList.scrollToPosition(0);
        searchAdapter.setAddressBeans(list);
        if (list == null || list.size() == 0) {
            if (searchList.getVisibility() != View.GONE) {
                searchList.setVisibility(View.GONE);
            }
        } else {
            if (searchList.getVisibility() != View.VISIBLE) {
                searchList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The button's tag is what onSetParkClick returns, so null hides both views and clears the
     * tag, while a park shows both and stores it.
     */
    private void showParkDetail(ParkBean park) {
        if (park == null) {
            parkDetailView.setVisibility(View.GONE);
            setParkButton.setVisibility(View.GONE);
            setParkButton.setTag(null);
        } else {
            parkDetailView.setVisibility(View.VISIBLE);
            setParkButton.setVisibility(View.VISIBLE);
            setParkButton.setTag(park);
            parkDetailView.setParkInfo(park.getParkNo(), park.getParkName(),
                    park.getNetworkMappingType(), park.getPayFeature(), "1");
        }
    }

    /**
     * Uses the cached list when there is one. Otherwise it shows a loading dialog and queries the
     * open cities for the adcode of the last cached location; handleOpenCities or the error path
     * dismisses the dialog.
     */
    private void chooseCity() {
        if (openCities != null) {
            startCityChooser(openCities);
        } else {
            QueryOpenCityListReq req = new QueryOpenCityListReq();
            req.adcode = CacheData.INSTANCE.getLastLocation().getAdCode();
            LoadingDialog.showLoadingCancelable(this, false);
            citySubscription = Network.getBNApi()
                    .queryBusinessOpenCity(new OutMessage<>(req))
                    .compose(new ResponseTransformer(this, 111).transformer())
                    .subscribe(new ProgressSubscriber<QueryOpenCityListResp>(this, false) {
                        @Override
                        public void _onNext(QueryOpenCityListResp response) {
                            handleOpenCities(response);
                        }

                        @Override
                        public void _onError(String code, String error) {
                            LoadingDialog.dismissLoading();
                            ToastUtils.makeToast(activity, error);
                        }
                    });
        }
    }

    /**
     * The chooser gets type "2" and the list as a Parcelable ArrayList, and its reply arrives in
     * onActivityResult under REQUEST_CHOOSE_CITY.
     */
    private void startCityChooser(List<OpenedCityBean> list) {
        Intent intent = new Intent(activity, ChooseCityActivity.class);
        intent.putExtra("query_open_city_type", "2");
        intent.putParcelableArrayListExtra("query_open_city_list", (ArrayList<OpenedCityBean>) list);

        startActivityForResult(intent, REQUEST_CHOOSE_CITY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_CITY && resultCode == RESULT_OK) {
            // A result naming the same city id as currentCity is ignored. Otherwise the city
            // replaces currentCity, and the pending POI query is dropped so replies for the old
            // city are discarded. The label is updated, and the park list reloads with the flag
            // that recentres on the city and hides the panel.
            OpenedCityBean city = data.getParcelableExtra("OpenedCityBean");
            if (city != null && (currentCity == null || !TextUtils.equals(currentCity.getCityId(), city.getCityId()))) {
                currentCity = city;
                poiQuery = null;

                cityText.setText(city.getCityName());

                loadParksByCityName(true);
            }
        }
    }

    /**
     * Centres at zoom 13 on the selected park if there is one, else on the city's own coordinates.
     * Any running camera animation is stopped first so it cannot carry on over this move. The park
     * list then reloads without the recentring flag.
     */
    private void moveToCurrentCity() {
        if (currentCity != null) {
            LatLng latlng;
            if (selectedPark != null) {
                latlng = new LatLng(selectedPark.getLat(), selectedPark.getLng());
            } else {
                latlng = new LatLng(currentCity.getLat(), currentCity.getLon());
            }
            aMap.stopAnimation();
            MapHelper.moveCamera(aMap, latlng, 13f);

            loadParksByCityName(false);
        }
    }

    /**
     * A still-running park-list request is cancelled first, so an older, slower reply cannot
     * replace the markers of the newer city. The city id is sent as the adcode along with the
     * name, errors are ignored, and the flag is passed on to handleParkList.
     */
    private void loadParksByCityName(Boolean isCheckCarPage) {
        if (parkListSubscription != null && !parkListSubscription.isUnsubscribed()) {
            parkListSubscription.unsubscribe();
        }
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setAdCode(currentCity.getCityId());
        req.setCityName(currentCity.getCityName());
        parkListSubscription = Network.getBNApi()
                .getParkListByCityName(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<GetParkListByCityNameResp>(this, false) {
                    @Override
                    public void _onNext(GetParkListByCityNameResp response) {
                        handleParkList(response, isCheckCarPage);
                    }

                    @Override
                    public void _onError(String code, String error) {
                    }
                });
    }

    /**
     * Second request for all parks of the city id taken from the first reply, with business type
     * "1"; its Subscription is not stored, and errors are dropped.
     */
    private void loadParksByCityId(final String cityId) {
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        req.setCityId(cityId);
        req.setBusinessType("1");
        Network.getBNApi().queryCityParkListAllByCityId(
                        new OutMessage<>(req))
                .compose(new ResponseTransformer(this, -1).transformer())
                .subscribe(resp -> showParkMarkers(resp), throwable -> {
                });
    }

    /**
     * A null or empty list leaves the secondary parks as they were.
     */
    private void showParkMarkers(GetParkListByCityNameResp resp) {
        if (resp.getParkList() != null && resp.getParkList().size() > 0) {
            markerManager.setSecondaryParks(resp.getParkList());
        }
    }

    /**
     * Only toggles visibility; unlike showParkDetail it leaves the button's tag, and so the park
     * that the set button would return, unchanged.
     */
    private void setParkViewVisible(Boolean isVisible) {
        if (isVisible) {
            parkDetailView.setVisibility(View.VISIBLE);
            setParkButton.setVisibility(View.VISIBLE);
        } else {
            parkDetailView.setVisibility(View.GONE);
            setParkButton.setVisibility(View.GONE);
        }

    }


    /**
     * Without a current city name no search starts, and the previous query stays in place.
     * Otherwise the first page of up to 10 POIs, limited to that city, is requested asynchronously
     * and delivered to onPoiSearched.
     */
    private void searchPois(String keyword) {
        String cityName = currentCityName();
        if (TextUtils.isEmpty(cityName)) {
            return;
        }
        poiQuery = new PoiSearch.Query(keyword, "", cityName);
        poiQuery.setPageSize(10);
        poiQuery.setPageNum(0);
        poiQuery.setCityLimit(true);
        PoiSearch poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    private String currentCityName() {
        if (currentCity != null) {
            return currentCity.getCityName();
        }
        return null;
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rcode) {
        // Replies can arrive after the activity has gone; they are then dropped.
        if (!AppUtils2.isActivityAlive(this)) {
            return;
        }
        // 1000: search succeeded
        if (rcode == 1000) {
            // Only the reply to the latest query is shown. For example, typing "ab" quickly starts
            // queries for "a" and "ab", and a late reply for "a" fails the equality check against
            // poiQuery.
            if (poiResult != null && poiResult.getQuery() != null && poiResult.getQuery().equals(poiQuery)) {
                List<SearchAddressBean> pois = new ArrayList<>();
                if (poiResult.getPois() != null
                        && poiResult.getPois().size() > 0) {
                    List<PoiItem> poiItems = poiResult.getPois();
                    for (int i = 0; i < poiItems.size(); i++) {
                        PoiItem item = poiItems.get(i);
                        // Each POI maps its adcode to cityId, its title to address and its snippet
                        // to detail address. A reply with no POIs yields an empty list, which
                        // hides the result list.
                        SearchAddressBean addr = new SearchAddressBean();
                        addr.setCityId(item.getAdCode());
                        addr.setCityName(item.getCityName());
                        addr.setLat(item.getLatLonPoint().getLatitude());
                        addr.setLon(item.getLatLonPoint().getLongitude());
                        addr.setPoiId(item.getPoiId());
                        addr.setAddress(item.getTitle());
                        addr.setDetailAddress(item.getSnippet());
                        pois.add(addr);
                    }
                }
                showSearchResults(pois);
            }
        } else {
            // Any other result code goes to MapHelper.showPoiError, whichever query it belongs to.
            MapHelper.showPoiError(this, rcode);
        }
    }

    /**
     * The circle and marker are moved on later picks and created only the first time. The pin icon
     * is a newly inflated view turned into a bitmap, labelled with the POI title and the number of
     * park markers inside the circle at this moment. The count is not refreshed if the markers
     * change later.
     */
    private void showPinAt(LatLng latLng, String text) {
        if (aMap == null || latLng == null) {
            return;
        }

        if (radiusCircle != null) {
            radiusCircle.setCenter(latLng);
        } else {
            // The circle has a radius of 500 metres, as AMap circle radii are in metres, and
            // countParksInCircle counts parks against it.
            CircleOptions options = new CircleOptions().center(latLng)
                    .radius(500)
                    .fillColor(Color.parseColor("#331974F9"))
                    .strokeColor(Color.parseColor("#B0D1FF"))
                    .strokeWidth(3);
            radiusCircle = aMap.addCircle(options);
        }

        View pinImageView = LayoutInflater.from(this).inflate(R.layout.fs_layout_map_pin_pop2, null);
        TextView tvContent = pinImageView.findViewById(R.id.tv_content);
        TextView tvParksCount = pinImageView.findViewById(R.id.tv_parks_count);
        tvContent.setText(text);

        HtmlTextUtils.setHtmlText(tvParksCount, "附近有<font color=#0692fe>" + countParksInCircle(radiusCircle) + "</font>个网点");

        BitmapDescriptor descriptor = null;

        if (pinMarker != null) {
            descriptor = BitmapDescriptorFactory.fromView(pinImageView);
            pinMarker.setIcon(descriptor);
            pinMarker.setPosition(latLng);
        } else {
            MarkerOptions markerOptions = new MarkerOptions();
            descriptor = BitmapDescriptorFactory.fromView(pinImageView);
            markerOptions = markerOptions.icon(descriptor).position(latLng).draggable(false);
            pinMarker = aMap.addMarker(markerOptions);
        }
        // The pin carries a LatLng as its object, so the ParkBean checks in countParksInCircle and
        // buildInfoWindow skip it. It stays on top, is not clickable and has no info window; taps
        // near it are handled by the hit test in onMarkerClick and onMapClick.
        pinMarker.setObject(latLng);
        pinMarker.setToTop();
        pinMarker.setClickable(false);
        pinMarker.setInfoWindowEnable(false);
        // The bitmap size is stored for that hit test; both branches above set descriptor.
        if (descriptor != null) {
            pinHeight = descriptor.getHeight();
            pinWidth = descriptor.getWidth();
        }
    }

    /**
     * Counts markers whose object is a ParkBean and whose position lies inside the circle, looping
     * over a copy of the manager's list. For example, three park markers with two of them within
     * 500 m give 2. It returns 0 when the circle, the manager or its marker list is missing or
     * empty.
     */
    private int countParksInCircle(Circle circle) {
        int counter = 0;
        if (circle != null && markerManager != null && markerManager.getMarkers() != null && markerManager.getMarkers().size() > 0) {
            List<Marker> list = new ArrayList<>();
            list.addAll(markerManager.getMarkers());
            for (int i = 0; i < list.size(); i++) {
                Marker marker = list.get(i);
                if (marker == null || !(marker.getObject() instanceof ParkBean)) {
                    continue;
                }
                LatLng latLng = marker.getPosition();
                if (circle.contains(latLng)) {
                    counter++;
                }
            }
        }
        return counter;
    }


    /**
     * Pixel size of the last pin bitmap, used only by the hit tests; both stay 0 until a pin has
     * been drawn.
     */
    private int pinHeight;
    private int pinWidth;

    /**
     * Removes the circle and pin and nulls both, so the next showPinAt creates them again; the
     * isRemoved check keeps the marker from being removed twice.
     */
    private void clearPin() {
        if (radiusCircle != null) {
            radiusCircle.remove();
            radiusCircle = null;
        }
        if (pinMarker != null) {
            if (!pinMarker.isRemoved()) {
                pinMarker.remove();
            }
            pinMarker = null;
        }
    }

    /**
     * Both adapter methods return the same view from buildInfoWindow.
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
     * A view is built only for park markers, and only when the cached location is a real fix whose
     * city code equals the current city's id; in every other case null is returned. The view is
     * made from the marker position and the user's position, and clicking it starts driving
     * navigation to the park.
     */
    private View buildInfoWindow(Marker marker) {
        if (marker == null || marker.getObject() == null || !(marker.getObject() instanceof ParkBean)) {
            return null;
        }
        MyLocation myLocation = CacheData.INSTANCE.getLastLocation();
        if (!myLocation.notDefault()) { //定位不成功
            return null;
        }

        if (!TextUtils.equals(myLocation.getCitycode(), currentCity.getCityId())) {
            return null;
        }
        LatLng curLatLng = new LatLng(myLocation.getLat(), myLocation.getLon());
        ParkBean park = (ParkBean) marker.getObject();
        return MapHelper.createInfoWindow(activity, marker.getPosition(), curLatLng,
                view -> navigateToPark(park, view));
    }

    /**
     * Does nothing when ActivityRouter has no ServiceGateway, or when the park or activity is
     * missing.
     */
    private void navigateToPark(ParkBean park, View view) {
        ServiceGateway gateway = ActivityRouter.getService();
        if (gateway == null || park == null || activity == null) {
            return;
        }

        gateway.startNavigationDriver(activity, park.getLatitude(), park.getLongitude(), park.getParkName());
    }


    /**
     * Returns true on every path, so every marker click counts as handled; a null marker or one
     * without an object changes nothing.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker == null || marker.getObject() == null) {
            return true;
        }
        // Before selecting, the last touch-down point is tested against a zone of the pin icon,
        // and a hit removes the pin and circle instead of selecting a park.
        if (pinMarker != null) {
            if (!pinMarker.isRemoved()) {
                if (aMap != null && aMap.getProjection() != null) {
                    Projection projection = aMap.getProjection();
                    Point clickPoint = touchPoint;
                    Point pinPoint = projection.toScreenLocation(pinMarker.getPosition());
                    if (clickPoint != null && pinPoint != null) {
                        // dx = touch.x - pin.x must lie strictly between pinWidth/2 - 40dp and
                        // pinWidth/2, and dy = pin.y - touch.y strictly between pinHeight*3/5 and
                        // pinHeight. For example, a width of 200, a height of 150 and 40dp = 120
                        // px give -20 < dx < 100 and 90 < dy < 150. Integer division truncates
                        // both bounds.
                        boolean horizontalMatched = clickPoint.x - pinPoint.x > (pinWidth / 2 - DensityUtil.dp2px(this, 40)) && (clickPoint.x - pinPoint.x < pinWidth / 2);
                        boolean verticalMatched = pinPoint.y - clickPoint.y < pinHeight && pinPoint.y - clickPoint.y > pinHeight * 3 / 5;
                        if (horizontalMatched && verticalMatched) {
                            clearPin();
                            return true;
                        }
                    }
                }
            }
        }
        boolean isMarkerSelected = false;
        // selectMarker decides whether the marker really becomes selected; only then is the park
        // shown and its area requested.
        if (marker.getObject() != null && marker.getObject() instanceof ParkBean) {
            isMarkerSelected = markerManager != null && markerManager.selectMarker(marker);
        }
        if (isMarkerSelected && marker.getObject() != null && marker.getObject() instanceof ParkBean) {
            selectedPark = (ParkBean) marker.getObject();
            showParkDetail(selectedPark);
            // The old area polygon is removed before the new park's area is loaded, so a failed
            // request leaves no outline behind.
            clearPolygon();
            loadParkStations(selectedPark.getParkNo());
            /// 切换当前城市
            if (!TextUtils.equals(currentCity.getCityId(), selectedPark.getCityId())) {
                currentCity.setCityId(selectedPark.getCityId());
                currentCity.setCityName(selectedPark.getCityName());
                cityText.setText(selectedPark.getCityName());
                moveToCurrentCity();
            }
        }
        return true;
    }

    @Override
    public void onMapClick(LatLng latLng) {
        // Same zone test as in onMarkerClick, but it uses the tapped LatLng projected to screen
        // coordinates instead of the stored touch point.
        if (latLng != null && pinMarker != null) {
            if (!pinMarker.isRemoved()) {
                if (aMap != null && aMap.getProjection() != null) {
                    Projection projection = aMap.getProjection();
                    Point clickPoint = projection.toScreenLocation(latLng);

                    Point pinPoint = projection.toScreenLocation(pinMarker.getPosition());
                    if (clickPoint != null && pinPoint != null) {
                        boolean horizontalMatched = clickPoint.x - pinPoint.x > (pinWidth / 2 - DensityUtil.dp2px(this, 40)) && (clickPoint.x - pinPoint.x < pinWidth / 2);
                        boolean verticalMatched = pinPoint.y - clickPoint.y < pinHeight && pinPoint.y - clickPoint.y > pinHeight * 3 / 5;
                        if (horizontalMatched && verticalMatched) {
                            clearPin();
                            return;
                        }
                    }
                }
            }
        }
        // Only an actual deselection cancels the park-area request and hides the panel. The
        // polygon is always cleared.
        boolean isMarkerUnselected = markerManager != null && markerManager.deselectMarker();
        if (isMarkerUnselected) {
            if (parkStationsSubscription != null && !parkStationsSubscription.isUnsubscribed()) {
                parkStationsSubscription.unsubscribe();
            }
            showParkDetail(null);
        }
        clearPolygon();
    }

    /**
     * Skipped once the activity is finishing or destroyed. A still-running area request for an
     * earlier park is cancelled so its polygon cannot replace the new one, and a failed request
     * clears the polygon.
     */
    private void loadParkStations(String parkNo) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        if (parkStationsSubscription != null && !parkStationsSubscription.isUnsubscribed()) {
            parkStationsSubscription.unsubscribe();
        }
        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        parkStationsSubscription = Network.getBNApi()
                .parkStationslist(new OutMessage<>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<ParkStationslistResp>(this, false) {
                    @Override
                    public void _onNext(ParkStationslistResp response) {
                        handleParkStations(response.getPolygonPoints());
                    }

                    @Override
                    public void _onError(String code, String error) {
                        clearPolygon();
                    }
                });
    }

    /**
     * Area points of the selected park parsed from the server string; fitPoints is a separate copy
     * handed to the camera fit.
     */
    private List<LatLng> areaPoints = new ArrayList<>();
    private Polygon areaPolygon;
    private List<LatLng> fitPoints = new ArrayList<>();

    /**
     * Empties the point list and removes the drawn polygon; with nothing drawn it has no effect.
     */
    private void clearPolygon() {
        if (areaPoints != null && areaPoints.size() > 0) {
            areaPoints.clear();
        }

        if (areaPolygon != null) {
            MapHelper.removePolygon(areaPolygon);
            areaPolygon = null;
        }
    }

    /**
     * With no points nothing is drawn and any current polygon stays. Otherwise the old polygon is
     * removed, the camera fits all points with 64 dp padding, and the new polygon is added and
     * kept for later removal.
     */
    private void drawPolygon() {

        if (aMap == null) {
            return;
        }

        if (areaPoints != null && areaPoints.size() > 0) {
            if (areaPolygon != null) {
                MapHelper.removePolygon(areaPolygon);
            }
            fitPoints.clear();
            fitPoints.addAll(areaPoints);
            MapHelper.zoomToFit(aMap, fitPoints, DensityUtil.dp2px(activity, 64));
            areaPolygon = MapHelper.addPolygon(aMap, areaPoints);
        }
    }

    /**
     * Splits the string on commas into pairs and each pair on a space, reading the first number as
     * longitude and the second as latitude. For example, "11 10,22 20" gives LatLng(10, 11) and
     * LatLng(20, 22). A null or empty string leaves the list empty.
     */
    private void parsePolygon(String points) {
        /* 11 10,22 20,33 30... */
        if (areaPoints != null && areaPoints.size() > 0) {
            areaPoints.clear();
        }

        if (!TextUtils.isEmpty(points)) {
            String[] positions = points.split(",");
            if (positions.length > 0) {
                for (int i = 0; i < positions.length; i++) {
                    String[] latlng = positions[i].split(" ");
                    double lat = Double.parseDouble(latlng[1]);
                    double lng = Double.parseDouble(latlng[0]);
                    areaPoints.add(new LatLng(lat, lng));
                }
            }
        }
    }


    /**
     * Dismisses the loading dialog and caches the whole reply through CacheOpenCity. The city list
     * is taken from the group whose service type string equals the FSZL value, and if several
     * match the last one wins. With no match an empty list is used, so later chooseCity calls
     * reuse it without another request.
     */
    private void handleOpenCities(QueryOpenCityListResp response) {
        LoadingDialog.dismissLoading();

        CacheOpenCity.getInstance().cacheOpenCity(response);

        List<QueryOpenCityListResp.ClassifiedCityListBean> classeds = response.getClassifiedCityList();

        if (classeds != null) {
            for (QueryOpenCityListResp.ClassifiedCityListBean temp : classeds) {
                if (temp != null &&
                        temp.getServiceType() != null &&
                        temp.getServiceType().equals("" + ServiceType.FSZL.getValue())
                ) {
                    openCities = temp.getCityList();
                }
            }
        }

        if (openCities == null) {
            openCities = new ArrayList<>();
        }

        startCityChooser(openCities);
    }

    /**
     * When isSave is true, after a city pick, the map recentres on the city at zoom 13 and the
     * detail panel is hidden first. Result code "2" shows the server message and stops, which
     * skips the secondary load. Markers are replaced only when the list is non-empty, so an empty
     * list keeps the previous markers.
     */
    private void handleParkList(GetParkListByCityNameResp resp, Boolean isSave) {
        if (isSave) {
            // 地图居中到当前城市点
            LatLng latlng = new LatLng(currentCity.getLat(), currentCity.getLon());
            aMap.stopAnimation();
            MapHelper.moveCamera(aMap, latlng, 13f);

            // 清空 组件
            setParkViewVisible(false);
        }
        if ("2".equals(resp.getResultCode())) {
            showToast(resp.getResultMessage());
            return;
        }
        if (markerManager != null && resp.getParkList() != null && resp.getParkList().size() > 0) {
            markerManager.clearMarkers();
            markerManager.setParks(resp.getParkList());
        }
        loadParksByCityId(resp.getCityId());
    }

    /**
     * Parsing fills areaPoints and drawing then reads them, so the two calls must stay in this
     * order.
     */
    private void handleParkStations(String areaPoints) {
        parsePolygon(areaPoints);
        drawPolygon();
    }

    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        // The my-location layer is turned off once the activity is no longer visible.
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
     * MapView and the marker manager are released here. The city, park-list and park-area
     * subscriptions are also unsubscribed so their callbacks cannot run after destroy.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        if (markerManager != null) {
            markerManager.release();
        }
        if (citySubscription != null && !citySubscription.isUnsubscribed()) {
            citySubscription.unsubscribe();
        }
        if (parkListSubscription != null && !parkListSubscription.isUnsubscribed()) {
            parkListSubscription.unsubscribe();
        }
        if (parkStationsSubscription != null && !parkStationsSubscription.isUnsubscribed()) {
            parkStationsSubscription.unsubscribe();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    /**
     * Current park-list and park-area requests; each is cancelled when a new one of its kind
     * starts and in onDestroy, and the area request is also cancelled when onMapClick deselects a
     * park.
     */
    private Subscription parkListSubscription;
    private Subscription parkStationsSubscription;
}
