/*
 * Shows a rental in progress: the car photo, model and plate, a running use-time clock and a
 * driven-mileage figure. It also has buttons whose clicks go to an OnReturnCarListener by view id.
 * startTimer starts two daemon Timers whose tasks only post messages to one shared handler. The
 * handler's callback advances the clock each second and fetches order details for the mileage
 * through the hosting BaseActivity. A detail response updates the mileage text and tells the
 * listener when the order status is 3. reset, stop and detaching from the window cancel both
 * timers and drop queued messages.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.bean.TripOrderBean;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.params.OrderDetailParams;
import cn.com.gallelia.fszl.net.request.ApiRequest;
import cn.com.gallelia.fszl.net.response.OrderDetailResponse;
import cn.com.gallelia.fszl.utils.CommonUtils;
import cn.com.gallelia.fszl.utils.CountdownFormatter;
import cn.com.gallelia.fszl.utils.NetworkUtils;
import cn.com.gallelia.fszl.utils.SafeHandler;

import com.android.volley.VolleyError;

import java.util.Timer;
import java.util.TimerTask;

public class ReturnCarView extends FrameLayout implements View.OnClickListener {
    private ImageView mIvCar;
    private TextView mTvCarModel; // 车型
    private TextView mTvCarPlateNo; // 车牌号
    private TextView mTvUsedTime; // 已用时长
    private TextView mTvDrivingMileage; // 行驶里程
    private LinearLayout mLlOpenDoor; // 开门
    private LinearLayout mLlCloseDoor; // 关门
    private LinearLayout mLlBlow; // 鸣笛找车
    private LinearLayout mLlBleState; // 蓝牙状态
    private ImageView mIvBleState; // 蓝牙状态显示图标
    private TextView mTvBleState; // 蓝牙状态
    private LinearLayout mLlUseCarGuide; // 用车指南
    private LinearLayout mReturnCarPoints; // 还车点
    private Button mBtnReturnCar;

    private Timer mTimerForTime; // 计算时长
    private Timer mTimerForDis; // 计算里程
    private static final int RETURN_CAR_WHAT = 121;
    private static final int ORDER_DETAIL_WHAT = 122;
    private long useCarPriods = 0; // 已用车时间, 单位毫秒
    private String orderNo; // 订单号

    public ReturnCarView(@NonNull Context context) {
        this(context, null);
    }

    public ReturnCarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fs_view_return_car, this);
        initViews(view);
        initListeners();
    }

    private void initViews(View view) {
        mIvCar = (ImageView) findViewById(R.id.iv_carphoto);
        mTvCarModel = (TextView) findViewById(R.id.tv_carmodel);
        mTvCarPlateNo = (TextView) findViewById(R.id.tv_car_platenumbers);
        mTvUsedTime = (TextView) findViewById(R.id.tv_usedtime);
        mTvDrivingMileage = (TextView) findViewById(R.id.tv_drivingmileage);
        mLlOpenDoor = (LinearLayout) findViewById(R.id.ll_opendoor);
        mLlCloseDoor = (LinearLayout) findViewById(R.id.ll_closedoor);
        mLlBlow = (LinearLayout) findViewById(R.id.ll_blow);
        mReturnCarPoints = (LinearLayout) findViewById(R.id.ll_return_car_point);
        mLlBleState = (LinearLayout) findViewById(R.id.ll_bluetooth);
        mTvBleState = (TextView) findViewById(R.id.tv_bluetooth_state);
        mIvBleState = (ImageView) findViewById(R.id.iv_bluetooth_state);
        mLlUseCarGuide = (LinearLayout) findViewById(R.id.ll_use_car_guide);

        mBtnReturnCar = (Button) findViewById(R.id.btn_returnCar);

        // The Bluetooth row starts in the disconnected look until setBleState is called.
        mIvBleState.setSelected(false);
        mTvBleState.setText("蓝牙未连接");
    }

    private void initListeners() {
        mBtnReturnCar.setOnClickListener(this);
        mLlOpenDoor.setOnClickListener(this);
        mLlCloseDoor.setOnClickListener(this);
        mLlBlow.setOnClickListener(this);
        mLlBleState.setOnClickListener(this);
        // The guide row is the only row handled inside the view; it is not forwarded to the
        // listener.
        mLlUseCarGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setBleGuideDialog();
            }
        });
        mReturnCarPoints.setOnClickListener(this);
    }

    public void setBleState(boolean isConnected) {
        if (isConnected) {
            mTvBleState.setText("蓝牙已连接");
        } else {
            mTvBleState.setText("蓝牙未连接");
        }
        // The icon's selected state follows the connection flag along with the text.
        mIvBleState.setSelected(isConnected);
    }

    /** 用车指南dialog */
    private void setBleGuideDialog() {
        new BleUseCarGuideDialog.Builder(getContext())
                .setUrl("http://m.carshare.example/modules/carSharing/operation/operationPoint.html")
                .setOnLoadListener(new BleUseCarGuideDialog.OnLoadListener() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void end() {
                    }
                })
                .create().show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Every other row and the return button arrive here, and the caller tells them apart by
        // the view id. With no listener set, the click is dropped.
        if (listener != null) {
            listener.onClick(this, id);
        }
    }

    public void setDatas(String imageUrl, String brand, String series, String carPlateNo) {
        String carModel = CommonUtils.formatCarModel(brand, series);
        mTvCarModel.setText(carModel);
        mTvCarPlateNo.setText(carPlateNo);
        Context context = ReturnCarView.this.getContext();

        // The text fields are filled first, so model and plate still show when the image is not
        // loaded. No image is loaded for a null context, a finishing Activity, or a context that
        // is not an Activity.
        if (context == null) {
            return;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return;
            }

            CommonUtils.loadImage(imageUrl, mIvCar, activity);
        }
    }

    public void startTimer(long useCarPriods, String orderNo) {
        // Connectivity is checked only once, here. Without a network neither timer starts, both
        // fields show the offline text, and nothing retries later.
        if (NetworkUtils.isConnected(getContext())) {
            startTimerForTime(useCarPriods);
            startTimerForDis(orderNo);
        } else {
            mTvUsedTime.setText("无网络");
            mTvDrivingMileage.setText("无网络");
        }
    }

    /** 计算已用车时间 */
    private void startTimerForTime(long useCarPriods) {
        // The given elapsed milliseconds become the clock's base. Any earlier clock timer is
        // cancelled first, so two timers never advance the same counter.
        this.useCarPriods = useCarPriods;
        if (mTimerForTime != null) {
            mTimerForTime.cancel();
            mTimerForTime = null;
        }
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(RETURN_CAR_WHAT);
            }
        };
        mTimerForTime = new Timer(true);
        // The first tick comes after 1000 ms, then one every 1000 ms. The TimerTask only posts a
        // message, so the text update happens in the handler callback rather than on the Timer's
        // background thread.
        mTimerForTime.schedule(timerTask, 1000, 1000);
    }

    /** 计算已用里程 */
    private void startTimerForDis(String orderNo) {
        this.orderNo = orderNo;
        if (mTimerForDis != null) {
            mTimerForDis.cancel();
            mTimerForDis = null;
        }
        // The old timer is cancelled before this check, so an empty order number stops mileage
        // polling altogether.
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(ORDER_DETAIL_WHAT);
            }
        };
        mTimerForDis = new Timer(true);
        // Order details are fetched 1 s after start and then every 15 s.
        mTimerForDis.schedule(timerTask, 1000, 15000);
    }

    /** 更新已用时长, 定时获取订单详情 */
    private SafeHandler handler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;

            if (what == RETURN_CAR_WHAT) {
                // Each tick adds one second: a base of 59000 ms becomes 60000 ms, and the
                // formatter receives 60 seconds.
                useCarPriods += 1000;
                mTvUsedTime.setText(CountdownFormatter.format(useCarPriods / 1000));
            } else if (what == ORDER_DETAIL_WHAT) {
                // Uses the orderNo field, which startTimerForDis or state restore set.
                getOrderDetail(orderNo);
            }

            return false;
        }
    });

    /** 获取订单详情 */
    private void getOrderDetail(String orderNo) {
        // Offline ticks are skipped silently; the timer keeps running and tries again on the next
        // tick.
        if (!NetworkUtils.isConnected(getContext())) {
            return;
        }

        OrderDetailParams params = new OrderDetailParams();
        params.setOrderNo(orderNo);
        ApiRequest request = new ApiRequest(params, new ResponseListener<OrderDetailResponse>(getContext()) {
            @Override
            public void onResponse(OrderDetailResponse response) {
                super.onResponse(response);
                Context context = ReturnCarView.this.getContext();

                // A response that arrives after the Activity began finishing is ignored, so the
                // views of a closing screen are not updated.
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

        // Goes through executeRequest, which needs the hosting context to be a BaseActivity.
        executeRequest(request);
    }

    /** 处理订单详情 */
    private void onTripOrder(TripOrderBean tripOrderBean) {
        if (tripOrderBean == null) {
            // A null order stops mileage polling by passing a null number to startTimerForDis.
            startTimerForDis(null);
        } else {
            // The mileage is cast to int, so any fractional part is dropped before " KM" is
            // appended.
            int orderMileage = (int) tripOrderBean.getOrderMileage();
            String disUse = orderMileage + " KM";
            mTvDrivingMileage.setText(disUse);

            // Status 3 is reported on every detail response that carries it. Polling goes on
            // afterwards, so the listener may be told more than once.
            if (tripOrderBean.getOrderStatus() == 3 && listener != null) {
                listener.orderFinish(this);
            }
        }
    }

    private OnReturnCarListener listener;

    public void setOnReturnCarListener(OnReturnCarListener listener) {
        this.listener = listener;
    }

    public interface OnReturnCarListener {
        void onClick(ReturnCarView view, int id);
        void orderFinish(ReturnCarView view);
    }

    /** 初始化状态 */
    public void reset() {
        // Puts the placeholder texts back, and stop then cancels the timers. useCarPriods and
        // orderNo keep their values until the next startTimer.
        mTvUsedTime.setText("00:00:00");
        mTvDrivingMileage.setText("0.0 KM");
        stop();
    }

    private void stop() {
        if (mTimerForTime != null) {
            mTimerForTime.cancel();
            mTimerForTime = null;
        }
        if (mTimerForDis != null) {
            mTimerForDis.cancel();
            mTimerForDis = null;
        }
        // Removing queued messages keeps a tick posted just before the cancel from updating the
        // views afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching stops both timers, so they do not keep posting to a view that has left the
        // window.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        // Only the order number is saved with the parent state; the elapsed time and the timers
        // are not.
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putString("orderNo", orderNo);

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            orderNo = bundle.getString("orderNo");
            // The parent state is unwrapped so that super receives the object it produced rather
            // than the Bundle. The timers stay stopped until startTimer is called again.
            state = bundle.getParcelable("superState");
        }

        super.onRestoreInstanceState(state);
    }

    /**
     * The hosting context must be a BaseActivity, because the cast fails otherwise.
     */
    public void executeRequest(ApiRequest request) {
        ((BaseActivity)getContext()).executeRequest(request, false);
    }
}
