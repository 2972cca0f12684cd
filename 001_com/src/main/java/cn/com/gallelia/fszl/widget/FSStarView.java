/*
 * Stacks two ImageViews, a selected image underneath and a normal image on top, and shows exactly
 * one of them according to setSelected(). It starts unselected, so the normal image is visible.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class FSStarView extends RelativeLayout {

    private ImageView mNormalView;
    private ImageView mSelectedView;

    public FSStarView(Context context) {
        this(context, null);
    }

    public FSStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mSelectedView = new ImageView(getContext());
        mSelectedView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mNormalView = new ImageView(getContext());
        mNormalView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mSelectedView);
        addView(mNormalView);
        setSelected(false);
    }

    public void setSelectedDrawable(Drawable drawable) {
        if (mSelectedView != null) mSelectedView.setImageDrawable(drawable);
    }

    public void setNormalDrawable(Drawable drawable) {
        if (mNormalView != null) mNormalView.setImageDrawable(drawable);
    }

    /**
     * Only the children's visibility changes, and INVISIBLE keeps both images laid out, so
     * toggling never changes the view's size. The view's own selected state is not passed to
     * super.
     */
    @Override
    public void setSelected(boolean selected) {
        if (mSelectedView != null)
            mSelectedView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        if (mNormalView != null)
            mNormalView.setVisibility(selected ? View.INVISIBLE : View.VISIBLE);
    }
}
