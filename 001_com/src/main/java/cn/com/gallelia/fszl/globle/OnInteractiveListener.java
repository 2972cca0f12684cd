/*
 * Lists the services this module needs from the host app. They cover launching host screens for
 * booking, payment, debts, violations, coupons, navigation, invoices, help and web pages.
 * Order-state queries deliver their result to an Action1 callback. The host also supplies version
 * numbers, an md5 string for a user id and the iv key. InteractiveUtils.getListener provides the
 * implementation, either by reflection or through setOnInteractiveListener.
 */
package cn.com.gallelia.fszl.globle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.listener.OnSearcOrderStateListener;

import java.util.ArrayList;

import qhzc.zendalia.com.bean.AppOrderFeeDetaiReq;
import qhzc.zendalia.com.model.DebtAmountBean;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.PaycloudOrderTransQryReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryResp;
import qhzc.zendalia.com.model.ReportCarFaultReq;

import rx.functions.Action1;

/**
 * Every method is abstract, so an implementation must supply all of them, including each overload;
 * none has a default body.
 */
public interface OnInteractiveListener {
    // 1.0 获取md5值的加密串
    String getMd5(String userId);

    // 2.0 在线预约用车
    void go2bookCar(Intent intent, Context context);

    // 3.0 清洁度上报
    void go2cleanFeedback(@NonNull Activity activity, String content, String orderNo, String driverLic);

    // 4.0 去电子违章
    void go2dzIllegal(Activity activity);

    // 5.0 去违章列表页
    void go2illegalList(Activity activity);

    // 6.0 去优惠券列表页
    void go2couponList(Activity activity);

    // 7.0 调起账户租赁押金充值页面
    void go2depositPay(Activity activity);

    // 8.0 车辆故障上报
    void go2carFaultReport(@NonNull Activity activity, ReportCarFaultReq reportCarFaultReq, int requestCode);

    // 9.0 车辆查看
    void go2carCheck(@NonNull Activity activity, String orderNo, String content, String driverLic, String vin);

    // 10.0 搜地址的列表页
    void go2searchAddress(@NonNull Fragment fragment, @NonNull Intent intent, int requestCode);

    // 11.1 进行预授权信息查询
    OnSearcOrderStateListener searcOrderState(Activity activity, String orderNumber, String preAuthEnName, Action1<OrderStateModel.ModelBean> listener);

    // 11.2 进行预授权信息查询
    OnSearcOrderStateListener searcOrderState(Activity activity, PaycloudOrderTransQryReq req, Action1<PaycloudOrderTransQryResp> listener);

    // 12.0 查看附件
    void go2lookPics(Activity activity, ArrayList<String> mList, int position);

    // 13.0 去帮助
    void goHelp(Context context);

    // 14.0 一键导航
    void startNavigationDriver(Activity activity, String lon, String lat, String address);

    /**
     * Adds an explicit start point. The destination longitude and latitude come first, then the
     * address, then the source longitude and latitude, all as strings.
     */
    void startNavigationDriverWithSrcLoc(Activity activity, String destLon, String destLat, String address, String srcLon, String srcLat);

    /**
     * Walking counterpart of startNavigationDriver, taking longitude, latitude and address in the
     * same order.
     */
    void startNavigationWalk(Activity activity, String lon, String lat, String address);

    /**
     * Walking variant with a start point, taking its arguments in the same order as
     * startNavigationDriverWithSrcLoc.
     */
    void startNavigationWalkWithSrcLoc(Activity activity, String lon, String lat, String address, String srcLon, String srcLat);

    // 15.0 去支付欠费或押金欠费、违章代缴费用订单
    void go2payDespositDebt(Fragment fragment, String orderNo, ArrayList<String> payKeys, int requestCode);

    // 16.0 去HomeActivity及切换服务
    void goHomeViewAndchangeServiceTypeTabTo(Context context, ServiceType serviceType);

    // 18.0 去欠款欠费页
    void go2arrearsMoney(Activity activity, String orderNo, String orderSign, double totalAmount, ArrayList<DebtAmountBean> debtAmountList, boolean isShow, boolean isOrderList, String businessType, String storeGuid, String carNo, int requestCode);

    /**
     * Fragment form of go2arrearsMoney, taking the same ten parameters in the same order after the
     * caller.
     */
    void go2arrearsMoney(Fragment fragment, String orderNo, String orderSign, double totalAmount, ArrayList<DebtAmountBean> debtAmountList, boolean isShow, boolean isOrderList, String businessType, String storeGuid, String carNo, int requestCode);

    // 19.0 去订单详情
    void go2orderDetail(@NonNull Activity activity, String orderNumber);

    // 20.0 去待定损与结算页面
    void go2addCostDetail(Activity activity, AppOrderFeeDetaiReq appOrderFeeDetaiReq);

    // 21.0 订单评价
    void orderComment(Activity activity, String orderNo, String cityId, String businessType, boolean isShowAchieve, int requestCode);

    // 22.0 进报销进度页
    void go2reimburseProgress(@NonNull Activity activity, String reportConfigGroupID, int requestCode);

    // 23.0 带有清空所有栈的打开首页
    void goHomeClearTopAndStartNew(Context context, @NonNull Class<? extends Activity> clazz, @Nullable Intent intent);

    // 24.0 发票相关
    // 去我的发票列表页
    void go2invoiceRecords(Activity activity);

    // 25.0 获取版本号
    int getVersionCode();

    // 26.0 获取app的版本号
    String getVersionName();

    // 27.0 获取ivKey
    String getIvKey();

    // 打开H5页面
    void go2h5(Activity activity, String url);

    /**
     * Overload of go2h5 that adds a requestCode for callers expecting a result; the two-argument
     * form takes none.
     */
    void go2h5(Activity activity, String url, int requestCode);
}
