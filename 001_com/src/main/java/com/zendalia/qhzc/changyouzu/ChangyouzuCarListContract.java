package com.zendalia.qhzc.changyouzu;

import com.zendalia.qhzc.base.mvp.BaseCommonPresenter;
import com.zendalia.qhzc.base.mvp.BaseCommonView;

import java.util.List;

import mqj.com.amap.MyLocation;

/**
 * Contract between the car list activity and its presenter.
 */
interface ChangyouzuCarListContract {

    /**
     * The activity passes an empty level on every full reload. When a level row is tapped it calls
     * changeCarType instead of loadCarList.
     */
    interface Presenter extends BaseCommonPresenter {
        /**
         * 查询定价汇总信息
         *
         * @param chooseLocation 选择的地址
         * @param startTime      取车时间
         * @param endTime        还车时间
         * @param rentDay        租赁天数
         * @param isSendCar      是否送车上门
         * @param mLevel         车型级别
         */
        void loadCarList(MyLocation chooseLocation, String startTime, String endTime, String rentDay, boolean isSendCar, String mLevel);

        /**
         * 切换车型
         */
        void changeCarType(String carTypeStr);
    }

    /**
     * The activity puts a 全部 row in front of the levels passed to showMenuTxt, so level i of that
     * list becomes menu row i+1.
     */
    interface View extends BaseCommonView<Presenter> {
        /**
         * 展示车辆列表
         *
         * @param carList 车辆列表
         */
        void showCarList(List<CYZCarPriceGatherResp.NonSelfCarBean> carList);

        /**
         * 展示菜单
         *
         * @param carList 车辆级别列表
         */
        void showMenuTxt(List<CYZCarPriceGatherResp.CarModelLevel> carList);
    }
}
