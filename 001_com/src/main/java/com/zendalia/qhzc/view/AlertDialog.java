/*
 * Wraps a plain Dialog, built from one of two layouts, behind a chained setter API. build or
 * buildRight inflates the layout, hides the title, message, button and divider views, and sizes
 * the card to 85% of the display width. The setters write text and raise one flag per part.
 * Nothing becomes visible until show() calls applyVisibility, which reveals the flagged parts and
 * picks one-button or two-button backgrounds. When no button was set, it adds a default button
 * that only dismisses. build or buildRight must run before any setter, setCancelable or show,
 * because they use the views and dialog it creates.
 */
package com.zendalia.qhzc.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import qhzc.zendalia.com.mylibrary.R;

public class AlertDialog {
    private Context    context;
    private Dialog     dialog;
    private TextView   titleView;
    private TextView   messageView;
    private TextView   otherMessageView;
    private Button     positiveButton, negativeButton;
    private ImageView  dividerView;
    private LinearLayout rootLayout;

    private LinearLayout customContainer;
    private Display    display;

    /**
     * There is one flag per part. Only applyVisibility reads them, at show time, so the order of
     * setter calls does not affect what is shown.
     */
    private boolean titleSet        = false;
    private boolean messageSet      = false;
    private boolean otherMessageSet = false;
    private boolean positiveSet     = false;
    private boolean negativeSet     = false;

    public AlertDialog(Context context) {
        this.context = context;
        // The display is read once here. build and buildRight use its width for the card size.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Deprecation is suppressed for Display.getWidth, which sets the card width below.
     */
    @SuppressWarnings("deprecation")
    public AlertDialog build() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_alertdialog, null);

        // 获取自定义Dialog布局中的控件
        rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);

        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);

        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        dividerView = (ImageView) view.findViewById(R.id.img_line);
        dividerView.setVisibility(View.GONE);

        otherMessageView = (TextView) view.findViewById(R.id.txt_msg_other);
        otherMessageView.setVisibility(View.GONE);

        customContainer = (LinearLayout) view.findViewById(R.id.ll_test);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        // The card is now (int)(display width * 0.85) wide, for example (int)(1080 * 0.85) = 918
        // pixels, and its height wraps the content. Returning this lets the setters chain directly
        // after build.
        return this;
    }

    /**
     * Runs the same steps as build but inflates view_alertdialog_right. Both layouts need the same
     * view ids for these lookups to succeed.
     */
    public AlertDialog buildRight() {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.view_alertdialog_right, null);

        // 获取自定义Dialog布局中的控件
        rootLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);

        messageView = (TextView) view.findViewById(R.id.txt_msg);
        messageView.setVisibility(View.GONE);

        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);
        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        dividerView = (ImageView) view.findViewById(R.id.img_line);
        dividerView.setVisibility(View.GONE);

        otherMessageView = (TextView) view.findViewById(R.id.txt_msg_other);
        otherMessageView.setVisibility(View.GONE);

        customContainer = (LinearLayout) view.findViewById(R.id.ll_test);

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);

        // 调整dialog背景大小
        rootLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth() * 0.85), FrameLayout.LayoutParams.WRAP_CONTENT));

        return this;
    }

    /**
     * Changes only the alignment of the message text. It does not mark the message as set, so the
     * message stays hidden without a message setter.
     */
    public AlertDialog setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    /**
     * 设置标题
     */
    public AlertDialog setTitle(String title) {
        // Only the empty string gets the default label. null is passed to setText unchanged.
        titleSet = true;
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    /**
     * 设置对话框内容
     */
    public AlertDialog setMessage(String msg) {
        messageSet = true;
        if ("".equals(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    /**
     * Unlike setMessage, TextUtils.isEmpty also routes null to the default label.
     */
    public AlertDialog setMessageText(CharSequence msg) {
        messageSet = true;
        if (TextUtils.isEmpty(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    /**
     * 设置消息内容及消息的字体大小
     */
    public AlertDialog setMessageWithSize(CharSequence msg, float size) {
        // The size goes to TextView.setTextSize(float), which reads it in scaled pixels. It
        // applies even when the default label is used.
        messageSet = true;
        messageView.setTextSize(size);
        if (TextUtils.isEmpty(msg)) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }


    /**
     * Only null falls back to the default here. An empty builder is shown as empty text.
     */
    public AlertDialog setMessageSpannable(SpannableStringBuilder msg) {
        messageSet = true;
        if (msg == null) {
            messageView.setText("内容");
        } else {
            messageView.setText(msg);
        }
        return this;
    }

    /**
     * 设置其余对话框内容
     */
    public AlertDialog setOtherMessage(String msg) {
        // The secondary message has its own flag, so it can appear without the main message.
        otherMessageSet = true;
        if ("".equals(msg)) {
            otherMessageView.setText("内容");
        } else {
            otherMessageView.setText(msg);
        }
        return this;
    }

    /**
     * An empty message takes the default label even when a highlight is given. An empty highlight
     * shows the message with no coloring.
     */
    public AlertDialog setHighlightedMessage(String msg, String highlightStr) {
        messageSet = true;
        if (TextUtils.isEmpty(msg)) {
            messageView.setText("内容");
        } else if (TextUtils.isEmpty(highlightStr)) {
            messageView.setText(msg);
        } else {
            highlightText(msg, highlightStr);
        }

        return this;
    }

    private void highlightText(String msg, String highlightStr) {
        // Only the first occurrence is colored. Example: in "pay 10 now" with highlight "10",
        // start is 4 and end is 6, with end exclusive.
        int start = msg.indexOf(highlightStr);
        if (start < 0) {
            // 高亮文字不在内容中时直接显示内容
            messageView.setText(msg);
            return;
        }
        int end = start + highlightStr.length();
        SpannableStringBuilder style = new SpannableStringBuilder(msg);
        // EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either edge of
        // the span.
        style.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_blue_medium)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        messageView.setText(style);
    }

    /**
     * Returns null until build or buildRight has run.
     */
    public TextView getMessageView() {
        return messageView;
    }

    /**
     * 设置对话框是否可以取消
     */
    public AlertDialog setCancelable(boolean cancel) {
        // dialog is null until build runs, so this call needs build first.
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * 显示确定按钮，并设置监听
     */
    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        positiveSet = true;
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        // The caller's listener runs before dismiss, so the dialog is still showing while it runs.
        // A null listener makes the button only close the dialog.
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }

                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 显示取消按钮，并设置监听
     */
    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        negativeSet = true;
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * 设置按钮的显示状态：单按钮或双按钮
     */
    private void applyVisibility() {
        // With neither title nor message set, the title view shows a default label so the card has
        // some text.
        if (titleSet == false && messageSet == false) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        }

        if (titleSet == true) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (otherMessageSet == true) {
            otherMessageView.setVisibility(View.VISIBLE);
        }
        if (messageSet == true) {
            messageView.setVisibility(View.VISIBLE);
        }

            /* 当positive与negative均不可见
             */
        if (positiveSet == false && negativeSet == false) {
            // With no button set, the positive button gets the default label, the single-button
            // background and a listener that only dismisses.
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);

            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

            /* 当positive与negative均可见
             */
        if (positiveSet == true && negativeSet == true) {
            // With both buttons set, they get the right-side and left-side backgrounds and the
            // divider is shown between them.
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_right_selector);

            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_left_selector);

            dividerView.setVisibility(View.VISIBLE);

        }

            /* 当positive可见negative不可见
             */
        if (positiveSet == true && negativeSet == false) {
            // With only the positive button set, it takes the single-button background.
            positiveButton.setVisibility(View.VISIBLE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }

            /*当positive不可见negative可见
             */
        if (positiveSet == false && negativeSet == true) {
            // With only the negative button set, it takes the single-button background on its own.
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        }
    }

    /**
     * applyVisibility runs on every show, so visibility reflects the flags at that moment. With an
     * Activity context, nothing is shown while the Activity is finishing; any other context shows
     * directly. Exceptions are printed and swallowed.
     */
    public void show() {
        try {
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                applyVisibility();
                dialog.show();
            } else if (!(context instanceof Activity)) {
                applyVisibility();
                dialog.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing before build, while dialog is still null.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false before build and when the check throws.
     */
    public boolean isShowing() {
        try {
            if (dialog != null) {
                return dialog.isShowing();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces any earlier custom view. Before build, customContainer is null, so the exception is
     * printed and nothing is added.
     */
    public AlertDialog setCustomView(View view) {
        try {
            customContainer.removeAllViews();
            customContainer.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    /* The names other screens use for build and setMessage. */

    public AlertDialog builder() {
        return build();
    }

    public AlertDialog init() {
        return build();
    }

    /**
     * Has the same empty-string fallback as setMessage.
     */
    public AlertDialog setMsg(String msg) {
        return setMessage(msg);
    }
}
