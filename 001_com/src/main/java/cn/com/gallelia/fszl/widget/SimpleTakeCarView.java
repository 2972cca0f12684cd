package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;

import app.util.DateUtils;

/**
 * Shows the take-car countdown, and a button that reports go2takeCar through the single-click
 * aspect.
 */
public class SimpleTakeCarView extends FrameLayout {
    /*--------------------界面UI--------------------*/
    private TextView tvTakeCarTime, tvGoTakeCar;
    private CountDownTimer timer;//取车时间倒计时

    protected OnSimpleTakeCarListener simpleTakeCarListener;

    public SimpleTakeCarView(@NonNull Context context) {
        this(context, null);
    }

    public SimpleTakeCarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_simple_take_car, this);
        initViews();
    }

    private void initViews() {
        tvTakeCarTime = findViewById(R.id.tv_take_car_time);
        tvGoTakeCar = findViewById(R.id.tv_take_car);
        tvGoTakeCar.setOnClickListener(new SimpleTakeCarView$1(this));
    }

    /*********************************************更新UI**********************************************/

    /**
     * 开始计时
     */
    public void startTimer(long millisInFuture) {
        // Ignored while a timer exists, so call reset() before starting a new countdown.
        if (timer != null) {
            return;
        }
        // -1 shows zeros and leaves timer null, so isStartTimer() stays false and onFinish is
        // never sent.
        if (millisInFuture == -1) {
            tvTakeCarTime.setText("00:00:00");
            return;
        }
        // Ticks about once per second.
        timer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTakeCarTime.setText(DateUtils.formatMillis(millisUntilFinished, false));
            }

            @Override
            public void onFinish() {
                tvTakeCarTime.setText("00:00:00");
                if (simpleTakeCarListener != null) {
                    simpleTakeCarListener.onFinish(SimpleTakeCarView.this);
                }
            }
        };
        timer.start();
    }

    /**
     * 是否是在计算时间
     */
    public boolean isStartTimer() {
        return timer != null;
    }

    public void reset() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        useCarTime("00:00:00");
    }

    protected void useCarTime(String intervalTime) {
        if (tvTakeCarTime != null) {
            tvTakeCarTime.setText(intervalTime);
        }
    }

    /**
     * 设置监听事件
     */
    public void setOnSimpleTakeCarListener(OnSimpleTakeCarListener listener) {
        simpleTakeCarListener = listener;
    }

    /**
     * 从窗口移除时停止计时
     */
    @Override
    protected void onDetachedFromWindow() {
        // Cancelled before detaching so that no tick writes to a detached view.
        reset();
        super.onDetachedFromWindow();
    }

    public interface OnSimpleTakeCarListener {
        void go2takeCar(SimpleTakeCarView simpleTakeCarView);

        void onFinish(SimpleTakeCarView simpleTakeCarView);
    }
}
