package com.zendalia.qhzc.ui.carcheck;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.view.RoudedImage.SquareRoundedImageView;

/**
 * Holds the square rounded image of one self-check photo.
 */
public class SeeCarPhotoHolder extends RecyclerView.ViewHolder {
    public SquareRoundedImageView photoView;

	/**
	 * Construct the {@link RecyclerView.ViewHolder} with the provided itemView.
	 *
	 * @param itemView The view that you want RecyclerView to represent.
	 */
    @SuppressLint("WrongViewCast")
    public SeeCarPhotoHolder(View itemView) {
		super(itemView);
        // The lint warning is suppressed for this cast to SquareRoundedImageView.
        photoView = (SquareRoundedImageView) itemView.findViewById(R.id.iv_home_banner_pic);
    }
}
