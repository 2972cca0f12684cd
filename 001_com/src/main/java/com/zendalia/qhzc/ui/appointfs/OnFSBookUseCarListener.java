/*
 * Callbacks that the fragments of FSBookUseCarActivity use to reach their host: map location and
 * movement, city selection, the return-car step, control results and enable switches.
 */
package com.zendalia.qhzc.ui.appointfs;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;

/**
 * 封装 activity 与 fragment 之间在 FSBookUseCarActivity 流程中的交互
 */

public interface OnFSBookUseCarListener {

    /**
     * String keys shared by the flow; FSBookUseCarActivity itself reads none of them.
     */
    String FIND_CAR = "find_car";
    String BLE = "ble";
    String OPEN_DOOR = "open_door";
    String CLOSE_DOOR = "close_door";
    String RETURN_CAR = "return_car";

    MyLocation getMyLocation();

    void showMapAddress(String address);

    /**
     * The implementing activity forwards these two values unchanged to the map fragment.
     */
    void moveMapTo(double longitude, double latitude);

    void setOpenedCity(OpenedCityBean bean);
    OpenedCityBean getOpenedCity();

    void onReturnCarParkNotice(ReturnCarParkNoticeResp bean);

    void backToControl();

    void setMapEnabled(boolean isEnabled);

    void clearMapMarkers();

    void setControlEnabled(boolean enable);

    void onCarControlResult(int code, String message);

    void showMapTip(String address);

    /**
     * Returns false when the control fragment is not attached.
     */
    boolean isDoorActionAllowed();

    void refreshControlCar();
}
