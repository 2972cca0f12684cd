/*
 * Holds the views of one RecyclerView grid cell, sizes the cell to an equal share of the screen
 * width, and forwards clicks on the cell, with the holder's position field, to a
 * RecycleItemClickListener.
 */
package com.zendalia.qhzc.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.utils.ScreenUtil;

import qhzc.zendalia.com.mylibrary.R;

public class ShareContentHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ImageView shareIcon;
    public TextView shareText;
    public LinearLayout itemLayout;
    /**
     * Not set by the constructor; it stays 0 until whoever binds the holder assigns it, and
     * onClick reports whatever value it holds at click time.
     */
    public int position;
    public RecycleItemClickListener listener;

    public ShareContentHolder(View itemView, RecycleItemClickListener interestItemClickListener
            , Context context, int gridCount) {
        super(itemView);
        this.listener = interestItemClickListener;
        this.shareIcon = (ImageView) itemView.findViewById(R.id.iv_share_item);
        this.shareText = (TextView) itemView.findViewById(R.id.tv_share_item);
        this.itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_share_item);
        // Width is the integer screen width divided by gridCount, e.g. 1080 px over 4 columns
        // gives 270 px; gridCount must not be 0 or the division throws ArithmeticException.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtil.getScreenWidth(context) / gridCount, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.itemLayout.setLayoutParams(layoutParams);
        this.itemLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        listener.onItemClick(v, position);
    }

    public interface RecycleItemClickListener {
        void onItemClick(View v, int position);
    }

    /** Names the share adapter and ShareUtils use for RecycleItemClickListener. */
    public interface OnItemClickListener extends RecycleItemClickListener {
    }

    /**
     * Adds no methods; any implementation is still a RecycleItemClickListener and can be passed to
     * the constructor.
     */
    public interface ItemClickListener extends OnItemClickListener {
    }
}
