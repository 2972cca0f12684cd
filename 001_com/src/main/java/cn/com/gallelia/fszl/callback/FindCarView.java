/*
 * Callbacks through which a caller pushes location, errors, messages, loading state, titles, door
 * state, opened-city data and return notices into a view, and reads back its readiness, MyLocation
 * and opened city; the three constants are action keys.
 */
package cn.com.gallelia.fszl.callback;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;

public interface FindCarView {

    String  findCar ="find_car";
    String  openDoor ="open_door";
    String  closeDoor ="close_door";

    void showLocation(double lat, double lng);

    void showError(int errorCode, String appletMsg);

    void showMessage(String msg);

    void showOpenedCity(OpenedCityBean data);

    void showReturnCarNotice(ReturnCarParkNoticeResp data);

    void setLoading(boolean isShow);

    boolean isReady();

    MyLocation getLocation();

    void showTitle(String title);

    void setDoorState(boolean isOpen);

    void dismissDialog();

    void triggerOpenDoor();

    void triggerCloseDoor();

    OpenedCityBean getOpenedCity();
}
