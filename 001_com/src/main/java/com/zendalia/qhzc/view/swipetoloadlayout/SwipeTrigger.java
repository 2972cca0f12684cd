/*
 * Gesture lifecycle callbacks for a swipe header or footer: touch down, drag with offset, release,
 * completion and reset.
 */
package com.zendalia.qhzc.view.swipetoloadlayout;

public interface SwipeTrigger {

    /**
     * 手指触碰
     */
    void onPrepare();

    /**
     * 正在滑动
     */
    void onMove(int y, boolean isComplete, boolean automatic);

    /**
     * 刷新完成
     */
    void onComplete();

    /**
     * 手指释放刷新 or 加载更多
     */
    void onRelease();

    /**
     * 滑动终止，重置
     */
    void onReset();

}
