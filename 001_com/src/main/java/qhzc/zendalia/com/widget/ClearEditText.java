/*
 * An EditText that shows a clear icon at its right edge while it has focus and holds text, and
 * empties itself when that icon is tapped. Focus and text-change callbacks both call
 * setClearIconVisible, which swaps only the right compound drawable. A tap on the icon sets
 * isClear before clearing the text, so afterTextChanged then drops focus and hides the soft
 * keyboard. It also offers a horizontal shake animation.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import qhzc.zendalia.com.mylibrary.R;

public class ClearEditText extends AppCompatEditText implements TextWatcher ,View.OnFocusChangeListener{

	/**
	 * 删除按钮的引用
	 */
	private Drawable clearDrawable;
	/**
	 * Set only by an icon tap, so text cleared in other ways keeps focus and the keyboard; reset
	 * in clearTextAndHideKeyboard.
	 */
	private boolean isClear = false;

	public ClearEditText(Context context) {
		this(context, null);
	}
	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}
	public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		//获取EditText的DrawableRight,假如没有设置我们就使用默认的图片
		clearDrawable = this.getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.ldy_icon_white_close_on_black);
		}
		// Bounds must be set here because setCompoundDrawables uses each drawable's existing
		// bounds rather than its intrinsic size.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		if (getCompoundDrawablePadding() == 0){
			// Only applied when no padding was given; 4 dp in pixels, e.g. density 2.0 gives 8 px.
			setCompoundDrawablePadding((int) (getResources().getDisplayMetrics().density * 4));
		}
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	/**
	 * 因为我们不能直接给EditText设置点击事件，所以我们用记住我们抬起的位置来模拟点击事件
	 * 当我们抬起的位置 在 EditText的宽度 - 图标到控件右边的间距 - 图标的宽度 和 EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，
	 * 竖直方向就没有考虑
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Checking the live right drawable means taps only count while the icon is shown.
		if (this.getCompoundDrawables()[2] != null && event.getAction() == MotionEvent.ACTION_UP) {

			// The hit zone is the icon's width just left of the right padding; e.g. width 600,
			// paddingRight 20, icon 48 accepts x from 532 to 580.
			boolean tappedX = event.getX() > (getWidth() - getPaddingRight() - clearDrawable.getIntrinsicWidth())
					&& (event.getX() < ((getWidth() - getPaddingRight())));
			if (tappedX) {
				isClear = true;
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
		}
	}

	/**
	 * 设置删除图片
	 */
	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? clearDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The focus check keeps the icon hidden when text is set in code while the field is
		// unfocused.
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if(isClear){
			clearTextAndHideKeyboard();
		}
	}

	public void clearTextAndHideKeyboard(){
		try{
			isClear = false;
			clearFocus();
			((InputMethodManager) getContext().getSystemService(
					Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}catch (Exception e){
		}
	}

	/**
	 * 设置晃动动画
	 */
	public void setShakeAnimation() {
		this.setAnimation(createShakeAnimation(5));
	}

	/**
	 * 晃动动画
	 * @param counts 1秒钟晃动多少下
	 * @return 晃动动画
	 */
	public static Animation createShakeAnimation(int counts) {
		// Moves along x between 0 and 10 px; CycleInterpolator(counts) repeats the motion counts
		// times within the 1000 ms, so 5 gives five shakes.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
        return translateAnimation;
	}

}
