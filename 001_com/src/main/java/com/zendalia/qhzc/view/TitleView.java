/*
 * Builds a title bar by inflating a layout into this RelativeLayout and caching its back icon,
 * close icon, title text, right-hand text, down arrow and share icon. Setters called after
 * construction change the text, colors, visibility, padding and background of those cached views.
 * Clicks on the back icon and the right text go through onClick, which passes them to the listener
 * set with setOnClickLisener; with no listener, back finishes the hosting Activity and the right
 * text does nothing. The close icon has its own handler that finishes the Activity without
 * consulting the listener.
 */
package com.zendalia.qhzc.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import qhzc.zendalia.com.mylibrary.R;

/**
 * 标题栏
 */
public class TitleView extends RelativeLayout implements
        View.OnClickListener {
    private static final String TAG = "TitleView";
    private RelativeLayout mTitleView;
    private RelativeLayout title_text_layout;
    private TextView mTitle;
    private ImageView headback;
    private ImageView headClose;
    private TextView mTitleRight;
    private ImageView title_down_arrow;
    OnclickListener clickListener;
    private Context context;
    private ImageView ivShareIcon;

    /**
     * Constructor for use from code; it runs initView so every view field is set before any setter
     * can be called.
     */
    public TitleView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Constructor used for XML inflation; the attributes go only to the superclass and none are
     * read here.
     */
    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // With this as the root, inflate attaches the layout's views as children and returns this,
        // so findViewById on view and on this search the same subtree.
        View view = inflate(context, R.layout.title_view2, this);
        mTitleView = (RelativeLayout) view.findViewById(R.id.titleView);
        title_text_layout = (RelativeLayout) view.findViewById(R.id.title_text_layout);
        title_down_arrow = (ImageView) view.findViewById(R.id.title_down_arrow);
        mTitleRight = (TextView) view.findViewById(R.id.tv_title_right);
        mTitle = (TextView) findViewById(R.id.tv_title);
        headback = (ImageView) view.findViewById(R.id.head_back);
        headClose = (ImageView) view.findViewById(R.id.head_close);
        ivShareIcon = (ImageView) view.findViewById(R.id.iv_share_icon);
        // The back icon and the right text share this class's onClick, which tells them apart by
        // view id.
        headback.setOnClickListener(this);

        headClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes only when the Context is an Activity that has not already been
                // destroyed, so a late click on a dying screen is ignored.
                if (TitleView.this.context != null && TitleView.this.context instanceof Activity && !((Activity) TitleView.this.context).isDestroyed()) {
                    ((Activity) TitleView.this.context).finish();
                }
            }
        });
        mTitleRight.setOnClickListener(this);
    }

    /**
     * Gives the bar top padding equal to the status bar height so its content sits below a status
     * bar drawn over it; below API 19 nothing changes, and any earlier left, right and bottom
     * padding is reset to 0.
     */
    public void setTitleBarPaddingTop(){
        if (context != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mTitleView.setPadding(0, getStatusBarHeight(context), 0, 0);
            }
        }
    }

    public void setBackground(int color) {
        // Takes a color resource id rather than a packed ARGB value, and resolves it through the
        // Context's resources.
        mTitleView.setBackgroundColor(context.getResources().getColor(color));
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // getIdentifier returns 0 when the platform has no status_bar_height dimension, so the
        // method then returns 0 instead of throwing; a 24dp value on a density-3 screen gives 72
        // pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setTitle(String titleString) {
        if (mTitle != null) {
            mTitle.setText(titleString);
        }
    }

    public String getTitle() {
        String title = "";
        // Returns an empty string rather than null when the title view is missing.
        if (mTitle != null) {
            title = mTitle.getText().toString();
        }

        return title;
    }

    public void setTitleRight(String rightTitle) {
        if (mTitleRight != null) {
            mTitleRight.setText(rightTitle);
        }
    }

    /**
     * Expects a packed ARGB color, unlike setBackground, which takes a resource id.
     */
    public void setTitleRightColor(@ColorInt int color) {
        if (mTitleRight != null) {
            mTitleRight.setTextColor(color);
        }
    }

    //显示关闭按钮
    public void showCloseButton() {
        headClose.setVisibility(VISIBLE);
    }

    public void setTitleRightDrawable(Context context, Drawable rightDrawable) {
        if (rightDrawable != null) {
            // setCompoundDrawables draws a drawable at its bounds, so the bounds are set to its
            // minimum size first. The drawable goes to the left of the text, spaced by the
            // title_bar_icon_padding dimension; a null drawable leaves the current one in place.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            mTitleRight.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.title_bar_icon_padding));
            mTitleRight.setCompoundDrawables(rightDrawable, null, null, null);
        }
    }

    public void setTitleRightGone() {
        if (mTitleRight != null) {
            mTitleRight.setVisibility(View.GONE);
        }
    }

    public void setTitleHeadBackGone() {
        if (null != headback) {
            headback.setVisibility(View.GONE);
        }
    }



    public void setmTitleDownArrowIconVisible() {
        if (title_down_arrow != null) {
            title_down_arrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Exceptions from the listener or from finish are caught and printed here instead of
        // escaping the click dispatch.
        try {
            if(v.getId() == R.id.head_back){

                // Without a listener the back icon finishes the hosting Activity. With one, the
                // listener receives the head_back id and must close the screen itself if that is
                // wanted.
                if (clickListener == null) {
                    if (getContext() != null && getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                } else {
                    clickListener.onTitleClick(R.id.head_back);
                }

            } else if (v.getId() == R.id.tv_title_right) {

                // The right text has no default action, so its clicks are ignored when no listener
                // is set.
                if (clickListener != null) {
                    clickListener.onTitleClick(R.id.tv_title_right);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Replaces any earlier listener; passing null brings back the default back behaviour.
     */
    public void setOnClickLisener(OnclickListener l) {
        this.clickListener = l;
    }

    /**
     * id is R.id.head_back or R.id.tv_title_right, whichever view was clicked.
     */
    public interface OnclickListener {
        void onTitleClick(int id);
    }

    public void setTitleViewRightColor(int color){
        mTitleRight.setTextColor(color);
    }

    /**
     * size is in scaled pixels, the unit TextView.setTextSize(float) uses.
     */
    public void setTitleViewRightSize(float size){
        mTitleRight.setTextSize(size);
    }

    //背景图片
    public void setBgColor(int bgColor) {
        // Takes a drawable or color resource id and replaces the whole background, including any
        // color set by setBackground.
        mTitleView.setBackgroundResource(bgColor);
    }


    public void setShareIconShow() {
        ivShareIcon.setVisibility(VISIBLE);
    }


    public void setShareIconGone() {
        // GONE takes the icon out of layout, so neighbouring views can use its space.
        ivShareIcon.setVisibility(GONE);
    }
}
