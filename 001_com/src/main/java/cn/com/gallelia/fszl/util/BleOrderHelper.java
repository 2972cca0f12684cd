/*
 * Builds BleControlBean snapshots of the active rental order from three kinds of server response,
 * and keeps one order and one ParkBean as JSON in PrefsCache. Each from... factory copies the
 * fields its response offers into a new bean. When saveNow is true it passes the bean to
 * saveCurrentOrder, so the stored order becomes the newest one built. loadCurrentOrder reads that
 * same key back, and updateReturnTime loads, edits and saves it before posting an EventLabel on
 * the default EventBus. Storage and parse errors are swallowed, and the loaders return null
 * instead of throwing.
 */
package cn.com.gallelia.fszl.util;

import android.content.Context;
import android.text.TextUtils;

import cn.com.gallelia.fszl.bean.BleControlBean;

import com.google.gson.Gson;

import qhzc.zendalia.com.bean.LoginInfoResp;
import qhzc.zendalia.com.event.EventLabel;
import qhzc.zendalia.com.model.GetNowadayOrderResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ProgressOrderResp;

/**
 * Holds no fields; all methods are static, and the only shared state is the two PrefsCache keys
 * they read and write.
 */
public class BleOrderHelper {

    /**
     * Maps one entry of the login response list into a bean, taking businessType from the caller
     * rather than the entry. It fills the return time, car position, timeout level, message, check
     * status and pickup gas. It leaves the usage period, take-car flag, red packet task id and
     * rent product unset.
     */
    public static BleControlBean fromLoginListBean(Context context, LoginInfoResp.ListBean listBean,
            boolean isCache, boolean saveNow, String businessType) {
        BleControlBean bleControlBean = new BleControlBean();
        bleControlBean.setmOrderNo(listBean.orderNo);
        bleControlBean.setCarNo(listBean.carId);
        bleControlBean.setCarPic(listBean.getCarPicUrl());
        // The cache flag is stored as text: true becomes "1" and false becomes "0".
        bleControlBean.setIsCache(isCache ? "1" : "0");
        bleControlBean.setBlueToothName(listBean.getBlueToothName());
        bleControlBean.setBlueToothSecret(listBean.getBlueToothSecret());
        //车牌号
        bleControlBean.setPlateNo(listBean.carPlateNo);
        //还车日期
        bleControlBean.setReturnCarTime(listBean.toTime);
        //车型名称
        bleControlBean.setCarModelName(listBean.carModelName);
        //车辆位置的经纬度
        bleControlBean.setCarInLatitude(listBean.carInLatitude);
        bleControlBean.setCarInLongitude(listBean.carInLongitude);
        bleControlBean.setTimeoutLevel(listBean.getTimeoutLevel());
        bleControlBean.setMsg(listBean.getMsg());
        bleControlBean.setSeaTing(listBean.getSeaTing());
        //取车状态
        bleControlBean.setCarOutCheckStatus("" + listBean.getCarOutCheckStatus());
        bleControlBean.setBusinessType(businessType);
        //取车取城市id
        bleControlBean.setCarOutCityId(listBean.carOutCityId);
        bleControlBean.setPickupGas(listBean.getPickupGas());
        bleControlBean.setCarModelAct(listBean.getCarModelAct());
        //存车后位置的经纬度
        bleControlBean.setCarOwnerCarInLatitude(listBean.getCarOwnerCarInLatitude());
        bleControlBean.setCarOwnerCarInLongitude(listBean.getCarOwnerCarInLongitude());
        //存车地址名称
        bleControlBean.setCarInAddressShort(listBean.getCarInAddressShort());
        bleControlBean.setCarInAddress(listBean.getCarInAddress());
        //取车后位置的经纬度
        bleControlBean.setCarOwnerCaroutLatitude(listBean.getCarOwnerCaroutLatitude());
        bleControlBean.setCarOwnerCaroutLongitude(listBean.getCarOwnerCaroutLongitude());
        //取车地址名称
        bleControlBean.setCaroutAddressShort(listBean.getCaroutAddressShort());
        bleControlBean.setCaroutAddress(listBean.getCaroutAddress());
        bleControlBean.setOrderManageType(listBean.getOrderManageType());
        bleControlBean.setCarInPointId(listBean.getCarInPointId());
        //免押类型
        bleControlBean.setFreeDepositType(listBean.getFreeDepositType());
        bleControlBean.setCarTypeId(listBean.getCarTypeId());
        bleControlBean.setCarTypeText(listBean.getCarTypeText());
        // Saving comes after every field is set, so the stored JSON holds the complete bean. With
        // saveNow false the bean is only returned and the stored order is left untouched.
        if (saveNow) {
            saveCurrentOrder(context, bleControlBean);
        }
        return bleControlBean;
    }

    /**
     * Builds the bean from the current-order response, with the usage period and take-car flag
     * supplied by the caller. It sets the red packet task id and rent product. It does not set the
     * cache flag, return time, car position, timeout level, message, check status or pickup gas,
     * so a save replaces the whole stored bean without those values.
     */
    public static BleControlBean fromNowadayOrder(Context context, GetNowadayOrderResp orderResp,
            long useCarPeriods,
            boolean successTakeCar,
            boolean saveNow) {
        BleControlBean bleControlBean = new BleControlBean();
        //车辆图片
        bleControlBean.setCarPic(orderResp.getCarPhotoUrl1());
        //车型名称
        bleControlBean.setCarModelName(orderResp.getCarModelName());
        //车牌号
        bleControlBean.setPlateNo(orderResp.getCarPlateNo());
        //用车时长
        bleControlBean.setUseCarPriods(useCarPeriods);
        //订单编号
        bleControlBean.setmOrderNo(orderResp.getOrderNo());
        //蓝牙名字
        bleControlBean.setBlueToothName(orderResp.getBlueToothName());
        //蓝牙密钥
        bleControlBean.setBlueToothSecret(orderResp.getBlueToothSecret());
        //成功取车标识
        bleControlBean.setTakeCarSuccess(successTakeCar);
        //车辆编号
        bleControlBean.setCarNo(orderResp.getCarNo());
        //业务类型
        bleControlBean.setBusinessType(orderResp.getBusinessType());
        //红包任务Id
        bleControlBean.setRedPacketTaskId(orderResp.getRedPacketTaskId());
        bleControlBean.setSeaTing(orderResp.getSeaTing());
        //取车取城市id
        bleControlBean.setCarOutCityId(orderResp.getCarOutCityId());
        bleControlBean.setCarModelAct(orderResp.getCarModelAct());
        //存车后位置的经纬度
        bleControlBean.setCarOwnerCarInLatitude(orderResp.getCarOwnerCarInLatitude());
        bleControlBean.setCarOwnerCarInLongitude(orderResp.getCarOwnerCarInLongitude());
        //存车地址名称
        bleControlBean.setCarInAddressShort(orderResp.getCarInAddressShort());
        bleControlBean.setCarInAddress(orderResp.getCarInAddress());
        //取车后位置的经纬度
        bleControlBean.setCarOwnerCaroutLatitude(orderResp.getCarOwnerCaroutLatitude());
        bleControlBean.setCarOwnerCaroutLongitude(orderResp.getCarOwnerCaroutLongitude());
        //取车地址名称
        bleControlBean.setCaroutAddressShort(orderResp.getCaroutAddressShort());
        bleControlBean.setCaroutAddress(orderResp.getCaroutAddress());
        bleControlBean.setOrderManageType(orderResp.getOrderManageType());
        bleControlBean.setCarInPointId(orderResp.getCarInPointId());
        //免押类型
        bleControlBean.setFreeDepositType(orderResp.getFreeDepositType());
        bleControlBean.setRentProduct(orderResp.getRentProduct());
        bleControlBean.setCarTypeId(orderResp.getCarTypeId());
        bleControlBean.setCarTypeText(orderResp.getCarTypeText());
        if (saveNow) {
            saveCurrentOrder(context, bleControlBean);
        }
        return bleControlBean;
    }

    /**
     * Sets the same fields from the same getters in the same order as fromNowadayOrder, so both
     * give beans with equal field values for equal arguments.
     */
    public static BleControlBean fromNowadayOrderCopy(Context context,
            GetNowadayOrderResp orderResp, long useCarPeriods, boolean successTakeCar,
            boolean saveNow) {
        BleControlBean bleControlBean = new BleControlBean();
        //车辆图片
        bleControlBean.setCarPic(orderResp.getCarPhotoUrl1());
        //车型名称
        bleControlBean.setCarModelName(orderResp.getCarModelName());
        //车牌号
        bleControlBean.setPlateNo(orderResp.getCarPlateNo());
        //用车时长
        bleControlBean.setUseCarPriods(useCarPeriods);
        //订单编号
        bleControlBean.setmOrderNo(orderResp.getOrderNo());
        //蓝牙名字
        bleControlBean.setBlueToothName(orderResp.getBlueToothName());
        //蓝牙密钥
        bleControlBean.setBlueToothSecret(orderResp.getBlueToothSecret());
        //成功取车标识
        bleControlBean.setTakeCarSuccess(successTakeCar);
        //车辆编号
        bleControlBean.setCarNo(orderResp.getCarNo());
        //业务类型
        bleControlBean.setBusinessType(orderResp.getBusinessType());
        //红包任务Id
        bleControlBean.setRedPacketTaskId(orderResp.getRedPacketTaskId());
        bleControlBean.setSeaTing(orderResp.getSeaTing());
        //取车取城市id
        bleControlBean.setCarOutCityId(orderResp.getCarOutCityId());
        bleControlBean.setCarModelAct(orderResp.getCarModelAct());
        //存车后位置的经纬度
        bleControlBean.setCarOwnerCarInLatitude(orderResp.getCarOwnerCarInLatitude());
        bleControlBean.setCarOwnerCarInLongitude(orderResp.getCarOwnerCarInLongitude());
        //存车地址名称
        bleControlBean.setCarInAddressShort(orderResp.getCarInAddressShort());
        bleControlBean.setCarInAddress(orderResp.getCarInAddress());
        //取车后位置的经纬度
        bleControlBean.setCarOwnerCaroutLatitude(orderResp.getCarOwnerCaroutLatitude());
        bleControlBean.setCarOwnerCaroutLongitude(orderResp.getCarOwnerCaroutLongitude());
        //取车地址名称
        bleControlBean.setCaroutAddressShort(orderResp.getCaroutAddressShort());
        bleControlBean.setCaroutAddress(orderResp.getCaroutAddress());
        bleControlBean.setOrderManageType(orderResp.getOrderManageType());
        bleControlBean.setCarInPointId(orderResp.getCarInPointId());
        //免押类型
        bleControlBean.setFreeDepositType(orderResp.getFreeDepositType());
        bleControlBean.setRentProduct(orderResp.getRentProduct());
        bleControlBean.setCarTypeId(orderResp.getCarTypeId());
        bleControlBean.setCarTypeText(orderResp.getCarTypeText());
        if (saveNow) {
            saveCurrentOrder(context, bleControlBean);
        }
        return bleControlBean;
    }

    /**
     * Builds the bean from an in-progress order response and fills the widest set of fields of the
     * three factories. It combines the cache flag, return time and timeout details of the login
     * mapping with the red packet task id and rent product of the current-order mapping.
     */
    public static BleControlBean fromProgressOrder(Context context,
            ProgressOrderResp progressOrderResp,
            long useCarPeriods,
            boolean isCache,
            boolean saveNow) {
        BleControlBean bleControlBean = new BleControlBean();
        //车辆图片
        bleControlBean.setCarPic(progressOrderResp.getCarPhotoUrl1());
        //车型名称
        bleControlBean.setCarModelName(progressOrderResp.getCarModelName());
        //车牌号
        bleControlBean.setPlateNo(progressOrderResp.getCarPlateNo());
        //用车时长
        bleControlBean.setUseCarPriods(useCarPeriods);
        //订单编号
        bleControlBean.setmOrderNo(progressOrderResp.getOrderNo());
        //蓝牙名字
        bleControlBean.setBlueToothName(progressOrderResp.getBlueToothName());
        //蓝牙密钥
        bleControlBean.setBlueToothSecret(progressOrderResp.getBlueToothSecret());
        //成功取车标识
        bleControlBean.setTakeCarSuccess(false);
        //车辆编号
        bleControlBean.setCarNo(progressOrderResp.getCarNo());
        //业务类型
        bleControlBean.setBusinessType(progressOrderResp.getBusinessType());
        // The take-car flag set just above is always false here, whatever the response holds,
        // while the cache flag uses the same "1"/"0" text as the login mapping.
        bleControlBean.setIsCache(isCache ? "1" : "0");
        //还车日期
        bleControlBean.setReturnCarTime(progressOrderResp.getToTime());
        //车辆位置的经纬度
        bleControlBean.setCarInLatitude(progressOrderResp.getLatitude());
        // The response's plain latitude and longitude fill the carIn position fields, the same
        // fields the login mapping fills from carInLatitude and carInLongitude.
        bleControlBean.setCarInLongitude(progressOrderResp.getLongitude());
        bleControlBean.setSeaTing(progressOrderResp.getSeaTing());
        bleControlBean.setTimeoutLevel(progressOrderResp.getTimeoutLevel());
        bleControlBean.setMsg(progressOrderResp.getMsg());
        //取车状态
        bleControlBean.setCarOutCheckStatus(progressOrderResp.getCarOutCheckStatus());
        //红包任务Id
        bleControlBean.setRedPacketTaskId(progressOrderResp.getRedPacketTaskId());
        //取车取城市id
        bleControlBean.setCarOutCityId(progressOrderResp.getCarOutCityId());
        bleControlBean.setPickupGas(progressOrderResp.getPickupGas());
        bleControlBean.setCarModelAct(progressOrderResp.getCarModelAct());
        //存车后位置的经纬度
        bleControlBean.setCarOwnerCarInLatitude(progressOrderResp.getCarOwnerCarInLatitude());
        bleControlBean.setCarOwnerCarInLongitude(progressOrderResp.getCarOwnerCarInLongitude());
        //存车地址名称
        bleControlBean.setCarInAddressShort(progressOrderResp.getCarInAddressShort());
        bleControlBean.setCarInAddress(progressOrderResp.getCarInAddress());
        //取车后位置的经纬度
        bleControlBean.setCarOwnerCaroutLatitude(progressOrderResp.getCarOwnerCaroutLatitude());
        bleControlBean.setCarOwnerCaroutLongitude(progressOrderResp.getCarOwnerCaroutLongitude());
        //取车地址名称
        bleControlBean.setCaroutAddressShort(progressOrderResp.getCaroutAddressShort());
        bleControlBean.setCaroutAddress(progressOrderResp.getCaroutAddress());
        bleControlBean.setOrderManageType(progressOrderResp.getOrderManageType());
        bleControlBean.setCarInPointId(progressOrderResp.getCarInPointId());
        //免押类型
        bleControlBean.setFreeDepositType(progressOrderResp.getFreeDepositType());
        bleControlBean.setRentProduct(progressOrderResp.getRentProduct());
        bleControlBean.setCarTypeId(progressOrderResp.getCarTypeId());
        bleControlBean.setCarTypeText(progressOrderResp.getCarTypeText());
        if (saveNow) {
            saveCurrentOrder(context, bleControlBean);
        }
        return bleControlBean;
    }

    /**
     * There is a single slot under current_order_key, so each call overwrites the previous order,
     * and passing null writes null that loadCurrentOrder reads back as null. Any exception from
     * Gson or PrefsCache is caught and dropped, so the caller cannot tell whether the write
     * happened.
     */
    public static void saveCurrentOrder(Context context, BleControlBean bleControlBean) {
        try {
            if (bleControlBean == null) {
                PrefsCache
                        .saveString(context, "current_order_key", null);
            } else {
                String saveValue = new Gson().toJson(bleControlBean);
                PrefsCache.saveString(context, "current_order_key", saveValue);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * A missing key yields a null string, which Gson's fromJson turns into null. Text that does
     * not parse as a BleControlBean throws, is caught, and also ends in null, so every caller has
     * to check the result for null.
     */
    public static BleControlBean loadCurrentOrder(Context context) {
        try {
            String value = PrefsCache
                    .getString(context, "current_order_key", null);
            return new Gson().fromJson(value, BleControlBean.class);
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Clears the stored order's timeout level and message and replaces its return time only when
     * returnTime is non-empty. It then saves the order and posts an EventLabel. When no order is
     * stored, nothing is saved or posted. An empty returnTime keeps the stored time but is still
     * posted as the label.
     */
    public static void updateReturnTime(Context context, String returnTime) {
        try {
            BleControlBean controlBean = loadCurrentOrder(context);
            if (controlBean != null) {
                controlBean.setTimeoutLevel(null);
                controlBean.setMsg(null);
                if (!TextUtils.isEmpty(returnTime)) {
                    controlBean.setReturnCarTime(returnTime);
                }
                saveCurrentOrder(context, controlBean);
                {
                    // The label carries the raw returnTime argument, not the value now stored, so
                    // subscribers can receive null or an empty string.
                    EventLabel eventLabel = new EventLabel();
                    eventLabel.label = returnTime;
                    org.greenrobot.eventbus.EventBus.getDefault().post(eventLabel);
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Keeps one ParkBean under its own key, current_order_car_in_park_key, next to the stored
     * order, and null writes null there. It serializes with the shared instance from
     * AppUtils2.getGson() rather than a new Gson, which is why loadCarInPark parses with that same
     * instance.
     */
    public static void saveCarInPark(Context context, ParkBean parkBean){
        try {
            if (parkBean == null) {
                PrefsCache
                        .saveString(context, "current_order_car_in_park_key", null);
            } else {
                String saveValue = AppUtils2.getGson().toJson(parkBean);
                PrefsCache.saveString(context, "current_order_car_in_park_key", saveValue);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Returns the stored park, or null when the key holds nothing or its JSON cannot be parsed;
     * parse errors are caught as in loadCurrentOrder.
     */
    public static ParkBean loadCarInPark(Context context){
        try {
            String value = PrefsCache
                    .getString(context, "current_order_car_in_park_key", null);
            return AppUtils2.getGson().fromJson(value, ParkBean.class);
        } catch (Exception ex) {

        }
        return null;
    }

}
