/*
 * Shows a bottom sheet listing the take-car and return-car label and value pairs of each
 * OilDetailInfosBean, with a tip passed through HtmlTextUtils and a close button. Builder collects
 * the data; create inflates the layout, wires the list and close button and builds the dialog;
 * show creates it on first use and displays it if it is not already showing. Builder keeps the
 * last created dialog, so the close button and repeated show calls act on that instance.
 */
package com.zendalia.qhzc.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.callback.OnItemClickListener;
import qhzc.zendalia.com.itemdecoration.VerticalItemDecoration;
import qhzc.zendalia.com.model.OilDetailResp;
import app.util.HtmlTextUtils;
import app.util.DensityUtil;

public class OilDetailDialog extends BottomSheetDialog {

    /**
     * Theme 0 leaves the theme choice to BottomSheetDialog.
     */
    public OilDetailDialog(@NonNull Context context) {
        this(context, 0);
    }

    public OilDetailDialog(@NonNull Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // getWindow can return null, hence the check; gravity and the window animation are applied
        // once the dialog is created.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.fs_mypopwindow_anim_style);
        }
    }

    public static class Builder {
        /**
         * Never null, since setData puts an empty list in place of a null one.
         */
        private List<OilDetailResp.OilDetailInfosBean> infos = new ArrayList<>();
        private String tip;
        private OilDetailDialog dialog;
        private Activity activity;

        public Builder(Activity activity){
            this.activity = activity;
        }

        public Builder setData(List<OilDetailResp.OilDetailInfosBean> data, String tip){
            // Example: setData(null, tip) leaves an empty list, so the sheet shows only the tip.
            infos = new ArrayList<>();
            if(data != null){
                infos = data;
            }
            this.tip = tip;
            return this;
        }

        /**
         * Each call builds a new dialog and replaces the stored one; the close button calls back
         * into this Builder, so it dismisses whichever dialog was created last.
         */
        public OilDetailDialog create(){
            View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_oil_detail, null);
            RecyclerView recyclerView = dialogView.findViewById(R.id.rvOils);
            dialogView.findViewById(R.id.iv_close).setOnClickListener(this::onCloseClick);
            HtmlTextUtils.setText((TextView) dialogView.findViewById(R.id.tvTip), tip);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.addItemDecoration(new VerticalItemDecoration(DensityUtil.dip2px(activity, 20)));
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            recyclerView.setAdapter(new OilInfoAdapter(infos));
            // Uses the fs_dialog style rather than the one-argument constructor's theme 0.
            OilDetailDialog oilDetailDialog = new OilDetailDialog(activity, R.style.fs_dialog);
            oilDetailDialog.setContentView(dialogView);
            dialog = oilDetailDialog;
            return oilDetailDialog;
        }

        private void onCloseClick(View view){
            if(dialog != null && dialog.isShowing()){
                dialog.dismiss();
            }
        }

        /**
         * setData has to come before create or show, because create reads infos and tip; once a
         * dialog exists, show does not rebuild it.
         */
        public void show(){
            if(dialog == null){
                create();
            }
            if(!dialog.isShowing()){
                dialog.show();
            }
        }
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    static class OilInfoAdapter extends RecyclerView.Adapter<OilInfoAdapter.OilInfoViewHolder> {

        /**
         * Kept as passed and possibly null; getItemCount and getItem treat null as an empty list.
         */
        private final List<OilDetailResp.OilDetailInfosBean> infos;
        private OnItemClickListener itemClickListener;

        public OilInfoAdapter(List<OilDetailResp.OilDetailInfosBean> data) {
            infos = data;
        }

        @NonNull
        @Override
        public OilInfoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            OilInfoViewHolder holder = new OilInfoViewHolder(
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.dialog_oil_detail_item, parent, false)
            );
            return holder;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull OilInfoViewHolder holder, int position) {
            OilDetailResp.OilDetailInfosBean info = infos.get(position);
            holder.takeCarLabelView.setText(info.getTakeCarLabel());
            holder.takeCarValueView.setText(info.getTakeCarValue());
            holder.returnCarLabelView.setText(info.getReturnCarLabel());
            holder.returnCarValueView.setText(info.getReturnCarValue());
            // The click handler captures the position at bind time.
            holder.itemView.setOnClickListener(v-> onItemClick(holder, position, v));
        }

        private void onItemClick(OilInfoViewHolder holder, int pos, View view){
            if(itemClickListener != null){
                itemClickListener.onItemClick(holder.itemView, pos);
            }
        }

        @Override
        public int getItemCount() {
            return infos != null ? infos.size() : 0;
        }

        /**
         * Returns null when no list was given; otherwise position must be within the list's range.
         */
        public OilDetailResp.OilDetailInfosBean getItem(int position){
            if(infos == null){
                return null;
            }
            return infos.get(position);
        }

        public void setItemClickListener(OnItemClickListener l){
            this.itemClickListener = l;
        }

        static class OilInfoViewHolder extends RecyclerView.ViewHolder {

            public TextView nameView;
            public TextView takeCarLabelView;
            public TextView takeCarValueView;
            public TextView returnCarLabelView;
            public TextView returnCarValueView;

            public OilInfoViewHolder(@NonNull View itemView) {
                super(itemView);
                nameView = itemView.findViewById(R.id.tvName);
                takeCarLabelView = itemView.findViewById(R.id.tvGetCarOilLabel);
                takeCarValueView = itemView.findViewById(R.id.tvGetCarOil);
                returnCarLabelView = itemView.findViewById(R.id.tvReturnCarOilLabel);
                returnCarValueView = itemView.findViewById(R.id.tvReturnCarOil);
            }
        }
    }
}
