/*
 * Shows a full-width dialog at the bottom of the screen with a titled wheel of time strings and OK
 * and cancel texts, and reports the chosen index and text. The builder copies the items and keeps
 * a title and a default index. create() inflates the layout, binds the four views and both click
 * handlers, then loads the wheel and the title. show() creates the dialog once and reloads the
 * wheel and title before each showing, so setters used between showings take effect.
 */
package qhzc.zendalia.com.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.mylibrary.R;

/*******************
 * 时间选择弹窗
 *******************/
public class TimeWheelDialog extends Dialog {

    public TimeWheelDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public interface OnTimeSelectListener {
        void onSelect(TimeWheelDialog dialog, int position, String value);
    }

    public static class TimeWheelDialogBuilder {

        private Context context;
        private OnTimeSelectListener listener;
        private TimeWheelDialog dialog;
        private TextView okView;
        private TextView cancelView;
        private WheelView wheelView;
        private TextView titleView;
        private int defaultIndex;
        private String title;
        private ArrayList<String> items = new ArrayList<>();

        public TimeWheelDialogBuilder(Context context) {
            this.context = context;
        }

        public TimeWheelDialogBuilder setDefaultIndex(int defaultIndex) {
            this.defaultIndex = defaultIndex;
            return this;
        }

        /**
         * An empty or null title is ignored and keeps any earlier one.
         */
        public TimeWheelDialogBuilder setTitle(String title) {
            if (!TextUtils.isEmpty(title))
                this.title = title;
            return this;
        }


        /**
         * A null list keeps the previous items. Otherwise the contents are copied, so later edits
         * to the caller's list do not affect the wheel.
         */
        public TimeWheelDialogBuilder setItems(List<String> items) {
            if (items != null) {
                this.items.clear();
                this.items.addAll(items);
            }
            return this;
        }

        public TimeWheelDialogBuilder setListener(OnTimeSelectListener listener) {
            this.listener = listener;
            return this;
        }

        public TimeWheelDialog create() {
            dialog = new TimeWheelDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_time_wheel, null);
            dialog.setContentView(dialogView);
            // Relies on setContentView having given the root params of a margin type; the width is
            // then set to the full screen width in pixels.
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) dialogView.getLayoutParams();
            p.width = context.getResources().getDisplayMetrics().widthPixels;
            dialogView.setLayoutParams(p);
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setGravity(Gravity.BOTTOM);
            }
            bindViews(dialogView);
            bindListeners();
            applyData();
            return dialog;
        }

        public TimeWheelDialog show() {
            if (dialog == null) create();
            applyData();
            dialog.show();
            return dialog;
        }


        private void bindViews(View dialogView) {
            okView = dialogView.findViewById(R.id.tv_ok);
            cancelView = dialogView.findViewById(R.id.tv_cancel);
            wheelView = dialogView.findViewById(R.id.wv_day);
            titleView = dialogView.findViewById(R.id.tv_dialog_title);
        }

        private void bindListeners() {
            cancelView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            okView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Closes first and then reports the wheel's index and text, so the listener
                    // gets a dismissed dialog.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (listener != null)
                        listener.onSelect(dialog,wheelView.getSelected(),wheelView.getSelectedText());
                }
            });
        }

        private void applyData() {
            wheelView.setData(items);
            // The index is passed on without a range check.
            wheelView.setDefault(defaultIndex);
            // Without a title, the text view keeps the text the layout or an earlier call gave it.
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
    }
}
