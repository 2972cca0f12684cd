/*
 * Shows a full-width dialog with a message and one button that dismisses it and then runs an
 * optional callback. The Builder stores the text, button label and listener. build inflates the
 * layout, fills the views and widens the window, and show builds once and reuses that dialog.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;

public class FSBleOpenDialog extends Dialog {
    public FSBleOpenDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Called before any content is added, as the window requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder{
        private Context context;
        private String content;
        private FSBleOpenDialog dialog;
        private String btnText;
        private View.OnClickListener openListener;

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }
        /**
         * btnText replaces the layout's button label only when non-empty; the listener runs after
         * dismiss has been called.
         */
        public Builder setOnIKownListener(String btnText, View.OnClickListener listener){
            this.btnText = btnText;
            this.openListener = listener;
            return this;
        }

        public Builder(Context context) {
            this.context = context;
        }
        public FSBleOpenDialog build(){
            dialog = new FSBleOpenDialog(context, R.style.AlertDialogStyle);
            // Back can close it, but a touch outside cannot.
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            View view = LayoutInflater.from(context).inflate(R.layout.fs_dialog_ble_open, null);
            // Content and btnText are copied into the views at build time, so later setter calls
            // need a new build; the listener is read only at click time.
            init(view);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Setting the window width to MATCH_PARENT makes the dialog span the available width;
            // getWindow may be null, hence the check.
            Window dialogWindow = dialog.getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                dialogWindow.setAttributes(lp);
            }
            return dialog;
        }

        public FSBleOpenDialog show() {
            if (dialog == null){
                build();
            }
            if (dialog != null) {
                dialog.show();
            }
            return dialog ;
        }

        private void init(View view) {
            TextView tvcontent = view.findViewById(R.id.tv_content);
            TextView tvOpenBle = view.findViewById(R.id.tv_open_ble);
            tvOpenBle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    if (openListener != null){
                        openListener.onClick(v);
                    }
                }
            });
            if (!TextUtils.isEmpty(btnText)){
                tvOpenBle.setText(btnText);
            }
            tvcontent.setText(content);

        }
    }
}
