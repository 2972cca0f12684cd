/*
 * Declares the callback contract between use-car screens and their host. Through it they switch
 * the map city, the bottom layout and popups, return the car, and report the car's real position.
 * It also hands over the host's AMap location client and current location.
 */
package cn.com.gallelia.fszl.listener;

import com.amap.api.location.AMapLocationClient;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;

public interface OnUseCarListener {
    /**
     * Interface fields are implicitly public static final; these strings name door and find-car
     * commands.
     */
    public String CLOSE_DOOR = "close_door";//车门落锁
    public String FIND_CAR = "find_car";//找车
    public String OPEN_DOOR = "open_door";//车门解锁

    /**
     * 切换地图位置
     */
    void changeMapLoc(OpenedCityBean city);

    /**
     * 当前搜索的城市
     */
    OpenedCityBean getSearchCity();

    /**
     * 切换底部图层
     */
    void switchBottomLayoutStatus(boolean show);

    /**
     * 切换底部view
     */
    void switchBottomAnim(boolean up);

    /**
     * 驾车出停车点
     */
    void carOutParkWithHandleBle();

    /**
     * 推荐最优解
     */
    void recommendOptimalMarker(String parkCode);

    /**
     * 返回至用车前状态
     */
    void returnCarBackUseCar();

    /**
     * 弹出窗
     *
     * @param type  弹窗类型
     * @param descp 描述
     */
    void pop(int type, String descp);

    /**
     * 是否可以还车
     *
     * @return boolean
     */
    boolean isEnableReturnCar();

    /**
     * 确认还车
     */
    void go2confirmReturnCar(ReturnCarParkNoticeResp parkNoticeResp);

    /**
     * 设置提示金额/总额
     *
     * @param cappingFeeTip String
     */
    void setCappingFeeTip(String cappingFeeTip);

    /**
     * 点击当前定位
     */
    void clickLocation();

    /**
     * 车辆回传真实位置
     */
    void onCarRealPosition(double carLat, double carLng);

    /**
     * Lets callers reuse the host's AMap location client instead of creating their own.
     */
    AMapLocationClient getAMapLocationClient();

    /**
     * Current location as held by the implementer.
     */
    MyLocation getLocation();
}
