/*
 * Shows a date picker dialog anchored at the bottom of the screen, built around a YearMonthDayView
 * that is created in code rather than inflated from a layout. The Builder stores a range, an
 * optional preselected year, month and day, and a listener. build() creates the dialog, sizes and
 * anchors its window, and passes the range and the selection to the view. It also installs a view
 * listener that closes the dialog before forwarding each event. show() builds lazily and then
 * shows the stored dialog.
 */
package qhzc.zendalia.com.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.Calendar;

import qhzc.zendalia.com.mylibrary.R;
import app.util.DateUtils;

public class YearMonthDayDialog extends Dialog {
    public YearMonthDayDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // The no-title feature is requested here, before any setContentView, because the window
        // only accepts feature requests before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private YearMonthDayDialog dialog;
        private YearMonthDayView.OnDateSelectListener dateListener;
        /**
         * Both stay 0 when setRange is never called, and they are passed to the view unchanged.
         */
        private int rangeStart;
        private int rangeEnd;
        private String year;
        private String month;
        private String day;

        public Builder setRange(int rangeStart, int rangeEnd) {
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            return this;
        }

        public Builder setSelectedDate(String year, String month, String day) {
            this.year = year;
            this.month = month;
            this.day = day;
            return this;
        }

        /**
         * 日期点击回调
         */
        public Builder setOnDateListener(YearMonthDayView.OnDateSelectListener dateListener) {
            this.dateListener = dateListener;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }

        public YearMonthDayDialog build() {
            dialog = new YearMonthDayDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);

            final YearMonthDayView yearMonthDayView = new YearMonthDayView(context);
            dialog.setContentView(yearMonthDayView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Width and gravity are set through the window attributes so the dialog spans the
            // screen and sits at the bottom; the animation style goes on the same window.
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
                window.setWindowAnimations(R.style.pub_mypopwindow_anim_style);
            }

            yearMonthDayView.setRange(rangeStart, rangeEnd);
            //未设置完整日期时默认选中当天
            if (TextUtils.isEmpty(year) || TextUtils.isEmpty(month) || TextUtils.isEmpty(day)) {
                // All three parts must be non-empty. If any one is missing, all three are replaced
                // with today's values taken from the formatted current date.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.HOUR_OF_DAY, 10);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                String currentDate = DateUtils.format(calendar.getTimeInMillis(), DateUtils.FORMAT_DATE);
                // Expects FORMAT_DATE to yield exactly three dash-separated parts in year, month,
                // day order; any other shape breaks the indexing below.
                String[] s = currentDate.split("-");
                year = s[0];
                month = s[1];
                day = s[2];
            }
            yearMonthDayView.setSelectedItem(year, month, day);
            // Every event first dismisses the dialog if it is showing. It then calls the caller's
            // listener, if one is set, passing the view built here rather than the one received.
            yearMonthDayView.setOnClickEventListener(new YearMonthDayView.OnDateSelectListener() {
                @Override
                public void onClose(YearMonthDayView view) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (dateListener != null) {
                        dateListener.onClose(yearMonthDayView);
                    }
                }

                @Override
                public void onConfirm(YearMonthDayView view, String year, String month, String day) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (dateListener != null) {
                        dateListener.onConfirm(yearMonthDayView, year, month, day);
                    }
                }
            });
            return dialog;
        }

        public YearMonthDayDialog show() {
            // Builds only on the first call; later calls reuse the stored dialog. Setters called
            // after that have no effect unless build() is called again.
            if (dialog == null) {
                build();
            }
            if (dialog != null) {
                dialog.show();
            }
            return dialog;
        }
    }
}
