/*
 * String constants used as event labels, plus one track method that takes a ScrollUpView, a
 * description and a label type; implementers decide how each event is recorded.
 */
package cn.com.gallelia.fszl.callback;

import cn.com.gallelia.fszl.widget.ScrollUpView;

public interface EventTracker {

    String oneKeyFindCar = "one_key_find_car";
    String takeCar = "take_car";
    String useCar = "use_car";
    String clickLocation = "click_location";
    String clickOneKeyFindCar = "click_one_key_find_car";
    String clickRefreshParks = "click_refresh_parks";

    String takeCarFinish = "take_car_finish";

    String goTakeCar = "go_take_car";
    String goUseCar = "go_use_car";

    void track(ScrollUpView scrollUpView, String desc, String lableType);
}
