package com.zendalia.qhzc.ui.home2;

import android.content.Intent;

import cn.com.gallelia.fszl.widget.NewSimpleUseCarView;

import com.zendalia.qhzc.ui.home.book.NewBookView;

import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.HomeTabItemBean;
import qhzc.zendalia.com.model.ParkBean;

/**
 * What the home's bottom tabs hand to the home fragment: the tab picked, the actions of the
 * use-now tab (HomeBottomActionListener) and those of the booking tab (BookListener).
 */
public interface BookUseCarCallbacks {

    void onTabSelected(HomeTabItemBean tabItem);

    interface HomeBottomActionListener {
        void onSearchClick();

        void onParkDetailClick();

        void onReturnParkClick();

        void onReturnParkReset();

        void onUseCarClick(ParkBean parkBean);

        void onUseCarViewClick(NewSimpleUseCarView view);
    }

    interface BookListener {
        void onUpdateAddress(NewBookView bookView, MyLocation location, MyLocation returnCarLocation);

        void onStartActivity(NewBookView view, Intent intent);

        /** flag 1 is day rental, 2 time-share. */
        void onShowCarList(NewBookView view, int flag, List<CarInfoBean> carList);

        ParkBean getPark(NewBookView view);
    }
}
