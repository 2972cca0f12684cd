/*
 * Declares the callback that reports scroll-up events from a ScrollUpView, together with the
 * string constants used as its event type argument.
 */
package cn.com.gallelia.fszl.listener;

import cn.com.gallelia.fszl.widget.ScrollUpView;

/**
 * 滑动事件回调
 *
 */
public interface OnScrollUpListener {
    /**
     * Interface fields are implicitly public static final, so these strings serve as shared type
     * values.
     */
    public String CLICK_ONE_KEY_FIND_CAR = "click_one_key_find_car";//点击"一键找车"
    public String GO_USE_CAR = "go_use_car"; //跳转至"使用中"
    public String GO_TAKE_CAR = "go_take_car";//跳转至"取车"
    public String TAKE_CAR = "take_car";//跳转至"取车"
    public String TAKE_CAR_FINISH = "take_car_finish";//"取车完成"
    public String USE_CAR = "use_car";//跳转至"使用中"
    public String ONE_KEY_FIND_CAR = "one_key_find_car";//跳转至"一键找车"
    public String CLICK_LOCATION = "click_location";// 点击当前定位
    public String CLICK_REFRESH_PARKS = "click_refresh_parks";// 点击刷新停车点信息

    /**
     * 滑动事件回调
     */
    void onScrollUpEvent(ScrollUpView view, String type, String tipMsg);
}
