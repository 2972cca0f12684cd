/*
 * Sends a car control command to the server, then polls for its outcome and reports one final
 * success or failure to the caller's callback. sendControlWithLocation may first fetch the car's
 * status to fill in missing user coordinates. sendCarControl then posts the command, and
 * pollCommandResult repeats the result query on a Handler until the command succeeds, fails or
 * reaches its poll limit. The Handler is the shared state: release empties and nulls it, which
 * stops pending and future polls.
 */
package cn.com.gallelia.fszl.overlay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarControlResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.QueryCommandResultReq;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import app.util.MiscUtils;
import cn.com.gallelia.fszl.util.AppUtils2;
import net.LoggingResultCallback;

/**
 * 车辆控制
 *
 */

public class CarControlPresenter {

    private Activity activity;
    /**
     * Bound to the looper of the constructing thread, so delayed polls run on that thread; the
     * constructor therefore has to be called on a thread that has a Looper.
     */
    private Handler handler;

    public CarControlPresenter(Activity activity) {
        this.handler = new Handler(Looper.myLooper());
        this.activity = activity;
    }

    /**
     * Drops pending delayed polls and schedules no new ones; requests already in flight still call back.
     */
    public void release() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    private void queryCarStatus(String orderNo, final LoggingResultCallback<QueryCarStatusByCarNoResp> callback) {
        QueryCarStatusByCarNoReq req = new QueryCarStatusByCarNoReq();
        req.setOrderNo(orderNo);

        // The raw callback casts the response to QueryCarStatusByCarNoResp; an exception thrown
        // while the caller handles it is turned into a failure with a fixed message.
        MiscUtils.getApiService().queryCarStatusByCarNo(activity, req, null, new LoggingResultCallback() {
            public void onSuccess(Object resp) {

                onStatus((QueryCarStatusByCarNoResp)resp);
            }


            public void onStatus(QueryCarStatusByCarNoResp resp) {
                // The base class handling runs first, then the caller's callback.
                super.onSuccess(resp);
                try{
                    if (callback != null) {
                        callback.onSuccess(resp);
                    }
                }catch (Exception ex){
                    if (callback != null) {
                        callback.onFailure(null, "获取位置信息数据异常");
                    }
                }

            }


            public void onFailure(String code, String failureInfo) {
                super.onFailure(code, failureInfo);
                if (callback != null) {
                    callback.onFailure(code, failureInfo);
                }
            }
        });
    }

    public void sendControl(CarControlReq request, final LoggingResultCallback<QueryCommandResultResp> callback) {
        sendCarControl(request, callback);
    }

    public void sendControlWithLocation(final CarControlReq request, String orderNo, final LoggingResultCallback<QueryCommandResultResp> callback) {
        if (request == null) {
            if (callback != null) {
                callback.onFailure(null, "请求数据信息异常");
            }

            return;
        }

        // Only commands 5 and 1004 take the status lookup first, and only when the user latitude
        // or longitude is not positive and isAndroid8 is true. For example, commandId 5 with
        // userLat 0.0 goes through queryCarStatus, while the same request with userLat 30.5 and
        // userLon 114.3 goes straight to sendCarControl.
        if (((request.getCommandId() == 5) || (request.getCommandId() == 1004))
                && ((request.getUserLat() <= 0.0D) || (request.getUserLon() <= 0.0D))
                && (AppUtils2.isAndroid8())) {
            queryCarStatus(orderNo, new LoggingResultCallback() {
                public void onSuccess(Object resp) {
                    onStatus((QueryCarStatusByCarNoResp)resp);
                }


                public void onStatus(QueryCarStatusByCarNoResp resp) {
                    super.onSuccess(resp);
                    // The car's reported coordinates are written into the request before it is
                    // sent.
                    request.setUserLat(resp.getLatitude());
                    request.setUserLon(resp.getLongitude());
                    sendCarControl(request, callback);
                }


                public void onFailure(String code, String failureInfo) {
                    // A failed status lookup ends the flow here; the command itself is never sent.
                    super.onFailure(code, failureInfo);
                    if (callback != null) {
                        callback.onFailure(code, failureInfo);
                    }
                }
            });
            return;
        }
        sendCarControl(request, callback);
    }

    private void sendCarControl(final CarControlReq request, final LoggingResultCallback<QueryCommandResultResp> callback) {
        MiscUtils.getApiService().carControlByCus(activity, request, null, new LoggingResultCallback() {
            public void onSuccess(Object resp) {

                onControl((CarControlResp)resp);
            }

            public void onControl(CarControlResp resp) {
                super.onSuccess(resp);
                // The poll request is built from the command response plus the request's member
                // number; count starts at 1 for the first query.
                final QueryCommandResultReq req = new QueryCommandResultReq();
                req.setCommandId(String.valueOf(resp.getCommandId()));
                req.setUserId(request.getMemberNo());
                req.setNumberPlate(resp.getNumberPlate());
                req.setSn(resp.getSn());
                req.setCount(1);
                // After release the handler is null, so no poll is scheduled and the callback gets
                // no further call for this command.
                if (handler != null) {
                    // The first result query goes out 2000 ms after the command is accepted.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            pollCommandResult(req, callback);
                        }
                    }, 2000L);
                }
            }

            @Override
            public void onFailure(String code, String failureInfo) {
                super.onFailure(code, failureInfo);
                if (callback != null) {
                    callback.onFailure(code, failureInfo);
                }
            }
        });
    }

    private void pollCommandResult(final QueryCommandResultReq req, final LoggingResultCallback<QueryCommandResultResp> callback) {
        MiscUtils.getApiService().queryCommandResult(activity, req, null, new LoggingResultCallback() {
            public void onSuccess(Object resp) {
                onResult((QueryCommandResultResp)resp);
            }

            public void onResult(QueryCommandResultResp resp) {
                super.onSuccess(resp);
                // There are three outcomes. Success is passed on. A need-poll reply is retried
                // until isOverLimit reports true, then ends in a timeout failure. Any other reply
                // becomes an unknown-error failure.
                if (resp.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(resp);
                    }
                } else if (resp.isNeedPoll()) {
                    if (req.isOverLimit()) {
                        if (callback != null) {
                            callback.onFailure(null, "请求超时");
                        }
                    } else {
                        // Count goes 1, 2, 3 and so on, one step per retry; the wait before each
                        // retry comes from req.getDelayMillis(), so both the limit and the spacing
                        // are decided by the request object.
                        req.setCount(1 + req.getCount());
                        if (handler != null) {
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    pollCommandResult(req, callback);
                                }
                            }, req.getDelayMillis());
                        }
                    }
                } else if (callback != null) {
                    callback.onFailure(null, "发生未知错误");
                }
            }

            @Override
            public void onFailure(String code, String failureInfo) {
                // A network or server failure at any stage is passed straight to the caller, and
                // polling stops.
                super.onFailure(code, failureInfo);
                if (callback != null) {
                    callback.onFailure(code, failureInfo);
                }
            }
        });
    }

    /**
     * Same path as sendControlWithLocation; sendControl instead skips the location step.
     */
    public void sendCommand(CarControlReq request, String orderNo, LoggingResultCallback<QueryCommandResultResp> callback) {
        sendControlWithLocation(request, orderNo, callback);
    }
}
