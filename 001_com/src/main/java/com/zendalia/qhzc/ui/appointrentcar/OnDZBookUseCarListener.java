/*
 * Declares what DZBookUseCarActivity provides so its map and control fragments can be coordinated
 * through it. It also defines string constants for BLE and for the find-car, open-door, close-door
 * and return-car operations.
 */
package com.zendalia.qhzc.ui.appointrentcar;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;

public interface OnDZBookUseCarListener {

	/**
	 * 设置地图状态是否锁定
	 */
	void setMapLocked(boolean locked);

	/**
	 * 设置点控面板状态是否锁定
	 */
	void setControlsEnabled(boolean enabled);

	/**
	 * 获取当前位置
	 */
	MyLocation getCurrentLocation();

	/**
	 * 高亮显示某个车位
	 */
	void highlightCar(String carNo);

	/**
	 * 中心点移到某个位置
	 */
	void moveMapTo(double lng, double lat);

	/**
	 * 重用状态
	 */
	void reloadControlState();

	/**
	 * 清除marker，polyline等地图覆盖物
	 */
	void clearMapOverlays();

	/**
	 * 设置当前开通城市
	 */
	void setOpenedCity(OpenedCityBean cityBean);

	/**
	 * 获取当前开通城市
	 */
	OpenedCityBean getOpenedCity();

	String BLE_TAG = "ble";

	String FIND_CAR = "find_car";

	String OPEN_DOOR = "open_door";

	String CLOSE_DOOR = "close_door";

	String RETURN_CAR = "return_car";
}
