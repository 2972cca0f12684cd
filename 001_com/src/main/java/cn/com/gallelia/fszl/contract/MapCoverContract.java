/*
 * Defines the two sides of a map screen. The Presenter exposes the AMap, a city code, the current
 * MyLocation and the opened cities for a ServiceType. The View also serves as AMap's info-window
 * adapter and its map-click and marker-click listener. It receives locations, city changes and
 * city info, and reports its own ServiceType back.
 */
package cn.com.gallelia.fszl.contract;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import com.amap.api.maps.AMap;

import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;

public class MapCoverContract {
    public interface Presenter{
         AMap getAmap();
         String getCitycode();
         MyLocation getLocation();
         List<OpenedCityBean> getOpenCitys(ServiceType serviceType);
        void clearAll();
    }

    public interface View extends AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener {
         void setPresenter(Presenter presenter);
         void location(MyLocation myLocation);
         void welcomeViewClosed();
         boolean cityChange(boolean isStopLocateAfterFirst, boolean isShowError, MyLocation myLocation);
         ServiceType getServiceType();
         boolean allCityMode(List<OpenedCityBean> openCitys);
         boolean quitAllCityMode();
         boolean onBackPressed();
         void locationCityChange(MyLocation myLocation);
         void locationCityInfo(OpenedCityBean openedCityBean);
         void isShow(boolean hadParked,boolean hadpt);
    }
}
