/*
 * Wraps android.os.CountDownTimer in a reusable object. The setters only store values, and start()
 * builds a fresh timer from the duration and interval held at that moment, so changing either
 * after start takes effect only on the next start.
 */
package qhzc.zendalia.com.util;

import android.os.CountDownTimer;

/**
 * 倒计时工具：链式设置总时长、间隔和回调后 start()，cancel() 停止
 */
public class CountDownUtil {
    /**
     * Starts at 0, and CountDownTimer then finishes at once without ticking if no duration is set.
     */
    private long millisInFuture;
    /**
     * One second between ticks unless the setter is called.
     */
    private long countDownInterval = 1000;
    private TickDelegate tickDelegate;
    private FinishDelegate finishDelegate;
    private CountDownTimer timer;

    public static CountDownUtil getCountDownTimer() {
        return new CountDownUtil();
    }

    public CountDownUtil setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public CountDownUtil setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
        return this;
    }

    public CountDownUtil setTickDelegate(TickDelegate tickDelegate) {
        this.tickDelegate = tickDelegate;
        return this;
    }

    public CountDownUtil setFinishDelegate(FinishDelegate finishDelegate) {
        this.finishDelegate = finishDelegate;
        return this;
    }

    public void start() {
        // Cancelling first means a second start() replaces the running timer instead of leaving
        // two timers ticking into the same delegates.
        cancel();
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The delegates are read from the fields at each callback, so replacing or
                // clearing one after start() changes what the running timer calls.
                if (tickDelegate != null) {
                    tickDelegate.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (finishDelegate != null) {
                    finishDelegate.onFinish();
                }
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // Nulling the field makes a repeated cancel() do nothing.
            timer = null;
        }
    }

    public interface TickDelegate {
        void onTick(long millisUntilFinished);
    }

    public interface FinishDelegate {
        void onFinish();
    }
}
