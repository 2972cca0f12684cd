/*
 * Pairs a chosen OpenedCityBean with a MyLocation; both can be replaced through setters.
 */
package cn.com.gallelia.fszl.events;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.OpenedCityBean;

public class ChoosedLocationEvent {
    private OpenedCityBean bean;
    private MyLocation myLocation;

    public ChoosedLocationEvent(OpenedCityBean bean, MyLocation myLocation) {
        this.bean = bean;
        this.myLocation = myLocation;
    }

    /**
     * Leaves both fields null until the setters run, so readers must check them.
     */
    public ChoosedLocationEvent() {
    }

    public OpenedCityBean getBean() {
        return bean;
    }

    public void setBean(OpenedCityBean bean) {
        this.bean = bean;
    }

    public MyLocation getMyLocation() {
        return myLocation;
    }

    public void setMyLocation(MyLocation myLocation) {
        this.myLocation = myLocation;
    }
}
