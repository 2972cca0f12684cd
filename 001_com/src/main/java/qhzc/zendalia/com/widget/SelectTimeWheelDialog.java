/*
 * Shows a full-width dialog at the bottom of the screen, with one wheel of strings, a title, and
 * OK and cancel buttons. The Builder collects the list, the default index, the title and an OK
 * listener. build() inflates the layout, binds the views, attaches the listeners, then pushes the
 * collected values into the wheel. show() builds only on its first call and reapplies the
 * Builder's current values before every display, so setter calls made after build still reach the
 * wheel.
 */
package qhzc.zendalia.com.widget;

import android.annotation.SuppressLint;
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

/**
 * @Description: 确定取消, 中间选日期的弹窗
 */

public class SelectTimeWheelDialog extends Dialog {

    public SelectTimeWheelDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Runs in the constructor, before build calls setContentView, because Android only accepts
        // window features before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private Context context;
        private int defaultIndex;
        private String titleText;
        /**
         * Owned by the Builder: setDataList copies the elements in, so later changes to the
         * caller's list do not reach the wheel.
         */
        private ArrayList<String> daysList = new ArrayList<>();
        /**
         * Stays null until build runs; show uses this to decide whether to build first.
         */
        private SelectTimeWheelDialog dialog;
        private TextView tvOk;
        private TextView tvCancel;
        private TextView title;
        private WheelView mDayPicker;
        private OnClickEventListener onClickEventListener;

        public Builder(Context context) {
            this.context = context;
        }

        /***
         * 滚轮默认选中位置,不设置默认展示0
         * @param index
         */
        public Builder setDefault(int index) {
            this.defaultIndex = index;
            return this;
        }

        /***
         * 顶部标题,可以不设置使用布局默认
         * @param str
         */
        public Builder setTiTle(String str) {
            // A null or empty string leaves the previous title in place, so the layout's own title
            // shows if no title is ever set.
            if (!TextUtils.isEmpty(str)) {
                this.titleText = str;
            }
            return this;
        }
        /***
         * 设置日期数据
         * @param list
         */
        public Builder setDataList(List<String> list) {
            // Null keeps the current list, while an empty non-null list clears it.
            if (list != null) {
                daysList.clear();
                daysList.addAll(list);
            }
            return this;
        }

        /***
         * 确定按钮点击事件
         * @param onClickEventListener
         * @return
         */
        public Builder setOnPositionBtn(OnClickEventListener onClickEventListener) {
            this.onClickEventListener = onClickEventListener;
            return this;
        }

        public SelectTimeWheelDialog build() {
            // Every call creates a new dialog and replaces the field, and the listeners below
            // dismiss that latest instance.
            dialog = new SelectTimeWheelDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_select_time_wheel, null);
            dialog.setContentView(view);
            // Read after setContentView, because a view inflated with a null parent has no layout
            // params until it is attached.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // Stretches the root to the full screen width in pixels, for example 1080 on a
            // 1080-pixel-wide display.
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(params);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            // Views must be bound before the listeners and data steps use them, or those steps
            // would dereference null fields.
            init(view);
            initListeners();
            initDatas();
            return dialog;
        }

        public SelectTimeWheelDialog show() {
            if (dialog == null) {
                build();
            }
            // Runs even right after a first build, so values changed through the setters since
            // then are reapplied.
            initDatas();
            dialog.show();
            return dialog;
        }

        private void init(View view) {
            tvOk = view.findViewById(R.id.tv_ok);
            tvCancel = view.findViewById(R.id.tv_cancel);
            mDayPicker = view.findViewById(R.id.wv_day);
            title = view.findViewById(R.id.tv_dialog_title);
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
                    // Dismisses first; the listener below still gets the dialog reference and the
                    // wheel's current position and text.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (onClickEventListener != null) {
                        onClickEventListener.onClick(dialog, mDayPicker.getSelected(), mDayPicker.getSelectedText());
                    }
                }
            });
        }
        private void initDatas() {
            mDayPicker.setData(daysList);
            // The index is passed as given, with no range check in this class.
            mDayPicker.setDefault(defaultIndex);
            // An empty title leaves the text from the last call or from the layout.
            if (!TextUtils.isEmpty(titleText)){
                title.setText(titleText);
            }
        }
    }

    /***
     *  点击确定按钮事件
     */
    public interface OnClickEventListener {
        public void onClick(SelectTimeWheelDialog dialog, int position, String text);
    }
}
