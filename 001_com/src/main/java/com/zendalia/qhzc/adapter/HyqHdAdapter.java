/*
 * Shows coupon strategies as rows. Each row has a name, either a claim button or a status image, a
 * nested HyqDetailAdapter listing the strategy's coupons, and a usage note that a tap shows or
 * hides. A claim tap is passed to GetYhqListener with the strategy's racId and the bound position,
 * and the caller decides what follows. Only the last row shows layout_lb.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.holder.HyqHdHolder;
import com.zendalia.qhzc.bean.QueryUserAggReceiveCouponResp;

import java.util.List;

import app.util.ListUtils;

public class HyqHdAdapter extends RecyclerView.Adapter<HyqHdHolder> {

    private Context mContext;
    private List<QueryUserAggReceiveCouponResp.CouponStrategy> mDataList;
    private GetYhqListener mGetYhqListener;

    private LayoutInflater mLayoutInflater;

    /**
     * Called when a row's claim button is tapped, with the strategy's racId and the adapter
     * position captured at bind time.
     */
    public interface GetYhqListener{
        void doGetYhq(String racId, int position);
    }

    public HyqHdAdapter(Context context, List<QueryUserAggReceiveCouponResp.CouponStrategy> dataList, GetYhqListener getYhqListener) {
        mContext = context;
        mDataList = dataList;
        mGetYhqListener = getYhqListener;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public HyqHdHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = mLayoutInflater.inflate(R.layout.item_yhqhd_item, parent, false);
        return new HyqHdHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HyqHdHolder holder, final int position) {

        final QueryUserAggReceiveCouponResp.CouponStrategy item = mDataList.get(position);
        if (item == null) {
            return;
        }

        bindGroupItem(item, holder, position);
    }


    private void bindGroupItem(final QueryUserAggReceiveCouponResp.CouponStrategy item,
                                final HyqHdHolder holder, final int position) {

        holder.tv_yhqzlname.setText(item.getName());

        // Both views are hidden first, so a receive status other than 0, 1 or 2 shows neither the
        // button nor an image.
        holder.btn_getyhq.setVisibility(View.GONE);
        holder.iv_ylq.setVisibility(View.GONE);

        // Status 0 shows the claim button. Statuses 1 and 2 show the same image view with
        // different icons.
        if(item.getReceiveStatus() == 0){
            // 沒領過
            holder.btn_getyhq.setVisibility(View.VISIBLE);
        }else if(item.getReceiveStatus() == 1) {
            // 已领取
            holder.iv_ylq.setImageResource(R.mipmap.icon_yhqylq);
            holder.iv_ylq.setVisibility(View.VISIBLE);
        }else if(item.getReceiveStatus() == 2) {
            // 已领完
            holder.iv_ylq.setImageResource(R.mipmap.icon_yhqylw);
            holder.iv_ylq.setVisibility(View.VISIBLE);
        }

        // A new HyqDetailAdapter is created on every bind, so the nested list's expanded state
        // starts collapsed again whenever this row rebinds. Nested scrolling is turned off so the
        // inner list does not scroll on its own inside the outer one.
        if(!ListUtils.isEmpty(item.getCouponStrategyList())){

            holder.rv_hd.setFocusable(false);
            holder.rv_hd.setNestedScrollingEnabled(false);
            holder.rv_hd.setLayoutManager(new LinearLayoutManager(mContext));
            HyqDetailAdapter hyqDetailAdapter = new HyqDetailAdapter(mContext, item.getCouponStrategyList());
            holder.rv_hd.setAdapter(hyqDetailAdapter);
        }else{
            // Clearing the adapter stops a recycled row from still showing another strategy's
            // coupons.
            holder.rv_hd.setAdapter(null);
        }

        // Only the final position shows layout_lb. For example, with 3 strategies only position 2
        // shows it.
        if(position == getItemCount() - 1){
            holder.layout_lb.setVisibility(View.VISIBLE);
        }else{
            holder.layout_lb.setVisibility(View.GONE);
        }

        // The lambda captures the item and position from this bind and calls the listener without
        // a null check, so the constructor's listener must be non-null for the tap to work.
        holder.btn_getyhq.setOnClickListener(v -> mGetYhqListener.doGetYhq(item.getRacId(), position));

        holder.tv_sysmcontent.setText(item.getIllustrate());
        // The toggle reads the note's current visibility. Binding never sets layout_sysm, so a
        // recycled row starts from whatever state its view last had.
        holder.tv_sysm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(holder.layout_sysm.getVisibility() == View.VISIBLE){
                    holder.layout_sysm.setVisibility(View.GONE);
                }else{
                    holder.layout_sysm.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Returns the same list reference passed to the constructor, so changes a caller makes to it
     * show up in getItemCount and binding.
     */
    public List<QueryUserAggReceiveCouponResp.CouponStrategy> getmDataList() {
        return mDataList;
    }

}
