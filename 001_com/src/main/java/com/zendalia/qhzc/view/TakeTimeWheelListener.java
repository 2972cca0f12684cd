/*
 * Applies the time wheel's final pick to TimeBottomSetView: it stores the shown text as selTimeStr
 * and posts message 1, so the handler redraws start and end on the main thread.
 */
package com.zendalia.qhzc.view;

import qhzc.zendalia.com.widget.LongRentWheelView;

/**
 * wheel实现LongRentWheelView.OnSelectListener选择接口
 */
class TakeTimeWheelListener implements LongRentWheelView.OnSelectListener {
    final TimeBottomSetView outer;

    TakeTimeWheelListener(TimeBottomSetView timeBottomSetView) {
        outer = timeBottomSetView;
    }

    @Override
    public void endSelect(int id, String text) {
        new Thread(() -> {
            if (text != null) {
                outer.selTimeStr = text;
                outer.handler.sendEmptyMessage(1);
            }
        }).start();
    }

    @Override
    public void selecting(int id, String text) {
    }
}
