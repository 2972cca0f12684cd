/*
 * Builds and shows a two-button alert dialog in which the title, the two messages, a custom
 * content view and each button are all optional. The nested builder collects settings through
 * chained setters. create() inflates the layout into a new CustomAlertDialog, hooks the back-key
 * handler, and then applyViews shows or hides each part from those settings. show() calls create()
 * only when no dialog exists yet and reuses it afterwards, so setters called after the first
 * show() reach the screen only through a new create(). Button clicks and back presses go to the
 * caller's listener interfaces along with the dialog.
 */
package qhzc.zendalia.com.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import qhzc.zendalia.com.mylibrary.R;

/**
 * Plain Dialog without a title bar that also keeps the raw message text the builder passed in.
 */
public class CustomAlertDialog extends Dialog {

    /**
     * Raw message stored by create() through setMessage. The visible text lives in the builder's
     * message view, so this field only serves getMessage.
     */
    private String message;

    public CustomAlertDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Must run before setContentView, which create() calls right after construction, because
        // Android rejects window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class CustomAlertDialogBuilder {
        private Context context;
        //customview
        private View customView;
        private String title;
        private String message;
        private String secondMessage;
        private String leftText;
        private String rightText;
        private OnButtonClickListener leftListener;
        private OnButtonClickListener rightListener;
        /**
         * The dialog from the most recent create(). show() reuses it, and the click and key
         * handlers act on it.
         */
        private CustomAlertDialog dialog;
        private TextView titleView, messageView, secondMessageView, leftButton, rightButton;
        private FrameLayout contentLayout;
        private View buttonLine;
        /**
         * Both buttons dismiss by default, and both back and outside touches cancel by default.
         */
        private boolean dismissOnLeftClick = true;
        private boolean dismissOnRightClick = true;
        private boolean cancelable = true;
        private boolean canceledOnTouchOutside = true;
        private boolean messageHtml = false;
        private boolean messageCenter;
        private boolean secondMessageHtml = false;
        private boolean leftTextBold;
        /**
         * 0 means unset: applyViews recolors the right button only when this is nonzero, so
         * otherwise the layout's color stays.
         */
        private int rightColor;
        private Typeface rightTypeface;
        private View.OnClickListener messageClickListener;
        private OnBackPressListener backListener;

        public CustomAlertDialogBuilder(Context context) {
            this.context = context;
        }

        public CustomAlertDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public CustomAlertDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public CustomAlertDialogBuilder setCustomView(View view) {
            this.customView = view;
            try {
                // Detaches the view from any current parent now so it can later be added to the
                // content frame. A null view or a parent that is not a ViewGroup throws here and
                // the exception is ignored; with a null view customView stays null and no content
                // frame is shown.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
            } catch (Exception e) {
            }
            return this;
        }

        public CustomAlertDialogBuilder setSecondMessage(String message) {
            this.secondMessage = message;
            return this;
        }

        /**
         * These flags are read at click time, so changing them after create() still affects the
         * existing dialog.
         */
        public CustomAlertDialogBuilder setDismissOnButtonClick(boolean dismissOnLeftClick, boolean dismissOnRightClick) {
            this.dismissOnLeftClick = dismissOnLeftClick;
            this.dismissOnRightClick = dismissOnRightClick;
            return this;
        }

        public CustomAlertDialogBuilder setLeftButton(String leftButtonText, OnButtonClickListener listener) {
            this.leftText = leftButtonText;
            this.leftListener = listener;
            return this;
        }

        public CustomAlertDialogBuilder setLeftBoldButton(String leftButtonText, OnButtonClickListener listener) {
            this.leftText = leftButtonText;
            this.leftTextBold = true;
            this.leftListener = listener;
            return this;
        }

        public CustomAlertDialogBuilder setRightButton(String rightButtonText, OnButtonClickListener listener) {
            this.rightText = rightButtonText;
            this.rightListener = listener;
            return this;
        }

        public CustomAlertDialogBuilder setRightTypeface(Typeface typeface) {
            this.rightTypeface = typeface;
            return this;
        }

        public CustomAlertDialogBuilder setRightColor(int color) {
            this.rightColor = color;
            return this;
        }

        /**
         * Sets back-key cancel and outside-touch cancel together; applyViews applies both to the
         * dialog.
         */
        public CustomAlertDialogBuilder setCancelable(boolean cancel, boolean touchCancel) {
            this.cancelable = cancel;
            this.canceledOnTouchOutside = touchCancel;
            return this;
        }

        /**
         * Sets only whether back cancels; a touch outside keeps its setting.
         */
        public CustomAlertDialogBuilder setCancelable(boolean cancel) {
            this.cancelable = cancel;
            return this;
        }

        public CustomAlertDialogBuilder setMessageCenter(boolean messageCenter) {
            this.messageCenter = messageCenter;
            return this;
        }

        public CustomAlertDialogBuilder setMessageHtml(boolean isMessageHtml) {
            this.messageHtml = isMessageHtml;
            return this;
        }

        public CustomAlertDialogBuilder setMessageClickListener(View.OnClickListener clickListener) {
            this.messageClickListener = clickListener;
            return this;
        }

        public CustomAlertDialogBuilder setSecondMessageHtml(boolean isMessageHtml) {
            this.secondMessageHtml = isMessageHtml;
            return this;
        }

        public CustomAlertDialogBuilder setBackListener(OnBackPressListener listener) {
            this.backListener = listener;
            return this;
        }

        public CustomAlertDialog show() {
            // Creates only on first use. Calling show() again after a dismiss shows the same
            // dialog without re-reading the builder's fields.
            if (dialog == null) create();
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
            return dialog;
        }

        public CustomAlertDialog create() {
            // Each call builds a fresh dialog and views and replaces the stored one; the previous
            // dialog is not dismissed here.
            dialog = new CustomAlertDialog(context, R.style.AlertDialogStyle);
            View dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pub_ldy_dialog_custom, null);

            // Full-width, content-height params are given explicitly because inflating with a null
            // root drops the root's XML layout params.
            dialog.setContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setOnKeyListener(this::onKey);
            applyViews(dialogView);
            dialog.setMessage(message);
            return dialog;
        }

        private boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
            // Reacts once per press: only the first down event with no repeats counts, so holding
            // back does not call the listener again.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getRepeatCount() == 0) {
                if (backListener != null) {
                    // Passes the builder's current dialog rather than the dialog1 argument; they
                    // are the same object unless create() was called again.
                    backListener.onBackPressed(dialog);
                }
            }
            // Returning false leaves the event unconsumed, so normal back handling still cancels
            // the dialog when cancelable is true.
            return false;
        }

        private void applyViews(View dialogView) {
            titleView = dialogView.findViewById(R.id.tv_title);
            messageView = dialogView.findViewById(R.id.tv_message);
            secondMessageView = dialogView.findViewById(R.id.tv_second_message);
            leftButton = dialogView.findViewById(R.id.tv_left);
            rightButton = dialogView.findViewById(R.id.tv_right);
            buttonLine = dialogView.findViewById(R.id.v_btn_line);

            contentLayout = dialogView.findViewById(R.id.fl_content);

            // Lets a message taller than the text view scroll inside it instead of being cut off.
            messageView.setMovementMethod(ScrollingMovementMethod.getInstance());

            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);

            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
                titleView.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.GONE);
            }
            if (leftTextBold){
                // A bold left button also takes the library's base color from resources.
                leftButton.setTextColor(ContextCompat.getColor(context,R.color.color_base));
                leftButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            }
            if (customView != null) {
                contentLayout.setVisibility(View.VISIBLE);
                // On a second create() the view is still inside the previous dialog's frame, so it
                // is detached first. Otherwise addView would throw, because a view can have only
                // one parent.
                if (customView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) customView.getParent()).removeView(customView);
                }
                contentLayout.addView(customView);
            } else {
                contentLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(message)) {
                messageView.setVisibility(View.VISIBLE);
                setTextOrHtml(messageView, message, messageHtml);
                // Gravity is set only when the flag is true; false leaves the gravity the layout
                // gives the message.
                if (messageCenter) messageView.setGravity(Gravity.CENTER);
                messageView.setOnClickListener(messageClickListener);
            } else {
                messageView.setVisibility(View.GONE);
                messageView.setText("");
                messageView.setOnClickListener(null);

            }
            if (!TextUtils.isEmpty(secondMessage)) {
                secondMessageView.setVisibility(View.VISIBLE);
                // Plain text is set first. setTextOrHtml then overwrites it with parsed HTML when
                // secondMessageHtml is true, and if parsing throws the plain text stays.
                secondMessageView.setText(secondMessage);
                setTextOrHtml(secondMessageView, secondMessage, secondMessageHtml);
            } else {
                secondMessageView.setVisibility(View.GONE);
                secondMessageView.setText("");
            }
            // A button given a listener shows even when its text is empty, so the dialog can be answered.
            if (!TextUtils.isEmpty(leftText) || leftListener != null) {
                leftButton.setVisibility(View.VISIBLE);
                leftButton.setText(leftText);
                leftButton.setOnClickListener(this::onLeftClick);
            } else {
                leftButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(rightText) || rightListener != null) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText(rightText);
                rightButton.setOnClickListener(this::onRightClick);
            } else {
                rightButton.setVisibility(View.GONE);
            }
            // The divider needs both texts to be non-empty, so a button shown only because it has
            // a listener gets no divider. Example: leftText "OK" with rightText null and a right
            // listener shows both buttons but no line.
            if (!TextUtils.isEmpty(leftText) && !TextUtils.isEmpty(rightText)) {
                buttonLine.setVisibility(View.VISIBLE);
            } else {
                buttonLine.setVisibility(View.GONE);
            }

            // Applied after the visibility setup so it overrides the typeface the layout gives the
            // right button.
            if (rightTypeface != null) {
                rightButton.setTypeface(rightTypeface);
            }
            if (rightColor != 0) {
                rightButton.setTextColor(rightColor);
            }
        }

        private void onLeftClick(View view) {
            // Dismissal runs before the listener, so the listener sees an already dismissed
            // dialog. With dismissing turned off, the listener decides whether to close it.
            if (dismissOnLeftClick) {
                dialog.dismiss();
            }
            if (leftListener != null) {
                leftListener.onClick(dialog, view);
            }
        }

        private void onRightClick(View view) {
            if (dismissOnRightClick) {
                dialog.dismiss();
            }
            if (rightListener != null) {
                rightListener.onClick(dialog, view);
            }
        }

        /**
         * Uses Html.fromHtml with FROM_HTML_MODE_COMPACT on Android N and later, and the
         * one-argument form below that. Empty text or a null view leaves the view untouched, and
         * any exception is ignored, which keeps the current text.
         */
        private void setTextOrHtml(TextView textView, String text, boolean isHtml) {
            try {
                if (textView != null && !TextUtils.isEmpty(text)) {
                    if (!isHtml) {
                        textView.setText(text);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            textView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT));
                        } else {
                            textView.setText(Html.fromHtml(text));
                        }
                    }
                }
            } catch (Exception e){
            }

        }
    }

    /**
     * Receives the dialog and the clicked view, after any automatic dismiss.
     */
    public interface OnButtonClickListener {
        void onClick(CustomAlertDialog dialog, View view);
    }

    /**
     * Called on the first back key-down, before the default cancel handling runs.
     */
    public interface OnBackPressListener {
        void onBackPressed(CustomAlertDialog dialog);
    }

}
