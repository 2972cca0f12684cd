/*
 * Works the same way as LoadingDialog but keeps its own static dialog, so the two can be on screen
 * at once. The only check before building a dialog is whether this class's dialog is already
 * showing; no finishing or destroyed Activity test is made. Show, dismiss and the showing check
 * all share the one field.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

import qhzc.zendalia.com.mylibrary.R;

public class LoadingDialogHelper {
    private static WeakReference<Context> contextRef;
    private static Dialog dialog;

    public static void showLoading(Context context) {
        showLoadingCancelable(context, true);
    }

    public static void showLoadingCancelable(Context context, Boolean flag) {
        try {
            // This check runs before the context is stored, so an ignored call leaves the old weak
            // reference in place.
            if (dialog != null && dialog.isShowing()) {
                return;
            }
            contextRef = new WeakReference<>(context);
            // The context's state is not checked, so a finishing Activity goes straight to the
            // Dialog constructor, and any exception lands in the catch below.
            dialog = new Dialog(contextRef.get(), R.style.AlertDialogStyle);
            dialog.setContentView(R.layout.show_dialog);
            ImageView imageView = (ImageView) dialog.findViewById(R.id.img_progess);
            final Animation animation = AnimationUtils.loadAnimation(contextRef.get(), R.anim.progress_login);
            LinearInterpolator lin = new LinearInterpolator();
            animation.setInterpolator(lin);
            imageView.startAnimation(animation);
            // The same flag controls back-key cancelling and touch-outside cancelling.
            dialog.setCancelable(flag);
            dialog.setCanceledOnTouchOutside(flag);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissLoading() {
        try {
            // The field is not cleared, so the dialog object outlives its dismissal until the next
            // show.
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
