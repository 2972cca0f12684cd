/*
 * Holds the text views of one store row in a RecyclerView and forwards taps on the row's selection
 * area to a listener. The reported position is the public position field, which this holder never
 * assigns, so the binding code has to keep it current for each row.
 */
package com.zendalia.qhzc.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;

public class CarStoreSlectHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public TextView storeNameText, distanceText, addressText;
    public LinearLayout selectLayout;

    public int position;
    RecycleItemClickListener clickListener;

    public CarStoreSlectHolder(View itemView,RecycleItemClickListener clickListener) {
        super(itemView);
        this.clickListener = clickListener;
        storeNameText = (TextView)itemView.findViewById(R.id.tv_item_listview_storeName);
        distanceText = (TextView)itemView.findViewById(R.id.tv_carstore_distance);
        addressText = (TextView)itemView.findViewById(R.id.tv_carstore_address);
        selectLayout = (LinearLayout)itemView.findViewById(R.id.ll_item_carstore_select);
        selectLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // clickListener is used without a null check, so the holder must be built with a non-null
        // listener.
        clickListener.onItemClick(v,position);
    }


    public interface RecycleItemClickListener {
        void onItemClick(View v, int position);
    }
}
