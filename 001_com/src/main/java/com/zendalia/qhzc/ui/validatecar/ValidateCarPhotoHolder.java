/*
 * Holds the views of one photo grid cell: a container with the photo and its delete icon, and a
 * separate add button. The adapter shows either the container or the add button.
 */
package com.zendalia.qhzc.ui.validatecar;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.view.RoudedImage.SquareRoundedImageView;

public class ValidateCarPhotoHolder extends RecyclerView.ViewHolder {
    public ImageView closeButton;
    public SquareRoundedImageView bannerImage;//轮播图
    public SquareRoundedImageView addImage;
    public FrameLayout containerLayout;
    /**
     * The casts assume the item layout uses these view types for these ids.
     */
    @SuppressLint("WrongViewCast")
    public ValidateCarPhotoHolder(View view) {
        super(view);
        bannerImage = (SquareRoundedImageView) view.findViewById(R.id.iv_home_banner_pic);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        addImage = (SquareRoundedImageView) view.findViewById(R.id.iv_add);
        containerLayout = (FrameLayout) view.findViewById(R.id.ll_bg);
    }
}
