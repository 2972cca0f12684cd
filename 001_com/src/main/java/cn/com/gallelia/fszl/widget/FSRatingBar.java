/*
 * Draws a horizontal row of star ImageViews in which the first N show a selected drawable, where N
 * is the integer rating. The constructor reads styled attributes, and init() supplies default
 * drawables for any not given. addChildViews() then creates the stars and applies the starting
 * rating through setRating(). When clickable is set, tapping the star at index i sets the rating
 * to i + 1 and notifies the listener.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.gallelia.parkmap.R;

public class FSRatingBar extends LinearLayout {

    /**
     * Star count, padding and size come from XML only; after construction, only the rating can
     * change.
     */
    private int mRating;
    private int mNumStars;
    private int mPadding;
    private int mPaddingHor;
    private int mPaddingVer;
    private int mStarWidth;
    private int mStarHeight;
    private Drawable mNormalDrawable;
    private Drawable mSelectedDrawable;
    private boolean isClickable;
    private OnRatingChangedListener onRatingChangedListener;

    public FSRatingBar(Context context) {
        this(context,null);
    }

    public FSRatingBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FSRatingBar);
        mRating = ta.getInt(R.styleable.FSRatingBar_ratings, 0);
        mNumStars = ta.getInt(R.styleable.FSRatingBar_numStars, 5);
        mPadding = ta.getDimensionPixelSize(R.styleable.FSRatingBar_starPadding, 0);
        mPaddingHor = ta.getDimensionPixelSize(R.styleable.FSRatingBar_starPaddingHor, 0);
        mPaddingVer = ta.getDimensionPixelSize(R.styleable.FSRatingBar_starPaddingVer, 0);
        mStarWidth = ta.getDimensionPixelSize(R.styleable.FSRatingBar_starWidth, 0);
        mStarHeight = ta.getDimensionPixelSize(R.styleable.FSRatingBar_starHeight, 0);
        // Decides once whether stars get click handlers. isClickable() reports this flag rather
        // than the view's own clickable state.
        isClickable = ta.getBoolean(R.styleable.FSRatingBar_clickable, true);
        // If the attribute is absent, the drawable stays null and init() loads the built-in star
        // icon.
        mNormalDrawable = ta.hasValue(R.styleable.FSRatingBar_drawableNormal) ? ContextCompat
                .getDrawable(context, ta.getResourceId(R.styleable.FSRatingBar_drawableNormal, R.drawable.ldy_icon_star_normal)) : null;
        mSelectedDrawable = ta.hasValue(R.styleable.FSRatingBar_drawableSelected) ? ContextCompat
                .getDrawable(context, ta.getResourceId(R.styleable.FSRatingBar_drawableSelected, R.drawable.ldy_icon_star_selected)) : null;
        ta.recycle();

        init();

    }

    private void init() {
        if (mNormalDrawable == null) {
            mNormalDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ldy_icon_star_normal);
        }

        if (mSelectedDrawable == null) {
            mSelectedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ldy_icon_star_selected);
        }

        addChildViews();
    }

    private void addChildViews() {
        // A size of 0, the default, means wrap the drawable. All stars share this one params
        // object.
        int width = (mStarWidth == 0) ? LayoutParams.WRAP_CONTENT : mStarWidth;
        int height = (mStarHeight == 0) ? LayoutParams.WRAP_CONTENT : mStarHeight;
        LayoutParams params = new LayoutParams(width, height);

        for (int i = 0; i < mNumStars; i++) {
            ImageView iv = new ImageView(getContext());
            // A nonzero horizontal or vertical padding overrides starPadding on its axis. For
            // example, starPadding 8px with starPaddingVer 2px gives 8px left and right and 2px
            // top and bottom.
            iv.setPadding((mPaddingHor == 0 ? mPadding : mPaddingHor),
                    (mPaddingVer == 0 ? mPadding : mPaddingVer),
                    (mPaddingHor == 0 ? mPadding : mPaddingHor),
                    (mPaddingVer == 0 ? mPadding : mPaddingVer));
            iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            addView(iv, params);
            if (isClickable) {
                final int index = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the star that already matches the rating changes nothing, so a
                        // rating can't be cleared this way. Tapping index 2 while the rating is 1
                        // sets it to 3.
                        if (mRating != (index + 1)) {
                            mRating = index + 1;
                            setRating(mRating);
                        }
                    }
                });
            }
        }
        // Applies the XML rating. No listener can be set yet inside the constructor, so this call
        // never notifies.
        setRating(mRating);
    }

    public void setRating(int rating) {
        mRating = rating;
        // Indices below the rating are selected. With five stars and rating 3, indices 0 to 2 show
        // the selected drawable and indices 3 and 4 show the normal one. A value above the star
        // count selects all stars, and zero or below selects none.
        for (int i = 0; i < getChildCount(); i++) {
            ImageView iv = (ImageView) getChildAt(i);
            iv.setSelected(i < rating);
            if (i < rating) {
                iv.setImageDrawable(mSelectedDrawable);
            } else {
                iv.setImageDrawable(mNormalDrawable);
            }
        }
        // Fires on every call, even when the value is unchanged.
        if (onRatingChangedListener != null) {
            onRatingChangedListener.ratingChanged(this, rating);
        }
    }

    public int getRating() {
        return mRating;
    }

    @Override
    public boolean isClickable() {
        return isClickable;
    }

    public void setOnRatingChangedListener(OnRatingChangedListener onRatingChangedListener) {
        this.onRatingChangedListener = onRatingChangedListener;
    }

    public interface OnRatingChangedListener {
        void ratingChanged(FSRatingBar fsRatingBar, int rating);
    }
}
