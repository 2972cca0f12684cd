/*
 * Builds and shows a modal dialog that lists fee entries in a ListView, with cancel and confirm
 * buttons. The Builder collects the list, parkNo and a confirm callback. build inflates the layout
 * into a fresh dialog and wires the views, and show builds on first use and reuses that dialog
 * afterwards. Neither the back key nor an outside touch dismisses it, only its buttons.
 */
package cn.com.gallelia.fszl.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.adapter.ExpenseRemindAdapter;

import java.util.List;

import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import app.util.DensityUtil;

public class ExpenseRemindDialog extends Dialog {
    public ExpenseRemindDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        // Must run before setContentView, which build calls later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder{
        private Context mContext;
        private List<ReturnCarParkNoticeResp.FeeBean> mDataList;
        private View.OnClickListener mPositiveListener;
        private TextView mTvOk;
        private TextView mTvCancel;
        private ListView mListView;
        /**
         * Set by build and reused by show; calling build again replaces it with a new dialog.
         */
        private ExpenseRemindDialog dialog;
        private ExpenseRemindAdapter expenseRemindAdapter;
        private String parkNo;

        public Builder(Context context) {
            this.mContext = context;
        }
        /**
         * Must be called before build, which reads the list size.
         */
        public Builder setData(@NonNull List<ReturnCarParkNoticeResp.FeeBean> dataList,String parkNo) {
            this.mDataList = dataList;
            this.parkNo = parkNo;
            return this;
        }
        /**
         * The listener is read only when OK is tapped, so it may be set even after the dialog is
         * built; data set after build is not shown until build runs again.
         */
        public Builder setPositiveBtn(View.OnClickListener onClickListener){
            this.mPositiveListener = onClickListener;
            return this;
        }



        @SuppressLint("InflateParams")
        public ExpenseRemindDialog build(){
            dialog = new ExpenseRemindDialog(mContext, R.style.AlertDialogStyle);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.fs_dialog_expense_remind, null);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Not cancelable blocks the back key; with the next line, only the two buttons close
            // the dialog.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            initViews(layout);
            return dialog;
        }

        public ExpenseRemindDialog show() {
            if (dialog == null){
                build();
            }
            if (dialog != null) {
                dialog.show();
            }
            return dialog ;
        }

        private void initViews(View view) {
            mListView = view.findViewById(R.id.listView);
            mTvCancel = view.findViewById(R.id.tv_cancel);
            mTvOk = view.findViewById(R.id.tv_ok);
            mTvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                }
            });

            mTvOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    // The dialog is dismissed first, then the callback receives the tapped OK
                    // view.
                    if (mPositiveListener != null){
                        mPositiveListener.onClick(view);
                    }
                }
            });
            // More than ten entries fix the list at 288dp so it scrolls inside the dialog; ten or
            // fewer keep the height from the layout.
            if (mDataList.size() > 10){
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 288));
                mListView.setLayoutParams(params);
            }
            // parkNo is handed to the adapter unchanged.
            expenseRemindAdapter = new ExpenseRemindAdapter(mContext,mDataList,parkNo);
             mListView.setAdapter(expenseRemindAdapter);
        }

    }
}
