/*
 * A text view that drives a CountDownTimer2 with a 1-second interval and writes each tick's
 * duration into itself, either as whole minutes or as a clock string. currentDuration doubles as
 * the running flag: -1 means stopped, and any other value is the latest tick. startTimer always
 * stops any previous timer before creating a new one. stopTimer, which also runs on detach,
 * restores the -1 sentinels.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import app.util.CountDownTimer2;
import app.util.DateUtils;

public class TimeTextView extends AppCompatTextView {

    private CountDownTimer2 countUpTimer; // 计时器
    /**
     * Holds -1 while no timer has started or after a stop, and isStartTimer relies on that.
     */
    private long currentDuration = -1;
    /**
     * The last minute count shown, kept so that minute mode only rewrites the text when the minute
     * changes.
     */
    private long durationMin = -1;
    private boolean isMin;  // 默认是否是分钟数展示，否则进行时间展示

    private OnCountTimeListener onCountTimeListener;

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeTextView(Context context) {
        this(context, null);
    }

    public long getDuration() {
        return currentDuration;
    }

    public void startTimer(long duration, boolean isMin) {
        try {
            this.isMin = isMin;
            // isMin is stored before this check, so a negative duration still changes the display
            // mode but leaves any running timer alone.
            if (duration < 0) {
                return;
            }
            // This must be read before stopTimer nulls the field. Because a stop leaves the field
            // null, any start after a stop also shows the zero placeholder, while a restart of a
            // running timer keeps the old text until the first tick.
            boolean firstStart = countUpTimer == null;
            stopTimer();
            if (firstStart) { // 若是第一次
                if (this.isMin) setText("0");
                else setText("00:00:00");
            }

            this.currentDuration = duration;
            countUpTimer = new CountDownTimer2(duration, 1000L) {
                @Override
                public void onTick(long duration) {
                    try {
                        currentDuration = duration;
                        if (onCountTimeListener != null) {
                            onCountTimeListener.onTick(duration);
                        }
                        if (TimeTextView.this.isMin) {
                            // Whole minutes in the tick value, e.g. 150000 ms gives 2, and 179999
                            // ms also gives 2, so the text is not set again.
                            long durationCurMin = duration / (1000l * 60);
                            if (durationCurMin == durationMin) return;
                            durationMin = durationCurMin;
                            String value = durationMin + "";
                            setText(value);
                        } else {
                            // DateUtils.formatClock receives whole seconds, since the tick value
                            // is divided by 1000.
                            String value = DateUtils.formatClock(duration / 1000);
                            setText(value);
                        }
                    } catch (Exception e) {
                    }

                }
            }.start();
        } catch (Exception e) {
        }
    }


    /**
     * 结束计时
     */
    public void stopTimer() {
        try {
            if (countUpTimer != null) {
                countUpTimer.cancel();
                countUpTimer = null;
            }
            currentDuration = -1;
            durationMin = -1;
        } catch (Exception e) {
        }
    }

    // 是否计时中
    public boolean isStartTimer() {
        return currentDuration != -1;
    }

    @Override
    protected void onDetachedFromWindow() {
        stopTimer();

        super.onDetachedFromWindow();
    }

    public void setOnCountTimeListener(OnCountTimeListener onCountTimeListener) {
        this.onCountTimeListener = onCountTimeListener;
    }

    public interface OnCountTimeListener {
        void onTick(long duration);
    }

}
