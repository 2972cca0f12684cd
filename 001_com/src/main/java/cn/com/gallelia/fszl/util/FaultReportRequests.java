/*
 * Builds ReportCarFaultReq objects for a car-fault report from one of three sources: the
 * current-order response, the pay-info response, or a BleControlBean plus a location. Each factory
 * copies plate and order number and picks the city id and start position by its own rule. Each
 * sets the caller's type last, and the three methods share no state.
 */
package cn.com.gallelia.fszl.util;

import android.text.TextUtils;

import cn.com.gallelia.fszl.bean.BleControlBean;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.VerifyOrderPayInfoRsp;
import qhzc.zendalia.com.model.GetNowadayOrderResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ReportCarFaultReq;

public class FaultReportRequests {

    /**
     * The order's own coordinates are used only when both are non-zero. Otherwise the park's pair
     * is used under the same rule, and if neither pair qualifies the start fields stay unset. For
     * example, order 0 / 121.4 with park 31.2 / 121.5 sends 31.2 / 121.5. Any exception in that
     * block is ignored and building continues.
     */
    public static ReportCarFaultReq fromNowadayOrder(GetNowadayOrderResp orderResp, String type) {
        {
            ReportCarFaultReq reportCarFaultReq = new ReportCarFaultReq();
            //车牌号
            reportCarFaultReq.setCarPlateNo(orderResp.getCarPlateNo());
            //订单编号
            reportCarFaultReq.setOrderNo(orderResp.getOrderNo());
            //城市id
            reportCarFaultReq.setCityId(orderResp.getCarOutCityId());
            //取车经纬度
            ParkBean parkOrderVo = orderResp.getParkOrderVo();
            try {
                double carLat = orderResp.getLatitude();
                double carLng = orderResp.getLongitude();
                if(carLat != 0 && carLng != 0){
                    reportCarFaultReq.setStartLatitude("" + carLat);
                    reportCarFaultReq.setStartLongitude("" + carLng);
                }else if(parkOrderVo != null && parkOrderVo.getLat() != 0 && parkOrderVo.getLng() != 0) {
                    reportCarFaultReq.setStartLatitude("" + parkOrderVo.getLat());
                    reportCarFaultReq.setStartLongitude("" + parkOrderVo.getLng());
                }
            } catch (Exception ex) {
                //ignore
            }
            // The park number and name come from the park whenever one exists, whichever
            // coordinates were chosen above.
            if (parkOrderVo != null) {
                //取车网点编号
                reportCarFaultReq.setStartParkNo(parkOrderVo.getParkNo());
                //取车网点名字-位置名字
                reportCarFaultReq.setStartParkName(parkOrderVo.getParkName());
            }
            //故障提交类型
            reportCarFaultReq.setType(type);
            return reportCarFaultReq;
        }
    }

    /**
     * TextUtils.equals treats a null business type as unequal to "0", so such orders take the else
     * branch. Only the "0", not-self-order case uses the owner's car-out coordinates and short
     * address and sets no park number. The city id is set the same way in both branches.
     */
    public static ReportCarFaultReq fromPayInfo(VerifyOrderPayInfoRsp payInfoRsp, String type) {
        ReportCarFaultReq reportCarFaultReq = new ReportCarFaultReq();
        //获取payInfo额外信息
        VerifyOrderPayInfoRsp.OrderInfoBean orderInfoBean = payInfoRsp.getOrderInfo();
        //车牌号
        reportCarFaultReq.setCarPlateNo(orderInfoBean.getCarId());
        //订单编号
        reportCarFaultReq.setOrderNo(orderInfoBean.getOrderNo());
        //取车位置字段判断
        if(TextUtils.equals(orderInfoBean.getBusinessType(), "0") && !payInfoRsp.isSelfOrder()){
            //城市id
            reportCarFaultReq.setCityId(orderInfoBean.getCarOutCityId());
            //取车经纬度
            reportCarFaultReq.setStartLatitude(payInfoRsp.getCarOwnerCaroutLatitude());
            reportCarFaultReq.setStartLongitude(payInfoRsp.getCarOwnerCaroutLongitude());
            //取车网点名字-位置名字
            reportCarFaultReq.setStartParkName(payInfoRsp.getCaroutAddressShort());
        }else{
            //城市id
            reportCarFaultReq.setCityId(orderInfoBean.getCarOutCityId());
            //取车经纬度
            reportCarFaultReq.setStartLatitude(payInfoRsp.getCarLatitude());
            reportCarFaultReq.setStartLongitude(payInfoRsp.getCarLongitude());
            //取车网点编号
            reportCarFaultReq.setStartParkNo(orderInfoBean.getCarOutPointId());
            //取车网点名字-位置名字
            reportCarFaultReq.setStartParkName(payInfoRsp.getCarOutPointName());
        }
        //故障提交类型
        reportCarFaultReq.setType(type);
        return reportCarFaultReq;
    }

    /**
     * The plate and order number come from the bean, while the city id, coordinates and park name
     * all come from the given location; no park number is set.
     */
    public static ReportCarFaultReq fromBleAndLocation(BleControlBean bleControlBean, MyLocation location, String type) {
        ReportCarFaultReq reportCarFaultReq = new ReportCarFaultReq();
        //车牌号
        reportCarFaultReq.setCarPlateNo(bleControlBean.getPlateNo());
        //订单编号
        reportCarFaultReq.setOrderNo(bleControlBean.getmOrderNo());
        //城市id
        reportCarFaultReq.setCityId(location.getCitycode());
        //取车经纬度
        reportCarFaultReq.setStartLatitude("" + location.getLat());
        reportCarFaultReq.setStartLongitude("" + location.getLon());
        //取车网点名字-位置名字
        reportCarFaultReq.setStartParkName(location.getFormatAddress());
        //故障提交类型
        reportCarFaultReq.setType(type);
        return reportCarFaultReq;
    }

}
