/*
 * A LinearLayout whose touch interception is switched by setInterCep: while the flag is true it
 * takes every touch away from its children, and while false, the default, children receive touches
 * as usual.
 */
package qhzc.zendalia.com.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class IntercepLinearLayout extends LinearLayout {
	private static final String TAG = "IntercepLinearLayout";
	private boolean intercept = false;

	public IntercepLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public IntercepLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterCep(boolean flag) {
		this.intercept = flag;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return intercept;
	}

}
