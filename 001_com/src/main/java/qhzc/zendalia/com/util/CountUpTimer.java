/*
 * A count-up timer driven by a Handler that reposts one message every interval and calls the
 * abstract onTick with the start offset plus the elapsed time. start, cancel and the handler loop
 * lock the same monitor, and cancel stops the loop by setting a flag and removing the pending
 * message. The no-argument Handler binds to the Looper of the thread that constructs the timer, so
 * onTick runs on that thread.
 */
package qhzc.zendalia.com.util;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 描述: 计时器
 */
public abstract class CountUpTimer {
    private static final int MSG = 2;
    private final long mStartMillis;
    private final long mCountdownInterval;
    private boolean mCancelled = false;

    private long mStartTime;

    /**
     * 构造设置起始毫秒与间隔毫秒
     */
    public CountUpTimer(long startMillis, long countUpInterval) {
        mStartMillis = startMillis;
        mCountdownInterval = countUpInterval;
    }

    /**
     * 取消该计时器.
     */
    public final synchronized void cancel() {
        mCancelled = true;
        if (mHandler != null) {
            mHandler.removeMessages(MSG);
        }
    }

    /**
     * 启动计时器
     */
    public final synchronized CountUpTimer start() {
        // Resets the flag and the base time, and removes any pending message, so a restart does
        // not run two tick chains at once.
        mCancelled = false;
        mStartTime = SystemClock.elapsedRealtime();
        if (mHandler != null) {
            mHandler.removeMessages(MSG);
            mHandler.sendMessage(mHandler.obtainMessage(MSG));
        }
        return this;
    }


    /**
     * 每个间隔回调一次
     *
     * @param millisElapsed 起始毫秒数加上已计时的毫秒数
     */
    public abstract void onTick(long millisElapsed);

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // Locks the monitor that start and cancel use, so a cancel from another thread cannot
            // interleave with a tick.
            synchronized (CountUpTimer.this) {
                if (mCancelled) {
                    return;
                }

                // Worked example: with a start offset of 5,000 ms, 1,200 ms after start, onTick
                // receives 6,200.
                final long millisLeft = mStartMillis + SystemClock.elapsedRealtime() - mStartTime;
                final long lastTickStart = SystemClock.elapsedRealtime();
                onTick(millisLeft);

                // 取正确的间隔时间
                long delay = mCountdownInterval - (SystemClock.elapsedRealtime() - lastTickStart);
                while (delay < 0) delay += mCountdownInterval;

                // The delay subtracts the time onTick took, then adds whole intervals until it is
                // non-negative. With a 1,000 ms interval and a 2,300 ms onTick, -1,300 becomes
                // -300 and then 700.
                sendMessageDelayed(obtainMessage(MSG), delay);
            }
        }
    };

    public long getStartMillis() {
        return mStartMillis;
    }
}
