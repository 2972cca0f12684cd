/*
 * Wraps the backend calls for a rental car: the user-to-car distance, the car status, and remote
 * control commands. A control command can first look up the car's position when the user has none,
 * then is sent with carControlByCus. Once it is accepted, the command result is polled on a
 * Handler until it succeeds, fails, or reaches the request's poll limit. The last accepted command
 * response is kept in mControlResp, which the CarControlCallBack overload passes along. destroy
 * must be called when the activity ends to stop pending polls.
 */
package cn.com.gallelia.fszl.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.com.gallelia.fszl.utils.FszlUtils;

import qhzc.zendalia.com.model.CarControlReq;
import qhzc.zendalia.com.model.CarControlResp;
import qhzc.zendalia.com.model.CarDistanceReq;
import qhzc.zendalia.com.model.CarDistanceResp;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoReq;
import qhzc.zendalia.com.model.QueryCarStatusByCarNoResp;
import qhzc.zendalia.com.model.QueryCommandResultReq;
import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.util.PubUtil;

/**
 * 车辆控制相关的帮助类
 */
public class CarControlHelper {

    private Activity mContext;
    /**
     * Bound to the looper of the thread that builds the helper, so delayed queries run on that
     * thread. The helper therefore has to be constructed on a thread that has a Looper.
     */
    private Handler mHandler = new Handler(Looper.myLooper());
    /**
     * 最近一次被受理的控制指令，未受理时为 null
     */
    private CarControlResp mControlResp;

    public CarControlHelper(Activity context) {
        this.mContext = context;
    }

    /**
     * 销毁handler
     */
    public void destroy() {
        // Removes the pending first query and later polls. Requests already in flight can still
        // call back, but no longer schedule polls.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /***********************************距离请求部分*************************************/

    /**
     * 获取当前用户与车辆距离
     *
     * @param distanceReq
     * @param callback
     */
    public void getDistanceUserToCar(CarDistanceReq distanceReq, ResultCallBack<CarDistanceResp> callback) {
        // A null request fails at once with a local message, and no network call is made.
        if (null == distanceReq) {
            if (null != callback) {
                callback.onFailure(null, "请求数据信息异常");
            }
            return;
        }
        PubUtil.getApi().getDistanceUserToCar(mContext, distanceReq, null, new ResultCallBack<CarDistanceResp>() {
            @Override
            public void onSuccess(CarDistanceResp result) {
                super.onSuccess(result);
                // If the caller's onSuccess throws, the exception is caught and reported to the
                // same callback as onFailure.
                try {
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    if (null != callback) {
                        callback.onFailure(null, "获取位置信息数据异常");
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                if (null != callback) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 获取车辆状态信息
     *
     * @param callback
     */
    private void getCarStatus(String orderNo,ResultCallBack<QueryCarStatusByCarNoResp> callback) {
        // Only the order number is set. The car's position in the response is what carControl uses
        // to fill in a missing user location.
        QueryCarStatusByCarNoReq req = new QueryCarStatusByCarNoReq();
        req.setOrderNo(orderNo);
        PubUtil.getApi().queryCarStatusByCarNo(mContext, req, null, new ResultCallBack<QueryCarStatusByCarNoResp>() {
            @Override
            public void onSuccess(QueryCarStatusByCarNoResp result) {
                super.onSuccess(result);
                try {
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                } catch (Exception e) {
                    if (null != callback) {
                        callback.onFailure(null, "获取位置信息数据异常");
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                if (null != callback) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }
    /***********************************距离请求部分*************************************/

    /***********************************车辆控制部分*************************************/

    /**
     * 车辆控制
     *
     * @param controlReq
     * @param callback
     */
    public void carControl(CarControlReq controlReq, ResultCallBack<QueryCommandResultResp> callback) {
        // This overload skips the null check and the position lookup, and sends the request as it
        // is.
        requestCarControl(controlReq, callback);
    }

    /**
     * 车辆控制
     *
     * @param controlReq
     * @param callback
     */
    public void carControl(CarControlReq controlReq, String orderNo, ResultCallBack<QueryCommandResultResp> callback) {
        if (null == controlReq) {
            if (null != callback) {
                callback.onFailure(null, "请求数据信息异常");
            }
            return;
        }
        //用户无位置时，先查询车辆位置，再用车辆位置请求车辆控制
        if ((controlReq.getCommandId() == 5 || controlReq.getCommandId() == 1004) && (controlReq.getUserLat() <= 0.0
                || controlReq.getUserLon() <= 0.0)) {
            //5：车头向  1004：远程升窗
            if (FszlUtils.isExcSys8()) {
                getCarStatus(orderNo,new ResultCallBack<QueryCarStatusByCarNoResp>() {
                    @Override
                    public void onSuccess(QueryCarStatusByCarNoResp result) {
                        super.onSuccess(result);
                        // The car's coordinates are written into the caller's request object as
                        // the user position before the command is sent.
                        controlReq.setUserLat(result.getLatitude());
                        controlReq.setUserLon(result.getLongitude());
                        requestCarControl(controlReq, callback);
                    }

                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        super.onFailure(errCode, errMsg);
                        if (null != callback) {
                            callback.onFailure(errCode, errMsg);
                        }
                    }
                });
                // Returning here keeps the command from being sent a second time. It is sent only
                // from the status callback.
                return;
            }
        }
        requestCarControl(controlReq, callback);
    }

    /**
     * 车辆控制，结果连同受理的指令回调；返回码 16311 走 onCarControlFail16311，其余失败走 onCarControlFail16310
     */
    public void carControl(CarControlReq controlReq, String orderNo, CarControlCallBack callBack) {
        carControl(controlReq, orderNo, new ResultCallBack<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp result) {
                super.onSuccess(result);
                // The response is read when the callback runs, so it is the one stored by the most
                // recent requestCarControl. It is null when the command request itself failed.
                callBack.onCarControlSuccess(mControlResp);
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                if ("16311".equals(code)) {
                    callBack.onCarControlFail16311(mControlResp);
                } else {
                    callBack.onCarControlFail16310(mControlResp, code, msg);
                }
            }
        });
    }

    public interface CarControlCallBack {
        void onCarControlSuccess(CarControlResp carControlResp);

        void onCarControlFail16310(CarControlResp carControlResp, String code, String reason);

        void onCarControlFail16311(CarControlResp carControlResp);
    }

    /**
     * 请求车辆控制接口
     *
     * @param controlReq
     * @param callback
     */
    private void requestCarControl(CarControlReq controlReq, ResultCallBack<QueryCommandResultResp> callback) {
        // Reset first, so a rejected command does not report the response of an earlier command.
        mControlResp = null;
        PubUtil.getApi().carControlByCus(mContext, controlReq, null, new ResultCallBack<CarControlResp>() {
            @Override
            public void onSuccess(CarControlResp result) {
                super.onSuccess(result);
                mControlResp = result;
                // The poll request is built from the accepted command, and its count starts at 1.
                // isOverLimit and getDelayMillis on this object then govern the polling.
                QueryCommandResultReq queryResultReq = new QueryCommandResultReq();
                queryResultReq.setCommandId(String.valueOf(result.getCommandId()));
                queryResultReq.setUserId(controlReq.getMemberNo());
                queryResultReq.setNumberPlate(result.getNumberPlate());
                queryResultReq.setSn(result.getSn());
                queryResultReq.setCount(1);
                // After destroy the handler is null, so no poll is scheduled and the callback
                // never gets a result.
                if (null != mHandler) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryCarControl(queryResultReq, callback);
                        }
                    }, 2000);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                super.onFailure(code, msg);
                if (null != callback) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }

    /**
     * 轮询查询车辆控制结果
     *
     * @param queryReq
     * @param callback
     */
    private void queryCarControl(QueryCommandResultReq queryReq, ResultCallBack<QueryCommandResultResp> callback) {
        PubUtil.getApi().queryCommandResult(mContext, queryReq, null, new ResultCallBack<QueryCommandResultResp>() {
            @Override
            public void onSuccess(QueryCommandResultResp result) {
                super.onSuccess(result);
                // There are three outcomes: success is reported; a "need poll" status schedules
                // another query; any other status fails with a generic message.
                if (result.isSuccess()) {
                    if (null != callback) {
                        callback.onSuccess(result);
                    }
                } else if (result.isNeedPoll()) {
                    // The limit is checked before the count is raised. For example, at count 1 a
                    // "need poll" status that is not over the limit raises the count to 2 and
                    // waits getDelayMillis before querying again.
                    if (queryReq.isOverLimit()) {
                        if (null != callback) {
                            callback.onFailure(null, "请求超时");
                        }
                        return;
                    }
                    queryReq.setCount(queryReq.getCount() + 1);
                    if (null != mHandler) {
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                queryCarControl(queryReq, callback);
                            }
                        }, queryReq.getDelayMillis());
                    }
                } else {
                    if (null != callback) {
                        callback.onFailure(null, "发生未知错误");
                    }
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                // A failed query stops the polling, and the failure is passed straight to the
                // caller.
                super.onFailure(code, msg);
                if (null != callback) {
                    callback.onFailure(code, msg);
                }
            }
        });
    }
    /***********************************车辆控制部分*************************************/

}
