/*
 * Builds a modal refund-rules dialog from a response object: the desc of every list entry is
 * joined into the msg_text view, and the confirm button only dismisses the dialog.
 */
package com.zendalia.qhzc.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import qhzc.zendalia.com.model.ReinurseInfoResp;

/**
 * Shows the refund rules of the return-car pay page: each entry's desc on its own line.
 */
public class ReinurseInfoDialog extends Dialog {

    public ReinurseInfoDialog(Context context, ReinurseInfoResp reinurseInfoResp) {
        super(context, R.style.SimpleDialogStyle);
        setContentView(R.layout.dialog_reinurse_info);
        // A null response or null list leaves the text empty; the newline goes only between
        // entries, so descs A and B give "A\nB" with no leading or trailing break.
        StringBuilder rules = new StringBuilder();
        if (reinurseInfoResp != null && reinurseInfoResp.getList() != null) {
            for (ReinurseInfoResp.ListBean item : reinurseInfoResp.getList()) {
                if (rules.length() > 0) {
                    rules.append('\n');
                }
                rules.append(item.getDesc());
            }
        }
        ((TextView) findViewById(R.id.msg_text)).setText(rules);
        findViewById(R.id.confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
