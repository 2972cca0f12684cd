/*
 * Shows a single-wheel string picker at the bottom of the screen, full width, with an OK button
 * and a close icon. The Builder collects the list, a default index and a listener that receives
 * only the selected text. build() inflates the layout, binds the views, wires the clicks and
 * applies the data. initDatas leaves the wheel untouched when the list is null or empty, and
 * resets an out-of-range default index to 0. OK calls the listener only when the list has items
 * and the wheel returns non-empty text, and it dismisses afterwards.
 */
package qhzc.zendalia.com.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.zendalia.qhzc.base.AnimateDialog;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.mylibrary.R;

/**
 * 单滚轮选择弹框
 */

public class YearWheelDialog extends AnimateDialog {


    public YearWheelDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {

        private Context context;
        private WheelView mDayPicker;
        private int defaultIndex;
        private List<String> datas;
        private YearWheelDialog dialog;
        private Button mBt;
        private ImageView mCancel;
        /**
         * Receives only the selected string; the wheel position is not passed on.
         */
        private YearWheelDialog.Builder.SelectLisense selectLisense;

        public Builder(Context context) {
            this.context = context;
        }

        /***
         * 设置数据
         * @param list
         */
        public YearWheelDialog.Builder setScrenDatas(List<String> list) {
            // Kept by reference, not copied. initDatas passes an ArrayList on as is and copies
            // any other List into one.
            datas = list;
            return this;
        }

        /***
         * 设置默认选中的下标不设置默认0
         * @param index
         * @return
         */
        public YearWheelDialog.Builder setDefault(int index) {
            defaultIndex = index;
            return this;
        }


        /***
         * OK按钮点击事件
         * @param listener
         * @return
         */
        public YearWheelDialog.Builder setOkselectLisense(YearWheelDialog.Builder.SelectLisense listener) {
            selectLisense = listener;
            return this;
        }

        public YearWheelDialog build() {
            // Each call creates a new dialog and replaces the field used by the click handlers.
            dialog = new YearWheelDialog(context, Gravity.BOTTOM);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_screen_single_vertical, null);
            dialog.setContentView(view);
            // Taken after setContentView, once the inflated root has been attached and given
            // layout params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(params);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            // Views are bound first, because initListeners and initDatas read the fields that init
            // sets.
            init(view);
            initListeners();
            initDatas();
            return dialog;
        }


        private void initDatas() {
            // With a null or empty list, neither the wheel's data nor its default is set, and
            // defaultIndex keeps whatever was given.
            if (datas != null && datas.size() > 0) {
                mDayPicker.setData(datas instanceof ArrayList ? (ArrayList<String>) datas : new ArrayList<>(datas));
                // With 3 items, an index of 5 or -1 becomes 0 and an index of 2 stays 2. The
                // corrected value is written back to the field.
                if (defaultIndex < 0 || defaultIndex > (datas.size() - 1)) {
                    defaultIndex = 0;
                }
                mDayPicker.setDefault(defaultIndex);
            }
        }

        private void initListeners() {
            mCancel.setOnClickListener(v -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            mBt.setOnClickListener(v -> {
                // The data check mirrors initDatas: with no items the wheel was never filled, so
                // no selection is reported.
                if (selectLisense != null && datas != null && datas.size() > 0) {
                    // Empty selected text is not passed on, but the dialog is still dismissed
                    // below.
                    if (!TextUtils.isEmpty(mDayPicker.getSelectedText())){
                        selectLisense.selectLisense(mDayPicker.getSelectedText());
                    }
                }
                // Dismissal comes after the callback here, the opposite of the OK handler in
                // SelectTimeWheelDialog.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        }

        private void init(View view){
            mBt = view.findViewById(R.id.btn_ok);
            mCancel =view.findViewById(R.id.iv_cancel);
            mDayPicker = view.findViewById(R.id.wv_day);
        }

        /***
         *  OK按钮点击事件
         */
        public interface SelectLisense {
            public void selectLisense(String licenseCode);
        }
    }
}
