/*
 * Builds a bottom-anchored dialog with one wheel of string items and passes the chosen string back
 * to the caller. The Builder collects the items, a default index and a listener. build() then
 * inflates the layout, stretches it to the screen width, looks up the views, wires the two buttons
 * and fills the wheel. bindViews has to run first because the other two steps use the fields it
 * sets. The Builder keeps the last built dialog in a field, so the click handlers dismiss that
 * instance.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import com.zendalia.qhzc.base.BaseDialog;

import qhzc.zendalia.com.mylibrary.R;

public class SingleWheelDialog extends BaseDialog {
    public SingleWheelDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {
        private Context context;
        private SingleWheelDialog dialog;
        private Button okButton;
        private ImageView cancelButton;
        private WheelView wheelView;
        private List<String> items;
        /**
         * Stays 0 when it is never set; fillWheel resets any value that is out of range.
         */
        private int selectedIndex;
        private OnItemSelectedListener listener;

        public interface OnItemSelectedListener {
            void onItemSelected(String item);
        }

        public Builder(Context baseActivity) {
            this.context = baseActivity;
        }

        /**
         * 带轮子的dialog
         *
         * @param items 轮子数据列表
         */
        public Builder setItems(List<String> items) {
            this.items = items;
            return this;
        }

        /**
         * 设置默认选中的项
         *
         * @param selectedIndex 选中项的索引
         */
        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        /**
         * wheel选择回调
         */
        public Builder setOnItemSelectedListener(OnItemSelectedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog and replaces the stored one, so the button handlers only
         * ever dismiss the newest dialog.
         */
        public SingleWheelDialog build() {
            dialog = new SingleWheelDialog(context, Gravity.BOTTOM);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            View content = LayoutInflater.from(context).inflate(R.layout.dialog_screen_single_vertical, null);
            dialog.setContentView(content);

            // The layout params are read only after setContentView, because a view inflated with a
            // null parent has none of its own. The width is then forced to the full display width
            // in pixels.
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            marginLayoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
            content.setLayoutParams(marginLayoutParams);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }

            bindViews(content);
            bindListeners();
            fillWheel();
            return dialog;
        }

        private void fillWheel() {
            // With null or empty items, the wheel is left unfilled and no default is set.
            if (items != null && items.size() > 0) {
                // An ArrayList is passed as is; any other List implementation is copied into one.
                wheelView.setData(items instanceof ArrayList ? (ArrayList<String>) items : new ArrayList<String>(items));
                // Resets an invalid default to the first item. With 3 items, index 5 or -1 becomes
                // 0, while index 2 is kept.
                if (selectedIndex < 0 || selectedIndex > items.size() - 1) {
                    selectedIndex = 0;
                }
                wheelView.setDefault(selectedIndex);
            }
        }

        private void bindListeners() {
            cancelButton.setOnClickListener(this::onCancelClick);
            okButton.setOnClickListener(this::onOkClick);
        }

        private void onCancelClick(View v) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private void onOkClick(View v) {
            // The listener fires only when items were supplied and the wheel reports non-empty
            // text; the dialog is dismissed either way.
            if (listener != null && items != null && items.size() > 0 && !TextUtils.isEmpty(wheelView.getSelectedText())) {
                listener.onItemSelected(wheelView.getSelectedText());
            }
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }

        private void bindViews(View content) {
            okButton = (Button) content.findViewById(R.id.btn_ok);
            cancelButton = (ImageView) content.findViewById(R.id.iv_cancel);
            wheelView = (WheelView) content.findViewById(R.id.wv_day);
        }
    }
}
