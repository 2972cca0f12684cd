/*
 * Builds the same title bar as TitleView, but inflates R.layout.title_view and looks up the same
 * child ids in it. Setters change the cached views after construction. Back and right-text clicks
 * go through onClick to a TitleView.OnclickListener, so one callback type serves both bars; with
 * no listener, back finishes the hosting Activity. The close icon finishes the Activity through
 * its own handler.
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
public class TitleView2 extends RelativeLayout implements
        View.OnClickListener {
    private static final String TAG = "TitleView";
    private RelativeLayout titleBar;private RelativeLayout titleTextLayout;
    private TextView titleText;
    private ImageView backButton;
    private ImageView closeButton;
    private TextView rightText;
    private ImageView downArrow;
    TitleView.OnclickListener clickListener;
    private Context context;
    private ImageView shareIcon;

    /**
     * Constructor for use from code; initView fills every view field before any setter can run.
     */
    public TitleView2(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Constructor used for XML inflation; the attributes are handed only to the superclass.
     */
    public TitleView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as root attaches the children and returns this, so every lookup
        // below searches this view's subtree.
        View view = inflate(context, R.layout.title_view, this);
        titleBar = (RelativeLayout) view.findViewById(R.id.titleView);
        titleTextLayout = (RelativeLayout) view.findViewById(R.id.title_text_layout);
        downArrow = (ImageView) view.findViewById(R.id.title_down_arrow);
        rightText = (TextView) view.findViewById(R.id.tv_title_right);
        titleText = (TextView) findViewById(R.id.tv_title);
        backButton = (ImageView) view.findViewById(R.id.head_back);
        closeButton = (ImageView) view.findViewById(R.id.head_close);
        shareIcon = (ImageView) view.findViewById(R.id.iv_share_icon);
        // The back icon and the right text are routed to the shared onClick and distinguished
        // there by view id.
        backButton.setOnClickListener(this);

        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Activity is finished only if the Context is one and is not already
                // destroyed.
                if (TitleView2.this.context != null && TitleView2.this.context instanceof Activity && !((Activity) TitleView2.this.context).isDestroyed()) {
                    ((Activity) TitleView2.this.context).finish();
                }
            }
        });
        rightText.setOnClickListener(this);
    }

    /**
     * Adds top padding equal to the status bar height so the bar's content clears the status bar;
     * from API 19 up only, and left, right and bottom padding become 0.
     */
    public void setTitleBarPaddingTop(){
        if (context != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                titleBar.setPadding(0, getStatusBarHeight(context), 0, 0);
            }
        }
    }

    public void setBackground(int color) {
        // color is a color resource id, resolved through the Context's resources before being
        // applied.
        titleBar.setBackgroundColor(context.getResources().getColor(color));
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // When the platform has no status_bar_height dimension, getIdentifier gives 0 and the
        // method returns 0; 25dp at density 2 gives 50 pixels.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void setTitle(String titleString) {
        if (titleText != null) {
            titleText.setText(titleString);
        }
    }

    public String getTitle() {
        String title = "";
        // Never returns null; an empty string stands for a missing title view.
        if (titleText != null) {
            title = titleText.getText().toString();
        }

        return title;
    }

    public void setTitleRight(String rightTitle) {
        if (rightText != null) {
            rightText.setText(rightTitle);
        }
    }

    /**
     * Takes a packed ARGB color, not a resource id.
     */
    public void setTitleRightColor(@ColorInt int color) {
        if (rightText != null) {
            rightText.setTextColor(color);
        }
    }

    //显示关闭按钮
    public void showCloseButton() {
        closeButton.setVisibility(VISIBLE);
    }

    public void setTitleRightDrawable(Context context, Drawable rightDrawable) {
        if (rightDrawable != null) {
            // Bounds are set to the drawable's minimum size because setCompoundDrawables uses them
            // as given. It is placed left of the text with title_bar_icon_padding spacing; null
            // leaves the existing drawable untouched.
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());
            rightText.setCompoundDrawablePadding(context.getResources().getDimensionPixelOffset(R.dimen.title_bar_icon_padding));
            rightText.setCompoundDrawables(rightDrawable, null, null, null);
        }
    }

    public void setTitleRightGone() {
        if (rightText != null) {
            rightText.setVisibility(View.GONE);
        }
    }

    public void setTitleHeadBackGone() {
        if (null != backButton) {
            backButton.setVisibility(View.GONE);
        }
    }



    public void setmTitleDownArrowIconVisible() {
        if (downArrow != null) {
            downArrow.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any exception from the listener or from finish is printed and swallowed here.
        try {
            if(v.getId() == R.id.head_back){

                // Back finishes the hosting Activity only when no listener is set; otherwise the
                // listener gets the head_back id and decides what happens.
                if (clickListener == null) {
                    if (getContext() != null && getContext() instanceof Activity) {
                        ((Activity) getContext()).finish();
                    }
                } else {
                    clickListener.onTitleClick(R.id.head_back);
                }

            } else if (v.getId() == R.id.tv_title_right) {

                // The right text does nothing without a listener.
                if (clickListener != null) {
                    clickListener.onTitleClick(R.id.tv_title_right);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Overwrites any earlier listener; null restores the default finish on back.
     */
    public void setOnClickLisener(TitleView.OnclickListener l) {
        this.clickListener = l;
    }

    public void setTitleViewRightColor(int color){
        rightText.setTextColor(color);
    }

    public void setTitleViewRightSize(float size){
        // The size is interpreted as scaled pixels.
        rightText.setTextSize(size);
    }

    //背景图片
    public void setBgColor(int bgColor) {
        // Takes a drawable or color resource id and replaces the whole background, including a
        // color set by setBackground.
        titleBar.setBackgroundResource(bgColor);
    }


    public void setShareIconShow() {
        shareIcon.setVisibility(VISIBLE);
    }


    public void setShareIconGone() {
        // GONE removes the icon from layout as well as hiding it.
        shareIcon.setVisibility(GONE);
    }
}
