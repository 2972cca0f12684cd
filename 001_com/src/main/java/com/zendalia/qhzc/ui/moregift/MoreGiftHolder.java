/*
 * Holds the picture, title and clickable background of one item_more_gift_recyclerview row for
 * MoreGiftRecyclerAdapter.
 */
package com.zendalia.qhzc.ui.moregift;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.view.RoudedImage.RoundedImageView;

public class MoreGiftHolder extends RecyclerView.ViewHolder {

	public RoundedImageView imageView;
	public TextView  titleText;
	public LinearLayout bgLayout;

	public MoreGiftHolder(View itemView) {
		super(itemView);
		imageView = (RoundedImageView) itemView.findViewById(R.id.iv_home_banner_pic);
		titleText = (TextView) itemView.findViewById(R.id.tv_home_banner_title);
		// bgLayout is the tap target where the adapter puts the row's click listener.
		bgLayout = (LinearLayout) itemView.findViewById(R.id.ll_bg);

	}
}
