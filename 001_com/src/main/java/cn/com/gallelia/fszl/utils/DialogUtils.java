package cn.com.gallelia.fszl.utils;

import android.content.Context;
import android.view.View;

/**
 * The module's dialogs, shown with the app's own alert dialog.
 */
public class DialogUtils {

    /** The button of a one-button dialog. */
    public interface DialogClickListener {
        void onClick(View view);
    }

    /** Answers of a two-button dialog; the older screens name them onConfirm and onCancel. */
    public interface DialogClickListener2 {
        default void onPositiveClick(View view) {
            onConfirm(view);
        }

        default void onNegativeClick(View view) {
            onCancel(view);
        }

        default void onConfirm(View view) {
        }

        default void onCancel(View view) {
        }
    }

    /** A choice between two answers, laid out as showConfirmDialog. */
    public static void showChoiceDialog(Context context, String message, String positive, String negative,
                                        final DialogClickListener2 listener) {
        showConfirmDialog(context, message, positive, negative, listener);
    }

    /** A titled message with one button. */
    public static void showTipDialog(Context context, String title, String message, String button,
                                     final DialogClickListener listener) {
        app.util.DialogUtils.showTipDialog(context, title, message, button, (dialog, view) -> listener.onClick(view));
    }

    /** A two-button question: the negative answer on the left, the positive one on the right. */
    public static void showConfirmDialog(Context context, String message, String positive, String negative,
                                         final DialogClickListener2 listener) {
        app.util.DialogUtils.showConfirmDialog(context, message, negative, positive,
                (dialog, view) -> listener.onNegativeClick(view),
                (dialog, view) -> listener.onPositiveClick(view));
    }
}
