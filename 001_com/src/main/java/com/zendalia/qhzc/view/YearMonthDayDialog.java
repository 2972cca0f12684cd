/*
 * A bottom dialog wrapping YearMonthDayView for picking a date. The Builder collects a range, an
 * initial date and a listener. create builds the dialog, passes the range and date to the view,
 * and installs its own listener. That listener dismisses the dialog before forwarding close or
 * confirm to the caller's listener. show creates the dialog on first use and reuses it after.
 */
package com.zendalia.qhzc.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zendalia.qhzc.R;

import java.util.Calendar;

import app.util.DateUtils;

public class YearMonthDayDialog extends Dialog {

    public YearMonthDayDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private Context context;

        private YearMonthDayDialog dialog;
        private String selectedYear;
        private String selectedMonth;
        private String selectedDay;

        private YearMonthDayView.OnClickEventListener listener;
        /**
         * Both stay 0 unless setRange is called, and are passed to the view unchanged.
         */
        private int rangeStart;
        private int rangeEnd;

        public Builder setRange(int start, int end) {
            this.rangeStart = start;
            this.rangeEnd = end;
            return this;
        }

        public Builder setSelectedDate(String year, String month, String day) {
            this.selectedYear = year;
            this.selectedMonth = month;
            this.selectedDay = day;
            return this;
        }

        public Builder setOnClickEventListener(YearMonthDayView.OnClickEventListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public YearMonthDayDialog create() {
            // Back or an outside touch dismisses the dialog without calling the caller's onClose,
            // since no cancel listener is set.
            dialog = new YearMonthDayDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            YearMonthDayView dayView = new YearMonthDayView(context);
            dialog.setContentView(dayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Full screen width, anchored to the bottom, with the pop-window animation style.
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
                window.setWindowAnimations(R.style.fs_mypopwindow_anim_style);
            }

            dayView.setRange(rangeStart, rangeEnd);
            // If any part of the date is missing, all three are replaced by today's date. They are
            // written back to the builder fields, so a later create starts from that date too.
            if (TextUtils.isEmpty(selectedYear)
                    || TextUtils.isEmpty(selectedMonth)
                    || TextUtils.isEmpty(selectedDay)) {

                Calendar calendar = Calendar.getInstance();
                // Only the date survives the formatting below. The split assumes FORMAT_DATE gives
                // three "-"-separated parts in year, month, day order.
                calendar.set(Calendar.HOUR_OF_DAY, 10);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);

                String[] defVal = DateUtils.format(calendar.getTimeInMillis(), DateUtils.FORMAT_DATE).split("-");
                selectedYear = defVal[0];
                selectedMonth = defVal[1];
                selectedDay = defVal[2];
            }
            dayView.setSelectedItem(selectedYear, selectedMonth, selectedDay);
            // Each callback dismisses first and then forwards; the view passed on is the dayView
            // built here.
            dayView.setOnClickEventListener(new YearMonthDayView.OnClickEventListener() {
                @Override
                public void onClose(YearMonthDayView view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onClose(dayView);
                    }
                }

                @Override
                public void onConfirm(YearMonthDayView view, String year, String month, String day) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (listener != null) {
                        listener.onConfirm(dayView, year, month, day);
                    }
                }
            });
            return dialog;
        }

        public YearMonthDayDialog show() {
            // create runs only on the first call, so builder settings changed afterwards do not
            // reach the existing dialog.
            if (dialog == null) {
                create();
            }

            if (dialog != null) {
                dialog.show();
            }
            return dialog;
        }
    }
}
