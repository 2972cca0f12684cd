/*
 * Lists the coupons of one strategy inside a nested RecyclerView, showing each coupon's name and
 * count. While collapsed, only the first five rows are visible, and a "show more" view on the
 * fifth row appears when there are more rows. The expanded flag is shared by every row. Once a tap
 * sets it, nothing in this class clears it, so the list stays expanded for the life of this
 * adapter instance.
 */
package com.zendalia.qhzc.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.holder.HyqDetailHolder;
import com.zendalia.qhzc.bean.QueryUserAggReceiveCouponResp;

import java.util.List;

public class HyqDetailAdapter extends RecyclerView.Adapter<HyqDetailHolder> {

    private Context mContext;
    private List<QueryUserAggReceiveCouponResp.CouponS> mDataList;

    private LayoutInflater mLayoutInflater;

    /**
     * Package-private and false until the "show more" view is tapped. It is read on every bind to
     * decide which rows are hidden.
     */
    boolean expanded = false;

    public HyqDetailAdapter(Context context, List<QueryUserAggReceiveCouponResp.CouponS> dataList) {
        mContext = context;
        mDataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public HyqDetailHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = mLayoutInflater.inflate(R.layout.item_yhqhddetail_item, parent, false);
        return new HyqDetailHolder(itemView);
    }

    @Override
    public void onBindViewHolder(HyqDetailHolder holder, final int position) {

        final QueryUserAggReceiveCouponResp.CouponS item = mDataList.get(position);
        // A null item returns early and leaves the recycled holder showing its previous coupon.
        if (item == null) {
            return;
        }

        bindGroupItem(item, holder, position);
    }


    private void bindGroupItem(final QueryUserAggReceiveCouponResp.CouponS item,
                               final HyqDetailHolder holder, final int position) {

        holder.tv_qname.setText(item.getCouponName());
        holder.tv_qnum.setText(item.getCount() + "张");

        // The link and the row visibility are reset before the collapsed rules apply, because
        // holders are recycled between positions.
        holder.tv_zsgd.setVisibility(View.GONE);
        holder.setVisibility(true);

        if(!expanded) {
            // With 7 coupons and the list collapsed, position 4 shows the link and positions 5 and
            // 6 are hidden through holder.setVisibility(false). With exactly 5 coupons, no link
            // appears and all rows show.
            if(position == 4 && getItemCount() > 5) {
                holder.tv_zsgd.setVisibility(View.VISIBLE);
            }
            if(position > 4) {
                holder.setVisibility(false);
            }
        }

        //展开
        holder.tv_zsgd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expanded = true;
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }



}
