/*
 * Shows a full-width dialog at the bottom of the screen with a message, an OK button and a close
 * icon. Both controls only dismiss it, and no result is reported back. The Builder stores the
 * message; build() inflates the layout, binds the views, wires the clicks and applies the text,
 * then returns the dialog for the caller to show.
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
import android.widget.TextView;

import com.zendalia.qhzc.base.AnimateDialog;

import qhzc.zendalia.com.mylibrary.R;

/**
 * 微信授权失败弹窗
 */
public class WxOpenenissAuthErrorDialog extends AnimateDialog {
    public WxOpenenissAuthErrorDialog(Context context, int theme) {
        super(context, theme);
    }
    public static class Builder {
        private Context context;
        /**
         * Set in build; the click handlers check it for null and check that it is showing before
         * dismissing.
         */
        private WxOpenenissAuthErrorDialog dialog;
        private Button mBt;
        private ImageView mCancle;
        private TextView mTvContent;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置提示文字
         * @param str
         * @return
         */
        public Builder setContent(String str) {
            // Stored as given; a null or empty value is skipped when applied, so the layout's
            // default message stays.
            text = str;
            return this;
        }

        public WxOpenenissAuthErrorDialog build() {
            // Each call makes a new dialog, and the field then points to that one.
            dialog = new WxOpenenissAuthErrorDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(true);
            @SuppressLint("InflateParams")
            View view = LayoutInflater.from(context).inflate(R.layout.pub_dialog_wx_auth_error, null);
            dialog.setContentView(view);
            // Read only after setContentView has attached the inflated view and given it layout
            // params.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.width = context.getResources().getDisplayMetrics().widthPixels;
            view.setLayoutParams(params);

            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
            }
            // Binding has to come first, because the listener and text steps use the bound views.
            init(view);
            initListeners();
            initDatas();
            return dialog;
        }

        private void initDatas() {
            if (!TextUtils.isEmpty(text)){
                mTvContent.setText(text);
            }
        }

        private void initListeners() {
            // The close icon and the OK button below do the same thing: dismiss if the dialog is
            // showing.
            mCancle.setOnClickListener(v -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
            mBt.setOnClickListener(v -> {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            });
        }

        private void init(View view) {
            mBt = view.findViewById(R.id.tv_ok);
            mCancle = view.findViewById(R.id.iv_cancel);
            mTvContent= view.findViewById(R.id.tv_content);
        }
    }
}
