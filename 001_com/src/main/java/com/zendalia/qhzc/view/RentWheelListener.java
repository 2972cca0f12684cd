/*
 * Applies the month wheel's final pick to TimeBottomSetView: it stores the chosen rentList entry
 * and posts message 0 so the handler redraws the end time on the main thread.
 */
package com.zendalia.qhzc.view;

import qhzc.zendalia.com.widget.LongRentWheelView;

/**
 * wheel实现LongRentWheelView.OnSelectListener选择接口
 */
class RentWheelListener implements LongRentWheelView.OnSelectListener {

    final TimeBottomSetView outer;

    RentWheelListener(TimeBottomSetView timeBottomSetView) {
        outer = timeBottomSetView;
    }

    @Override
    public void endSelect(int id, String text) {
        new Thread(() -> {
            if (text != null) {
                // Reads rentList by index, not the shown text, which carries a month suffix.
                outer.selRentStr = outer.rentList.get(id);
                outer.handler.sendEmptyMessage(0);
            }
        }).start();
    }

    @Override
    public void selecting(int id, String text) {
    }
}
