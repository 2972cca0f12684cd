/*
 * Shows elapsed use time and driven mileage for the order held in a BleControlBean. setDatas takes
 * the start time from the bean, fetches order details at once and starts a one-second daemon Timer
 * that posts to a shared handler. The handler callback advances the clock, refetches details every
 * eighth tick and redraws both texts. Detail responses store the mileage, mark the network as
 * available and report status 3 to the listener. reset, which also runs on detach, stops the
 * timer, clears queued messages and the bean, and shows zero values.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.bean.TripOrderBean;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.params.OrderDetailParams;
import cn.com.gallelia.fszl.net.api.ApiRequest;
import cn.com.gallelia.fszl.net.response.OrderDetailResponse;
import app.util.DateUtils;
import app.util.NetworkUtils;
import cn.com.gallelia.fszl.util.SafeHandler;

import com.android.volley.VolleyError;

import java.util.Timer;
import java.util.TimerTask;

public class TimeDisUseCarView extends FrameLayout {
    private TextView tvUseCarTime;
    protected Timer mTimer;
    private TextView tvUseCarDistance;
    private static final int POLLING_WHAT = 3221;
    protected OnTimeDisUseCarListener timeDisUseCarListener;
    protected BleControlBean bleControlBean;
    /**
     * Decides whether a tick shows the clock and mileage or the offline text. It is set by a
     * connectivity check in setDatas, cleared when getOrderDetail finds no network, and set again
     * by a detail response.
     */
    private boolean isNetwork = false;

    private long polling_count = 0; // 轮询计数
    /**
     * Holds the last mileage from a detail response. It starts at 0, and reset does not clear it.
     */
    private int orderMileage; // 订单里程
    private static final long ORDER_DETAIL_POLLING_PERIODS = 8; // 订单详情刷新间隔

    protected long useCarPriods; // 已用车时间, 单位毫秒

    public TimeDisUseCarView(@NonNull Context context) {
        this(context, null);
    }

    public TimeDisUseCarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_time_dis_use_car, this);
        initViews();
    }

    private void initViews() {
        tvUseCarDistance = (TextView) findViewById(R.id.tv_use_car_distance);
        tvUseCarTime = (TextView) findViewById(R.id.tv_use_car_time);
    }

    public void setDatas(BleControlBean bcb) {
        isNetwork = NetworkUtils.isConnected(getContext());

        // A null bean returns before anything else changes, except that isNetwork has already been
        // refreshed.
        if (bcb == null) {
            return;
        } else {
            bleControlBean = bcb;
        }

        useCarPriods = bcb.getUseCarPriods();
        // -1 marks an unknown use time; nothing is polled and any running timer stops.
        if (useCarPriods == -1) {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            useCarTime("无网络");
            useCarDistance("");
        } else {
            // Fetches once now. startTimer creates a timer only if none is running, so repeated
            // calls do not stack timers, and the tick count keeps its value.
            getOrderDetail();
            startTimer();
        }
    }

    protected SafeHandler handler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;

            if (what == POLLING_WHAT) {
                polling_count++;
                // The counter runs from 1 to 7, then 8 wraps to 0, and 0 % 8 == 0 triggers a
                // fetch. That gives one detail request every eighth one-second tick, about every 8
                // s.
                polling_count = polling_count >= ORDER_DETAIL_POLLING_PERIODS ? 0 : polling_count;
                if (polling_count % ORDER_DETAIL_POLLING_PERIODS == 0) {
                    getOrderDetail();
                }

                useCarPriods += 1000;
                String time = "";
                String distance = "";

                // Offline ticks still advance useCarPriods but show the offline text and an empty
                // mileage.
                if (isNetwork) {
                    time = DateUtils.formatCountDown(useCarPriods / 1000);
                    distance = "已用车里程 " + orderMileage + " KM";
                } else {
                    time = "无网络";
                }

                useCarTime(time);
                useCarDistance(distance);
            }

            return false;
        }
    });

    protected void startTimer() {
        // The null check makes startTimer do nothing while a timer is already running.
        if (mTimer == null) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (handler != null) {
                        handler.sendEmptyMessage(POLLING_WHAT);
                    }
                }
            };
            mTimer = new Timer(true);
            mTimer.schedule(timerTask, 1000, 1000);
        }
    }

    protected void useCarTime(String time) {
        if (tvUseCarTime != null) {
            tvUseCarTime.setText(time);
        }
    }

    protected void useCarDistance(String distance) {
        if (tvUseCarDistance != null) {
            tvUseCarDistance.setText(distance);
        }
    }

    public void reset() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        bleControlBean = null;
        useCarTime("00:00:00");
        useCarDistance("已用车里程 " + 0 + " KM");
        polling_count = 0;
    }

    /** 获取订单详情 */
    private void getOrderDetail() {
        if (!NetworkUtils.isConnected(getContext())) {
            isNetwork = false;
            return;
        }

        OrderDetailParams params = new OrderDetailParams();
        // Needs bleControlBean to be set. setDatas sets it before any fetch, and reset clears it
        // together with the pending messages.
        params.setOrderNo(bleControlBean.getmOrderNo());
        ApiRequest request = new ApiRequest(params, new ResponseListener<OrderDetailResponse>(getContext()) {
            @Override
            public void onResponse(OrderDetailResponse response) {
                super.onResponse(response);
                Context context = TimeDisUseCarView.this.getContext();

                if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
                    return;
                }

                if (response == null) {
                    return;
                }

                TripOrderBean tripOrderBean = response.getData();
                if (tripOrderBean != null) {
                    onTripOrder(tripOrderBean);
                }
            }
        }, new ErrorResponseListener(getContext()) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);

            }
        });

        executeRequest(request);
    }

    /** 处理订单详情 */
    private void onTripOrder(TripOrderBean tripOrderBean) {
        // Any successful detail response marks the network as available again, so the next tick
        // shows the clock.
        isNetwork = true;
        orderMileage = (int) tripOrderBean.getOrderMileage();

        // The listener hears status 3 on each response that carries it, which can repeat every
        // eight ticks while the timer runs.
        if (tripOrderBean.getOrderStatus() == 3 && timeDisUseCarListener != null) {
            timeDisUseCarListener.orderFinish(this);
        }
    }

    public void setOnTimeDisUseCarListener(OnTimeDisUseCarListener timeDisUseCarListener) {
        this.timeDisUseCarListener = timeDisUseCarListener;
    }

    public interface OnTimeDisUseCarListener {
        void orderFinish(TimeDisUseCarView view);
    }

    public long getUseCarPriods() {
        return useCarPriods;
    }

    public BleControlBean getBleControlBean() {
        return bleControlBean;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching runs the full reset, so a fresh setDatas is needed to resume after
        // reattaching.
        reset();
        super.onDetachedFromWindow();
    }

    /**
     * The hosting context must be a BaseActivity; requests are handed to its addRequest.
     */
    public void executeRequest(ApiRequest request) {
        ((BaseActivity)getContext()).addRequest(request, false);
    }
}
