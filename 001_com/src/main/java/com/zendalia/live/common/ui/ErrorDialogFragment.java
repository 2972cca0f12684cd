/*
 * Builds a non-cancelable alert dialog from the fragment's arguments, with one right-hand button
 * that dismisses the dialog and finishes the hosting activity. When errorCode equals
 * ERROR_LICENSE_INVALID, the dialog shows a custom TextView whose guide phrase is a blue clickable
 * link to a web page. Any other code shows the errorMsg argument as a plain message.
 */
package com.zendalia.live.common.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import qhzc.zendalia.com.widget.CustomAlertDialog;

public class ErrorDialogFragment extends DialogFragment {
    /**
     * Compared against the errorCode argument; only this value selects the link layout instead of
     * the plain message.
     */
    int ERROR_LICENSE_INVALID = -5;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Arguments must be set before the dialog is created; getInt returns 0 when errorCode is
        // absent, which takes the plain-message branch.
        Bundle bundle  = getArguments();
        int errorCode = bundle.getInt("errorCode");

        CustomAlertDialog.CustomAlertDialogBuilder builder = new CustomAlertDialog.CustomAlertDialogBuilder(getActivity())
                .setCancelable(false, false)
                .setTitle("温馨提示")
                .setDismissOnButtonClick(true, false)
                .setRightButton("我知道了", new CustomAlertDialog.OnButtonClickListener() {
                    @Override
                    public void onClick(CustomAlertDialog dialog, View view) {
                        dialog.dismiss();
                        // Finishing the activity means that acknowledging the error also leaves
                        // the screen it occurred on.
                        getActivity().finish();
                    }
                });
        if (errorCode == ERROR_LICENSE_INVALID) {// license 本身无效
            // start and end are measured from the same literal pieces used to build the text, so
            // the span covers exactly the guide phrase inside the brackets; editing one string
            // without the others would shift the link.
            int start = ("License 校验失败" + " 详情请点击[").length();
            int end = ("License 校验失败" + " 详情请点击[" + "License 使用指南").length();
            SpannableStringBuilder spannableString = new SpannableStringBuilder("License 校验失败" + " 详情请点击[" + "License 使用指南" + "]");
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    Intent action = new Intent();
                    action.setAction("android.intent.action.VIEW");
                    Uri url = Uri.parse("https://cloud.tencent.com/document/product/454/34750");
                    action.setData(url);
                    // A VIEW intent with a web URI lets the system choose a browser; this is the
                    // fragment's startActivity, so the fragment must still be attached when the
                    // link is tapped.
                    startActivity(action);
                }
            };
            spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the coloured and
            // clickable range.
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            TextView textView = new TextView(getActivity());
            // Without LinkMovementMethod the ClickableSpan is drawn but taps on it are not
            // delivered.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
            textView.setPadding(20, 50, 20, 0);

            // This title replaces the generic one set earlier in the builder chain.
            builder.setCustomView(textView).setTitle("推流失败");
        } else {
            String errorMsg = bundle.getString("errorMsg");
            // If errorMsg is missing from the arguments, the message is null.
            builder.setMessage(errorMsg);
        }
        return builder.create();
    }
}
