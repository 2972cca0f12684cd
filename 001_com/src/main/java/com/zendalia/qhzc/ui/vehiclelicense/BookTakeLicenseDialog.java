/*
 * Builds a bottom-anchored, full-width dialog that shows a BookTakeLicenseTimeView with a title, a
 * tip and a list of strings, and reports the chosen date-time string. The Builder stores the
 * values from its setters, create() copies them into a new view and wires its close and confirm
 * callbacks, and show() creates the dialog only on first use. Setters called after create() do not
 * reach the existing view until create() is run again.
 */
package com.zendalia.qhzc.ui.vehiclelicense;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.zendalia.qhzc.R;

import java.util.List;

/**
 * 领证时间段选择
 */
public class BookTakeLicenseDialog extends Dialog {

    public BookTakeLicenseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Removes the title bar while no content view is set yet; requestWindowFeature must come
        // before the setContentView call that create() makes later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder{

        private Context context;
        private String title;
        private String tip;
        private View.OnClickListener clickListener;
        private List<String> dataList;

        /**
         * The last dialog made by create(); show() reuses it instead of building another, and both
         * view callbacks check it before dismissing.
         */
        private BookTakeLicenseDialog dialog;

        public Builder(Context context) {
            this.context = context;
        }

        public BookTakeLicenseDialog create() {
            dialog = new BookTakeLicenseDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            BookTakeLicenseTimeView view = new BookTakeLicenseTimeView(context);
            dialog.setContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            Window dialogWindow = dialog.getWindow();
            // getWindow() may return null, so full width, bottom gravity and the window animation
            // are applied only when a window exists.
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                dialogWindow.setAttributes(lp);
                dialogWindow.setWindowAnimations(R.style.fs_mypopwindow_anim_style);
            }

            view.setTitle(title);
            view.setTip(tip);
            view.setData(dataList);
            view.setOnBookTakeLicenseTimeListener(new BookTakeLicenseTimeView.OnBookTakeLicenseTimeListener() {
                @Override
                public void onClose(BookTakeLicenseTimeView view) {
                    // Dismisses only while showing, so a close callback after dismissal does
                    // nothing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onConfirm(BookTakeLicenseTimeView view, String selectedDateTime) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    // The dialog is dismissed first, then the selected value travels as the view's
                    // tag, so the listener must read it with getTag() on the view it receives.
                    if (clickListener != null) {
                        view.setTag(selectedDateTime);
                        clickListener.onClick(view);
                    }
                }
            });
            return dialog;
        }

        public BookTakeLicenseDialog show() {
            if (dialog == null) {
                this.create();
            }
            if (dialog != null) {
                dialog.show();
            }
            return dialog;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return Builder.this;
        }

        public Builder setTip(String tip) {
            this.tip = tip;
            return Builder.this;
        }

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.clickListener = listener;
            return Builder.this;
        }

        public Builder setDataList(List<String> dataList) {
            this.dataList = dataList;
            return Builder.this;
        }
    }

}
