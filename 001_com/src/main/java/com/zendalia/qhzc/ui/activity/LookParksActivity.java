/*
 * Shows a city's parks on an AMap map, lets the user pick a park to see its details and drawn
 * service area, and starts driving navigation from a marker's info window. The city comes from the
 * launching intent or, failing that, from the first location fix. That first fix moves the camera
 * and loads the city's park list into ParkMarkerManager2. A marker click selects the park, shows
 * ParkDetailView and requests that park's boundary, which is parsed into polygonPoints and drawn.
 * A map click undoes the selection. Lifecycle callbacks forward to MapView and switch the location
 * layer off and on.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.overlay.ParkMarkerManager2;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.widget.ParkDetailView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MapUtil;
import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import app.util.DensityUtil;
import app.util.MiscUtils;

import rx.Subscription;

/**
 * 查看车站地图
 */
public class LookParksActivity extends BaseActivity implements
		AMap.InfoWindowAdapter,
		AMap.OnMapClickListener,
		AMap.OnMarkerClickListener,
		AMap.OnMyLocationChangeListener {

	private MapView mapView;
	private ConstraintLayout topTipLayout;
	private ParkDetailView parkDetailView;
	private TextView cityNameText;

	private AMap aMap;
	private ParkMarkerManager2 parkOverlay;

	/**
	 * currentCity is the city the map centres on and loads parks for; locatedCity holds the last
	 * location fix, and its null state marks that no fix has arrived yet.
	 */
	private OpenedCityBean currentCity;
	private OpenedCityBean locatedCity;

	/**
	 * Held so a pending request can be cancelled before a new one starts or when the selection is
	 * cleared.
	 */
	private Subscription parkListSubscription;
	private Subscription stationSubscription;

	/**
	 * The one boundary outline on the map, or null when none is drawn.
	 */
	private Polygon polygon;
	private List<LatLng> boundPoints = new ArrayList<>();// 用于缩放视野的位置数据
	private List<LatLng> polygonPoints = new ArrayList<>();// 多边形位置数据


	@Override
	protected int getLayoutId() {
		return R.layout.activity_look_parks;
	}

	@Override
	protected void initView() {
		mapView = (MapView) findViewById(R.id.mapView);
		topTipLayout = (ConstraintLayout) findViewById(R.id.cl_top_tip);
		parkDetailView = (ParkDetailView) findViewById(R.id.parkDetailView);
		cityNameText = (TextView) findViewById(R.id.tv_city_name);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// MapView needs its lifecycle forwarded, so onCreate runs with the saved state before
		// getMap and any map setup.
		mapView.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			currentCity = (OpenedCityBean) intent.getParcelableExtra("current_city");
		}

		if (aMap == null) {
			aMap = mapView.getMap();
		}

		setMyLocationStyle();
		//设置地图自定义样式
		MapUtil.setMapStyles(activity, aMap);

		aMap.setOnMyLocationChangeListener(this);
		aMap.setOnMarkerClickListener(this);
		aMap.setOnMapClickListener(this);
		aMap.setInfoWindowAdapter(this);

		// Created after the listeners are set; the markers it adds carry ParkBean objects, which
		// the click and info-window handlers read back.
		parkOverlay = new ParkMarkerManager2(this, aMap);

		//定位完成前先显示当前城市
		if (currentCity != null) {
			// Shows the intent's city name before the first fix, since moveToCity only runs after
			// that fix.
			cityNameText.setText(currentCity.getCityName());
			cityNameText.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void initListener() {

	}

	@Override
	protected void onViewClick(View v) {
	}

	@Override
	public void onClick(View v) {
	}

	private void setMyLocationStyle(){
		// 4 * 1000 gives 4000, passed as the millisecond value to the location style.
		long minimumMills = 4 * 1000;
		MapUtil.setMyLocationStyles(this, aMap, minimumMills);
	}

	/**
	 * A null park hides the detail panel and brings back the top tip; otherwise the reverse, with
	 * "1" passed as the last argument unchanged.
	 */
	private void showParkDetail(ParkBean park){
		if (park == null) {
			parkDetailView.setVisibility(View.GONE);
			topTipLayout.setVisibility(View.VISIBLE);
		} else {
			topTipLayout.setVisibility(View.GONE);
			parkDetailView.setVisibility(View.VISIBLE);
			parkDetailView.setParkInfo(park.getParkNo(), park.getParkName(), park.getNetworkMappingType(), park.getPayFeature(), "1");
		}
	}

	//监听定位的位置变化
	@Override
	public void onMyLocationChange(Location location) {
		if (!isFinishing() && !isDestroyed()) {
			//获取的定位信息
			if (location != null && location.getLatitude() > 0 && location.getLongitude() > 0) {
				MyLocation myLocation = MapHelper.toMyLocation(location);
				OpenedCityBean openedCityBean = new OpenedCityBean();
				openedCityBean.setCityId(myLocation.getCitycode());
				openedCityBean.setCityName(myLocation.getCity());
				openedCityBean.setLatitude(myLocation.getLat() + "");
				openedCityBean.setLongitude(myLocation.getLon() + "");

				// With no city from the intent, the first fix becomes the current city.
				if (currentCity == null) {
					currentCity = openedCityBean;
				}

				// Only the first fix moves the camera and loads parks; later fixes just replace
				// locatedCity. For example, an intent city equal to the fix city takes the fix's
				// exact coordinates, while a different city keeps its own.
				if (locatedCity == null) {// 首次定位
					if (MiscUtils.isSameCity(openedCityBean, currentCity)) {
						//如果新定位城市和当前城市相同，更新经纬度信息
						currentCity.setLatitude(location.getLatitude() + "");
						currentCity.setLongitude(location.getLongitude() + "");
					}
					moveToCity();
				}
				locatedCity = openedCityBean;
			}
		}
	}

	/**
	 * 地图移动到当前城市并加载车站
	 */
	private void moveToCity() {
		if (currentCity != null) {
			cityNameText.setText(currentCity.getCityName());
			cityNameText.setVisibility(View.VISIBLE);

			LatLng latLng = new LatLng(currentCity.getLat(), currentCity.getLon());
			aMap.stopAnimation();//停止已有的动画
			// Centres on the city at zoom level 12, after stopping any running camera animation so
			// it cannot override this move.
			MapHelper.moveCamera(aMap, latLng, 12.0F);//地图移动到当前城市区域

			loadParksByCity();
		}
	}

	/**
	 * 根据城市获取车站列表
	 */
	private void loadParksByCity() {
		if (parkListSubscription != null && parkListSubscription.isUnsubscribed()) {
			parkListSubscription.unsubscribe();
		}

		GetParkListByCityNameReq req = new GetParkListByCityNameReq();
		// The request is keyed by the city id, which for a fix-derived city is the fix's citycode.
		req.setAdCode(currentCity.getCityId());
		parkListSubscription = Network.getBNApi().getParkListByCityName(new OutMessage<>(req))
				.compose(new ResponseTransformer(this, 111).transformer())
				.subscribe(new ProgressSubscriber<GetParkListByCityNameResp>(this, false) {
					@Override
					public void _onNext(GetParkListByCityNameResp getParkListByCityNameResp) {
						onParkListLoaded(getParkListByCityNameResp);
					}

					@Override
					public void _onError(String code, String msg) {

					}
				});
	}

	private void onParkListLoaded(GetParkListByCityNameResp resp) {
		// The top tip shows only while the detail panel is hidden, so the two never appear
		// together.
		if (parkDetailView.getVisibility() != View.VISIBLE) {
			topTipLayout.setVisibility(View.VISIBLE);
		} else {
			topTipLayout.setVisibility(View.GONE);
		}

		// Markers are replaced only for a non-empty list; an empty or null list leaves the current
		// markers in place.
		if (parkOverlay != null && resp.getParkList() != null && resp.getParkList().size() > 0) {
			parkOverlay.clearMarkers();
			parkOverlay.setParks(resp.getParkList());
		}
	}

	@Override
	public View getInfoWindow(Marker marker) {
		return createInfoView(marker);
	}

	@Override
	public View getInfoContents(Marker marker) {
		return createInfoView(marker);
	}
	//车站信息窗口
	private View createInfoView(Marker marker) {
		View view = null;
		// Returns null unless the marker carries a ParkBean and the map has a current location,
		// which gives the info view its distance start point.
		if (marker != null && marker.getObject() != null
				&& marker.getObject() instanceof ParkBean
				&& aMap != null && aMap.getMyLocation() != null) {
			LatLng myLocation = new LatLng(aMap.getMyLocation().getLatitude(), aMap.getMyLocation().getLongitude());
			ParkBean parkBean = (ParkBean) marker.getObject();
			// Tapping the built view starts navigation to that marker's park.
			view = MapHelper.buildInfoView(activity, marker.getPosition(), myLocation, view1 -> navigateToPark(parkBean,view1));
		}
		return view;
	}
//开始导航
	private void navigateToPark(ParkBean park, View view) {
		ServiceGateway service = ActivityRouter.getService();
		// Navigation is skipped quietly when no navigation service is registered.
		if (service != null && park != null && activity != null) {
			service.startNavigationDriver(activity, park.getLatitude(), park.getLongitude(), park.getParkName());
		}
	}

	// 标记被点击
	@Override
	public boolean onMarkerClick(Marker marker) {
		if (marker != null && marker.getObject() != null) {
			boolean selected = false;
			if (parkOverlay != null) {
				// selectMarker reports whether the click left the marker selected; detail and
				// boundary loading depend on that result.
				selected = parkOverlay.selectMarker(marker);
			}
			if (selected && marker.getObject() instanceof ParkBean) {
				showParkDetail((ParkBean) marker.getObject());
				// The previous park's outline is cleared first, so it is not shown while the new
				// boundary request runs.
				clearPolygon();
				loadParkStations(((ParkBean) marker.getObject()).getParkNo());//获取车站范围
			}
		}
		// Returning true tells the map the click is handled, whether or not a park was selected.
		return true;
	}
	//地图被点击
	@Override
	public void onMapClick(LatLng latLng) {
		// 清除标记的点击状态
		boolean canceled = false;
		if (parkOverlay != null) {
			// clearSelection reports whether a marker was actually selected; only then are the
			// detail and camera undone.
			canceled = parkOverlay.clearSelection();
		}
		// 车站marker被点击隐藏，并恢复成之前的视角
		if (canceled) {
			// Cancels a boundary request still running, so a late reply cannot redraw an outline
			// after deselection.
			if (stationSubscription != null && !stationSubscription.isUnsubscribed()) {
				stationSubscription.unsubscribe();
			}
			showParkDetail(null);
			//地图位于当前城市中心
			if (aMap != null && MiscUtils.isSameCity(currentCity, locatedCity)) {
				LatLng open = new LatLng(currentCity.getLat(), currentCity.getLon());
				MapHelper.resetCamera(aMap, open);
			}
		}
		// The outline is cleared on every map click, even when nothing was selected.
		clearPolygon();
	}

	/**
	 * 根据车站id获取地图车站范围
	 * @param parkNo
	 */
	private void loadParkStations(String parkNo) {
		// Skips the request once the activity is closing, so no reply arrives for a dead screen.
		if (isFinishing() || isDestroyed()) {
			return;
		}

		// One boundary request at a time: a newer marker click cancels the older request, so a
		// slow reply for a previous park cannot draw over the current one.
		if (stationSubscription != null && !stationSubscription.isUnsubscribed()) {
			stationSubscription.unsubscribe();
		}

		ParkStationslistReq req = new ParkStationslistReq();
		req.setParkNo(parkNo);

		stationSubscription = Network.getBNApi().parkStationslist(new OutMessage<>(req))
				.compose(new ResponseTransformer(this, 111).transformer())
				.subscribe(new ProgressSubscriber<ParkStationslistResp>(this, false) {
					@Override
					public void _onNext(ParkStationslistResp parkStationslistResp) {
						onStationsLoaded(parkStationslistResp);
					}

					@Override
					public void _onError(String code, String msg) {
						// On failure any outline is removed, leaving the selected park without a
						// boundary.
						clearPolygon();
					}
				});
	}

	/**
	 * 获取车站范围
	 * @param resp
	 */
	private void onStationsLoaded(ParkStationslistResp resp) {
		// Parsing replaces polygonPoints completely before drawing, so points from an earlier park
		// never mix in.
		parsePolygonPoints(resp.getPolygonPoints());
		drawPolygon();
	}

	/**
	 * 清除车站范围
	 */
	private void clearPolygon() {
		// Both the point list and the drawn polygon are reset, so drawPolygon starts from nothing.
		if (polygonPoints != null && polygonPoints.size() > 0) {
			polygonPoints.clear();
		}

		if (polygon != null) {
			MapHelper.removePolygon(polygon);
			polygon = null;
		}
	}

	/**
	 * 绘制停车范围
	 */
	private void drawPolygon() {
		if (aMap != null) {
			// An empty point list draws nothing and leaves the camera where it is.
			if (polygonPoints != null && polygonPoints.size() > 0) {
				if (polygon != null) {
					MapHelper.removePolygon(polygon);
				}

				// The camera first zooms to fit the points with a 64 dp margin converted to
				// pixels, then the outline is added.
				boundPoints.clear();
				boundPoints.addAll(polygonPoints);
				MapHelper.zoomToPoints(aMap, boundPoints, DensityUtil.dp2px(activity, 64));
				polygon = MapHelper.addPolygon(aMap, polygonPoints);
			}
		}
	}

	/**
	 * 解析车站范围
	 * @param points
	 */
	private void parsePolygonPoints(String points) {
		if (polygonPoints != null && polygonPoints.size() > 0) {
			polygonPoints.clear();
		}

		if (!TextUtils.isEmpty(points)) {
			// Points are comma-separated, each "longitude latitude" separated by a space; for
			// example "116.1 39.9,116.2 39.8" gives LatLng(39.9,116.1) then LatLng(39.8,116.2).
			String[] pointArray = points.split(",");
			if (pointArray.length > 0) {
				for (int i = 0; i < pointArray.length; i++) {
					String[] latLngArray = pointArray[i].split(" ");
					double lat = Double.parseDouble(latLngArray[1]);
					double lng = Double.parseDouble(latLngArray[0]);
					polygonPoints.add(new LatLng(lat, lng));
				}
			}
		}
	}

	/**
	 * 页面可见之前调用，对应onStop
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (aMap != null) {
			// The location style is applied again after onStop turned the location layer off.
			setMyLocationStyle();
		}
	}

	/**
	 * 页面启动时调用，对应onStop
	 */
	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * 页面不可见时调用，关闭定位图层
	 */
	@Override
	protected void onStop() {
		super.onStop();

		if (aMap != null) {
			// Turns off the location layer while hidden; onRestart applies the style again.
			aMap.setMyLocationEnabled(false);
		}
	}
	/**
	 * 页面可见时调用，对应onPause
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mapView != null) {
			mapView.onResume();
		}
	}

	/**
	 * 可见但没有获得焦点，到获得焦点onResume
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
	}

	/**
	 * 页面完全被销毁前调用
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mapView != null) {
			// The map is destroyed before the overlay releases its markers.
			mapView.onDestroy();
		}

		if (parkOverlay != null) {
			parkOverlay.release();
		}
	}
	/**
	 * 保存地图状态
	 */
	@Override
	public void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mapView != null) {
			// Lets MapView store its own state in the same bundle that initData passes back to
			// mapView.onCreate.
			mapView.onSaveInstanceState(outState);
		}
	}
}
