/*
 * Builds a dialog anchored to the bottom of the screen, with a wheel of 90 day choices and OK and
 * cancel buttons. Builder.build creates the dialog and inflates and sizes the content. It then
 * binds the views, their listeners and the wheel data, in that order. show() builds on its first
 * call and reuses the same dialog afterwards. OK dismisses the dialog and passes the wheel's
 * selected text to the listener from setOnPositionBtn, while cancel only dismisses.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;

import java.util.ArrayList;

import qhzc.zendalia.com.widget.WheelView;

public class SelectDayWheelDialog extends Dialog {

    public interface OnClickEventListener {
        void onClick(SelectDayWheelDialog selectDialog, String day);
    }

    public SelectDayWheelDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Requested in the constructor because window features must be set before setContentView
        // adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private WheelView mDayPicker;
        private ArrayList<String> daysList = new ArrayList<>();

        private Context context;
        private SelectDayWheelDialog dialog;
        private TextView tvOk, tvCancel;
        private OnClickEventListener onClickEventListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnPositionBtn(OnClickEventListener listener) {
            this.onClickEventListener = listener;
            return this;
        }

        public SelectDayWheelDialog build() {
            dialog = new SelectDayWheelDialog(context, R.style.fs_dialog);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            View view = LayoutInflater.from(context).inflate(R.layout.fs_dialog_day_picker, null);
            dialog.setContentView(view);
            // Layout params are read only after setContentView, since a view inflated with a null
            // root has none until it is added to the window. The width is then set to the full
            // display width.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            lp.width = context.getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(lp);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            init(view);
            initListeners();
            initDatas();
            return dialog;
        }

        public SelectDayWheelDialog show() {
            // Only the first call builds. Calling build() directly again creates a new dialog and
            // rebinds the fields to it.
            if (dialog == null) {
                build();
            }
            dialog.show();
            return dialog;
        }

        private void init(View view) {
            tvOk = view.findViewById(R.id.tv_ok);
            tvCancel = view.findViewById(R.id.tv_cancel);
            mDayPicker = view.findViewById(R.id.wv_day);
        }

        private void initListeners() {
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (onClickEventListener != null) {
                        // The listener runs after dismiss and receives the dialog and the selected
                        // entry text, such as "7天".
                        onClickEventListener.onClick(dialog, mDayPicker.getSelectedText());
                    }
                }
            });
        }

        private void initDatas() {
            daysList.clear();
            // Fills entries 1天 to 90天. Clearing first keeps a repeated build from doubling the
            // list.
            for (int i = 0; i < 90; i++) {
                daysList.add((i + 1) + "天");
            }
            mDayPicker.setData(daysList);
            mDayPicker.setDefault(2);
        }
    }
}
