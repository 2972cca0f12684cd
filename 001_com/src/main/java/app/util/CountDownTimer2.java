/*
 * Calls onTick repeatedly at a fixed interval, using a Handler on the Looper of the thread that
 * constructs the timer. Each tick passes mStartMillis plus the time elapsed since start(), so the
 * reported value grows rather than shrinks. start() records the start time and posts the first
 * message; cancel() sets a flag and removes pending messages. Nothing else stops the ticks.
 */
package app.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer2 {
    private final long mCountdownInterval;
    private final long mStartMillis;

    private long mStartTime;

    private boolean mCancelled = false;

    private static final int MSG = 2;

    public CountDownTimer2(long millisStartMillis, long countDownInterval) {
        mStartMillis = millisStartMillis;
        mCountdownInterval = countDownInterval;
    }

    public final synchronized void cancel() {
        mCancelled = true;
        if (mHandler != null) {
            mHandler.removeMessages(MSG);
        }
    }

    public final synchronized CountDownTimer2 start() {
        mCancelled = false;
        mStartTime = SystemClock.elapsedRealtime();
        if (mHandler != null) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }

    public long getStartMillis() {
        return mStartMillis;
    }

    public abstract void onTick(long millisUntilFinished);

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer2.this) {
                if (mCancelled) {
                    return;
                }
                long millisLeft = mStartMillis + SystemClock.elapsedRealtime()
                        - mStartTime;

                long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);

                long lastTickDuration = SystemClock.elapsedRealtime()
                        - lastTickStart;
                long delay;

                // Keeps ticks on the interval grid even when onTick runs long. With an interval of
                // 1000 and an onTick that took 2300 ms, the delay is -1300, and the loop raises it
                // to 700.
                delay = mCountdownInterval - lastTickDuration;

                while (delay < 0)
                    delay += mCountdownInterval;

                sendMessageDelayed(obtainMessage(MSG), delay);
            }
        }
    };
}
