/*
 * Runs the return-car steps for one order against the server and reports the outcome to the page
 * through ReturnCarCallback. startReturnCar checks the location and the order number; when the
 * phone's coordinates are not positive and AppUtils2.isAndroid8() holds, it asks the server for
 * the car's position instead. handleReturnNotice then runs a payment notice first for some rent
 * types, and after that the park notice. The park notice ends in a notice message, a failure
 * dialog, or a fee dialog and a confirmation that hands the notice to onReturnConfirmed. Error
 * code "110111" instead shows the nearest-park dialog and starts polling the car's position on a
 * main-thread handler until stopPolling or release.
 */
package cn.com.gallelia.fszl.overlay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.widget.ExpenseRemindDialog;
import cn.com.gallelia.fszl.widget.FSCarOutParkDialog;

import com.zendalia.qhzc.utils.ToastUtils;

import app.umeng.Statistics;

import dialog.RentCarEvents;
import net.LoggingResultCallback;
import app.util.DialogUtils;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import app.util.NetworkUtils;
import app.util.UrlUtils;

import java.util.HashMap;
import java.util.Map;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.model.NearestParkReq;
import qhzc.zendalia.com.model.NearestParkResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.ReturnCarParkNoticeReq;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import qhzc.zendalia.com.model.ReturnCarPayNoticeReq;
import qhzc.zendalia.com.model.ReturnCarPayNoticeResp;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.functions.Action0;

/**
 * 共用的还车业务流程
 */
public class ReturnCarFlow {
    // 获取车辆最新状态的周期间隔
    private static final int MSG_REFRESH_CAR_STATUS = 10;
    /**
     * 10 * 1000 = 10000 ms, so a poll round runs every ten seconds.
     */
    private static final long REFRESH_INTERVAL_MS = 10 * 1000;

    private Activity activity;
    /**
     * Used by each car-status query, including the polling ones, while the return steps get the
     * order number passed to startReturnCar.
     */
    private String orderNo;
    /**
     * handleReturnNotice reads this field to decide whether the payment notice runs first.
     */
    private String rentType;
    private ReturnCarCallback callback;
    /**
     * Set only when the park notice fails with "110111" and cleared by stopPolling; a position
     * response is passed on only while it is true.
     */
    private boolean polling;
    /**
     * Each MSG_REFRESH_CAR_STATUS runs a car-status query when the network is available, then
     * schedules the next round whatever the network state or result. The loop stops only when
     * pending messages are removed.
     */
    private Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH_CAR_STATUS) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    queryCarStatus(new rx.functions.Action1<QueryCarStatusByCarNoResp>() {
                        @Override
                        public void call(QueryCarStatusByCarNoResp resp) {
                            if (polling && callback != null) {
                                callback.onPositionUpdate(resp.getLatitude(), resp.getLongitude());
                            }
                        }
                    }, new rx.functions.Action2<String, String>() {
                        @Override
                        public void call(String code, String message) {

                        }
                    });
                }
                // The next round is queued before this round's response arrives. Example: the
                // first message at 0 s leads to rounds at 10 s, 20 s and so on, and failed queries
                // are ignored.
                handler.sendMessageDelayed(Message.obtain(handler, MSG_REFRESH_CAR_STATUS, msg.obj), REFRESH_INTERVAL_MS);
            }
            return false;
        }
    });
    /**
     * The nearest-park dialog; showNearestPark dismisses the old one before replacing it, and
     * release dismisses it.
     */
    private FSCarOutParkDialog dialog;

    public ReturnCarFlow(Activity activity, String orderNo, String rentType, @NonNull ReturnCarCallback callback) {
        this.activity = activity;
        this.orderNo = orderNo;
        this.rentType = rentType;
        this.callback = callback;
    }

    /**
     * Removing all messages ends the polling loop, but the polling flag stays as it was.
     */
    public void release() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 暂停轮询
     */
    public void stopPolling() {
        // Clearing the flag also drops a position response that is already in flight when this is
        // called.
        polling = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    // 查询当前车辆位置
    private void queryCarStatus(rx.functions.Action1<QueryCarStatusByCarNoResp> onSuccess, rx.functions.Action2<String, String> onFailure) {
        // Takes the order number from the field, not from startReturnCar's argument.
        QueryCarStatusByCarNoReq req = new QueryCarStatusByCarNoReq();
        req.setOrderNo(orderNo);
        MiscUtils.getApiService().queryCarStatusByCarNo(activity, req, null, new LoggingResultCallback<QueryCarStatusByCarNoResp>() {
            @Override
            public void onSuccess(QueryCarStatusByCarNoResp resp) {
                super.onSuccess(resp);
                // Once the activity is gone, success and failure alike are dropped without calling
                // either action.
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                // An exception thrown by the success action is reported through the failure action
                // with a null code.
                try {
                    if (onSuccess != null) {
                        onSuccess.call(resp);
                    }
                } catch (Exception e) {
                    if (onFailure != null) {
                        onFailure.call(null, "获取位置信息数据异常");
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                if (!AppUtils2.isActivityAlive(activity)) {
                    return;
                }
                if (onFailure != null) {
                    onFailure.call(code, message);
                }
            }
        });
    }

    /**
     * 开始还车流程，该方法会发送制定订单还车操作，如果进入轮询该订单即可触发onPositionUpdate回调
     */
    public void startReturnCar(MyLocation loc, final String orderNo, final String rentType) {
        // With no location, AppUtils2.getLocationState is called and the flow stops.
        if (loc == null) {
            AppUtils2.getLocationState(activity);
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.toast(activity, "订单号为空");
            return;
        }
        // Example: lat 0.0 is not positive, so when isAndroid8 is true the car's reported position
        // is used; otherwise the phone's coordinates go on unchanged.
        if ((loc.getLat() <= 0.0 || loc.getLon() <= 0.0) && AppUtils2.isAndroid8()) {
            LoadingDialog.showLoadingCancelable(activity, false);
            queryCarStatus(new rx.functions.Action1<QueryCarStatusByCarNoResp>() {
                @Override
                public void call(QueryCarStatusByCarNoResp resp) {
                    // The loading dialog shown above is not dismissed here; the next step shows it
                    // again and dismisses it when its own response arrives.
                    handleReturnNotice(resp.getLatitude(), resp.getLongitude(), orderNo);
                }
            }, new rx.functions.Action2<String, String>() {
                @Override
                public void call(String code, String message) {
                    LoadingDialog.dismissLoading();
                    ToastHelper.showToast(activity, message);
                }
            });
        } else {
            handleReturnNotice(loc.getLat(), loc.getLon(), orderNo);
        }
    }

    private void handleReturnNotice(final double lat, final double lon, final String orderNo) {
        // Rent types "4" and "0" pass through the payment notice, which calls requestParkNotice
        // only when the user may go on; other types go straight to the park notice.
        if (TextUtils.equals(rentType, "4") || TextUtils.equals(rentType, "0")) {
            requestPayNotice(orderNo, new Action0() {
                @Override
                public void call() {
                    requestParkNotice(lat, lon, orderNo);
                }
            });
        } else {
            requestParkNotice(lat, lon, orderNo);
        }
    }

    /**
     * 还车前的支付提醒
     */
    private void requestPayNotice(final String orderNo, final Action0 proceed) {
        // A null response or an empty description goes on to the park notice at once with the
        // loading dialog still up. Otherwise the text is shown as HTML, and only "继续还车" goes on;
        // cancelling ends the flow.
        LoadingDialog.showLoadingCancelable(activity, false);
        ReturnCarPayNoticeReq req = new ReturnCarPayNoticeReq();
        req.setOrderNo(orderNo);
        MiscUtils.getApiService().returnCarPayNotice(activity, req, null, new LoggingResultCallback<ReturnCarPayNoticeResp>() {
            @Override
            public void onSuccess(ReturnCarPayNoticeResp resp) {
                super.onSuccess(resp);

                if (resp == null || TextUtils.isEmpty(resp.getDesc())) {
                    if (proceed != null) {
                        proceed.call();
                    }
                } else {
                    LoadingDialog.dismissLoading();
                    Statistics.INSTANCE.orderEvent(activity, "shortRent_before_returnCar_Tips");
                    CustomAlertDialog dialog = new CustomAlertDialog.CustomAlertDialogBuilder(activity)
                            .setTitle("温馨提示")
                            .setMessage(resp.getDesc())
                            .setMessageHtml(true)
                            .setLeftButton("取消", null)
                            .setRightButton("继续还车", new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog alertDialog, View v) {
                                    Statistics.INSTANCE.orderEvent(activity, "shortRent_before_returnCar_go");
                                    if (proceed != null) {
                                        proceed.call();
                                    }
                                }
                            }).create();
                    dialog.show();
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // A failed payment notice ends the flow after showing the server's message.
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(activity, message);
            }
        });
    }

    /**
     * 还车前置校验
     */
    private void requestParkNotice(final double lat, final double lon, final String orderNo) {
        LoadingDialog.showLoadingCancelable(activity, false);
        ReturnCarParkNoticeReq req = new ReturnCarParkNoticeReq();
        req.setLat(lat);
        req.setLon(lon);
        req.setOrderNo(orderNo);
        MiscUtils.getApiService().returnCarParkNotice(activity, req, null, new LoggingResultCallback<ReturnCarParkNoticeResp>() {
            @Override
            public void onSuccess(final ReturnCarParkNoticeResp resp) {
                super.onSuccess(resp);
                // Notice code "111111" passes its message to the page, and "111109" shows a
                // failure dialog; both end the flow here. Every other code leads on to the return
                // confirmation.
                if (TextUtils.equals("111111", resp.getNoticeCode())) {
                    LoadingDialog.dismissLoading();
                    if (callback != null) {
                        callback.onNoticeMessage(resp.getNoticeMessage());
                    }
                } else if (TextUtils.equals("111109", resp.getNoticeCode())) {
                    LoadingDialog.dismissLoading();
                    DialogUtils.showPositiveDialog(activity, "还车失败", resp.getNoticeMessage(), "我知道了", null);
                } else {
                    // With fees, the confirmation waits for the fee dialog's positive button;
                    // without fees it follows at once, and the loading dialog stays up for
                    // showReturnConfirm to reuse.
                    if (resp.getFees() != null && resp.getFees().size() > 0) {
                        LoadingDialog.dismissLoading();
                        new ExpenseRemindDialog.Builder(activity)
                                .setData(resp.getFees(), resp.getParkNo())
                                .setPositiveBtn(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        showReturnConfirm(resp);
                                    }
                                })
                                .show();
                    } else {
                        showReturnConfirm(resp);
                    }
                }
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);

                // Only this code leads to the nearest park and polling; every other failure shows
                // the server's message and ends the flow.
                if (TextUtils.equals("110111", code)) {
                    // 报还车网点外用车埋点
                    RentCarEvents.reportReturnCarNotInPark(activity, rentType);

                    // This lookup and the polling below start together; the position callbacks do
                    // not wait for the park dialog.
                    showNearestPark(lat, lon);

                    // 开启轮询
                    polling = true;
                    if (handler != null) {
                        // Clearing first means a second "110111" failure restarts the loop instead
                        // of running two loops side by side; sendEmptyMessage runs the first round
                        // without delay.
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(MSG_REFRESH_CAR_STATUS);
                    }
                } else {
                    LoadingDialog.dismissLoading();
                    DialogUtils.showCancelableWarningDialog(activity, message, "我知道了", null);
                }
            }
        });
    }

    // 查询还车接口后显示还车提醒
    private void showReturnConfirm(final ReturnCarParkNoticeResp notice) {
        LoadingDialog.showLoadingCancelable(activity, false);
        ReinurseInfoReq req = new ReinurseInfoReq();
        // Fixed dictionary key for the global return-hint setting.
        req.dictId = "Global_ReturnHintInfoDTO";
        MiscUtils.getApiService().findGlobalAttr(activity, req, null, new LoggingResultCallback<ReinurseInfoResp>() {
            @Override
            public void onSuccess(ReinurseInfoResp resp) {
                super.onSuccess(resp);
                LoadingDialog.dismissLoading();
                // Shows the description of the first item in the returned list; confirming hands
                // the park notice, not this response, to onReturnConfirmed.
                DialogUtils.showTitledDialog(activity, "还车确认", resp.getList().get(0).getDesc(), "取消", "确认还车", null, new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog alertDialog, View v) {
                        if (callback != null) {
                            callback.onReturnConfirmed(notice);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(activity, message);
            }
        });
    }

    // 停车场外推荐最近网点
    private void showNearestPark(final double lat, final double lon) {
        LoadingDialog.showLoadingCancelable(activity, false);
        NearestParkReq req = new NearestParkReq();
        req.setLatitude(lat);
        req.setLongitude(lon);
        req.setCoordinateType(1);
        MiscUtils.getApiService().findNearestParkByUserPosition(activity, req, null, new LoggingResultCallback<NearestParkResp>() {
            @Override
            public void onSuccess(final NearestParkResp park) {
                super.onSuccess(park);
                LoadingDialog.dismissLoading();

                // The park number reaches the page before the dialog is built.
                if (callback != null) {
                    callback.onParkNoReceived(park.getParkNo());
                }

                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = new FSCarOutParkDialog.Builder(activity)
                        .setOnMethod1Listener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ServiceGateway serviceGateway = ActivityRouter.getService();
                                if (serviceGateway != null) {
                                    Map<String, String> params = new HashMap<>();
                                    // A fresh timestamp joins the park number and naviType "2" in
                                    // the query string of the park detail page opened for the
                                    // nearest park.
                                    params.put("r", "" + System.currentTimeMillis());
                                    params.put("parkNo", park.getParkNo());
                                    params.put("naviType", "2");
                                    serviceGateway.go2h5(activity, UrlUtils.buildUrl("https://m.rental.example/app/siteDetail/siteDetail.html", params));
                                }
                            }
                        })
                        .setOnMethod2Listener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The second button dismisses the dialog before telling the page;
                                // polling goes on until the page stops it.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                // 回调取消事件
                                if (callback != null) {
                                    callback.onDialogCancel();
                                }
                            }
                        })
                        .setOnMethod3Listener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ServiceGateway serviceGateway = ActivityRouter.getService();
                                if (serviceGateway != null) {
                                    serviceGateway.go2h5(activity, WebUrls.getHelpCenterUrl(activity));
                                }
                            }
                        }).show();
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(activity, message);
            }
        });
    }

    /***********************回调接口**************************/
    public interface ReturnCarCallback {
        /**
         * Called with the server's text when the park notice returns code "111111".
         */
        void onNoticeMessage(String message);

        /**
         * Called with the park notice response once the user confirms the return.
         */
        void onReturnConfirmed(ReturnCarParkNoticeResp notice);

        /**
         * Called with the nearest park's number after a "110111" failure.
         */
        void onParkNoReceived(String parkNo);

        /**
         * Called on the main thread after each poll round while polling is true.
         */
        void onPositionUpdate(double latitude, double longitude);

        /**
         * Called when the nearest-park dialog is closed through its second button.
         */
        void onDialogCancel();
    }

    /** The return as the control page asks for it; the rent type is the one this flow was made with. */
    public void requestReturnCar(MyLocation loc, String orderNo, String carNo) {
        startReturnCar(loc, orderNo, rentType);
    }
}
