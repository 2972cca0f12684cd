/*
 * Runs the checks before a rental car is returned and reports the outcome to an
 * OnReturnCarHelpListener. returnCarCheck picks a position, either the device fix or, when that is
 * unusable, the car's reported position. For some business types it shows an expected-fee notice
 * first, then asks the server whether the car may be returned at that position. A pass ends in a
 * confirmation dialog and onCheckPass; the failure code "110111" instead opens a dialog with ways
 * out of the car park and starts a main-thread Handler loop that queries the car's position every
 * ten seconds. Callers end that loop with stopPollingCarStatus and must call destory when the
 * Activity goes away.
 */
package cn.com.gallelia.fszl.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import cn.com.gallelia.fszl.constants.HttpConstant;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.ToastUtil;
import cn.com.gallelia.fszl.widget.ExpenseRemindDialog;
import cn.com.gallelia.fszl.widget.FSCarOutParkDialog;

import com.zendalia.qhzc.utils.ToastUtils;

import java.util.HashMap;

import app.umeng.Statistics;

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
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.statistics.OrderStatisticsUtils;
import qhzc.zendalia.com.util.DialogUtil;
import qhzc.zendalia.com.util.NetUtils;
import qhzc.zendalia.com.util.PubUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;
import qhzc.zendalia.com.util.UrlUtil;
import qhzc.zendalia.com.widget.CustomDialog;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;

/**
 * 还车前检查工具类
 */

public class ReturnCarCheckHelper {

    /**
     * Activity used as the context for every request and dialog, and checked before getCarStatus
     * hands a reply to its actions.
     */
    private Activity mContext;
    /**
     * Kept so carOutPark can close an earlier copy before showing a new one, and so destory can
     * close it.
     */
    private FSCarOutParkDialog carOutParkDialog;
    /**
     * getCarStatus always queries with this order number, while the main flow uses the orderNo
     * passed to returnCarCheck.
     */
    private String orderNo;
    /**
     * Compared with "4" and "0" in checkTimeAndFee to decide whether the fee notice runs first;
     * also passed to the car-out-park statistics.
     */
    private String businessType;
    /**
     * what-code of the polling message; handleMessage ignores any other code.
     */
    private static final int CAR_POSITION_WHAT = 10;
    private OnReturnCarHelpListener mOnReturnCarHelpListener;
    /**
     * Set in the "110111" failure path and cleared by stopPollingCarStatus; a position reply that
     * arrives after clearing is dropped, not reported.
     */
    private boolean isPollingCarStatus;
    /**
     * Polling period: 1000 * 10 = 10000 ms, so one query every ten seconds.
     */
    private static final long CAR_POSITION_TIME = 1000 * 10;
    /**
     * Bound to the main looper, so the polling callbacks and anything they trigger run on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == CAR_POSITION_WHAT) {
                //轮询车辆实时位置
                if (NetUtils.hasNetwork(mContext)) {
                    getCarStatus(new Action1<QueryCarStatusByCarNoResp>() {
                        @Override
                        public void call(QueryCarStatusByCarNoResp resp) {
                            if (isPollingCarStatus) {
                                if (null != mOnReturnCarHelpListener) {
                                    mOnReturnCarHelpListener.onCarRealPosition(resp.getLatitude(), resp.getLongitude());
                                }
                            }
                        }
                    }, new Action2<String, String>() {
                        @Override
                        public void call(String code, String msg) {

                        }
                    });
                }
                // Reposting after every tick is what keeps the loop alive; only
                // removeCallbacksAndMessages in stopPollingCarStatus, destory or a new start ends
                // it. msg.obj is carried over unchanged, which is null when started by
                // sendEmptyMessage.
                mHandler.sendMessageDelayed(Message.obtain(mHandler, CAR_POSITION_WHAT, msg.obj), CAR_POSITION_TIME);
            }
            return false;
        }
    });

    /**
     * The listener is marked non-null, yet every callback site still checks it for null before
     * use.
     */
    public ReturnCarCheckHelper(Activity context, String orderNo, String businessType, @NonNull OnReturnCarHelpListener onReturnCarHelpListener) {
        mContext = context;
        this.orderNo = orderNo;
        this.businessType = businessType;
        mOnReturnCarHelpListener = onReturnCarHelpListener;
    }

    /**
     * 页面销毁的时候调用
     */
    public void destory() {
        // Closing the dialog here keeps it from outliving the Activity. Removing all messages also
        // ends polling, and a reply still in flight can no longer start it again.
        if (carOutParkDialog != null && carOutParkDialog.isShowing()) {
            carOutParkDialog.dismiss();
        }
        if (null != mHandler)
            mHandler.removeCallbacksAndMessages(null);
        // After this, the null checks in stopPollingCarStatus and parksPointStatus skip the
        // handler.
        mHandler = null;
    }

    /**
     * 停止轮询车辆位置
     */
    public void stopPollingCarStatus() {
        // Cleared before removing messages so a query already in flight is not reported when its
        // reply arrives.
        this.isPollingCarStatus = false;
        if (null != mHandler)
            mHandler.removeCallbacksAndMessages(null);
    }


    /**
     * 获取车辆位置
     */
    private void getCarStatus(Action1<QueryCarStatusByCarNoResp> successAction, Action2<String, String> failureAction) {
        // Either action may be null. A reply is dropped without calling either action when
        // FszlUtils.isOk4context rejects mContext.
        QueryCarStatusByCarNoReq req = new QueryCarStatusByCarNoReq();
        req.setOrderNo(orderNo);
        PubUtil.getApi().queryCarStatusByCarNo(mContext, req, null, new
                ResultCallBack<QueryCarStatusByCarNoResp>() {
                    @Override
                    public void onSuccess(QueryCarStatusByCarNoResp resp) {
                        super.onSuccess(resp);
                        if (!FszlUtils.isOk4context(mContext)) return;
                        try {
                            if (successAction != null) {
                                successAction.call(resp);
                            }
                        } catch (Exception e) {
                            // An exception thrown by successAction becomes a failureAction call
                            // with a null code, so callers handle one failure path.
                            if (failureAction != null) {
                                failureAction.call(null, "获取位置信息数据异常");
                            }
                        }
                    }

                    @Override
                    public void onFailure(String code, String msg) {
                        super.onFailure(code, msg);
                        if (!FszlUtils.isOk4context(mContext)) return;
                        if (failureAction != null) {
                            failureAction.call(code, msg);
                        }
                    }
                });
    }

    /* ************** 还车主流程  ************** */

    /**
     * 还车前检查
     *
     * @param myLocation 当前定位
     * @param orderNo    订单号
     * @param cityId
     */
    public void returnCarCheck(MyLocation myLocation, final String orderNo, final String cityId) {
        // Checks run in order: a missing location shows the location-failure prompt, an empty
        // orderNo shows a toast, and only then is a position chosen.
        if (null == myLocation) {
            FszlUtils.locFailurePrompt(mContext);
            return;
        } else if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.toast(mContext, "订单号为空");
            return;
        }
        final double lat;
        final double lon;
        // A latitude or longitude of zero or below counts as no fix; when FszlUtils.isExcSys8()
        // also returns true, the car's latitude, longitude and city from getCarStatus are used.
        // Example: lat 0, lon 116.4 takes this branch; lat 39.9, lon 116.4 goes on with the device
        // position and its city code.
        if ((myLocation.getLat() <= 0 || myLocation.getLon() <= 0) && FszlUtils.isExcSys8()) {
            // 定位无效时改用车辆位置
            ShowDialogUtil.showDialog(mContext, false);
            getCarStatus(new Action1<QueryCarStatusByCarNoResp>() {
                @Override
                public void call(QueryCarStatusByCarNoResp resp) {
                    checkTimeAndFee(resp.getLatitude(), resp.getLongitude(), orderNo, resp.getCityId());
                }
            }, new Action2<String, String>() {
                @Override
                public void call(String code, String msg) {
                    ShowDialogUtil.dismiss();
                    ToastUtil.toast(mContext, msg);
                }
            });
        } else {
            lat = myLocation.getLat();
            lon = myLocation.getLon();
            checkTimeAndFee(lat, lon, orderNo, myLocation.getCitycode());
        }
    }

    /**
     * 回调
     */
    public interface OnReturnCarHelpListener {
        /**
         * Called when the park check reports the car as already returned, with the server's
         * message.
         */
        void onCarHadReturnedSuccess(String desc);

        /**
         * Called with the nearest park's number once the car is found outside a park.
         */
        void onRecommendOptimalMarker(String parkNo);

        /**
         * Called when the user picks the second option of the car-out-park dialog, after that
         * dialog closes.
         */
        void onCarOutParkWithHandleBle();

        /**
         * Called on each successful polling tick while polling is on.
         */
        void onCarRealPosition(double latitude, double longitude);

        /**
         * Called when the user confirms the final return dialog, with the park check response that
         * led there.
         */
        void onCheckPass(ReturnCarParkNoticeResp resp);

    }

    /**
     * 检查预约超时和是否有超时费用
     *
     * @param lat     纬度
     * @param lon     经度
     * @param orderNo 订单号
     * @param cityId  城市id
     */
    private void checkTimeAndFee(final double lat, final double lon, final String orderNo, final String cityId) {
        // Business types "4" and "0" must first pass the expected-fee notice, and the park check
        // runs only after it; any other type goes straight to the park check.
        if (TextUtils.equals(businessType, "4")
                || TextUtils.equals(businessType, "0")
                ) {
            returnCarPayNotice(orderNo, new Action0() {
                @Override
                public void call() {
                    parksPointStatus(lat, lon, orderNo, cityId);
                }
            });
        } else {
            parksPointStatus(lat, lon, orderNo, cityId);
        }
    }

    /**
     * 还车预计费用接口
     */
    private void returnCarPayNotice(final String orderNo, final Action0 payNoticeAction) {

        // When no notice is shown, this loading dialog stays open into parksPointStatus; when one
        // is shown, it is closed first, and Cancel ends the flow with nothing further.
        ShowDialogUtil.showDialog(mContext, false);
        ReturnCarPayNoticeReq req = new ReturnCarPayNoticeReq();
        req.setOrderNo(orderNo);
        PubUtil.getApi().returnCarPayNotice(mContext, req, null, new ResultCallBack<ReturnCarPayNoticeResp>() {
            @Override
            public void onSuccess(ReturnCarPayNoticeResp resp) {
                super.onSuccess(resp);
                // A non-empty desc is shown to the user, with its text rendered as HTML.
                if (resp != null && !TextUtils.isEmpty(resp.getDesc())) {
                    ShowDialogUtil.dismiss();
                    Statistics.INSTANCE.orderEvent(mContext, "shortRent_before_returnCar_Tips");
                    new CustomDialog.Builder(mContext)
                            .setTitle("温馨提示")
                            .setMessage(resp.getDesc())
                            .setHtmlFormat4message(true)
                            .setLeftBtn("取消", null)
                            .setRightBtn("继续还车", new CustomDialog.OnBtnCLickListener() {
                                @Override
                                public void onClick(CustomDialog dialog, View view) {
                                    Statistics.INSTANCE.orderEvent(mContext, "shortRent_before_returnCar_go");
                                    if (payNoticeAction != null) {
                                        payNoticeAction.call();
                                    }
                                }
                            })
                            .build()
                            .show();
                } else {
                    if (payNoticeAction != null) {
                        payNoticeAction.call();
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                ShowDialogUtil.dismiss();
                // A failed request ends the flow with a toast; the park check never runs.
                ToastUtil.toast(mContext, msg);
            }
        });
    }

    /**
     * 网点关联以及车辆状态检查接口
     *
     * @param lat
     * @param lon
     */
    private void parksPointStatus(final double lat, final double lon, final String orderNo, String cityId) {
        ShowDialogUtil.showDialog(mContext, false);
        ReturnCarParkNoticeReq req = new ReturnCarParkNoticeReq();
        req.setLat(lat);
        req.setLon(lon);
        req.setOrderNo(orderNo);
        req.setGdCityId(cityId);
        PubUtil.getApi().returnCarParkNotice(mContext, req, null, new ResultCallBack<ReturnCarParkNoticeResp>() {
            @Override
            public void onSuccess(ReturnCarParkNoticeResp resp) {
                super.onSuccess(resp);
                // Branches are tried in this order, so notice code "111111" or "111109" wins over
                // a non-empty fee list; each branch closes the loading dialog before showing its
                // own UI.
                if (TextUtils.equals("111111", resp.getNoticeCode())) {
                    ShowDialogUtil.dismiss();
                    if (null != mOnReturnCarHelpListener)
                        mOnReturnCarHelpListener.onCarHadReturnedSuccess(resp.getNoticeMessage());
                } else if (TextUtils.equals("111109", resp.getNoticeCode())) {
                    ShowDialogUtil.dismiss();
                    // This dialog has no follow-up action, so the flow stops here.
                    DialogUtil.showSingleBtnCancelable(mContext, "还车失败", resp.getNoticeMessage(), "我知道了", null);
                } else if (null != resp.getFees() && resp.getFees().size() > 0) {
                    ShowDialogUtil.dismiss();
                    new ExpenseRemindDialog.Builder(mContext)
                            .setData(resp.getFees(), resp.getParkNo())
                            .setPositiveBtn(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getDialogInfo(resp);
                                }
                            }).show();
                } else {
                    getDialogInfo(resp);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                // "110111" is the only failure code that does not end the flow: the loading dialog
                // stays open for carOutPark and polling starts.
                if (TextUtils.equals("110111", code)) {
                    OrderStatisticsUtils.carOutPark(mContext, businessType);
                    carOutPark(lat, lon);
                    isPollingCarStatus = true;
                    if (null != mHandler) {
                        // Clearing first keeps a single polling loop if this path is hit again;
                        // the empty message gives an immediate first query ahead of the ten-second
                        // cycle.
                        mHandler.removeCallbacksAndMessages(null);
                        mHandler.sendEmptyMessage(CAR_POSITION_WHAT);
                    }
                } else {
                    ShowDialogUtil.dismiss();
                    // Any other failure shows the server message and stops.
                    DialogUtil.showSingleBtnCancelable(mContext, msg, "我知道了", null);
                }
            }
        });
    }

    private void getDialogInfo(final ReturnCarParkNoticeResp noticeResp) {
        // Fetches the confirmation text by the dictionary id below; the listener hears nothing
        // until the user presses confirm.
        ShowDialogUtil.showDialog(mContext, false);
        ReinurseInfoReq req = new ReinurseInfoReq();
        req.dictId = "Global_ReturnHintInfoDTO";
        PubUtil.getApi().findGlobalAttr(mContext, req, null, new ResultCallBack<ReinurseInfoResp>() {
            @Override
            public void onSuccess(ReinurseInfoResp resp) {
                super.onSuccess(resp);
                ShowDialogUtil.dismiss();
                // The first list entry's desc is the message; a null response or empty list gives
                // an empty message, and the dialog is still shown.
                DialogUtil.showDoubleBtnCancelable(mContext, "还车确认",
                        (resp != null && resp.getList() != null && resp.getList().size() > 0) ? resp.getList().get(0).getDesc() : "",
                        "取消", "确认还车", null, new CustomDialog.OnBtnCLickListener() {
                    @Override
                    public void onClick(CustomDialog dialog, View view) {
                        if (null != mOnReturnCarHelpListener) {
                            // noticeResp is the park check response captured in parksPointStatus,
                            // not the text response from this request.
                            mOnReturnCarHelpListener.onCheckPass(noticeResp);
                        }
                    }
                });
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                ShowDialogUtil.dismiss();
                // On failure no confirmation is shown, so onCheckPass is never reached.
                ToastUtil.toast(mContext, msg);
            }
        });
    }

    /* ************** 跳电子围栏/车辆出停车场流程  ************** */

    /**
     * 跳转电子围栏接口
     *
     * @param lat
     * @param lon
     */
    private void carOutPark(final double lat, final double lon) {
        // Asks for the park nearest to the given position, with coordinate type set to 1.
        ShowDialogUtil.showDialog(mContext, false);
        NearestParkReq req = new NearestParkReq();
        req.setLatitude(lat);
        req.setLongitude(lon);
        req.setCoordinateType(1);
        PubUtil.getApi().findNearestParkByUserPosition(mContext, req, null, new ResultCallBack<NearestParkResp>() {
            @Override
            public void onSuccess(final NearestParkResp resp) {
                super.onSuccess(resp);
                ShowDialogUtil.dismiss();

                // The listener gets the park number before the dialog appears.
                if (null != mOnReturnCarHelpListener)
                    mOnReturnCarHelpListener.onRecommendOptimalMarker(resp.getParkNo());

                // Closing any earlier dialog keeps repeated "110111" failures from stacking
                // dialogs.
                if (carOutParkDialog != null && carOutParkDialog.isShowing()) {
                    carOutParkDialog.dismiss();
                }
                carOutParkDialog = new FSCarOutParkDialog.Builder(mContext)
                        .setOnMethod1Listener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The first and third options do nothing when InteractiveUtils has
                                // no listener registered.
                                OnInteractiveListener listener = InteractiveUtils.getListener();
                                if (null != listener) {
                                    HashMap<String, String> params = new HashMap<>();
                                    // "r" holds the current time in milliseconds, so each built
                                    // URL differs; parkNo and naviType "2" are sent with it.
                                    params.put("r", System.currentTimeMillis() + "");
                                    params.put("parkNo", resp.getParkNo());
                                    params.put("naviType", "2");

                                    listener.go2h5(mContext, UrlUtil.urlAppendParams("https://m.carshare.example/app/siteDetail/siteDetail.html", params));
                                }
                            }
                        })
                        .setOnMethod2Listener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is closed before the listener takes over.
                                if (carOutParkDialog != null && carOutParkDialog.isShowing()) {
                                    carOutParkDialog.dismiss();
                                }
                                if (null != mOnReturnCarHelpListener) {
                                    mOnReturnCarHelpListener.onCarOutParkWithHandleBle();
                                }
                            }
                        })
                        .setOnMethod3Listener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                OnInteractiveListener listener = InteractiveUtils.getListener();
                                if (null != listener) {
                                    // Opens the customer service page from HttpConstant in the web
                                    // view.
                                    listener.go2h5(mContext, HttpConstant.getCuntomerServiceUrl(mContext));
                                }
                            }
                        })
                        .show();

            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                ShowDialogUtil.dismiss();
                // On failure no dialog is shown, but polling started by parksPointStatus keeps
                // running.
                ToastUtil.toast(mContext, msg);
            }
        });
    }

}
