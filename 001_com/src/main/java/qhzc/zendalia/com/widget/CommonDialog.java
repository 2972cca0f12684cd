/*
 * Wraps the app's AlertDialog view class. The private constructor builds it, the Builder writes
 * the title, message, custom view, cancelability and buttons into it, and Builder.show() displays
 * it and returns the wrapper for later dismiss or isShowing calls. DialogBuilder and
 * AlertDialogBuilder add nothing to Builder, and DialogClickListener adds nothing to
 * OnButtonClickListener.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.view.View;

import com.zendalia.qhzc.view.AlertDialog;

/**
 * A message dialog with a title and up to two buttons, built with one of its builders (the
 * screens use three names for the same builder). A button closes the dialog after its listener
 * has run.
 */
public class CommonDialog {

    private final AlertDialog dialog;

    private CommonDialog(Context context) {
        // build() runs before any Builder setter, so each setter changes the built dialog directly
        // instead of a pending configuration.
        dialog = new AlertDialog(context).build();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public static class Builder {

        /**
         * One CommonDialog per Builder; calling show() again shows the same dialog instead of
         * making a new one.
         */
        private final CommonDialog commonDialog;

        public Builder(Context context) {
            commonDialog = new CommonDialog(context);
        }

        public Builder setTitle(String title) {
            commonDialog.dialog.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            commonDialog.dialog.setMessage(message);
            return this;
        }

        public Builder setContentView(View view) {
            commonDialog.dialog.setCustomView(view);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            commonDialog.dialog.setCancelable(cancelable);
            return this;
        }

        public Builder setPositiveButton(String text, final OnButtonClickListener listener) {
            // The listener receives the CommonDialog wrapper rather than the AlertDialog, so it
            // can call dismiss or isShowing.
            commonDialog.dialog.setPositiveButton(text, v -> onButton(listener, v));
            return this;
        }

        public Builder setNegativeButton(String text, final OnButtonClickListener listener) {
            commonDialog.dialog.setNegativeButton(text, v -> onButton(listener, v));
            return this;
        }

        private void onButton(OnButtonClickListener listener, View v) {
            // A null listener is allowed; the button then does only what AlertDialog does on its
            // own.
            if (listener != null) {
                listener.onClick(commonDialog, v);
            }
        }

        public CommonDialog show() {
            commonDialog.show();
            return commonDialog;
        }
    }

    public static class DialogBuilder extends Builder {
        public DialogBuilder(Context context) {
            super(context);
        }
    }

    public static class AlertDialogBuilder extends Builder {
        public AlertDialogBuilder(Context context) {
            super(context);
        }
    }

    public interface OnButtonClickListener {
        void onClick(CommonDialog dialog, View view);
    }

    public interface DialogClickListener extends OnButtonClickListener {
    }
}
