/*
 * Shows a full-width guidance dialog with one button and a GIF that plays a single pass, waits two
 * seconds, then replays for as long as the dialog stays open. The Builder owns the dialog, the
 * drawable, a main-thread Handler and the completion listener. build() wires these together. The
 * dismiss listener unhooks the listener, stops the GIF and drops pending replays. show() re-hooks
 * and rewinds them before a reopen.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import cn.com.gallelia.parkmap.R;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

/**
 * 蓝牙重开指引对话框
 */
public class FSBleReOpenDialog extends Dialog {

    public FSBleReOpenDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private String btnText;
        private FSBleReOpenDialog dialog;
        private View.OnClickListener openListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The text is read once in init(), so it must be set before build(). The click listener is
         * read at tap time instead. Null or empty text keeps the layout's own label.
         */
        public Builder setOnIKownListener(String btnText, View.OnClickListener openListener) {
            this.btnText = btnText;
            this.openListener = openListener;
            return this;
        }

        public FSBleReOpenDialog build() {
            dialog = new FSBleReOpenDialog(context, R.style.AlertDialogStyle);
            dialog.setCancelable(true);
            // The back key cancels the dialog, but a tap outside it does not.
            dialog.setCanceledOnTouchOutside(false);
            View layout = LayoutInflater.from(context).inflate(R.layout.fs_dialog_ble_re_open, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams params = window.getAttributes();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                window.setAttributes(params);
            }
            init(layout);

            // Undoes the replay loop so that a dismissed dialog leaves no work on the main looper.
            // Without removing the listener and the queued runnables, a pending two-second reset
            // would restart a GIF that nobody can see.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (gifDrawable != null) {
                        gifDrawable.removeAnimationListener(animationListener);
                        if (gifDrawable.isRunning()) {
                            gifDrawable.stop();
                        }
                    }

                    if (mHandler != null) {
                        mHandler.removeCallbacksAndMessages(null);
                    }
                }
            });

            return dialog;
        }

        public FSBleReOpenDialog show() {
            // The first call builds the dialog. A later call on a hidden dialog re-adds the
            // listener that dismissal removed and rewinds the GIF, so the loop starts over.
            if (dialog == null) build();
            else if (!dialog.isShowing() && gifDrawable != null) {
                gifDrawable.addAnimationListener(animationListener);
                gifDrawable.reset();
            }
            if (dialog != null) dialog.show();
            return dialog;
        }

        private void init(View v) {
            Button btnOk = v.findViewById(R.id.btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog is dismissed before the caller's listener runs, so the caller
                    // never has to close it.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }

                    if (openListener != null) {
                        openListener.onClick(view);
                    }
                }
            });
            if (!TextUtils.isEmpty(btnText)) {
                btnOk.setText(btnText);
            }

            ImageView ivGif = v.findViewById(R.id.tv_re_open_gif);
            // If the GIF can't be created, gifDrawable stays null and the image stays empty. Every
            // later null check then skips the animation.
            try {
                gifDrawable = new GifDrawable(context.getResources(), R.drawable.ldy_ble_re_open);
                ivGif.setImageDrawable(gifDrawable);
                gifDrawable.addAnimationListener(animationListener);
                // With one loop per run, onAnimationCompleted fires after each pass, and that
                // callback drives the delayed replay below.
                gifDrawable.setLoopCount(1);
                gifDrawable.start();
            } catch (Exception ignore) {
            }
        }

        /**
         * Bound to the main looper, so the delayed reset runs on the UI thread.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper());
        private GifDrawable gifDrawable;
        // Replays the animation two seconds after each completed run
        private AnimationListener animationListener = new AnimationListener() {
            @Override
            public void onAnimationCompleted(int loopNumber) {
                if (mHandler != null) {
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Skips the reset when the GIF is already running, for example
                                // after show() has rewound it during the two-second wait.
                                if (gifDrawable != null && !gifDrawable.isRunning()) {
                                    gifDrawable.reset();
                                }
                            } catch (Exception ignore) {
                            }
                        }
                    }, 2000);
                }
            }
        };
    }
}
