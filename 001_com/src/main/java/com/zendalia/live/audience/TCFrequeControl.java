/*
 * Sliding-window limiter: init sets the limit and clears the history, and each canTrigger first
 * drops timestamps older than the window, then admits the call only if fewer than counts remain.
 */
package com.zendalia.live.audience;

import java.util.LinkedList;

/**
 * Lets at most a given number of triggers through within a given number of seconds.
 */
public class TCFrequeControl {
    private final LinkedList<Long> mTriggerTimes = new LinkedList<>();
    private int mCounts;
    private long mPeriodMillis;

    public void init(int counts, int seconds) {
        mCounts = counts;
        mPeriodMillis = seconds * 1000L;
        mTriggerTimes.clear();
    }

    public boolean canTrigger() {
        long now = System.currentTimeMillis();
        // Example: after init(3, 1), a fourth call within 1000 ms returns false; rejected calls
        // are not recorded, so the window frees up as the oldest accepted call ages past 1000 ms.
        while (!mTriggerTimes.isEmpty() && now - mTriggerTimes.getFirst() >= mPeriodMillis) {
            mTriggerTimes.removeFirst();
        }
        if (mTriggerTimes.size() >= mCounts) {
            return false;
        }
        mTriggerTimes.addLast(now);
        return true;
    }
}
