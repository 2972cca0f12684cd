/*
 * Builds a title bar by inflating view_title_bar2 into this RelativeLayout, then finds the back
 * button, title, right text and right picture by id. The constructor reads the TitleBar styleable
 * attributes, binds the views and clicks, and then applies the attributes through the same public
 * setters callers use, so applying has to come after binding. Clicks on the three child views go
 * to one handler: a listener set with setOnClickListener takes them all, and without one only the
 * back button acts, by finishing the hosting Activity.
 */
package qhzc.zendalia.com.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import qhzc.zendalia.com.mylibrary.R;

public class TitleBar extends RelativeLayout implements View.OnClickListener {

    private View titleBarRoot;
    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;
    private ImageView rightPic;

    private Drawable bgDrawable;
    private String titleString;
    private int titleSize;
    private String rightString;
    private int rightColor;
    private Drawable rightDrawable;
    private boolean backVisible;
    private boolean rightTextVisible;

    /**
     * Set only through the overridden setOnClickListener, so it receives clicks on the child
     * views, never on the bar itself.
     */
    private OnClickListener clickListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters: the attribute values must be read before applyAttributes, and the views must
     * exist before any setter touches them.
     */
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
        bindViews();
        bindClicks();
        applyAttributes();
    }

    /**
     * Defaults: title size -1 (keep the layout's size), right-text colour color_black, back button
     * and right text visible. The TypedArray is recycled once the values are copied out.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar, defStyleAttr, 0);
        bgDrawable = typedArray.getDrawable(R.styleable.TitleBar_bgDrawable);
        titleString = typedArray.getString(R.styleable.TitleBar_textTitle);
        // -1 is a sentinel that setTitle(String, int) skips.
        titleSize = typedArray.getInteger(R.styleable.TitleBar_textTitleSize, -1);
        rightString = typedArray.getString(R.styleable.TitleBar_textRight);
        rightColor = typedArray.getColor(R.styleable.TitleBar_textRightColor, getResources().getColor(R.color.color_black));
        rightDrawable = typedArray.getDrawable(R.styleable.TitleBar_picRightDrawable);
        backVisible = typedArray.getBoolean(R.styleable.TitleBar_backVisibility, true);
        rightTextVisible = typedArray.getBoolean(R.styleable.TitleBar_textRightVisibility, true);
        typedArray.recycle();
    }

    /**
     * Inflating with this as the root attaches the layout's views as children, so findViewById
     * finds them here.
     */
    private void bindViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // bindClicks uses the three clickable views without null checks, so this layout must
        // contain those ids.
        inflater.inflate(R.layout.view_title_bar2, this);
        titleBarRoot = findViewById(R.id.title_bar_root_view);
        backButton = (ImageView) findViewById(R.id.title_bar_back);
        titleText = (TextView) findViewById(R.id.title_bar_title);
        rightText = (TextView) findViewById(R.id.title_bar_right_text);
        rightPic = (ImageView) findViewById(R.id.title_bar_right_pic);
    }

    /**
     * All three views share this as their listener; onClick tells them apart by id.
     */
    private void bindClicks() {
        backButton.setOnClickListener(this);
        rightText.setOnClickListener(this);
        rightPic.setOnClickListener(this);
    }

    /**
     * Applies the stored attributes through the public setters, so they follow the same empty and
     * null rules.
     */
    private void applyAttributes() {
        setBgDrawable(bgDrawable);
        setVisibilityForBack(backVisible ? View.VISIBLE : View.GONE);
        setTitle(titleString, titleSize);
        // An empty right string hides the text here, but the visibility attribute applied next
        // wins, so true shows the view again with whatever text the layout had.
        setRightText(rightString, rightColor);
        setRightTextVisibility(rightTextVisible);
        // The picture is touched only when a drawable was given; otherwise the layout's own
        // visibility for it stays.
        if (rightDrawable != null) {
            setRightPic(rightDrawable);
        }
    }

    public void setBgColor(@ColorInt int color) {
        if (titleBarRoot != null) {
            titleBarRoot.setBackground(new ColorDrawable(color));
        }
    }

    /**
     * A null drawable clears the background.
     */
    public void setBgDrawable(Drawable drawable) {
        if (titleBarRoot != null) {
            titleBarRoot.setBackground(drawable);
        }
    }

    public void setVisibilityForBack(int visibility) {
        if (backButton != null) {
            backButton.setVisibility(visibility);
        }
    }

    public void setTitle(String title) {
        if (titleText != null) {
            if (null == title) {
                title = "";
            }
            titleText.setText(title);
        }
    }

    /**
     * The size goes to TextView.setTextSize, which takes sp; -1 leaves the current size. A null
     * title shows as empty text.
     */
    public void setTitle(String title, int size) {
        if (titleText != null) {
            if (null == title) {
                title = "";
            }
            titleText.setText(title);
            if (size != -1) {
                titleText.setTextSize(size);
            }
        }
    }

    public void setRightTextVisibility(boolean visibility) {
        if (rightText != null) {
            rightText.setVisibility(visibility ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Empty or null text hides the view without clearing its old text; any other text makes the
     * view visible and replaces the text. Visibility is set only when it differs.
     */
    public void setRightText(String text) {
        if (rightText != null) {
            if (TextUtils.isEmpty(text)) {
                if (rightText.getVisibility() != View.GONE) {
                    rightText.setVisibility(View.GONE);
                }
            } else {
                if (rightText.getVisibility() != View.VISIBLE) {
                    rightText.setVisibility(View.VISIBLE);
                }
                rightText.setText(text);
            }
        }
    }

    /**
     * The colour is applied only together with non-empty text; hiding ignores it.
     */
    public void setRightText(String txtRight, @ColorInt int color) {
        if (rightText != null) {
            if (TextUtils.isEmpty(txtRight)) {
                if (rightText.getVisibility() != View.GONE) {
                    rightText.setVisibility(View.GONE);
                }
            } else {
                if (rightText.getVisibility() != View.VISIBLE) {
                    rightText.setVisibility(View.VISIBLE);
                }
                rightText.setText(txtRight);
                rightText.setTextColor(color);
            }
        }
    }

    /**
     * Resource id 0 hides the picture; any other id shows it and loads that resource.
     */
    public void setRightPic(int resId) {
        if (rightPic != null) {
            if (resId == 0) {
                if (rightPic.getVisibility() != View.GONE) {
                    rightPic.setVisibility(View.GONE);
                }
            } else {
                if (rightPic.getVisibility() != View.VISIBLE) {
                    rightPic.setVisibility(View.VISIBLE);
                }
                rightPic.setImageResource(resId);
            }
        }
    }

    /**
     * Null hides the picture and keeps its old image; a drawable shows it.
     */
    public void setRightPic(Drawable drawable) {
        if (rightPic != null) {
            if (drawable == null) {
                if (rightPic.getVisibility() != View.GONE) {
                    rightPic.setVisibility(View.GONE);
                }
            } else {
                if (rightPic.getVisibility() != View.VISIBLE) {
                    rightPic.setVisibility(View.VISIBLE);
                }
                rightPic.setImageDrawable(drawable);
            }
        }
    }

    /**
     * A set listener takes every child click, including back, so back no longer finishes the
     * Activity; callers tell the views apart by v.getId().
     */
    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        } else {
            if (v.getId() == R.id.title_bar_back) {
                if (backButton != null && backButton.getVisibility() == VISIBLE) {
                    Context context = getContext();
                    // Finishes only when getContext() is itself an Activity; a context that merely
                    // wraps one fails the instanceof test and nothing happens.
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                    }
                }
            }
        }
    }

    /**
     * Does not call super, so the View's own click handling is not registered for the bar.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.clickListener = l;
    }
}
