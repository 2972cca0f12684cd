/*
 * Shows a full-screen, untitled dialog that lists the future entries of a CarBanSeparateRuleVo in
 * a ListView inside a horizontal scroller, with one OK button. The nested Builder collects the
 * rule object and an optional button label and listener. build() then inflates the layout, binds
 * the views and fills the list through a LimitLineAdapter. The OK button closes the dialog before
 * it calls the caller's listener.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.adapter.LimitLineAdapter;
import cn.com.gallelia.fszl.util.AppUtils2;

import qhzc.zendalia.com.model.CarBanSeparateRuleVo;

public class LimitLineDialog extends Dialog {
    public LimitLineDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // The title feature is requested here because Android accepts window features only before
        // content is set, and build() sets the content later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {
        private Context context;
        private CarBanSeparateRuleVo carBanSeparateRuleVo;
        private View.OnClickListener btnClickListener;
        private String btnText;

        private LimitLineDialog dialog;

        private TextView tvOk;
        private HorizontalScrollView horizontalScrollView;
        private ListView listView;


        public Builder(Context context, CarBanSeparateRuleVo carBanSeparateRuleVo) {
            this.carBanSeparateRuleVo = carBanSeparateRuleVo;
            // A null rule is replaced by an empty one, so the later getFutureList() calls have an
            // object to act on.
            if (this.carBanSeparateRuleVo == null) {
                this.carBanSeparateRuleVo = new CarBanSeparateRuleVo();
            }
            this.context = context;
        }

        public Builder setBtn(String text, View.OnClickListener btnClickListener) {
            this.btnText = text;
            this.btnClickListener = btnClickListener;
            return this;
        }


        public LimitLineDialog build() {
            // Each build() call creates a new dialog and inflates a fresh layout, so a returned
            // dialog never shares views with an earlier one.
            dialog = new LimitLineDialog(context, R.style.AlertDialogStyle);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.fs_dialog_limit_line, null);
            //设置弹窗的大小
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup
                    .LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            initViews(view);
            return dialog;
        }


        private void initViews(View view) {
            tvOk = view.findViewById(R.id.tv_ok);
            horizontalScrollView = view.findViewById(R.id.horizontalScrollView);
            listView = view.findViewById(R.id.listView);

            // An empty or null label keeps whatever text the layout gives the button.
            if (!TextUtils.isEmpty(btnText)) {
                tvOk.setText(btnText);
            }
            tvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the callback, so the listener runs with it
                    // already closed, and the listener receives tvOk.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (btnClickListener != null) {
                        btnClickListener.onClick(tvOk);
                    }
                }
            });

            // More than four entries give the list a fixed 288dp height so it scrolls inside the
            // dialog, e.g. 5 entries give 288dp. Four or fewer keep the layout's own height.
            if (carBanSeparateRuleVo != null && carBanSeparateRuleVo.getFutureList() != null && carBanSeparateRuleVo.getFutureList().size() > 4) {
                int height = AppUtils2.dp2px(context, 288);
                listView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            }

            // The same 320dp pixel width is set on the scroller and passed to the adapter.
            int scrollViewWidth = AppUtils2.dp2px(context, 320F);
            horizontalScrollView.getLayoutParams().width = scrollViewWidth;
            final LimitLineAdapter limitLineAdapter = new LimitLineAdapter(context, carBanSeparateRuleVo.getFutureList(), scrollViewWidth);


            listView.setAdapter(limitLineAdapter);
        }

    }
}
