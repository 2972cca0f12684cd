/*
 * A full-width dialog anchored to the bottom of the screen hosts a BookTakeLicenseTimeView for
 * picking one time from a list. The Builder collects a title, a tip, the time strings and a click
 * listener. build() creates the dialog, sizes its window, hands those values to the view and wires
 * the view's close and confirm callbacks to dismiss the dialog. On confirm, the chosen time is
 * stored as the view's tag before the listener runs, so the listener reads it with v.getTag().
 * show() builds only when no dialog exists yet and otherwise reuses the stored one.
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

public class BookTakeLicenseTimeDialog extends Dialog{

    public BookTakeLicenseTimeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // The title feature has to be requested before any content is set, and build() only calls
        // setContentView after this constructor returns.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private Context context;
        private View.OnClickListener onClickListener;
        /**
         * This holds the most recently built dialog, and show() reuses it, so setter calls made
         * after the first build or show never reach it.
         */
        private BookTakeLicenseTimeDialog dialog;
        private String title;
        private String tip;
        private List<String> timeList;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title){
            this.title = title;
            return this;
        }

        public Builder setTip(String tip){
            this.tip = tip;
            return this;
        }

        public Builder setData(List<String> timeList){
            this.timeList = timeList;
            return this;
        }

        public Builder setOnClickistener(View.OnClickListener onClickListener){
            this.onClickListener = onClickListener;
            return this;
        }

        /**
         * Each call makes a new dialog and overwrites the field. The setter values are read at
         * this moment, so set them before calling.
         */
        public BookTakeLicenseTimeDialog build(){
            dialog = new BookTakeLicenseTimeDialog(context,R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            BookTakeLicenseTimeView view = new BookTakeLicenseTimeView(context);
            // The view fills the width and takes only the height its content needs.
            dialog.setContentView(view,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

            Window window = dialog.getWindow();
            // The window attributes override the content size: full width, bottom gravity and a
            // slide animation style.
            if (window!=null){
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.gravity = Gravity.BOTTOM;
                window.setAttributes(lp);
                window.setWindowAnimations(R.style.fs_mypopwindow_anim_style);
            }
            view.setTitle(title);
            view.setTip(tip);
            view.setData(timeList);
            view.setOnBookTakeLicenseTimeListener(new BookTakeLicenseTimeView.OnBookTakeLicenseTimeListener() {
                @Override
                public void onClose(BookTakeLicenseTimeView view) {
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }

                @Override
                public void onConfirm(BookTakeLicenseTimeView v, String time) {
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    if (onClickListener != null){
                        // The tag is the only channel for the selected time, for example
                        // "09:00-10:00", to reach the caller's onClick.
                        v.setTag(time);
                        onClickListener.onClick(v);
                    }
                }
            });
            return dialog;
        }

        public BookTakeLicenseTimeDialog show(){
            if (dialog == null){
                build();
            }
            if (dialog != null){
                dialog.show();
            }
            return dialog;
        }
    }
}
