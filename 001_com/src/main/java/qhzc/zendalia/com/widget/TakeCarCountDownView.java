/*
 * Counts down to a deadline in a text view, redrawing the remaining time about once a second.
 * start() creates a CountDownTimer whose ticks store the remaining milliseconds and pass them
 * through updateRemaining, which switches to the warning colour under five minutes, notifies the
 * listener and sets the formatted text. stop() cancels the timer and restores the normal colour;
 * it runs on finish and on detach.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import qhzc.zendalia.com.mylibrary.R;
import app.util.DateUtils;

/**
 * 描述:订单详情页面  提车中 显示剩余时间
 */

public class TakeCarCountDownView extends AppCompatTextView {
    private CountDownListener listener;
    private CountDownTimer timer;
    /**
     * -1 marks the idle state that isCounting checks; any real remaining time is zero or more.
     */
    private long millisRemaining = -1;
    private int normalColor = 0;
    private int warningColor = 0;
    private int currentColor = 0;
    /**
     * 5 * 60 * 1000 = 300000 ms; below this the text switches to warningColor.
     */
    private int warningThresholdMs = 5 * 60 * 1000; //距离提车时间还剩下5分钟的时候，显示红色

    public TakeCarCountDownView(Context context) {
        this(context, null);
    }

    public TakeCarCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    private void initColors() {
        normalColor = ContextCompat.getColor(getContext(), R.color.color_black);
        warningColor = ContextCompat.getColor(getContext(), R.color.text_red);
        currentColor = normalColor;
        setTextColor(currentColor);
    }

    /**
     * 是否正在倒计时
     */
    public boolean isCounting() {
        return millisRemaining != -1;
    }

    /**
     * 关闭倒计时
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        millisRemaining = -1;
        currentColor = normalColor;
        setTextColor(currentColor);
    }

    /**
     * 启动倒计时
     *
     * @param millisInFuture 距离多久后结束，单位 ms
     */
    public void start(long millisInFuture) {
        // While a timer exists, start does nothing, so a new deadline needs stop() first.
        if (timer != null) {
            return;
        }
        // A negative duration shows the placeholder and starts nothing, leaving isCounting false.
        if (millisInFuture < 0) {
            setText("--:--:--");
            return;
        } else {
            setText("00:00:00");
        }
        // Set before the first tick so isCounting is true at once.
        millisRemaining = millisInFuture;
        timer = new CountDownTimer(millisInFuture, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                millisRemaining = millisUntilFinished;
                updateRemaining(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                setText("00:00:00");
                // stop() clears the timer, resets millisRemaining to -1 and restores the normal
                // colour, so the final text shows in the normal colour.
                stop();
                if (listener != null) {
                    listener.onFinish2();
                }
            }
        };
        timer.start();
    }

    /**
     * 将剩余时间文字化
     */
    public void updateRemaining(long millisRemaining) {
        // The colour changes only when the threshold is crossed; for example, 299999 ms after
        // 300000 switches to the warning colour once, and later ticks leave it. The parameter
        // shadows the field, so a direct call changes the text but not getMillisUntilFinished.
        if (millisRemaining < warningThresholdMs && currentColor != warningColor) {
            currentColor = warningColor;
            setTextColor(currentColor);
        } else if (millisRemaining >= warningThresholdMs && currentColor != normalColor) {
            currentColor = normalColor;
            setTextColor(currentColor);
        }
        if (listener != null) {
            listener.onTick2(millisRemaining);
        }
        String remain = DateUtils.formatDuration(millisRemaining, false);
        setText(remain);
    }

    /**
     * @return 距离结束时间还剩多少毫秒
     */
    public long getMillisUntilFinished() {
        return millisRemaining;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops ticks from updating a view that is no longer attached.
        stop();
        super.onDetachedFromWindow();
    }

    public interface CountDownListener {
        /**
         * 剩余时间变化回调
         *
         * @param millisRemaining 剩余时间
         */
        void onTick2(long millisRemaining);

        /**
         * 倒计时结束回调
         */
        void onFinish2();
    }

    /**
     * Empty implementation, so callers can override only the callback they need.
     */
    public static class CountDownListenerAdapter implements CountDownListener {

        @Override
        public void onTick2(long millisRemaining) {

        }

        @Override
        public void onFinish2() {

        }
    }

    public void setOnTakeCarCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }
}
