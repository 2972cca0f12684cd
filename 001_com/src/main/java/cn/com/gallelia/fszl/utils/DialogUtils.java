package cn.com.gallelia.fszl.utils;

import android.content.Context;
import android.view.View;

/**
 * The module's dialogs, shown with the app's own alert dialog.
 */
public class DialogUtils {

    /** Answers of a two-button dialog. */
    public interface DialogClickListener2 {
        void onPositiveClick(View view);

        void onNegativeClick(View view);
    }

    /** A two-button question: the negative answer on the left, the positive one on the right. */
    public static void showConfirmDialog(Context context, String message, String positive, String negative,
                                         final DialogClickListener2 listener) {
        app.util.DialogUtils.showConfirmDialog(context, message, negative, positive,
                (dialog, view) -> listener.onNegativeClick(view),
                (dialog, view) -> listener.onPositiveClick(view));
    }
}
