package com.zendalia.qhzc.bean;

public class DzTakeCarBean {
    /**
     * Coordinates are strings; callers parse them before any map or distance use and must handle
     * blank values.
     */
    public String lat;
    public String lon;
    public String carPic;//小图
    public String carName;//车型
    public String carPlateNo;//车牌号
    public String seaTing;//座位
    public String parkAddress;//泊车地址
    public String takeCarTime;//取车时间
}
