/*
 * Builds a full-width dialog that offers three choices plus a close icon. Each choice row forwards
 * its click to a listener the caller supplies. The row handlers read the listener fields at tap
 * time, so setters called after build() still take effect. Only the close icon dismisses the
 * dialog; a row tap leaves it open, and the caller's listener must close it if needed. show()
 * builds once on first use and reuses that same dialog on later calls.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.com.gallelia.parkmap.R;

public class FSCarOutParkDialog extends Dialog {

    public FSCarOutParkDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private FSCarOutParkDialog dialog;
        private View.OnClickListener method1Listener;
        private View.OnClickListener method2Listener;
        private View.OnClickListener method3Listener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Passing null clears the handler, and a tap on the first row then does nothing.
         */
        public Builder setOnMethod1Listener(View.OnClickListener listener) {
            this.method1Listener = listener;
            return this;
        }

        public Builder setOnMethod2Listener(View.OnClickListener listener) {
            this.method2Listener = listener;
            return this;
        }

        public Builder setOnMethod3Listener(View.OnClickListener listener) {
            this.method3Listener = listener;
            return this;
        }

        /**
         * Each call creates a new dialog and replaces the one that show() reuses.
         */
        public FSCarOutParkDialog build() {
            dialog = new FSCarOutParkDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            View layout = LayoutInflater.from(context).inflate(R.layout.fs_dialog_car_out_park, null);
            // The content and the window both use MATCH_PARENT width, so the dialog spans the
            // screen while its height wraps the inflated layout.
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            init(layout);
            return dialog;
        }

        public FSCarOutParkDialog show() {
            if (dialog == null) build();
            if (dialog != null) dialog.show();
            return dialog;
        }

        private void init(View view) {
            View ivClose = view.findViewById(R.id.iv_close);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Skips dismissal when the dialog is no longer showing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            View rlMethod1 = view.findViewById(R.id.rl_method_1);
            rlMethod1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The view passed on is the tapped row, so a single shared listener can tell
                    // the rows apart by its id.
                    if (method1Listener != null) {
                        method1Listener.onClick(view);
                    }
                }
            });

            View rlMethod2 = view.findViewById(R.id.rl_method_2);
            rlMethod2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (method2Listener != null) {
                        method2Listener.onClick(view);
                    }
                }
            });

            View rlMethod3 = view.findViewById(R.id.rl_method_3);
            rlMethod3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (method3Listener != null) {
                        method3Listener.onClick(view);
                    }
                }
            });
        }
    }
}
