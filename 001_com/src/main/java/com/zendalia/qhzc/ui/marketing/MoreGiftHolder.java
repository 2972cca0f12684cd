/*
 * Holds one advert row's views: the rounded picture, the title text and the clickable background.
 * They are looked up once from the item layout, so the adapter can bind without repeated lookups.
 */
package com.zendalia.qhzc.ui.marketing;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.view.RoudedImage.RoundedImageView;

public class MoreGiftHolder extends RecyclerView.ViewHolder {

    public RoundedImageView picture;
    public TextView titleText;
    public LinearLayout background;

    public MoreGiftHolder(View itemView) {
        super(itemView);
        picture = (RoundedImageView) itemView.findViewById(R.id.iv_home_banner_pic);
        titleText = (TextView) itemView.findViewById(R.id.tv_home_banner_title);
        background = (LinearLayout) itemView.findViewById(R.id.ll_bg);
    }

}
