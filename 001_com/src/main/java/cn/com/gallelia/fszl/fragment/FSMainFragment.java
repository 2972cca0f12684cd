/*
 * Runs the main map screen for renting a car. It loads parks for the current city into park
 * markers through MarkerManager, fetches the member's current order, and switches the bottom
 * ScrollUpView between the find-car, take-car and use-car panels, opening the matching activity
 * when needed. Bus events, network changes and map host callbacks all feed into the same shared
 * state: orderStatus (empty means no order), the map mode flags isLocCity/isCountry, and the hold
 * flags isShown/isHold. onMapLoaded makes the first order and park requests. onMapStateChanged
 * saves the camera and mode when the screen loses hold and restores them when hold returns.
 */
package cn.com.gallelia.fszl.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.activity.TakeCarActivity;
import cn.com.gallelia.fszl.activity.UseCarActivity;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.contract.main.MainView;
import cn.com.gallelia.fszl.contract.main.MapProvider;
import cn.com.gallelia.fszl.event.BookCarEvent;
import cn.com.gallelia.fszl.event.CarCheckEvent;
import cn.com.gallelia.fszl.event.ParkInfoEvent;
import cn.com.gallelia.fszl.event.RefreshEvent;
import cn.com.gallelia.fszl.event.TakeCarEvent;
import cn.com.gallelia.fszl.listener.MapStateListener;
import cn.com.gallelia.fszl.map.MapHelper;
import cn.com.gallelia.fszl.map.WalkRouteOverlay;
import cn.com.gallelia.fszl.marker.MarkerManager;
import cn.com.gallelia.fszl.navigation.H5Navigator;
import cn.com.gallelia.fszl.navigation.NavigatorProvider;
import cn.com.gallelia.fszl.util.AppSession;
import cn.com.gallelia.fszl.util.ImageLoader;
import com.zendalia.qhzc.utils.LogUtils;
import cn.com.gallelia.fszl.util.NetMonitor;
import cn.com.gallelia.fszl.util.ToastUtils2;
import cn.com.gallelia.fszl.widget.ParkInfoView;
import cn.com.gallelia.fszl.widget.ScrollUpView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.Polygon;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;

import java.util.ArrayList;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.LoginEvent;
import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.callback.ApiCallback;
import qhzc.zendalia.com.model.GetNowadayOrderReq;
import qhzc.zendalia.com.model.GetNowadayOrderResp;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkStationslistReq;
import qhzc.zendalia.com.model.ParkStationslistResp;
import qhzc.zendalia.com.model.SearchCarByParkNoReq;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.model.SearchCarReq;
import qhzc.zendalia.com.mylibrary.log.Logger;
import qhzc.zendalia.com.util.ApiManager;
import qhzc.zendalia.com.utils.DialogUtils;
import qhzc.zendalia.com.utils.DisplayUtils;
import qhzc.zendalia.com.utils.LoadingDialogUtils;
import qhzc.zendalia.com.utils.NetworkUtils;
import qhzc.zendalia.com.utils.OrderStatusUtils;
import qhzc.zendalia.com.utils.TimeUtils;
import qhzc.zendalia.com.widget.CustomDialog;

import rx.Subscription;
import rx.functions.Action0;

/**
 * Serves at once as the map view, the info-window source and the walk-route listener. The host
 * hands over map and location through setMapProvider, and most entry points return early while the
 * map is not loaded or the screen is not held.
 */
public class FSMainFragment
		extends BaseFragment2
		implements MainView, MapStateListener,
		AMap.InfoWindowAdapter,
		RouteSearch.OnRouteSearchListener {

	private static final String TAG = "FSMainFragment";

	/**
	 * Holds the tip shown for a type-3 LoginEvent error, so a second error does not stack another
	 * dialog, and a type-1 event can dismiss it.
	 */
	private Dialog loginDialog;
	/**
	 * Holds the empty-park message; showMessageDialog replaces it and a successful park load with
	 * parks dismisses it.
	 */
	private Dialog tipDialog;

	/**
	 * isShown and isHold mirror the last onMapStateChanged call. Marker clicks, map clicks, back
	 * presses, polygon drawing and route fitting are ignored unless they are set.
	 */
	private boolean isHold;
	private boolean isShown;
	/**
	 * Set once in onMapLoaded; city and country switches, hold transitions and network-triggered
	 * order refreshes wait for it.
	 */
	private boolean isMapLoaded;
	/**
	 * Keeps only one order request in flight; both callbacks clear it, and so does a type-3
	 * LoginEvent.
	 */
	private boolean isRequestingOrder;
	/**
	 * Blocks re-entry while restoreCachedOrder runs; cleared on each of its exits.
	 */
	private boolean isRestoringOrder;
	/**
	 * The two flags select the map mode: located city (true, false), another chosen city (false,
	 * false), or country overview (false, true). getCurrentLocation picks its location from them.
	 */
	private boolean isLocCity = true;
	private boolean isCountry = false;
	/**
	 * True when the fragment was recreated from saved state; it suppresses one automatic opening
	 * of the take-car or use-car screen and is cleared after such an attempt.
	 */
	private boolean fromSavedState = false;

	private Activity activity;

	private MapProvider mapProvider;

	private NetMonitor netMonitor;

	private WalkRouteOverlay walkRouteOverlay;

	private ScrollUpView scrollUpView;
	private ParkInfoView parkInfoView;

	private MarkerManager markerManager;

	/**
	 * Outline of the selected park's area; polygonPoints holds its vertices as parsed from the
	 * stations response.
	 */
	private Polygon fencePolygon;

	/**
	 * City name and code of the last park request, copied into the info shown for a selected park.
	 */
	private String adCode = "";
	private String cityName = "";
	/**
	 * Null or empty means no active order. It is set from the server response or to fixed codes by
	 * showTakeCarState and showUseCarState, and cleared by showMainState. Several paths test it so
	 * that park loading or a failed request does not replace an order panel.
	 */
	private String orderStatus;

	private List<LatLng> polygonPoints = new ArrayList<>();

	/**
	 * Kept so a new parks or stations request can cancel the one still pending; clearPolygon also
	 * cancels a pending stations request.
	 */
	private Subscription parksSubscription;
	private Subscription stationsSubscription;

	/**
	 * Location of a chosen city other than the located one. getCurrentLocation returns it in that
	 * mode, and switchCity compares its city code to skip reloading the same city.
	 */
	private MyLocation lastCityLocation;

	/**
	 * Request code passed with every start of the use-car screen from this class.
	 */
	private static final int REQUEST_CODE_USE_CAR = 1211;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.e(TAG, "life onCreate");

		activity = getActivity();

		// Any non-null bundle marks a recreated fragment; the flag stays set until an automatic
		// screen opening is attempted.
		fromSavedState = savedInstanceState != null;
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.e(TAG, "life onResume");

	}

	@Override
	public void onPause() {
		super.onPause();
		Logger.e(TAG, "life onPause");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.e(TAG, "life onDestroy");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fs_fragment_main, container, false);

		scrollUpView = (ScrollUpView) root.findViewById(R.id.scrollUpView);
		parkInfoView = (ParkInfoView) root.findViewById(R.id.parkInfoView);

		scrollUpView.setOnScrollUpListener(this);

		// routeSearch is created here, so planWalkRoute relies on onCreateView having run;
		// clearWalkRoute checks it for null.
		routeSearch = new RouteSearch(activity);

		markerManager = new MarkerManager(activity);

		// The marker manager reads the hold flag and the map lazily through this callback, so it
		// sees current values rather than those at creation.
		markerManager.setMapCallback(new MarkerManager.MapCallback() {

			@Override
			public boolean isHold() {
				return isHold;
			}

			@Override
			public AMap getMap() {
				return getAMap2();
			}

		});

		Logger.e(TAG, "life onCreateView");

		// Guarded because onCreateView can run again for the same fragment after onDestroyView,
		// which unregisters.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		AppSession.getInstance().refresh(activity);

		// Creates the monitor only if none exists; onDestroyView releases it and nulls the field.
		initNetMonitor();

		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		releaseNetMonitor();

		Logger.e(TAG, "life onDestroyView");

		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		// The manager is destroyed with the view and a new one is built in the next onCreateView.
		if (markerManager != null) {
			markerManager.destroy();
		}
	}

	/**
	 * Requests the parks of the city given by getCurrentLocation and redraws the park markers. In
	 * country mode getCurrentLocation returns null, so no request is made; the same happens when
	 * the location has no city.
	 */
	public void loadParks(boolean loading) {

		if (!ImageLoader.isActive(activity)) return;

		// Cancels the previous request so that a late response for an earlier city cannot redraw
		// markers after a switch.
		if (parksSubscription != null && !parksSubscription.isUnsubscribed()) {
			parksSubscription.unsubscribe();
		}

		LogUtils.log("Marker_", "loadParksInfo isLocCity: " + isLocCity);

		MyLocation myLocation = getCurrentLocation();

		if (myLocation == null || TextUtils.isEmpty(myLocation.getCity())) return;

		LogUtils.log("Marker_", "loadParksInfo myLocation: " + myLocation);

		// These locals shadow the fields; the fields are updated below before the response
		// arrives.
		String cityName = myLocation.getCity();
		String adCode = myLocation.getCitycode();

		GetParkListByCityNameReq req = new GetParkListByCityNameReq();

		req.setCityName(cityName);
		req.setAdCode(adCode);

		this.adCode = adCode;
		this.cityName = cityName;

		// The manager is marked as reloading before the request starts.
		if (markerManager != null) {
			markerManager.setReloading(true);
		}

		parksSubscription = ApiManager.getInstance().getParkListByCityName(activity, req, new ApiReqData(loading), new ApiCallback<GetParkListByCityNameResp>() {

			@Override
			public void onSuccess(GetParkListByCityNameResp resp) {
				super.onSuccess(resp);
				List<ParkBean> parks = resp.getParkList();
				if (parks == null || parks.size() == 0) {

					// The server's message dialog appears only when the location reports
					// notDefault.
					if (myLocation.notDefault()) {
						showMessageDialog(resp.getResultMessage());
					}

					//防止在这里覆盖订单状态
					if (TextUtils.isEmpty(orderStatus)) {
						// Only when no order is displayed: with an active order the bottom panel
						// stays on the order view.
						showMainState(false, true);
						hideParkInfo(false, true);
					}

				} else {

					dismissMessageDialog();

					if (markerManager != null) {
						// Clears the markers, then passes parks to handlePark one by one and stops
						// at the first park for which it returns true. After that all parks are
						// shown, and the current selected marker is passed along.
						markerManager.clearMarkers(true);

						for (ParkBean park : parks) {
							if (markerManager.handlePark(park)) break;
						}

						if (markerManager != null) {
							markerManager.showParkMarkers(markerManager.getSelectedMarker(), parks);
						}
					}
				}
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				super.onFailure(code, errorMsg);
				ToastUtils2.show(activity, errorMsg);
			}

		});
	}

	/**
	 * Dismisses any visible tip first, so at most one tip from this method is on screen.
	 */
	private void showMessageDialog(String message) {
		if (tipDialog != null && tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		tipDialog = DialogUtils.showTipDialog(activity, message, "我知道了", null);
	}

	/**
	 * Does nothing when no tip exists; otherwise it dismisses the tip and drops the reference.
	 */
	private void dismissMessageDialog() {
		if (tipDialog == null) return;
		if (tipDialog.isShowing()) {
			tipDialog.dismiss();
		}
		tipDialog = null;
	}

	private void resetMarkers() {

		if (markerManager != null) {
			markerManager.resetMarkers();
		}

	}

	private void selectMarker(@NonNull Marker marker) {
		if (markerManager != null) {
			markerManager.selectMarker(marker);
		}
	}

	//请求订单状态

	public void fetchNowadayOrder(boolean loading, final boolean isBack) {

		if (activity == null || activity.isFinishing()) return;

		if (!ImageLoader.isLogin(activity)) {
			return;
		}

		if (!NetworkUtils.isConnected(activity)) return;

		if (isRequestingOrder) return;

		isRequestingOrder = true;

		GetNowadayOrderReq req = new GetNowadayOrderReq();
		req.setMemberNo(ImageLoader.getMemberNo(activity));

		ApiManager.getInstance().getNowadayOrder(activity, req, new ApiReqData(loading), new ApiCallback<GetNowadayOrderResp>() {

			@Override
			public void onSuccess(GetNowadayOrderResp resp) {
				super.onSuccess(resp);
				// Stored before branching, so the main-state branch briefly holds the server value
				// until showMainState clears it.
				orderStatus = resp.getOrderStatus();
				if (OrderStatusUtils.isTakeCar(resp.getOrderStatus())) {

					// showTakeCarState overwrites orderStatus with its fixed code.
					showTakeCarState();

					hideParkInfo(false, true);

					// The countdown is the time calcTime derives from creation and charging start,
					// minus the server's current time, so the device clock plays no part. A
					// derived time ten minutes past the server's now gives a ten-minute countdown.
					long createTimestamp = TimeUtils.calcTime(resp.getCreateTime(), resp.getStrtChargingTime());
					long currTimestamp = TimeUtils.parseTime(resp.getNowTime());

					// Read before restarting the timer, so the take-car screen opens automatically
					// only when no timer ran yet, not on later refreshes.
					boolean hasTimer = scrollUpView.isStartTimer4TakeCar();

					scrollUpView.startTimer4TakeCar(createTimestamp - currTimestamp);

					// The screen must also be shown and resumed and not just restored. The finally
					// clears fromSavedState after the first attempt, even if startActivity throws.
					if (!hasTimer && isShown && FSMainFragment.this.isResumed() && !fromSavedState) {
						try {
							activity.startActivity(new Intent(activity, TakeCarActivity.class).putExtra("orderNo", resp.getOrderNo()));
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							fromSavedState = false;
						}
					}

				} else if (OrderStatusUtils.isUseCar(resp.getOrderStatus())) {

					// Saved so restoreCachedOrder can rebuild this view when the server is
					// unreachable; this is the only place the class saves an order.
					ImageLoader.saveOrder(activity, resp);

					showUseCarState();

					hideParkInfo(false, true);

					long currTimestamp = TimeUtils.parseTime(resp.getNowTime());
					long openDoorTimestamp = TimeUtils.parseTime(resp.getOpenCarDoorTime());

					// A door-open time that parses to 0 is treated as now, so the elapsed use time
					// is 0 rather than the whole server timestamp.
					if (openDoorTimestamp == 0) {
						openDoorTimestamp = currTimestamp;
					}

					// Elapsed use time, for example open at 10:00:00 and server now 10:30:00 gives
					// thirty minutes in parseTime's unit.
					long diff = currTimestamp - openDoorTimestamp;

					BleControlBean bleControlBean = new BleControlBean();

					bleControlBean.setCarPic(resp.getCarPhotoUrl1());
					bleControlBean.setCarModelName(resp.getCarModelName());
					bleControlBean.setPlateNo(resp.getCarPlateNo());//车牌号
					bleControlBean.setUseCarPriods(diff);//用车时间
					bleControlBean.setmOrderNo(resp.getOrderNo());
					bleControlBean.setCarNo(resp.getCarNo());
					bleControlBean.setBlueToothName(resp.getBlueToothName());
					bleControlBean.setBlueToothSecret(resp.getBlueToothSecret());

					bleControlBean.setTrafficRestriction(resp.getRestricTrafRule());

					updateUseCarData(bleControlBean);
				} else {

					// No active order: reset is true, so any locally stored order is cleared.
					showMainState(true, isBack);
				}

				isRequestingOrder = false;
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				super.onFailure(code, errorMsg);
				ToastUtils2.show(activity, errorMsg);

				// Falls back to the cached order only when no order panel is already displayed.
				if (TextUtils.isEmpty(orderStatus)) {
					restoreCachedOrder();
				}

				isRequestingOrder = false;
			}

		});
	}

	/**
	 * Rebuilds the use-car panel from the saved response without the network. A saved response is
	 * always shown as use-car state, since fetchNowadayOrder saves only in its use-car branch.
	 * With nothing saved, both local order stores are cleared.
	 */
	private void restoreCachedOrder() {
		if (isRestoringOrder) return;

		isRestoringOrder = true;

		final GetNowadayOrderResp resp = ImageLoader.getSavedOrder(activity);

		if (resp == null) {
			ImageLoader.clearSavedOrder(activity);
			ImageLoader.clearOrderInfo(activity);
			isRestoringOrder = false;
			return;
		}

		String blueToothSecret = resp.getBlueToothSecret();
		String blueToothName = resp.getBlueToothName();

		BleControlBean bleControlBean = new BleControlBean();

		bleControlBean.setCarPic(resp.getCarPhotoUrl1());
		bleControlBean.setCarModelName(resp.getCarModelName());
		bleControlBean.setPlateNo(resp.getCarPlateNo());//车牌号
		// Passes -1 instead of an elapsed time, since no server time is available offline;
		// TakeCarEvent uses the same value for missing data.
		bleControlBean.setUseCarPriods(-1);//用车时间
		bleControlBean.setmOrderNo(resp.getOrderNo());
		bleControlBean.setBlueToothName(blueToothName);
		bleControlBean.setBlueToothSecret(blueToothSecret);

		bleControlBean.setTrafficRestriction(resp.getRestricTrafRule());

		bleControlBean.setCarNo(resp.getCarNo());

		updateUseCarData(bleControlBean);

		showUseCarState();

		isRestoringOrder = false;
	}


	/**
	 * Clears orderStatus and shows the find-car panel. reset also wipes the locally stored order;
	 * other also drops the selected park, fence, marker state and walk route.
	 */
	public void showMainState(boolean reset, boolean other) {
		orderStatus = null;

		if (reset) {
			clearLocalOrder();
		}

		scrollUpView.showOneKeyFindCarView(isLocCity);

		if (!other) return;

		if (markerManager != null) {
			markerManager.clearSelected();
		}

		clearPolygon();
		resetMarkers();
		clearWalkRoute();

	}

	/**
	 * Sets the fixed code that the OrderStatusUtils checks elsewhere compare against. It also
	 * clears the stored order, unlike showUseCarState, which keeps it for offline restore.
	 */
	public void showTakeCarState() {
		orderStatus = "S03";
		if (markerManager != null) {
			markerManager.clearSelected();
		}
		clearPolygon();
		resetMarkers();
		clearLocalOrder();
		scrollUpView.showTakeCarView();
		clearWalkRoute();
	}

	public void showUseCarState() {
		orderStatus = "S04";
		if (markerManager != null) {
			markerManager.clearSelected();
		}
		clearPolygon();
		resetMarkers();
		scrollUpView.showUseCarView();
		clearWalkRoute();
	}

	/**
	 * Dispatches panel actions by panel id and message string; other combinations are ignored.
	 */
	@Override
	public void onScrollUpEvent(ScrollUpView view, String scrollId, String message) {

		if (TextUtils.equals(scrollId, "one_key_find_car")) {

			if (TextUtils.equals(message, "click_location")) {
				onLocationClick();
			} else if (TextUtils.equals(message, "click_one_key_find_car")) {
				searchCarNearPark(null);
			} else if (TextUtils.equals(message, "click_refresh_parks")) {
				onRefreshClick();
			}

		} else if (TextUtils.equals(scrollId, "take_car")) {
			// A finished take-car timer refreshes the order only while the fragment is resumed.
			if (TextUtils.equals(message, "take_car_finish") && isResumed()) {
				fetchNowadayOrder(false, true);
			}

			if (TextUtils.equals(message, "go_take_car")) {
				try {
					startActivity(new Intent(activity, TakeCarActivity.class));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (TextUtils.equals(scrollId, "use_car")) {
			if (TextUtils.equals(message, "go_use_car")) {
				try {
					BleControlBean bleControlBean = view.getData4UseCar();
					Intent intent = new Intent(activity, UseCarActivity.class);
					intent.putExtra("BleControlBean", bleControlBean);
					startActivityForResult(intent, REQUEST_CODE_USE_CAR);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Returns to the located city. From country mode it zooms and reloads parks, from another city
	 * it animates and reloads, and when already in the located city it only animates the camera.
	 */
	private void onLocationClick() {

		if (!ImageLoader.isActive(activity)) return;

		boolean wasLocCity = isLocCity;
		boolean wasCountry = isCountry;

		isLocCity = true;
		isCountry = false;

		if (wasCountry) {
			MapHelper.zoomToLocation(getAMap2(), getCurrentLatLng());
			loadParks(false);
		} else if (!wasLocCity) {
			MapHelper.animateToLocation(getAMap2(), getCurrentLatLng());
			loadParks(false);
		} else {
			MapHelper.animateToLocation(getAMap2(), getCurrentLatLng());
		}

		if (scrollUpView != null) {
			scrollUpView.showOneKeyFindCarView(true);
		}

		Statistics.INSTANCE.fszlOrderEvent(getActivity(), "rentmin_location");
	}

	//刷新车辆信息
	private void onRefreshClick() {

		if (!ImageLoader.isActive(activity)) return;

		// Refreshes the order online; offline it restores the cached order only if no order panel
		// is displayed.
		if (NetworkUtils.isConnected(activity)) {
			fetchNowadayOrder(false, false);
		} else if (TextUtils.isEmpty(orderStatus)) {
			restoreCachedOrder();
		}

		// The location is taken before forcing located-city mode, so in another-city mode the city
		// check applies to lastCityLocation.
		MyLocation location = getCurrentLocation();

		if (location == null) {
			ImageLoader.handleNoLocation(activity);
		} else if (TextUtils.isEmpty(location.getCity())) {
			ToastUtils2.show(activity, "未定位到城市信息");
		} else {
			// Forces located-city mode because loadParks reads its location through
			// getCurrentLocation.
			isLocCity = true;
			isCountry = false;

			loadParks(true);
		}

		Statistics.INSTANCE.fszlOrderEvent(getActivity(), "rentmin_refresh");
	}

	//查询用车
	private void searchCarNearPark(final Marker marker) {

		if (activity == null || activity.isFinishing()) return;

		Statistics.INSTANCE.fszlOrderEvent(getActivity(), "rentmin_findcar");

		if (mapProvider == null) {
			ToastUtils2.show(activity, "数据异常了");
			return;
		}

		MyLocation myLocation = mapProvider.getMyLocation();


		if (myLocation == null) {
			ImageLoader.handleNoLocation(activity);
			return;
		}

		LoadingDialogUtils.show(activity, false);

		SearchCarByParkNoReq req = new SearchCarByParkNoReq();

		req.setLatitude(String.valueOf(myLocation.getLat()));
		req.setLongitude(String.valueOf(myLocation.getLon()));
		req.setAdCode(myLocation.getCitycode());

		ParkBean clicked = null;

		if (marker != null && marker.getObject() != null && marker.getObject() instanceof ParkBean) {

			clicked = (ParkBean) marker.getObject();

			if (!TextUtils.isEmpty(clicked.getParkNo())) {
				req.setParkNo(clicked.getParkNo());
			}
		}

		// Final copy of the clicked park for use inside the callback.
		final ParkBean prev = clicked;

		ApiManager.getInstance().searchNearParkCarList(activity, req, null, new ApiCallback<SearchCarByParkNoResp>() {

			@Override
			public void onSuccess(SearchCarByParkNoResp resp) {
				super.onSuccess(resp);

				LoadingDialogUtils.dismiss();

				// A clicked park takes precedence over the park in the response.
				ParkBean current = prev;

				if (current == null) {
					current = resp.getParkInfo();
				}

				boolean valid = false;

				if (current != null) {
					List<SearchCarByParkNoResp.CarListBean> cars = resp.getCarList();

					// The marker is only looked up; if none matches, nothing is selected and the
					// not-found path below runs.
					Marker parkMarker = addParkMarker(current);

					if (parkMarker != null) {
						// Writes the car count into the marker's own ParkBean if it has one,
						// otherwise attaches the park with the count.
						if (parkMarker.getObject() != null && parkMarker.getObject() instanceof ParkBean) {
							((ParkBean) parkMarker.getObject()).setCarNum(cars.size() + "");
						} else {
							current.setCarNum(cars.size() + "");
							parkMarker.setObject(current);
						}

						selectParkWithCars(parkMarker, cars);
						valid = true;
					}
				}

				if (!valid) {

					// A clicked park that claimed cars but could not be selected triggers a park
					// reload to refresh the counts.
					if (prev != null && prev.getCarNum() > 0) {
						loadParks(false);
					}

					String message = null;

					if (current != null) {
						message = current.getResultMessage();
					}

					if (TextUtils.isEmpty(message)) {
						message = "暂无可用车辆";
					}

					// A park result code "2" clears all park markers before the toast.
					if (current != null && TextUtils.equals(current.getResultCode(), "2") && markerManager != null) {
						markerManager.clearMarkers(true);
					}

					ToastUtils2.show(activity, message);
				}

			}

			@Override
			public void onFailure(String code, String errorMsg) {
				super.onFailure(code, errorMsg);

				LoadingDialogUtils.dismiss();

				// For a clicked park and that specific failure code, the park is marked as empty
				// and its info still opens without a car list, instead of a toast.
				if (prev != null && TextUtils.equals("200004", code)) {
					prev.setCarNum("0");
					selectParkWithCars(marker, null);
				} else {
					ToastUtils2.show(activity, errorMsg);
				}

			}

		});
	}

	/**
	 * Only looks up an existing marker through findParkMarker; it returns null without a manager.
	 */
	private Marker addParkMarker(ParkBean p) {

		if (markerManager == null) return null;

		return markerManager.findParkMarker(p);
	}

	//查询网点信息
	private void fetchParkStations(String parkNo) {

		if (!ImageLoader.isActive(activity)) return;

		if (stationsSubscription != null && !stationsSubscription.isUnsubscribed()) {
			stationsSubscription.unsubscribe();
		}

		ParkStationslistReq req = new ParkStationslistReq();

		req.setParkNo(parkNo);

		stationsSubscription = ApiManager.getInstance().parkStationslist(activity, req, null, new ApiCallback<ParkStationslistResp>() {

			@Override
			public void onSuccess(ParkStationslistResp resp) {
				super.onSuccess(resp);
				parsePolygonPoints(resp.getPolygonPoints());
				drawPolygon();
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				super.onFailure(code, errorMsg);
				clearPolygon();
			}

		});
	}

	/**
	 * Always returns true, which tells AMap the click is consumed. The click is ignored unless the
	 * screen is shown and held, the marker carries a ParkBean, no order is active and the network
	 * is on. A park with at least one car is queried on the server; an empty park opens its info
	 * with a null car list.
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {

		if (!ImageLoader.isActive(activity) || !isShown || !isHold || markerManager == null) return true;

		if (marker.getObject() == null || !(marker.getObject() instanceof ParkBean)) return true;

		if (!TextUtils.isEmpty(orderStatus)) return true;

		if (!NetworkUtils.isConnected(activity)) {
			ToastUtils2.show(activity, "没有检测到网络");
			return true;
		}

		ParkBean park = (ParkBean) marker.getObject();

		if (park == null) {
			ToastUtils2.show(activity, "数据异常");
			return true;
		}

		// Stops here when the marker manager handles the park itself.
		if (markerManager.handlePark(park)) return true;

		Statistics.INSTANCE.fszlOrderEvent(activity, "rentmin_findcar_hand");

		if (park.getCarNum() >= 1) {
			searchCarNearPark(marker);
		} else {
			selectParkWithCars(marker, null);
		}

		return true;
	}

	/**
	 * Selects a park marker, drops the previous fence and route, and in located-city mode plans a
	 * walk route and loads the fence. It then fills the park info panel. Coordinates are parsed
	 * from the park's strings.
	 */
	private void selectParkWithCars(@NonNull Marker marker, List<SearchCarByParkNoResp.CarListBean> cars) {

		if (marker.getObject() == null) return;

		ParkBean park = (ParkBean) marker.getObject();

		LatLng position = new LatLng(Double.valueOf(park.getLatitude()), Double.valueOf(park.getLongitude()));

		clearPolygon();

		if (markerManager != null) {
			markerManager.setSelectedPark(park);
		}

		resetMarkers();
		clearWalkRoute();

		// Only in located-city mode; no route is planned from the device to a park in another
		// city.
		if (isLocCity) {
			planWalkRoute(position);
			fetchParkStations(park.getParkNo());
		}

		selectMarker(marker);

		SelectCarListLocal data = new SelectCarListLocal();

		SelectCarListLocal.BookcarBaseInfoBean bean = new SelectCarListLocal.BookcarBaseInfoBean();

		bean.setAddress(park.getAddressDetail());

		LatLng myPosition = null;

		// In another-city mode getCurrentLocation returns lastCityLocation, so the distance is
		// measured from that city point rather than the device.
		MyLocation location = getCurrentLocation();

		if (location != null) {
			myPosition = new LatLng(location.getLat(), location.getLon());
		}

		// Straight-line distance in metres from AMapUtils, or 0 when no location is known.
		double distance = myPosition == null ? 0 : AMapUtils.calculateLineDistance(position, myPosition);

		bean.setParkName(park.getParkName());
		bean.setDistance(distance);
		bean.setParkNo(park.getParkNo());
		bean.setLat(position.latitude);
		bean.setLon(position.longitude);
		bean.setParkType(park.getNetworkMappingCode());
		bean.setParkTypeName(park.getNetworkMappingType());
		bean.setPayFeature(park.getPayFeature());
		bean.setAdCode(adCode);
		bean.setCityName(cityName);

		data.setList(cars);
		data.setBookcarBaseInfoBean(bean);

		showParkInfo(data);
	}

	/**
	 * A tap on the empty map closes the park info only while the screen is held and shown.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		if (!isHold || !isShown) return;
		dismissParkInfo();
	}

	/**
	 * Both adapter methods build the same view, so a null from one is a null from the other.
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
	 * Returns null outside located-city mode, so no window appears. The walk start and clicked
	 * park are set only for a park marker with a known location; otherwise the click handler does
	 * nothing.
	 */
	private View buildInfoWindow(final Marker marker) {

		if (marker == null || !isLocCity) return null;

		LatLng start = null;

		final ParkBean clicked;

		if (marker.getObject() != null && marker.getObject() instanceof ParkBean
				&& mapProvider != null && mapProvider.getMyLocation() != null) {
			start = new LatLng(mapProvider.getMyLocation().getLat(), mapProvider.getMyLocation().getLon());
			clicked = (ParkBean) marker.getObject();
		} else {
			clicked = null;
		}

		return MapHelper.createInfoWindow(getContext(), marker.getPosition(), start, new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				H5Navigator navigator = NavigatorProvider.getNavigator();

				if (navigator == null || clicked == null || activity == null) return;

				navigator.startNavigationWalk(activity, clicked.getLatitude(), clicked.getLongitude(), clicked.getParkName());
			}

		});
	}

	/**
	 * Shows the park panel and hides the bottom panel; hideParkInfo swaps them back. Exceptions
	 * are swallowed.
	 */
	private void showParkInfo(SelectCarListLocal data) {

		try {
			if (parkInfoView.getVisibility() != View.VISIBLE) {
				parkInfoView.setVisibility(View.VISIBLE);
			}

			parkInfoView.setDatas(data, isLocCity, new ParkInfoView.OnParkInfoListener() {

				@Override
				public AMap getAMap() {
					return getAMap2();
				}

			});

			scrollUpView.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The views swap back only when the reset callback runs. A call during a running reset is
	 * skipped, so calls do not stack. other also posts a ParkInfoEvent with code 2111.
	 */
	private void hideParkInfo(boolean zoom, final boolean other) {

		if (parkInfoView == null || parkInfoView.isResetiing()) return;

		parkInfoView.reset(zoom, new Action0() {

			@Override
			public void call() {
				parkInfoView.setVisibility(View.GONE);
				scrollUpView.setVisibility(View.VISIBLE);
			}

		});

		if (other) {
			EventBus.getDefault().post(new ParkInfoEvent(2111));
		}
	}

	/**
	 * Ignored while an order is active. It closes the park panel, restores the find-car panel and
	 * clears any selection, then recentres on getCurrentLocation unless in country mode.
	 */
	private void dismissParkInfo() {
		if (OrderStatusUtils.isTakeCar(orderStatus) || OrderStatusUtils.isUseCar(orderStatus)) return;

		if (parkInfoView.getVisibility() == View.VISIBLE) {
			hideParkInfo(true, false);

			scrollUpView.showOneKeyFindCarView(isLocCity);

			if (markerManager != null && markerManager.getSelectedMarker() != null) {
				markerManager.clearSelected();
				clearWalkRoute();
				clearPolygon();
				resetMarkers();
			}

			if (isCountry) return;

			MyLocation location = getCurrentLocation();

			if (location == null || getAMap2() == null) return;

			if (getAMap2().getCameraPosition() == null) {
				MapHelper.animateToLocation(getAMap2(), new LatLng(location.getLat(), location.getLon()));
				return;
			}

			// Below zoom 9 it zooms in to the location; at 9 or more it only animates. So a view
			// at zoom 6 is zoomed, one at 14 is moved.
			if (getAMap2().getCameraPosition().zoom < 9) {
				MapHelper.zoomToLocation(getAMap2(), new LatLng(location.getLat(), location.getLon()));
			} else {
				MapHelper.animateToLocation(getAMap2(), new LatLng(location.getLat(), location.getLon()));
			}
		}
	}

	/**
	 * When the panel already holds use-car data, the data is only replaced. On the first data, the
	 * use-car screen opens if the fragment is shown, resumed and not just restored, and the data
	 * is then stored.
	 */
	private void updateUseCarData(BleControlBean bleControlBean) {

		if (!ImageLoader.isActive(activity)) return;

		if (scrollUpView != null) {
			if (scrollUpView.getData4UseCar() != null) {
				scrollUpView.setData4UseCar(bleControlBean);
				return;
			}

			if (isShown && isResumed() && !fromSavedState) {

				try {
					Intent intent = new Intent(activity, UseCarActivity.class);
					intent.putExtra("BleControlBean", bleControlBean);
					startActivityForResult(intent, REQUEST_CODE_USE_CAR);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					fromSavedState = false;
				}

			}
		} else {
			return;
		}

		scrollUpView.setData4UseCar(bleControlBean);

	}

	/**
	 * On reconnect it refreshes the session. Then, if the user is logged in and the map is loaded,
	 * it refetches the order in use-car state only when the use-car timer is not running, or when
	 * no order is known. Take-car state is not refetched here.
	 */
	private void initNetMonitor() {
		if (netMonitor == null) {
			netMonitor = new NetMonitor(activity, new NetMonitor.NetListener() {

				@Override
				public void onNetEvent(NetMonitor monitor, boolean on) {

					if (on) {
						AppSession.getInstance().refresh(activity);
					}

					if (!on || !ImageLoader.isLogin(activity) || !NetworkUtils.isConnected(activity)) return;

					if (!isMapLoaded) return;

					if (OrderStatusUtils.isUseCar(orderStatus)) {
						if (!scrollUpView.isStartTimer4UseCar()){
							fetchNowadayOrder(false, true);
						}
					} else if (TextUtils.isEmpty(orderStatus)) {
						fetchNowadayOrder(false, false);
					}

				}

			});
		}
	}

	private void releaseNetMonitor() {
		if (netMonitor != null) {
			netMonitor.release();
			netMonitor = null;
		}
	}

	/**
	 * Clears both local order stores that restoreCachedOrder reads.
	 */
	private void clearLocalOrder() {
		ImageLoader.clearOrderInfo(activity);
		ImageLoader.clearSavedOrder(activity);
	}

	/**
	 * Success switches to take-car state at once without asking the server; failure refetches the
	 * order.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(BookCarEvent event) {
		if (event.isSuccess()) {
			showTakeCarState();
			hideParkInfo(false, false);
		} else if (event.isFailure()) {
			//重新请求订单信息
			fetchNowadayOrder(false, true);
		}
	}

	/**
	 * Timeout returns to the main state but keeps the local order. Taken switches to use-car state
	 * with the event's data, or a placeholder with -1. Any other event in take-car state restarts
	 * the countdown, unless its time is -1.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TakeCarEvent event) {

		Log.e("TakeCarEvent", event.toString());

		if (event.isTimeout()) {

			showMainState(false, true);

		} else if (event.isTaken()) {

			showUseCarState();

			BleControlBean origin = event.getBleControlBean();

			if (origin == null) {
				origin = new BleControlBean();
				origin.setUseCarPriods(-1);
			}

			if (scrollUpView != null) {
				scrollUpView.setData4UseCar(origin);
			}

		} else if (OrderStatusUtils.isTakeCar(orderStatus) && scrollUpView != null) {
			Log.e("TakeCarEvent", "刷新时间 1");
			//刷新时间
			long timestamp = event.getTime();
			if (timestamp != -1) {
				Log.e("TakeCarEvent", "刷新时间 2");
				scrollUpView.startTimer4TakeCar(timestamp);
			}
		}
	}

	/**
	 * Types 901 and 904 both reset to the main state and clear the local order; 904 also
	 * refetches. Other events in use-car state update the elapsed time on the existing panel data,
	 * unless the time is -1.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CarCheckEvent event) {
		if (event.getType() == 901) {
			showMainState(true, true);
		} else if (event.getType() == 904) {
			showMainState(true, true);
			fetchNowadayOrder(false, true);
		} else if (OrderStatusUtils.isUseCar(orderStatus) && scrollUpView != null) {
			//刷新时间
			long timestamp = event.getTime();
			if (timestamp != -1) {
				BleControlBean origin = scrollUpView.getData4UseCar();
				if (origin != null) {
					origin.setUseCarPriods(timestamp);
					scrollUpView.setData4UseCar(origin);
				}
			}
		}
	}

	/**
	 * With an active order it reopens that order's screen; exceptions are swallowed. With no order
	 * it refetches.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RefreshEvent event) {
		if (!ImageLoader.isActive(activity)) return;

		if (OrderStatusUtils.isTakeCar(orderStatus) || OrderStatusUtils.isUseCar(orderStatus)) {
			try {
				if (OrderStatusUtils.isUseCar(orderStatus)) {

					BleControlBean bleControlBean = scrollUpView.getData4UseCar();
					Intent intent = new Intent(activity, UseCarActivity.class);
					intent.putExtra("BleControlBean", bleControlBean);
					startActivityForResult(intent, REQUEST_CODE_USE_CAR);

				} else if (OrderStatusUtils.isTakeCar(orderStatus)) {

					startActivity(new Intent(activity, TakeCarActivity.class));
				}
			} catch (Exception e) {
		    }
		} else {
			fetchNowadayOrder(false, true);
		}
	}

	/**
	 * Type 3 clears the request guard and shows the main state, then shows at most one error
	 * dialog whose button calls goLogin. Type 1 dismisses that dialog and fetches the order. Type
	 * 2 leaves any order state for the main state.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(LoginEvent event) {

		if (!ImageLoader.isActive(activity)) return;

		if (3 == event.getEventType()) {
			isRequestingOrder = false;
			showMainState(false, false);
			if (TextUtils.isEmpty(event.getError())) return;

			if (loginDialog != null && loginDialog.isShowing()) {
				return;
			}

			loginDialog = DialogUtils.showTipDialog(activity, event.getError(), "我知道了", new CustomDialog.DialogClickListener() {

				@Override
				public void onClick(CustomDialog dialog, View v) {
					goLogin();
				}

			});
		} else if (1 == event.getEventType()) {

			if (loginDialog != null) {
				if (loginDialog.isShowing()) {
					loginDialog.dismiss();
				}
				loginDialog = null;
			}

			fetchNowadayOrder(false, false);
		} else if (2 == event.getEventType()) {
			if (OrderStatusUtils.isTakeCar(orderStatus) || OrderStatusUtils.isUseCar(orderStatus)) {
				showMainState(false, false);
			}
		}

	}

	/**
	 * Returns false without changes while the screen is not held, the map is not loaded, or the
	 * camera restore is animating. Otherwise it enters country mode: it drops the city location,
	 * closes park info, cancels a pending park request so city parks cannot overwrite the city
	 * markers, and shows one marker per opened city.
	 */
	public boolean switchCountry(List<OpenedCityBean> parkCities) {

		LogUtils.log("Marker_", "switchCountry 1    isLocCity: " + isLocCity + ", isCountry: " + isCountry);

		if (!isHold || !isMapLoaded || isAnimating) return false;

		lastCityLocation = null;

		if (!isParkInfoHidden()) {
			if (markerManager != null && markerManager.getSelectedMarker() != null) {
				markerManager.clearSelected();
				clearWalkRoute();
				clearPolygon();
				resetMarkers();
			}
			hideParkInfo(true, false);
		}

		// Set before the panel update below, so the find-car panel receives false.
		isLocCity = false;
		isCountry = true;

		if (parksSubscription != null && !parksSubscription.isUnsubscribed()) {
			parksSubscription.unsubscribe();
		}

		if (markerManager != null) {
			markerManager.clearMarkers(true);
			markerManager.setReloading(true);
			markerManager.showCityMarkers(parkCities);
		}

		if (scrollUpView != null) {
			if (OrderStatusUtils.isTakeCar(orderStatus)) {
				scrollUpView.showTakeCarView();
			} else if (OrderStatusUtils.isUseCar(orderStatus)) {
				scrollUpView.showUseCarView();
			} else {
				scrollUpView.showOneKeyFindCarView(isLocCity);
			}
		}

		return true;
	}

	/**
	 * location must not be null, since the log line dereferences it before the guard. A non-manual
	 * switch moves the camera and always reloads. A manual one leaves the camera alone and reloads
	 * only when the mode or the city changes.
	 */
	public boolean switchCity(boolean locCity, boolean manual, MyLocation location) {

		LogUtils.log("Marker_", "switchCity 1    isLocCity: " + locCity + ", drag: " + manual + ", MyLocation: " + location.toString());

		if (!isHold || !isMapLoaded || isAnimating) return false;


		if (!isParkInfoHidden()) {
			if (markerManager != null && markerManager.getSelectedMarker() != null) {
				markerManager.clearSelected();
				clearWalkRoute();
				clearPolygon();
				resetMarkers();
			}
			hideParkInfo(true, false);
		}

		if (scrollUpView != null) {
			if (OrderStatusUtils.isTakeCar(orderStatus)) {
				scrollUpView.showTakeCarView();
			} else if (OrderStatusUtils.isUseCar(orderStatus)) {
				scrollUpView.showUseCarView();
			} else {
				// Uses the locCity argument because the fields are only updated below.
				scrollUpView.showOneKeyFindCarView(locCity);
			}
		}

		LogUtils.log("Marker_", "switchCity 2    isLocCity: " + isLocCity + ", isCountry: " + isCountry);

		if (!manual) {

			isLocCity = locCity;
			isCountry = false;
			lastCityLocation = location;

			// Moves the camera to the given location before loading, since getCurrentLocation now
			// returns lastCityLocation or the device location.
			MapHelper.moveToLocation(getAMap2(), new LatLng(location.getLat(), location.getLon()));

			loadParks(false);

		} else {

			boolean preLocCity = isLocCity;

			isLocCity = locCity;
			isCountry = false;

			if (locCity) {
				lastCityLocation = null;
				// Within the located city a manual move reloads only when coming from another
				// mode.
				if (!preLocCity) {
					loadParks(false);
				}
			} else {

				boolean shouldLoad = false;

				MyLocation preLocation = lastCityLocation;

				if (preLocation != null) {
					// Reloads only on a new city code: two drags inside one city code load once,
					// while a drag reaching another code loads again.
					shouldLoad = !TextUtils.equals(preLocation.getCitycode(), location.getCitycode());
				} else {
					shouldLoad = true;
				}

				if (shouldLoad) {
					lastCityLocation = location;
					loadParks(false);
				}
			}

		}

		return true;
	}

	/**
	 * Treats a missing view as hidden.
	 */
	private boolean isParkInfoHidden() {
		return parkInfoView == null || parkInfoView.getVisibility() != View.VISIBLE;
	}

	/**
	 * Opens login through the navigator; nothing happens without a navigator or an active
	 * activity.
	 */
	public void goLogin() {

		H5Navigator navigator = NavigatorProvider.getNavigator();

		if (navigator == null || !ImageLoader.isActive(activity)) return;

		navigator.go2login(activity);
	}

	//规划路线
	private RouteSearch routeSearch;

	private RouteSearch.WalkRouteQuery pendingWalkQuery;

	/**
	 * Plans a walking route from the device location to dest, with mode 0 passed to the query.
	 * Only in located-city mode and with a known location.
	 */
	private void planWalkRoute(LatLng dest) {

		if (mapProvider == null || !isLocCity) return;

		MyLocation myLocation = mapProvider.getMyLocation();

		if (myLocation == null) return;

		LatLonPoint start = new LatLonPoint(myLocation.getLat(), myLocation.getLon());
		LatLonPoint end = new LatLonPoint(dest.latitude, dest.longitude);

		RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);

		RouteSearch.WalkRouteQuery walkRouteQuery = new RouteSearch.WalkRouteQuery(fromAndTo, 0);

		// The search runs asynchronously. clearWalkRoute detaches the listener, and a result for
		// any query other than the latest one is dropped, so a result that arrives after the park
		// was deselected or another one picked is not drawn.
		pendingWalkQuery = walkRouteQuery;

		routeSearch.setRouteSearchListener(this);

		routeSearch.calculateWalkRouteAsyn(walkRouteQuery);
	}

	/**
	 * Removes the drawn route and detaches the listener, so a pending search result is not
	 * delivered here.
	 */
	private void clearWalkRoute() {
		if (walkRouteOverlay != null) {
			walkRouteOverlay.removeFromMap();
			walkRouteOverlay = null;
		}
		if (routeSearch != null) {
			routeSearch.setRouteSearchListener(null);
		}
	}

	@Override
	public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
		//no op
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
		//no op
	}

	/**
	 * Results are dropped when the fragment is inactive or there is no map. A result whose query
	 * or whose pending query is null passes the staleness check.
	 */
	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
		if (!ImageLoader.isActive(activity) || getAMap2() == null) return;
		if (result != null && result.getWalkQuery() != null && pendingWalkQuery != null
				&& !pendingWalkQuery.equals(result.getWalkQuery())) return;
		// On code 1000 with paths, only the first path is drawn; otherwise a toast reports the
		// error code or the missing route.
		if (errorCode == 1000) {
			if (result != null && result.getPaths() != null && result.getPaths().size() > 0) {

				// Removes any earlier overlay before building the new one; the overlay is only
				// added to the map later in fitRouteToScreen.
				clearWalkRoute();

				WalkPath walkPath = result.getPaths().get(0);
				walkRouteOverlay = new WalkRouteOverlay(activity, getAMap2(), walkPath, result.getStartPos(), result.getTargetPos());

				fitRouteToScreen();

			} else {
				ToastUtils2.show(activity, "没有找到合适的路线");
			}
		} else {
			ToastUtils2.show(activity, "路径规划失败：code= " + errorCode);
		}
	}

	@Override
	public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
		//no op
	}

	/**
	 * Padding in pixels for fitting the route, computed once on first use.
	 */
	private int paddingLeft;
	private int paddingTop;
	private int paddingRight;
	private int paddingBottom;

	/**
	 * Posts to the shared handler, so drawing happens after this callback returns; the shown and
	 * held flags are checked again because they may have changed. At density 2 the padding is 96
	 * left, 96 top, 192 right and 320 bottom.
	 */
	private void fitRouteToScreen() {
		ImageLoader.getHandler().post(new Runnable() {
			@Override
			public void run() {
				if(!isShown || !isHold) return;
				if (walkRouteOverlay != null && ImageLoader.isActive(activity)) {
					walkRouteOverlay.addToMap();

					float density = getResources().getDisplayMetrics().density;

					if (paddingLeft == 0) {
						paddingLeft = (int) (48 * density);
					}

					if (paddingTop == 0) {
						paddingTop = (int) (48 * density);
					}

					if (paddingRight == 0) {
						paddingRight = (int) (96 * density);
					}

					if (paddingBottom == 0) {
						paddingBottom = (int) (160 * density);
					}

					walkRouteOverlay.zoomToSpan(paddingLeft, paddingTop, paddingRight, paddingBottom);
				}
			}
		});
	}

	/**
	 * Expects comma-separated points, each "lon lat" split by a space; "120.1 30.2,120.2 30.3"
	 * gives LatLng(30.2,120.1) and LatLng(30.3,120.2). An empty string leaves the list empty. Old
	 * points are cleared first.
	 */
	private void parsePolygonPoints(String polygonPoints) {
		if (this.polygonPoints != null && this.polygonPoints.size() > 0) {
			this.polygonPoints.clear();
		}
		if (!TextUtils.isEmpty(polygonPoints)) {
			String[] parkPoints = polygonPoints.split(",");
			if (parkPoints.length > 0) {
				for (int i = 0; i < parkPoints.length; i++) {
					String[] pointItem = parkPoints[i].split(" ");
					double lat = Double.parseDouble(pointItem[1]);
					double lon = Double.parseDouble(pointItem[0]);
					this.polygonPoints.add(new LatLng(lat, lon));
				}
			}
		}
	}

	/**
	 * Cancels a pending stations request so it cannot draw afterwards, empties the points and
	 * removes the drawn fence. fencePolygon keeps its reference; drawPolygon removes it again
	 * before adding a new one.
	 */
	private void clearPolygon() {
		if (stationsSubscription != null && !stationsSubscription.isUnsubscribed()) {
			stationsSubscription.unsubscribe();
		}

		if (polygonPoints != null && polygonPoints.size() > 0) {
			polygonPoints.clear();
		}

		if (fencePolygon != null) {
			MapHelper.removePolygon(fencePolygon);
		}
	}

	/**
	 * Draws nothing without a map, while not held, or without points.
	 */
	private void drawPolygon() {

		if (getAMap2() == null) return;

		if (!isHold) return;

		if (polygonPoints != null && polygonPoints.size() > 0) {
			if (fencePolygon != null) {
				MapHelper.removePolygon(fencePolygon);
			}
			fencePolygon = MapHelper.addPolygon(getAMap2(), polygonPoints);
		}

	}

	//恢复地图状态
	private void resumeMapState() {

		try {
			if (markerManager != null) {
				markerManager.restoreMarkers();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	//保持地图状态
	private void suspendMapState() {
		try {
			if (markerManager != null) {
				markerManager.clearSelected();
				markerManager.clearMarkers(false);
			}

			clearPolygon();
			clearWalkRoute();
			hideParkInfo(false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while the saved camera is animating back; switchCity and switchCountry refuse to run
	 * until onFinish or onCancel clears it.
	 */
	private boolean isAnimating = false;

	/**
	 * Camera and mode captured when hold is lost, and put back when it returns.
	 */
	private CameraPosition savedCameraPosition;

	private boolean savedIsLocCity = true;
	private boolean savedIsCountry = false;

	/**
	 * The flags are always updated, but transitions act only after the map has loaded, so a hold
	 * lost before loading saves nothing.
	 */
	@Override
	public void onMapStateChanged(boolean shown, boolean hold) {

		boolean preHold = isHold;

		isShown = shown;
		isHold = hold;

		if (!isMapLoaded) return;

		if (!preHold && hold) {

			LogUtils.log("Marker_", "isShow: " + shown + ", isHold: " + hold + ", preHold: " + preHold);

			// The mode is restored before the camera animation starts and before the markers are
			// restored.
			isLocCity = savedIsLocCity;
			isCountry = savedIsCountry;

			if (getAMap2() != null) {
				if (savedCameraPosition != null) {
					isAnimating = true;
					getAMap2().animateCamera(CameraUpdateFactory.newCameraPosition(savedCameraPosition), new AMap.CancelableCallback() {
						@Override
						public void onFinish() {
							isAnimating = false;
							LogUtils.log("Marker_", "animateCamera onFinish");
						}

						@Override
						public void onCancel() {
							isAnimating = false;
							LogUtils.log("Marker_", "animateCamera onCancel");
						}
					});
				}
			}

			resumeMapState();


		} else if (preHold && !hold) {

			savedIsLocCity = isLocCity;
			savedIsCountry = isCountry;

			if (getAMap2() != null) {
				savedCameraPosition = getAMap2().getCameraPosition();
			}

			suspendMapState();

		}
	}

	@Override
	public boolean onCityChanged(boolean locCity, boolean manual, MyLocation location) {
		return switchCity(locCity, manual, location);
	}

	@Override
	public boolean onCountryChanged(List<OpenedCityBean> parkCities) {
		return switchCountry(parkCities);
	}

	/**
	 * Zooms to the device location, then online searches for nearby cars, fetches the order and
	 * loads parks, in that order. Offline with no order displayed, it restores the cached order.
	 */
	@Override
	public void onMapLoaded() {

		isMapLoaded = true;

		MapHelper.zoomToLocation(getAMap2(), getCurrentLatLng());

		if (NetworkUtils.isConnected(activity)) {
			searchCarsNearby();
			fetchNowadayOrder(false, false);
			loadParks(false);
		} else if (TextUtils.isEmpty(orderStatus)) {
			restoreCachedOrder();
		}
	}

	@Override
	public ServiceType getServiceType() {
		return ServiceType.FSZL;
	}

	/**
	 * The park panel's own back handling goes first; otherwise the panel is dismissed and the
	 * press is consumed. Returns false when no panel is visible or the screen is not shown and
	 * held.
	 */
	@Override
	public boolean onBackPressed() {
		if (!isShown || !isHold) return false;

		if (parkInfoView != null && parkInfoView.getVisibility() == View.VISIBLE) {
			if (parkInfoView.onBackPressed()) return true;
			dismissParkInfo();
			return true;
		}

		return false;
	}

	@Override
	public boolean shouldShowHint() {
		return false;
	}

	/**
	 * Asks the server for a nearby park. If it has at least one car and the map is still in the
	 * located city, the camera fits both the device and the park with 50 dp padding. Failures are
	 * ignored.
	 */
	private void searchCarsNearby() {
		if (!ImageLoader.isActive(activity)) return;

		Statistics.INSTANCE.fszlOrderEvent(getActivity(), "rentmin_findcar");

		if (mapProvider == null) return;

		MyLocation location = mapProvider.getMyLocation();

		if (location == null) return;

		SearchCarReq req = new SearchCarReq();
		req.setLatitude(String.valueOf(location.getLat()));
		req.setLongitude(String.valueOf(location.getLon()));
		req.setCityName(location.getCity());
		req.setAdCode(location.getCitycode());

		ApiManager.getInstance().searchCar(activity, req, null, new ApiCallback<ParkBean>() {

			@Override
			public void onSuccess(ParkBean parkBean) {
				super.onSuccess(parkBean);
				if (!ImageLoader.isActive(activity) || parkBean == null || parkBean.getCarNum() < 1 || !isLocCity)
					return;

				int padding = DisplayUtils.dp2px(activity, 50);
				MapHelper.zoomToInclude(getAMap2(), getCurrentLatLng(), new LatLng(parkBean.getLat(), parkBean.getLng()), padding);
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				super.onFailure(code, errorMsg);

			}

		});
	}

	@Override
	public void setMapProvider(MapProvider mapProvider) {
		this.mapProvider = mapProvider;
	}

	@Override
	public void onLocationReceived(MyLocation location) {
		//no op
	}

	@Override
	public void onLocationUpdated(MyLocation location) {
	}

	@Override
	public void onCityOpened(OpenedCityBean oc) {
	}

	/**
	 * Null when there is no provider or map yet; callers such as drawPolygon check for it.
	 */
	private AMap getAMap2() {
		if (mapProvider == null || mapProvider.getMap() == null) return null;

		return mapProvider.getMap();
	}

	/**
	 * Device position, or null when the provider or its location is missing.
	 */
	private LatLng getCurrentLatLng() {
		if (mapProvider == null || mapProvider.getMyLocation() == null) return null;

		return new LatLng(mapProvider.getMyLocation().getLat(), mapProvider.getMyLocation().getLon());
	}

	/**
	 * Located city gives the device location, another city gives lastCityLocation, and country
	 * mode gives null.
	 */
	private MyLocation getCurrentLocation() {
		MyLocation location = null;

		if (isLocCity) {
			if (mapProvider != null) {
				location = mapProvider.getMyLocation();
			}
		} else if (!isCountry) {
			location = lastCityLocation;
		}

		return location;
	}

}
