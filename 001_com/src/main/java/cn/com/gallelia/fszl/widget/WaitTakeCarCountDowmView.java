/*
 * Shows a waiting countdown for picking up a car, with two timing paths that write to the same
 * text view. startCoutTimer runs a CountDownTimer with one-second ticks, writes the formatted
 * remaining time and reports whole seconds left and the finish to the listener. startTimer and
 * stopTimer hand timing to the TimeTextView itself, and stopTimer reports onTimerFinish to the
 * listener.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;

import app.util.DateUtils;

public class WaitTakeCarCountDowmView extends FrameLayout {
    private TimeTextView tvCountDownText;
    private CountDownTimer countDownTimer;
    private OnWaitTakeCarCountDownListener takeCarCountDownListener;

    public WaitTakeCarCountDowmView(Context context) {
        this(context, null);
    }

    public WaitTakeCarCountDowmView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_wait_take_car_count_down, this);
        tvCountDownText = findViewById(R.id.tv_count_down);
    }

    /**
     * 停止计时器
     */
    public void stopCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 开启计时器
     */
    public void startCoutTimer(long millisInFuture) {
        // A finish is reported immediately, without a new timer, only when a timer already exists
        // and no time remains. With no earlier timer, a non-positive value still builds and starts
        // one.
        if (countDownTimer != null && millisInFuture <= 0) {
            if (takeCarCountDownListener != null) {
                takeCarCountDownListener.onCountDownFinish();
            }
            return;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The text is reset before the first tick arrives, and again in onFinish.
        tvCountDownText.setText("00:00:00");
        countDownTimer = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long l) {
                if (takeCarCountDownListener != null) {
                    // Integer division truncates, so 4999 ms left reports 4 seconds.
                    takeCarCountDownListener.onCountDownTick(l / 1000);
                }
                tvCountDownText.setText(DateUtils.formatMillis(l, false));
            }

            @Override
            public void onFinish() {
                tvCountDownText.setText("00:00:00");
                if (takeCarCountDownListener != null) {
                    takeCarCountDownListener.onCountDownFinish();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 开启计时器
     */
    public void startTimer(long millisInFuture) {
        if (tvCountDownText != null) {
            tvCountDownText.startTimer(millisInFuture, false);
        }
    }

    /**
     * 停止计时器
     */
    public void stopTimer() {
        if (tvCountDownText != null) {
            tvCountDownText.stopTimer();
            // onTimerFinish fires on this manual stop, whatever state the TimeTextView's own timer
            // is in.
            if (takeCarCountDownListener != null) {
                takeCarCountDownListener.onTimerFinish();
            }
        }
    }

    public TextView getTvCountDownText() {
        return tvCountDownText;
    }

    public void setTvCountDownText(TimeTextView tvCountDownText) {
        // Swapping the view redirects the output of both timing paths to the new view.
        this.tvCountDownText = tvCountDownText;
    }

    public void setOnWaitTakeCarCountDownListener(OnWaitTakeCarCountDownListener listener) {
        this.takeCarCountDownListener = listener;
    }

    /**
     * 提车等待倒计时监听
     */
    public interface OnWaitTakeCarCountDownListener {
        void onCountDownTick(long seconds);

        void onCountDownFinish();

        void onTimerTick(long l);

        void onTimerFinish();
    }
}
