/*
 * Routes calls from the `ServiceGateway` and `OnInteractiveListener` interfaces into this app's
 * screens and helpers. Most methods build an explicit `Intent` for one activity, put extras under
 * string keys that the target screen reads, and start it. Some start it plainly and some start it
 * for a result, with the caller's request code and the caller's `Activity` or `Fragment` as the
 * receiver. Many wrap the launch in a try/catch that drops the exception, so a failed navigation
 * never reaches the caller. The rest delegate to static starters, return fixed or native-derived
 * values, or start a payment-state query. The class has no fields, so each call stands alone.
 */
package com.zendalia.qhzc.network;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cn.com.gallelia.fszl.callback.CallbackCleaner;
import cn.com.gallelia.fszl.contract.bean.ServiceType;
import cn.com.gallelia.fszl.navigation.ServiceGateway;

import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.activity.AddCoseDetailActivity;
import com.zendalia.qhzc.ui.activity.BookCarActivity;
import com.zendalia.qhzc.ui.activity.CleaningFeedbackActivity;
import com.zendalia.qhzc.ui.activity.IllegalListActivity;
import com.zendalia.qhzc.ui.activity.MyIllegalActivity;
import com.zendalia.qhzc.ui.activity.OrderCommentActivity;
import com.zendalia.qhzc.ui.activity.VehicleDamageReportActivity;
import com.zendalia.qhzc.ui.activity.VehicleFaultReportActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.carcheck.NewCarCheckActivity;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.home.SearchAddressActivity;
import com.zendalia.qhzc.ui.invoice.NotesRecordActivity;
import com.zendalia.qhzc.ui.order.OrderDetailNavigator;
import com.zendalia.qhzc.ui.validatecar.PhotoLookActivity;
import com.zendalia.qhzc.ui.wallet.ArrearsPayActivity;
import com.zendalia.qhzc.ui.wallet.GuaranteeDepositActivity;
import com.zendalia.qhzc.ui.wallet.ReimburseProgressActivity;
import com.zendalia.qhzc.ui.wallet.ViolationDepositInputActivity;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.JniUtils;
import com.zendalia.qhzc.utils.NavigationUtils;
import com.zendalia.qhzc.utils.SearcOrderStateUtils;

import java.util.ArrayList;

import qhzc.zendalia.com.bean.AppOrderFeeDetaiReq;
import qhzc.zendalia.com.model.DebtAmountBean;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.PaycloudOrderTransQryReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryResp;
import qhzc.zendalia.com.model.ReportCarFaultReq;
import app.util.UrlUtils;

import rx.functions.Action1;

/**
 * 外调服务
 */
public class FsImpl implements ServiceGateway, cn.com.gallelia.fszl.globle.OnInteractiveListener {

    @Override
    public void go2h5(Activity activity, String webviewUrl) {
        // Any exception, such as a missing activity, is printed and swallowed; the caller gets no
        // signal that nothing opened.
        try {
            Intent intent = new Intent(activity, WebviewActivity.class);
            intent.putExtra(Constans.htmlUrlKey, webviewUrl);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void go2h5(Activity activity, String webviewUrl, int reqCode) {
        // The result of the web screen comes back to this activity's `onActivityResult` under
        // `reqCode`.
        try {
            Intent intent = new Intent(activity, WebviewActivity.class);
            intent.putExtra(Constans.htmlUrlKey, webviewUrl);
            activity.startActivityForResult(intent, reqCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void go2bookCar(Intent intent, Context context) {
        // A null intent starts nothing. Otherwise the caller's own intent is reused, so its extras
        // and flags travel to the booking screen.
        if (intent == null) {
            return;
        }
        try {
            // `setClass` overwrites any component the caller had already set on the intent.
            intent.setClass(context, BookCarActivity.class);
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }

    @Override
    public void goHomeViewAndchangeServiceTypeTabTo(Context context, ServiceType serviceType) {
        HomeActivity.startWithServiceType(context, serviceType);
    }

    @Override
    public void goHomeClearTopAndStartNew(Context context, @NonNull Class<? extends Activity> activityClass, @Nullable Intent intent) {
        HomeActivity.startWithActivityName(context, activityClass, intent);
    }

    /**
     * 跳转到优惠券列表
     */
    @Override
    public void go2couponList(Activity activity) {
        try {
            Intent intent = new Intent(activity, WebviewActivity.class);
            // The current time in milliseconds is added as parameter `r`, so each call yields a
            // different URL string.
            String url = UrlUtils.appendParam("https://m.carrental.example/app/couponsList/couponsList.html", "r",
                    String.valueOf(System.currentTimeMillis()));
            intent.putExtra(Constans.htmlUrlKey, url);
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 驾车导航
     */
    @Override
    public void startNavigationDriver(Activity activity, String lng, String lat, String text) {
        // The driving and walking entry points differ only in this last argument: 65536 for the
        // driving pair and 65537 for the walking pair. Keep each pair matched.
        NavigationUtils.showMapDialog(activity, lng, lat, text, 65536);
    }

    /***
     * 步行导航
     */
    @Override
    public void startNavigationWalk(Activity activity, String lng, String lat, String text) {
        NavigationUtils.showMapDialog(activity, lng, lat, text, 65537);
    }

    /**
     * 步行再规划导航
     */
    @Override
    public void startNavigationWalkWithSrcLoc(Activity activity, String desLng, String desLat,
                                              String desLocName, String srcLng,
                                              String srcLat) {
        // The "WithSrcLoc" forms also pass an origin, so the map dialog gets both ends of the
        // route instead of only the destination.
        NavigationUtils.showMapDialog(activity, desLng, desLat, desLocName, srcLng, srcLat,
                65537);
    }

    /**
     * 驾车再规划导航
     */
    @Override
    public void startNavigationDriverWithSrcLoc(Activity activity, String desLng, String desLat,
                                                String desLocName, String srcLng,
                                                String srcLat) {
        NavigationUtils.showMapDialog(activity, desLng, desLat, desLocName, srcLng, srcLat,
                65536);
    }


    /**
     * 跳转发票记录查询
     */
    @Override
    public void go2invoiceRecords(Activity activity) {
        Intent intent = new Intent(activity, NotesRecordActivity.class);
        // The record screen is opened with `note_record_stype` fixed at 1 for every caller.
        intent.putExtra("note_record_stype", 1);
        activity.startActivity(intent);
    }

    /**
     * 跳转欠费缴费
     */
    @Override
    public void go2arrearsMoney(Activity activity, String orderNo, String paySuccessTip, double chargeMoney,
                                ArrayList<DebtAmountBean> debtDetailList, boolean isArrears, boolean isSupportGivenRule,
                                String freeDepositType, String orderManageType,
                                int appReqCode) {
        // The extra keys are the contract with `ArrearsPayActivity`. In this `Activity` form,
        // `paySuccessTip` is sent under the key `limitAmount`.
        try {
            Intent intent = new Intent(activity, ArrearsPayActivity.class);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("intent_key_charge_money", chargeMoney);
            // An `ArrayList` goes in through the `Serializable` overload, so each `DebtAmountBean`
            // in it must serialize too.
            intent.putExtra("debtDetailList", debtDetailList);
            intent.putExtra("isSupportGivenRule", isSupportGivenRule);
            intent.putExtra("isArrears", isArrears);
            intent.putExtra("limitAmount", paySuccessTip);
            intent.putExtra("freeDepositType", freeDepositType);
            intent.putExtra("orderManageType", orderManageType);
            // The empty catch means a failed launch produces no log and no result for
            // `appReqCode`.
            activity.startActivityForResult(intent, appReqCode);
        } catch (Exception e) {
        }
    }

    /**
     * 跳转欠费缴费
     */
    @Override
    public void go2arrearsMoney(Fragment fragment, String orderNo, String paySuccessTip, double chargeMoney,
                                ArrayList<DebtAmountBean> debtDetailList, boolean isArrears, boolean isSupportGivenRule,
                                String freeDepositType, String orderManageType, int appReqCode) {
        try {
            // There is no null check on `getContext()` here. A detached fragment's failure ends in
            // the empty catch, and nothing is started.
            Intent intent = new Intent(fragment.getContext(), ArrearsPayActivity.class);
            intent.putExtra("orderNo", orderNo);
            // In the `Fragment` form, `paySuccessTip` is sent under its own name as the key.
            intent.putExtra("paySuccessTip", paySuccessTip);
            intent.putExtra("intent_key_charge_money", chargeMoney);
            intent.putExtra("debtDetailList", debtDetailList);
            intent.putExtra("isSupportGivenRule", isSupportGivenRule);
            intent.putExtra("isArrears", isArrears);
            intent.putExtra("freeDepositType", freeDepositType);
            intent.putExtra("orderManageType", orderManageType);
            // Starting through the fragment routes the result to the fragment's
            // `onActivityResult`, not the host activity's.
            fragment.startActivityForResult(intent, appReqCode);
        } catch (Exception e) {
        }
    }

    /** The older listener's form, which also names the business type; the pay screen does not read it. */
    @Override
    public void go2arrearsMoney(Activity activity, String orderNo, String paySuccessTip, double chargeMoney,
                                ArrayList<DebtAmountBean> debtDetailList, boolean isArrears, boolean isSupportGivenRule,
                                String freeDepositType, String orderManageType, String businessType, int appReqCode) {
        // `businessType` is dropped, and the call forwards to the ten-argument `Activity`
        // overload.
        go2arrearsMoney(activity, orderNo, paySuccessTip, chargeMoney, debtDetailList, isArrears, isSupportGivenRule,
                freeDepositType, orderManageType, appReqCode);
    }

    @Override
    public void go2arrearsMoney(Fragment fragment, String orderNo, String paySuccessTip, double chargeMoney,
                                ArrayList<DebtAmountBean> debtDetailList, boolean isArrears, boolean isSupportGivenRule,
                                String freeDepositType, String orderManageType, String businessType, int appReqCode) {
        // As above for the `Fragment` overload: `businessType` is not forwarded.
        go2arrearsMoney(fragment, orderNo, paySuccessTip, chargeMoney, debtDetailList, isArrears, isSupportGivenRule,
                freeDepositType, orderManageType, appReqCode);
    }

    /**
     * 跳转支付罚款
     */
    @Override
    public void go2payDespositDebt(Fragment fragment, String payableAmount, ArrayList<String> illegalNos, int appReqCode) {
        try {
            Context context = fragment.getContext();
            // A fragment with no context returns quietly, and no result will arrive for
            // `appReqCode`.
            if (context == null) {
                return;
            }
            Intent intent = new Intent(context, ViolationDepositInputActivity.class);
            intent.putExtra(ViolationDepositInputActivity.EXTRA_INPUT_MONEY, payableAmount);
            // The violation numbers travel as a string list next to the amount string; a null list
            // is stored as null.
            intent.putStringArrayListExtra(ViolationDepositInputActivity.EXTRA_ILLEGAL_NO_LIST, illegalNos);
            fragment.startActivityForResult(intent, appReqCode);
        } catch (Exception e) {
        }
    }

    /**
     * 代缴罚款
     */
    @Override
    public void go2illegalList(Activity activity) {
        try {
            activity.startActivity(new Intent(activity, IllegalListActivity.class));
        } catch (Exception e) {
        }
    }

    @Override
    public String getIvKey() {
        // The IV key is whatever the `JniUtils` singleton supplies; nothing is cached or checked
        // here.
        return JniUtils.getInstance().getIvKey();
    }

    /**
     * 保证金支付
     */
    @Override
    public void go2depositPay(Activity activity) {
        try {
            activity.startActivity(new Intent(activity, GuaranteeDepositActivity.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 带缴违章
     */
    @Override
    public void go2dzIllegal(Activity activity) {
        try {
            activity.startActivity(new Intent(activity, MyIllegalActivity.class));
        } catch (Exception e) {
        }
    }

    /**
     * 缴费结果查询
     */
    @Override
    public SearcOrderStateUtils searcOrderState(Activity activity, String orderNo, String orderType, Action1<OrderStateModel.ModelBean> action1) {
        // The listener turns success into `action1.call(model)` and failure into
        // `action1.call(null)`. Callers must treat null as failure, and a null `action1` just
        // discards the outcome.
        SearcOrderStateUtils searcOrderStateUtils = new SearcOrderStateUtils(activity, orderNo, orderType, new SearcOrderStateUtils.OrderStateListener() {
            @Override
            public void orderSucess(OrderStateModel.ModelBean ob) {
                if (action1 != null) {
                    action1.call(ob);
                }
            }

            @Override
            public void orderFail() {
                if (action1 != null) {
                    action1.call(null);
                }
            }
        });
        // The query starts before the helper is returned, so the callback can fire while the
        // caller still holds the returned reference.
        searcOrderStateUtils.searchOrderState();

        return searcOrderStateUtils;
    }

    @Override
    public SearcOrderStateUtils searcOrderState(Activity activity, PaycloudOrderTransQryReq paycloudOrderTransQryReq, Action1<PaycloudOrderTransQryResp> action1) {
        // The pay-cloud variant follows the same contract: a response object on success, null on
        // failure.
        SearcOrderStateUtils searcOrderStateUtils = new SearcOrderStateUtils(activity, paycloudOrderTransQryReq, new SearcOrderStateUtils.PaycloudOrderStateListener() {
            @Override
            public void orderSucess(PaycloudOrderTransQryResp model) {
                if (action1 != null) {
                    action1.call(model);
                }
            }

            @Override
            public void orderFail() {
                if (action1 != null) {
                    action1.call(null);
                }
            }
        });
        // `paycloudOrderTransQry`, not `searchOrderState`, is the call that matches the
        // request-object constructor used above.
        searcOrderStateUtils.paycloudOrderTransQry();
        return searcOrderStateUtils;
    }

    @Override
    public int getVersionCode() {
        // Version code and name are constants here, not read from the installed package, so they
        // change only when edited in this class.
        return 103;
    }

    @Override
    public String getVersionName() {
        return "5.18.0";
    }

    /***
     * 获取MD5
     */
    @Override
    public String getMd5(String signStr) {
        // `getBytes()` uses the platform default charset. A null `signStr` throws
        // `NullPointerException`, which is not caught here.
        return AndroidUtils.MD5(signStr.getBytes());
    }

    @Override
    public void goHelp(Context context) {
        // There is no try/catch here. The intent has no `FLAG_ACTIVITY_NEW_TASK`, which Android
        // generally requires when `context` is not an `Activity`.
        Intent intent = new Intent(context, WebviewActivity.class);
        String mUrl = UrlUtils.appendParam("https://m.carrental.example/app/carGuide/guide-list.html", "r", String.valueOf(System.currentTimeMillis()));
        intent.putExtra(Constans.htmlUrlKey, mUrl);
        context.startActivity(intent);
    }

    /**
     * 订单点评
     */
    @Override
    public void orderComment(Activity activity, String orderNo, String cityId, String businessType,
                             boolean isShowAchieve, int appReqCode) {
        try {
            // The comment screen reads `orderNo`, `cityId`, `businessType` and `isShowAchieve`
            // under these exact keys.
            Intent intent = new Intent(activity, OrderCommentActivity.class);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("cityId", cityId);
            intent.putExtra("businessType", businessType);
            intent.putExtra("isShowAchieve", isShowAchieve);
            activity.startActivityForResult(intent, appReqCode);
        } catch (Exception e) {
        }
    }

    @Override
    public void go2searchAddress(@NonNull Fragment fragment, @NonNull Intent intent, int appReqCode) {
        try {
            Context context = fragment.getContext();
            if (context == null) {
                return;
            }
            // As in `go2bookCar`, the caller's intent is retargeted, so the search screen receives
            // whatever extras the caller put on it.
            intent.setClass(context, SearchAddressActivity.class);
            fragment.startActivityForResult(intent, appReqCode);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void go2reimburseProgress(@NonNull Activity activity, String reimburseId,
                                     int appReqCode) {
        try {
            Intent intent = new Intent(activity, ReimburseProgressActivity.class);
            // The reimbursement id travels under the key `refuse_no`.
            intent.putExtra("refuse_no", reimburseId);
            activity.startActivityForResult(intent, appReqCode);
        } catch (Exception e) {
        }
    }

    @Override
    public void go2orderDetail(@NonNull Activity activity, String orderNo) {
        try {
            // `OrderDetailNavigator` decides how the detail screen opens; any exception from it is
            // swallowed.
            OrderDetailNavigator.openOrderDetail(activity, orderNo);
        } catch (Exception e) {
        }
    }

    /**
     * 车辆故障提报
     */
    @Override
    public void go2carFaultReport(@NonNull Activity activity,
                                  ReportCarFaultReq req,
                                  int appReqCode) {
        try {
            // `isCarFault()` picks the fault screen; every other request goes to the damage
            // screen. A null `req` throws here and is swallowed.
            if (req.isCarFault()) {
                VehicleFaultReportActivity.start(activity, req, appReqCode);
            } else {
                VehicleDamageReportActivity.start(activity, req, appReqCode);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 新版车况检查
     */
    @Override
    public void go2carCheck(@NonNull Activity activity,
                            String carName,
                            String orderNo,
                            String carNo,
                            String orderStatus) {
        try {
            Intent intent = new Intent(activity, NewCarCheckActivity.class);
            // The four values are nested in a `Bundle` under `car_check`, so the receiver must
            // read that bundle rather than top-level extras.
            Bundle bundle = new Bundle();
            bundle.putString("car_name", carName);
            bundle.putString("order_no", orderNo);
            bundle.putString("plate_no", carNo);
            bundle.putString("order_status", orderStatus);
            intent.putExtra("car_check", bundle);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * 车辆清洁意见反馈
     */
    @Override
    public void go2cleanFeedback(@NonNull Activity activity, String orderNo, String plateNo, String driverId) {
        // Unlike its neighbours, this call has no try/catch, so failures from
        // `CleaningFeedbackActivity.start` propagate.
        CleaningFeedbackActivity.start(activity, orderNo, plateNo, driverId);
    }

    /**
     * 查看图片列表
     */
    @Override
    public void go2lookPics(Activity activity, ArrayList<String> pathList, int index) {
        try {
            Intent intent = new Intent(activity, PhotoLookActivity.class);
            intent.putStringArrayListExtra("image_path_list_param", pathList);
            intent.putExtra("image_list_index_param", index);
            activity.startActivity(intent);
            // `overridePendingTransition` must follow `startActivity` directly to replace the
            // default transition with a fade.
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } catch (Exception e) {
        }
    }

    @Override
    public void go2addCostDetail(Activity activity, AppOrderFeeDetaiReq req) {
        try {
            // `putExtra` returns the same intent, so the request rides on the intent that is
            // started.
            activity.startActivity(new Intent(activity, AddCoseDetailActivity.class).putExtra("cose_req", req));
        } catch (Exception e) {
        }
    }

}
