/*
 * Detects the first clear vertical swipe of each touch gesture over this layout and reports its
 * direction to a listener. On ACTION_DOWN dispatchTouchEvent records the first pointer and its Y.
 * On ACTION_MOVE it compares the travel with the system touch slop. The first move past the slop
 * fires the listener once and is kept from the children, while other events are dispatched
 * normally. setEnableResonseTouchEvent(false) makes the layout swallow every touch.
 */
package cn.com.gallelia.fszl.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class ScrollUpDownLayout extends LinearLayout {
    private String TAG = "ScrollUpDownLayout";

    private boolean enableResonseTouchEvent = true;//是否响应事件,默认响应

    public void setEnableResonseTouchEvent(boolean enableResonseTouchEvent) {
        this.enableResonseTouchEvent = enableResonseTouchEvent;
    }

    public ScrollUpDownLayout(Context context) {
        this(context, null);
    }

    public ScrollUpDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable lets the layout consume ACTION_DOWN itself, so later MOVE events still
        // reach dispatchTouchEvent when no child takes the gesture.
        setClickable(true);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int mPointerId;
    private int mTouchSlop;
    /**
     * Set once a swipe has been reported for the current gesture and cleared on each ACTION_DOWN,
     * so at most one callback fires per gesture.
     */
    private boolean isRespondingTouchEvent;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true without calling super marks the event as handled and keeps it from
        // reaching the children.
        if (!enableResonseTouchEvent) {
            return true;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isRespondingTouchEvent = false;
                int firstTouchIndex = ev.getPointerId(0);
                if (firstTouchIndex >= 0) {
                    int pointerIndex = ev.findPointerIndex(firstTouchIndex);
                    if (pointerIndex >= 0) {
                        mPointerId = firstTouchIndex;
                        downY = ev.getY(pointerIndex);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isRespondingTouchEvent)
                    break;
                int moveIndex = ev.findPointerIndex(mPointerId);
                if (moveIndex < 0) {
                    break;
                }
                // Example: with a slop of 24 px, a finger pressed at Y=500 and moved to Y=470
                // gives -30, which is below -24, so the listener gets true. Moving to Y=520 gives
                // 20, which reports nothing yet.
                float detalY = ev.getY(moveIndex) - downY;
                if (detalY < -mTouchSlop) {//手指上滑
                    isRespondingTouchEvent = true;
                    if (onScrollTouchEventListener != null)
                        onScrollTouchEventListener.onScrollTouchEvent(true);
                    // Returning false skips super for this one event, so the children never see
                    // the move that crossed the slop.
                    return false;
                } else if (detalY > mTouchSlop) {//手指下滑
                    isRespondingTouchEvent = true;
                    if (onScrollTouchEventListener != null)
                        onScrollTouchEventListener.onScrollTouchEvent(false);
                    return false;
                }
                break;

        }
        return super.dispatchTouchEvent(ev);
    }

    private float downY;//按下时的Y坐标

    public interface OnScrollTouchEventListener {
        void onScrollTouchEvent(boolean isscrollDown);
    }

    private OnScrollTouchEventListener onScrollTouchEventListener;

    public void setOnScrollTouchEventListener(OnScrollTouchEventListener listener) {
        this.onScrollTouchEventListener = listener;
    }
}
