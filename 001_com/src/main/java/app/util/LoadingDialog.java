/*
 * Shows and hides one app-wide loading dialog with a spinning image. Every method reads the same
 * static dialog field, so a second show while one is visible does nothing, and dismiss or the
 * showing check act on the dialog shown last. A finishing or destroyed Activity is turned away
 * before any field is changed.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.mylibrary.R;

public class LoadingDialog {
    /**
     * Read only inside the same call that wraps the argument, so get() there returns the context
     * just passed in.
     */
    private static WeakReference<Context> contextRef;
    /**
     * Stays referenced after dismissal until the next successful show replaces it.
     */
    private static Dialog dialog;

    public static void showLoading(Context context) {
        // With true, both the back key and a touch outside the dialog close it.
        showLoadingCancelable(context, true);
    }

    public static void showLoadingCancelable(Context context, Boolean flag) {
        try {
            // Contexts that are not Activities skip this check and are used as given.
            if (context instanceof Activity && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed())) {
                return;
            }
            contextRef = new WeakReference<>(context);
            // If a dialog is already visible, it stays up even when the new context differs; only
            // the weak reference is updated.
            if (dialog != null && dialog.isShowing())
                return;
            dialog = new Dialog(contextRef.get(), R.style.AlertDialogStyle);
            dialog.setContentView(R.layout.show_dialog);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.img_progess);
            final Animation animation = AnimationUtils.loadAnimation(contextRef.get(), R.anim.progress_login);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            // The linear interpolator keeps the animation at a constant rate with no easing, and
            // it starts before the dialog is shown.
            imageView.startAnimation(animation);
            dialog.setCancelable(flag);
            dialog.setCanceledOnTouchOutside(flag);
            dialog.show();
        } catch (Exception e) {
            // Any failure, such as a window that cannot be shown, is only printed, and the caller
            // gets no signal.
            e.printStackTrace();
        }
    }

    public static void dismissLoading() {
        try {
            // Dismissing does not clear the field, so isLoadingShowing becomes false while the old
            // dialog object is still held.
            if (null != dialog && dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isLoadingShowing() {
        return dialog != null && dialog.isShowing();
    }
}
