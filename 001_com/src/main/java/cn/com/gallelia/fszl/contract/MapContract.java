/*
 * Declares the two sides of a map screen. View2 supplies the current city name, the AMap instance,
 * the location and the cities filtered for a service type, and it can be told to refresh.
 * Presenter receives a View2 through bindView and drives the map. Presenter also extends AMap's
 * info window adapter and its map and marker click listeners, so one object can be registered with
 * the map for all three.
 */
package cn.com.gallelia.fszl.contract;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import com.amap.api.maps.AMap;

import java.util.List;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;

public class MapContract {
    public interface View2 {
        //从地图获取当前城市的名字
        public String getCityName();

        //从地图获取当前的高德地图实例
        public AMap getMap();

        //从地图获取定位对象，可以做校验的工作
        public MyLocation getLocation();

        //从城市列表种筛选当前服务类型的城市列表
        public List<OpenedCityBean> getOpenedCities(ServiceType type);

        //通知刷新view
        public void refreshView();

    }

    public interface Presenter extends AMap.InfoWindowAdapter, AMap.OnMapClickListener, AMap.OnMarkerClickListener {

        void selectCity(OpenedCityBean openedCityBean);

        public boolean isSelectingCity();

        //region 校验相关方法
        public ServiceType getServiceType();

        public boolean isReady();

        public boolean hasOpenedCities(List<OpenedCityBean> cities);

        /**
         * Takes the location to check plus two flags: one chooses whether a dialog may be shown
         * and the other whether map controls are shown. The boolean result is the outcome of the
         * check.
         */
        public boolean checkLocationAvailable(boolean showDialog, boolean showMapControls, MyLocation myLocation);
        //endregion

        //绑定view
        public void bindView(View2 view2);

        /**
         * 更新地图
         */
        public void refreshMap();

        /**
         * 将地图移到指定的位置
         */
        public void moveCameraTo(MyLocation myLocation);

        /**
         * 显示定位的地点
         */
        public void showLocation(MyLocation latlng);

        /**
         * 设置我的位置和放大按钮的可用状态
         */
        public void setButtonState(boolean enableLoc, boolean enableZoom);
    }
}
