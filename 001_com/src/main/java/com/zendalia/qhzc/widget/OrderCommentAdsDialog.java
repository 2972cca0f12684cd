/*
 * Shows a full-width dialog holding one image loaded from a URL by Glide, cropped to fill and
 * clipped to rounded corners, plus a close button that dismisses it. A click listener for the
 * image can be attached with setClickListener, which returns the dialog for chaining.
 */
package com.zendalia.qhzc.widget;

import android.content.Context;
import android.graphics.Outline;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zendalia.qhzc.R;

import app.util.DensityUtil;

public class OrderCommentAdsDialog extends AlertDialog {

    private final String adsUrl;
    private View.OnClickListener clickListener;

    public OrderCommentAdsDialog(@NonNull Context context, String url) {
        super(context, R.style.ActionCostDialogStyle);
        adsUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_order_comment_ads);
        if (getWindow() != null) {
            // Widens the window to the full width, with height following the content.
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        ImageView imageView = findViewById(R.id.ivPic);
        // The listener is read here in onCreate, so setClickListener must be called before the
        // dialog is first shown.
        imageView.setOnClickListener(clickListener);
        imageView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                if (view == null || outline == null) {
                    return;
                }
                // The outline is rebuilt from the view's current size as a rectangle with 16dp
                // corners; setClipToOutline below makes it clip the image.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DensityUtil.dip2px(view.getContext(), 16));
            }
        });
        imageView.setClipToOutline(true);
        findViewById(R.id.ivClose).setOnClickListener(this::onCloseClick);
        Glide.with(getContext())
                .load(adsUrl)
                .centerCrop()
                .into(imageView);
    }

    private void onCloseClick(View view) {
        dismiss();
    }

    public OrderCommentAdsDialog setClickListener(View.OnClickListener l){
        clickListener = l;
        return this;
    }
}
