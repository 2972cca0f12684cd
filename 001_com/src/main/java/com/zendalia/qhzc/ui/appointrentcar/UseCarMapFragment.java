/*
 * Shows a map of parking sites for renting a car. Once the first usable location fix with a city
 * code arrives, it loads that city's park list into a marker overlay, pans to the user and zooms
 * to also show the nearest park. Selecting a marker, by tap or through selectPark, fetches that
 * park's live space count, fills the bottom panel, then fetches and draws the park's area polygon.
 * Tapping empty map deselects, cancels those requests and hides the panel. Three subscriptions
 * track the list, detail and station requests so that duplicates are skipped or replaced and all
 * of them end with the view.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.fragment.BaseFragment2;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.overlay.ParkMarkerManager;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.NetworkMonitor;
import cn.com.gallelia.fszl.util.StringUtils2;
import com.zendalia.qhzc.utils.ToastUtils;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.NearestParkReq;
import qhzc.zendalia.com.model.NearestParkResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.QueryParkReq;
import qhzc.zendalia.com.model.QueryParkResp;
import app.util.DensityUtil;
import app.util.LoadingDialog;
import app.util.NetworkUtils;
import app.util.NumberFormatUtils;
import app.util.UrlUtils;

import rx.Subscription;

public class UseCarMapFragment extends BaseFragment2 implements AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener, AMap.OnMyLocationChangeListener {
    /**
     * Watches network changes and calls back into onNetworkRefresh, which retries the park list
     * load when it has not yet succeeded.
     */
    NetworkMonitor locationHelper;
    private Activity activity;
    private MapView mapView;
    private RelativeLayout parkInfoLayout;
    /**
     * Holds the park markers and the current selection, and is built on aMap, so it exists only
     * after initMap has run.
     */
    private ParkMarkerManager parkOverlay;
    private Subscription parkStationsSubscription;
    private TextView topTipView;
    private View rootView = null;
    private TextView parkNameView = null;
    private TextView parkTypeView = null;
    private TextView parkDescView = null;
    private TextView parkDetailView = null;
    private TextView parkTipView = null;
    private AMap aMap = null;
    private MyLocation myLocation = null;
    /**
     * The drawn area of the selected park, kept so it can be removed before a new one is drawn or
     * when the selection is cleared.
     */
    private Polygon areaPolygon = null;
    /**
     * Scratch list for zooming: the polygon points plus the user's position, rebuilt on every
     * draw.
     */
    private List<LatLng> routePoints = new ArrayList<>();
    /**
     * Parsed area points of the selected park; it is emptied by parsePolygonPoints and by
     * stopLocation.
     */
    private List<LatLng> polygonPoints = new ArrayList<>();
    private Subscription parkListSubscription = null;
    /**
     * Tracks the detail request for the selected park so a newer selection or a map tap can cancel
     * an older reply before it fills the panel.
     */
    private Subscription queryParkSubscription = null;

    /**
     * Attaches an empty argument bundle; the fragment reads no arguments.
     */
    public static UseCarMapFragment newInstance() {
        Bundle args = new Bundle();
        UseCarMapFragment fragment = new UseCarMapFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is kept because initViews looks up its children later, in onActivityCreated.
        View inflate = inflater.inflate(R.layout.fragment_appoint_rent_car_use_car_map, container, false);
        this.rootView = inflate;
        return inflate;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Order matters: initViews calls mapView.onCreate before initMap asks it for the map, and
        // initParkOverlay needs aMap to be set already.
        super.onActivityCreated(savedInstanceState);
        this.activity = getActivity();
        initViews(savedInstanceState);
        initMap();
        initDetailClick();
        initParkOverlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The list, detail and station requests are cancelled and the overlay and map view
        // destroyed with the view, so late replies do not touch released views or markers.
        releaseLocationHelper();
        Subscription subscription3 = this.queryParkSubscription;
        if (subscription3 != null && !subscription3.isUnsubscribed()) {
            this.queryParkSubscription.unsubscribe();
        }
        Subscription subscription = this.parkListSubscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            this.parkListSubscription.unsubscribe();
        }
        Subscription subscription2 = this.parkStationsSubscription;
        if (subscription2 != null && !subscription2.isUnsubscribed()) {
            this.parkStationsSubscription.unsubscribe();
        }
        ParkMarkerManager parkMarkerManager = this.parkOverlay;
        if (parkMarkerManager != null) {
            parkMarkerManager.destroy();
        }
        stopLocation();
        if (this.mapView != null) {
            this.mapView.onDestroy();
            this.mapView = null;
        }
        this.aMap = null;
        this.myLocation = null;
    }

    private void initViews(@Nullable Bundle savedInstanceState) {
        this.mapView = (MapView) this.rootView.findViewById(R.id.mapView);
        this.topTipView = (TextView) this.rootView.findViewById(R.id.tv_top_tip);
        this.parkInfoLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_park_info);
        this.parkNameView = (TextView) this.rootView.findViewById(R.id.tv_park_name);
        this.parkTypeView = (TextView) this.rootView.findViewById(R.id.tv_park_type);
        this.parkDescView = (TextView) this.rootView.findViewById(R.id.tv_park_desc);
        this.parkDetailView = (TextView) this.rootView.findViewById(R.id.tv_park_detail);
        this.parkTipView = (TextView) this.rootView.findViewById(R.id.tv_park_tip);
        this.mapView.onCreate(savedInstanceState);
    }

    /**
     * Opens the selected park's detail page in a web view; with no overlay or no selection it
     * shows a toast instead.
     */
    private void initDetailClick() {
        this.parkDetailView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                if (UseCarMapFragment.this.parkOverlay == null || UseCarMapFragment.this.parkOverlay.getSelectedPark() == null) {
                    ToastUtils.toast(UseCarMapFragment.this.activity, "暂无网点数据");
                    return;
                }
                ParkBean park = UseCarMapFragment.this.parkOverlay.getSelectedPark();
                HashMap<String, String> requestParams = new HashMap<>();
                // A current-time value in r makes each built URL differ; parkNo picks the page's
                // park.
                requestParams.put("r", "" + System.currentTimeMillis());
                requestParams.put("parkNo", park.getParkNo());
                requestParams.put("naviType", "2");
                Intent intent = new Intent(UseCarMapFragment.this.activity, WebviewActivity.class);
                intent.putExtra(Constans.WEB_URL, UrlUtils.buildUrl("https://m.carshare.example/app/siteDetail/siteDetail.html", requestParams));
                UseCarMapFragment.this.activity.startActivity(intent);
            }
        });
    }

    private void initParkOverlay() {
        // Created after initMap so the overlay gets a non-null map.
        this.parkOverlay = new ParkMarkerManager(getActivity(), this.aMap);
        initLocationHelper();
    }

    /**
     * Registers this fragment as the map's location, marker, map click and info window listener,
     * so all map events come back to the methods below.
     */
    private void initMap() {
        if (this.aMap == null) {
            this.aMap = this.mapView.getMap();
        }
        applyLocationStyle();
        MapUtil.setMapStyles(this.activity, this.aMap);
        this.aMap.setOnMyLocationChangeListener(this);
        this.aMap.setOnMarkerClickListener(this);
        this.aMap.setOnMapClickListener(this);
        this.aMap.setInfoWindowAdapter(this);
    }

    private void applyLocationStyle() {
        MapUtil.setMyLocationStyles(this.aMap, 4000L);
    }

    /**
     * With null, the panel is hidden and the top tip shown, so only one of the two is visible;
     * otherwise the panel is filled from the park.
     */
    private void showParkInfo(ParkBean park) {
        if (park == null) {
            this.parkInfoLayout.setVisibility(View.GONE);
            this.topTipView.setVisibility(View.VISIBLE);
            return;
        }
        this.topTipView.setVisibility(View.GONE);
        this.parkInfoLayout.setVisibility(View.VISIBLE);
        this.parkNameView.setText(park.getParkName());
        this.parkTypeView.setText(park.getNetworkMappingType());
        this.parkDescView.setText(park.getPayFeature());
        // A park with zero or fewer free spaces gets a red tip; if over-parking is allowed ("1")
        // the tip includes the service fee formatted to at most six decimals, else a not-allowed
        // message.
        if (park.getSpaceRemainder() <= 0) {
            this.parkTipView.setTextColor(getResources().getColor(R.color.red_FF3B35));
            String str = TextUtils.equals(park.getIsAllowExceedParking(), "1") ? String.format(getResources().getString(R.string.fs_is_allow_exceed_parking), NumberFormatUtils.formatAtMostSixDecimals(park.getServiceFeeScheduling())) : getResources().getString(R.string.fs_is_not_allow_exceed_parking);
            this.parkTipView.setText(str);
            return;
        }
        this.parkTipView.setTextColor(getResources().getColor(R.color.text_grey_dark));
        // With spaces left, the count is put into the message and the substring "count + 个" is
        // coloured blue, so 3 spaces highlights "3个".
        String spaceTip = String.format(getResources().getString(R.string.fs_has_space_remainder), Integer.valueOf(park.getSpaceRemainder()));
        this.parkTipView.setText(StringUtils2.buildColorSpanByText(spaceTip, park.getSpaceRemainder() + "个", ContextCompat.getColor(this.activity, R.color.text_blue_medium)));
    }

    @Override // com.amap.api.maps.AMap.OnMyLocationChangeListener
    public void onMyLocationChange(Location location) {
        // Fixes with a latitude or longitude of zero or below are ignored, as are fixes while the
        // activity is gone.
        if (AppUtils2.isActivityAlive(this.activity) && location != null) {
            if (location.getLatitude() > 0.0d && location.getLongitude() > 0.0d) {
                MyLocation myLoc = MapHelper.toMyLocation(location);
                // Only the first fix that carries a city code is used: myLocation is set once, so
                // later fixes neither reload the list nor move the map.
                if (this.myLocation == null && myLoc != null && !TextUtils.isEmpty(myLoc.getCitycode())) {
                    this.myLocation = myLoc;
                    queryParkList();
                    LatLng latLng = new LatLng(this.myLocation.getLat(), this.myLocation.getLon());
                    MapHelper.moveTo(this.aMap, latLng);
                    queryNearestPark(latLng);
                }
            }
        }
    }

    /**
     * Zooms the map to fit both the user and the nearest park with 50 dp padding; errors are
     * ignored and the map stays where moveTo put it.
     */
    private void queryNearestPark(final LatLng latLng) {
        NearestParkReq req = new NearestParkReq();
        req.setLatitude(latLng.latitude);
        req.setLongitude(latLng.longitude);
        req.setCoordinateType(1);
        ApiService.getService().findNearestParkByUserPosition(new OutMessage<>(req)).compose(new ResponseTransformer(getActivity(), 111).transformer()).subscribe(new ProgressSubscriber(getActivity(), false) {
            @Override
            public void _onError(String s, String str) {
            }

            @Override
            public void _onNext(Object t) {
                onNearestPark((NearestParkResp) t);
            }

            public void onNearestPark(NearestParkResp parkResp) {
                // Skips the zoom if the map was released or the park has no coordinates; a
                // coordinate that fails to parse is swallowed by the catch below.
                if (UseCarMapFragment.this.aMap != null && AppUtils2.isActivityAlive(UseCarMapFragment.this.activity) && !TextUtils.isEmpty(parkResp.getLatitude()) && !TextUtils.isEmpty(parkResp.getLongitude())) {
                    try {
                        List<LatLng> latLngs = new ArrayList<>();
                        latLngs.add(latLng);
                        latLngs.add(new LatLng(Double.valueOf(parkResp.getLatitude()).doubleValue(), Double.valueOf(parkResp.getLongitude()).doubleValue()));
                        MapHelper.zoomToSpan(UseCarMapFragment.this.aMap, latLngs, DensityUtil.dp2px(UseCarMapFragment.this.activity, 50.0f));
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    /**
     * Loads all parks for the user's city code; it needs a live activity, a connection and a known
     * location, and does nothing while a list request is still running.
     */
    private void queryParkList() {
        if (!AppUtils2.isActivityAlive(getContext()) || !NetworkUtils.isConnected(getContext())) {
            return;
        }
        Subscription subscription = this.parkListSubscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            return;
        }
        MyLocation myLocation = this.myLocation;
        if (myLocation != null && !TextUtils.isEmpty(myLocation.getCitycode())) {
            GetParkListByCityNameReq req = new GetParkListByCityNameReq();
            req.setAdCode(this.myLocation.getCitycode());
            this.parkListSubscription = ApiService.getService().getParkListByCityName(new OutMessage<>(req)).compose(new ResponseTransformer(getActivity(), 111).transformer()).subscribe(new ProgressSubscriber(getActivity(), false) {
                @Override
                public void _onError(String s, String str) {
                }

                @Override
                public void _onNext(Object t) {
                    onParkListLoaded((GetParkListByCityNameResp) t);
                }

                public void onParkListLoaded(GetParkListByCityNameResp resp) {
                    UseCarMapFragment.this.topTipView.setText(resp.getTopTips());
                    // The top tip shows only while the park panel is hidden, so the two never
                    // appear together.
                    if (UseCarMapFragment.this.parkInfoLayout.getVisibility() != View.VISIBLE) {
                        UseCarMapFragment.this.topTipView.setVisibility(View.VISIBLE);
                    } else {
                        UseCarMapFragment.this.topTipView.setVisibility(View.GONE);
                    }
                    // An empty or missing list leaves the existing markers in place; only a
                    // non-empty one replaces them.
                    if (UseCarMapFragment.this.parkOverlay != null && resp.getParkList() != null && resp.getParkList().size() > 0) {
                        UseCarMapFragment.this.parkOverlay.clearMarkers();
                        UseCarMapFragment.this.parkOverlay.addParks(resp.getParkList());
                    }
                }
            });
        }
    }

    /**
     * Selects a park by its number from outside the map, without the loading dialog a tap shows;
     * unknown numbers and markers without a park are ignored.
     */
    public void selectPark(@NonNull String parkNo) {
        Marker marker;
        if (!AppUtils2.isActivityAlive(this.activity)) {
            return;
        }
        ParkMarkerManager parkMarkerManager = this.parkOverlay;
        if (parkMarkerManager != null) {
            marker = parkMarkerManager.findMarker(parkNo);
        } else {
            marker = null;
        }
        if (marker == null || marker.getObject() == null || !(marker.getObject() instanceof ParkBean)) {
            return;
        }
        ParkMarkerManager parkMarkerManager2 = this.parkOverlay;
        // The detail is loaded only when selectMarker reports the marker as newly selected.
        if (parkMarkerManager2 != null ? parkMarkerManager2.selectMarker(marker) : false) {
            queryParkDetail(marker, false);
        }
    }

    /**
     * Returns true in every case, so the map treats each marker click as handled.
     */
    @Override // com.amap.api.maps.AMap.OnMarkerClickListener
    public boolean onMarkerClick(Marker marker) {
        if (marker != null && marker.getObject() != null) {
            if (marker.getObject() != null && (marker.getObject() instanceof ParkBean)) {
                boolean open = false;
                ParkMarkerManager parkMarkerManager = this.parkOverlay;
                if (parkMarkerManager != null) {
                    open = parkMarkerManager.selectMarker(marker);
                }
                if (open) {
                    queryParkDetail(marker, true);
                }
            }
            return true;
        }
        return true;
    }

    @Override // com.amap.api.maps.AMap.OnMapClickListener
    public void onMapClick(LatLng point) {
        // Only when a marker was deselected are the pending detail and station requests cancelled,
        // the panel hidden and the map animated back to the user.
        boolean open = false;
        ParkMarkerManager parkMarkerManager = this.parkOverlay;
        if (parkMarkerManager != null) {
            open = parkMarkerManager.deselectMarker();
        }
        if (open) {
            Subscription subscription = this.parkStationsSubscription;
            if (subscription != null && !subscription.isUnsubscribed()) {
                this.parkStationsSubscription.unsubscribe();
            }
            Subscription subscription2 = this.queryParkSubscription;
            if (subscription2 != null && !subscription2.isUnsubscribed()) {
                this.queryParkSubscription.unsubscribe();
            }
            showParkInfo(null);
            if (this.aMap != null && this.myLocation != null) {
                LatLng latLng = new LatLng(this.myLocation.getLat(), this.myLocation.getLon());
                MapHelper.animateTo(this.aMap, latLng);
            }
        }
        // Runs on every map tap, so any drawn park area is cleared even when nothing was selected.
        stopLocation();
    }

    /**
     * isClick shows a loading dialog for taps; an earlier detail request is cancelled first, so
     * only the latest selection's reply updates the panel.
     */
    private void queryParkDetail(@NonNull final Marker marker, boolean isClick) {
        if (isClick) {
            LoadingDialog.showLoadingCancelable(getContext(), false);
        }
        Subscription subscription = this.queryParkSubscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            this.queryParkSubscription.unsubscribe();
        }
        QueryParkReq req = new QueryParkReq();
        if (marker.getObject() instanceof ParkBean) {
            req.setParkNo(((ParkBean) marker.getObject()).getParkNo());
        }
        this.queryParkSubscription = ApiService.getService().queryParkWitchCarNumber(new OutMessage<>(req)).compose(new ResponseTransformer(this.activity, 111).transformer()).subscribe(new ProgressSubscriber(this.activity, false) {
            @Override
            public void _onError(String s, String str) {
                // on failure the park is still shown, without an updated space count
                onParkDetailLoaded(null);
            }

            @Override
            public void _onNext(Object t) {
                onParkDetailLoaded((QueryParkResp) t);
            }

            // The fresh space count is written into the marker's own park object, so later reads
            // of that marker see it; the old area is cleared before the new stations request.
            public void onParkDetailLoaded(QueryParkResp resp) {
                LoadingDialog.dismissLoading();
                ParkBean park = (ParkBean) marker.getObject();
                if (resp != null) {
                    park.setSpaceRemainder(resp.getSpaceRemainder());
                }
                UseCarMapFragment.this.showParkInfo(park);
                UseCarMapFragment.this.stopLocation();
                UseCarMapFragment.this.queryParkStations(park.getParkNo());
            }
        });
    }

    /**
     * Replaces any pending stations request, then parses the reply into area points and draws
     * them; on error the old area is cleared.
     */
    private void queryParkStations(String parkNo) {
        if (!AppUtils2.isActivityAlive(this.activity)) {
            return;
        }
        Subscription subscription = this.parkStationsSubscription;
        if (subscription != null && !subscription.isUnsubscribed()) {
            this.parkStationsSubscription.unsubscribe();
        }
        ParkStationslistReq req = new ParkStationslistReq();
        req.setParkNo(parkNo);
        this.parkStationsSubscription = ApiService.getService().parkStationslist(new OutMessage<>(req)).compose(new ResponseTransformer(getActivity(), 111).transformer()).subscribe(new ProgressSubscriber(getActivity(), false) {
            @Override
            public void _onError(String s, String str) {
                UseCarMapFragment.this.stopLocation();
            }

            @Override
            public void _onNext(Object t) {
                onParkStationsLoaded((ParkStationslistResp) t);
            }

            public void onParkStationsLoaded(ParkStationslistResp resp) {
                UseCarMapFragment.this.parsePolygonPoints(resp.getPolygonPoints());
                UseCarMapFragment.this.drawPolygon();
            }
        });
    }

    /**
     * Despite its name this clears only the park area: it empties the parsed points and removes
     * the drawn polygon, and the field is nulled so removal happens once.
     */
    private void stopLocation() {
        List<LatLng> list = this.polygonPoints;
        if (list != null && list.size() > 0) {
            this.polygonPoints.clear();
        }
        Polygon polygon = this.areaPolygon;
        if (polygon != null) {
            MapHelper.removePolygon(polygon);
            this.areaPolygon = null;
        }
    }

    /**
     * Nothing is drawn with no map or no points. The zoom covers the area and the user with 20 dp
     * padding, and runs before the polygon is added.
     */
    private void drawPolygon() {
        if (this.aMap != null && this.polygonPoints != null && this.polygonPoints.size() > 0) {
            Polygon polygon = this.areaPolygon;
            if (polygon != null) {
                MapHelper.removePolygon(polygon);
            }
            this.routePoints.clear();
            this.routePoints.addAll(this.polygonPoints);
            MyLocation myLocation = this.myLocation;
            if (myLocation != null) {
                this.routePoints.add(new LatLng(myLocation.getLat(), this.myLocation.getLon()));
            }
            MapHelper.zoomToSpan(this.aMap, this.routePoints, DensityUtil.dp2px(this.activity, 20.0f));
            this.areaPolygon = MapHelper.addPolygon(this.aMap, this.polygonPoints);
        }
    }

    // points come as comma-separated "longitude latitude" pairs
    private void parsePolygonPoints(String polygonPoints) {
        List<LatLng> list = this.polygonPoints;
        if (list != null && list.size() > 0) {
            this.polygonPoints.clear();
        }
        // Example: "116.3 39.9,116.4 39.9" splits on commas into two pairs, and each pair on a
        // space, giving points (39.9, 116.3) and (39.9, 116.4).
        if (!TextUtils.isEmpty(polygonPoints)) {
            String[] polygon = polygonPoints.split(",");
            if (polygon.length > 0) {
                for (int i = 0; i < polygon.length; i++) {
                    String items = polygon[i];
                    String[] latStr = items.split(" ");
                    double lat = Double.parseDouble(latStr[1]);
                    double lon = Double.parseDouble(latStr[0]);
                    this.polygonPoints.add(new LatLng(lat, lon));
                }
            }
        }
    }

    /**
     * Both adapter methods return the same view, so the map uses the full custom window.
     */
    @Override // com.amap.api.maps.AMap.InfoWindowAdapter
    public View getInfoWindow(Marker marker) {
        return buildInfoView(marker);
    }

    @Override // com.amap.api.maps.AMap.InfoWindowAdapter
    public View getInfoContents(Marker marker) {
        return buildInfoView(marker);
    }

    /**
     * Builds the window at the marker's position; a start point and park are set only when the
     * marker holds a park and the user's location is known.
     */
    private View buildInfoView(Marker marker) {
        if (marker == null) {
            return null;
        }
        ParkBean park = null;
        LatLng startPoint = null;
        if (marker.getObject() != null && (marker.getObject() instanceof ParkBean) && this.myLocation != null) {
            startPoint = new LatLng(this.myLocation.getLat(), this.myLocation.getLon());
            park = (ParkBean) marker.getObject();
        }
        final ParkBean park2 = park;
        return MapHelper.createInfoWindow(this.activity, marker.getPosition(), startPoint, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                ServiceGateway navigationDriver = ActivityRouter.getService();
                // Navigation starts only when a service is available and the marker held a park;
                // otherwise the click does nothing.
                if (navigationDriver != null && park2 != null && UseCarMapFragment.this.activity != null) {
                    navigationDriver.startNavigationDriver(UseCarMapFragment.this.activity, park2.getLatitude(), park2.getLongitude(), park2.getParkName());
                }
            }
        });
    }

    /**
     * Reapplies the location display style once the map exists.
     */
    public void refreshLocationStyle() {
        if (this.aMap != null) {
            applyLocationStyle();
        }
    }

    /**
     * Turns off the map's location layer.
     */
    public void stopLocationStyle() {
        super.onStop();
        AMap aMap = this.aMap;
        if (aMap != null) {
            aMap.setMyLocationEnabled(false);
        }
    }

    /**
     * Null until the first fix with a city code arrives, and nulled again when the view is
     * destroyed.
     */
    public MyLocation getMyLocation() {
        return this.myLocation;
    }

    /**
     * Created once; the lambda keeps a reference to this fragment until releaseLocationHelper runs
     * in onDestroyView.
     */
    private void initLocationHelper() {
        if (this.locationHelper == null) {
            UseCarMapFragment fragment = this;
            this.locationHelper = new NetworkMonitor(this.activity, (tracker, isNetWorkRefresh) -> fragment.onNetworkRefresh(tracker, isNetWorkRefresh));
        }
    }

    /**
     * A refresh reloads the list when no list request was ever made, or when the last one finished
     * and the overlay exists but holds no markers; a running request or shown markers stop it.
     */
    private void onNetworkRefresh(NetworkMonitor tracker, boolean isNetWorkRefresh) {
        if (isNetWorkRefresh) {
            Subscription subscription = this.parkListSubscription;
            if (subscription != null) {
                if (!subscription.isUnsubscribed()) {
                    return;
                }
                ParkMarkerManager parkMarkerManager = this.parkOverlay;
                if (parkMarkerManager == null || parkMarkerManager.hasMarkers()) {
                    return;
                }
            }
            queryParkList();
        }
    }

    private void releaseLocationHelper() {
        NetworkMonitor locationTracker = this.locationHelper;
        if (locationTracker != null) {
            locationTracker.release();
            this.locationHelper = null;
        }
    }

    /**
     * The map view's resume, pause, destroy and state saving are forwarded from the fragment's own
     * lifecycle calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        MapView mapView = this.mapView;
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MapView mapView = this.mapView;
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // mapView is nulled in onDestroyView, so this destroys it only if that step did not
        // already run.
        super.onDestroy();
        MapView mapView = this.mapView;
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        MapView mapView = this.mapView;
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }
}
