/*
 * Shows a countdown whose text is refreshed about once per second by an Android CountDownTimer,
 * and reports each tick and the finish to an optional listener. Only one timer exists at a time:
 * startTimer cancels the previous one first. The timer is also cancelled when the view is set GONE
 * or detached from its window.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import app.util.DateUtils;

public class CountDownView extends FrameLayout {
    private TextView tvDownText;
    /**
     * Null whenever no countdown is running, because stopping and detaching both clear it.
     */
    CountDownTimer timer;
    private OnCountDownListener listener;

    public CountDownView(Context context) {
        this(context, null);
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_count_down, this);
        tvDownText = (TextView) findViewById(R.id.tv_down_text);
    }

    public void stopTimer() {
        // Does nothing when no timer exists, so it can be called repeatedly.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void startTimer(long timeMillis) {
        // Clears the old text so nothing stale shows before the first tick.
        tvDownText.setText("");
        stopTimer();
        // Ticks every 1000 ms. For example, 90000 gives ticks at about 90000, 89000 and so on,
        // each formatted by DateUtils.formatMillis.
        timer = new CountDownTimer(timeMillis, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null) {
                    listener.onTick(millisUntilFinished);
                }
                tvDownText.setText(DateUtils.formatMillis(millisUntilFinished, true));
            }

            @Override
            public void onFinish() {
                // Only notifies the listener; the text keeps the value from the last tick.
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        timer.start();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Only GONE stops the timer; INVISIBLE keeps it running.
        if (visibility == GONE) {
            stopTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels on detach so the timer stops calling back into a view that is no longer on
        // screen.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        this.listener = listener;
    }

    public interface OnCountDownListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    /**
     * A no-op base listener, so callers can override just the callback they need.
     */
    public static class SimpleCountDownListener implements OnCountDownListener {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {

        }
    }
}
