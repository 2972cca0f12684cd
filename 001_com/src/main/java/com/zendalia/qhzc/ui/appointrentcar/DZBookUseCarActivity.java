/*
 * Hosts the car-use screen of a booking, which has a map fragment and a car-control fragment. Each
 * fragment is created with the BleControlBean from the launching intent unless the fragment
 * manager already holds one. The activity implements OnDZBookUseCarListener by forwarding each
 * call to one of the two fragments. Every forwarding method first checks that its fragment is
 * non-null and added; otherwise it does nothing or returns null or false. Down touches are offered
 * to the control fragment before normal dispatch, and restarts and window focus changes are passed
 * on to it.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.url.WebUrls;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import app.util.SpUtil;
import qhzc.zendalia.com.widget.TitleBar2;

/**
 * 预约用车界面
 */

public class DZBookUseCarActivity extends BaseActivity implements OnDZBookUseCarListener {

	private TitleBar2 titleBar;

	private DZBookUseCarMapFragment mapFragment;
	private DZBookControlCarFragment controlCarFragment;

	private BleControlBean bleControlBean;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_appoint_rent_use_car;
	}

	@Override
	protected void initView() {
		titleBar = findViewById(R.id.titleBar);
	}

	@Override
	protected void initListener() {
		titleBar.setOnClickListener(this);
	}

	@Override
	protected void initData(Bundle savedInstanceState) {

		// May be null when the intent lacks the extra; the fragments still receive it, and the
		// order number is then not saved.
		bleControlBean = (BleControlBean) getIntent().getSerializableExtra("BleControlBean");
		initMapFragment();
		initControlFragment();

		// 订单号存放到sharePref中
		if (savedInstanceState == null && bleControlBean != null) {
			SpUtil.saveCache(this, "sp_cache_key_customer_order", bleControlBean.getmOrderNo());
		}
	}

	private void initMapFragment() {
		// After a recreation the fragment manager restores its fragments itself, so looking one up
		// by container id first keeps a second copy from being added on top.
		mapFragment = (DZBookUseCarMapFragment) getSupportFragmentManager().findFragmentById(R.id.fl_map_info);
		if (mapFragment == null) {
			mapFragment = DZBookUseCarMapFragment.newInstance(bleControlBean);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fl_map_info, mapFragment);
			transaction.commit();
		}
	}

	private void initControlFragment() {
		controlCarFragment = (DZBookControlCarFragment) getSupportFragmentManager().findFragmentById(R.id.fl_control_car);
		if (controlCarFragment == null) {
			controlCarFragment = DZBookControlCarFragment.newInstance(bleControlBean);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(R.id.fl_control_car, controlCarFragment);
			transaction.commit();
		}
	}

	@Override
	protected void onViewClick(View view) {
	}

	@Override
	public void onClick(View view) {
		// The help page opens only while the control fragment reports that a car operation may
		// start.
		switch (view.getId()) {
			case R.id.title_bar_back:
				if (!isFinishing()) {
					finish();
				}
				break;
			case R.id.title_bar_right_pic:
				if (canStartCarOperation()) {
					WebviewActivity.start(activity, WebUrls.getHelpCenterUrl(activity));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Returns false while the control fragment is missing or not added, which also keeps the help
	 * page closed.
	 */
	public boolean canStartCarOperation() {
		if (controlCarFragment != null && controlCarFragment.isAdded()) {
			return controlCarFragment.canStartCarOperation();
		}

		return false;
	}

	@Override
	public MyLocation getCurrentLocation() {
		if (mapFragment != null && mapFragment.isAdded()) {
			return mapFragment.getMyLocation();
		}

		return null;
	}

	@Override
	public void highlightCar(String carNo) {
		if (mapFragment != null && mapFragment.isAdded()) {
			mapFragment.selectPark(carNo);
		}
	}

	@Override
	public void moveMapTo(double lng, double lat) {
		if (mapFragment != null && mapFragment.isAdded()) {
			mapFragment.showCarMarker(lng, lat);
		}
	}

	/**
	 * Stops the control fragment's BLE connection when that fragment is added.
	 */
	@Override
	public void reloadControlState() {
		if (controlCarFragment != null && controlCarFragment.isAdded()) {
			controlCarFragment.stopBleConnection();
		}
	}

	/**
	 * Asks the map fragment to locate to the user's position.
	 */
	@Override
	public void clearMapOverlays() {
		if (mapFragment != null && mapFragment.isAdded()) {
			mapFragment.locateToMyPosition();
		}
	}

	@Override
	public void setOpenedCity(OpenedCityBean city) {
		if (mapFragment != null && mapFragment.isAdded()) {
			mapFragment.setCity(city);
		}
	}

	@Override
	public OpenedCityBean getOpenedCity() {
		if (mapFragment != null && mapFragment.isAdded()) {
			return mapFragment.getCity();
		}

		return null;
	}

	/**
	 * The flag is passed to setSearchEnabled unchanged.
	 */
	@Override
	public void setMapLocked(boolean locked) {
		if (mapFragment != null && mapFragment.isAdded()) {
			mapFragment.setSearchEnabled(locked);
		}
	}

	@Override
	public void setControlsEnabled(boolean enabled) {
		if (controlCarFragment != null && controlCarFragment.isAdded()) {
			controlCarFragment.setBottomSheetExpanded(enabled);
		}
	}

	/**
	 * A down touch that hideCarStatusOnOutsideTouch claims is consumed here and never reaches the views. The
	 * later move and up events of that gesture still go through super.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			// Without an added control fragment, every down touch goes straight to super.
			if (controlCarFragment != null && controlCarFragment.isAdded()) {
				final float x = event.getX();
				final float y = event.getY();
				if (controlCarFragment.hideCarStatusOnOutsideTouch(x, y)) {
					return true;
				}
			}
		}

		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		// Runs the control fragment's network check each time the stopped activity is restarted.
		if (controlCarFragment != null && controlCarFragment.isAdded()) {
			controlCarFragment.isNetworkAvailable();
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The control fragment learns whether the window has focus, which is false while, for
		// example, a dialog window covers it.
		if (controlCarFragment != null && controlCarFragment.isAdded()) {
			controlCarFragment.setVisibleToUser(hasFocus);
		}
	}
}
