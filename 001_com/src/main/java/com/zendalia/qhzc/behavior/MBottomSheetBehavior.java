/*
 * Makes a bottom sheet behavior that remembers its last resting state, collapsed or expanded,
 * through a callback that both constructors install. setExpanded acts on the sheet's current
 * state. toggleState and wasExpanded read the remembered state instead, so they still give an
 * answer while the sheet is moving. findBehavior returns a view's behavior already typed as this
 * class.
 */
package com.zendalia.qhzc.behavior;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.View;

public class MBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    // last settled state, either collapsed or expanded
    private int lastSettledState = STATE_COLLAPSED;

    public MBottomSheetBehavior() {
        setupStateCallback(null, null);
    }

    public MBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupStateCallback(context, attrs);
    }

    private void setupStateCallback(Context context, AttributeSet attrs) {
        // The support library keeps a single sheet callback, so if other code later calls
        // setBottomSheetCallback, this one is replaced and lastSettledState stops updating.
        setBottomSheetCallback(new BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == STATE_COLLAPSED || newState == STATE_EXPANDED) {
                    lastSettledState = newState;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }


    /**
     * BottomSheetBehavior.from throws by itself when the view has no bottom sheet behavior. A
     * plain BottomSheetBehavior passes that check but fails the instanceof test here.
     */
    public static <V extends View> MBottomSheetBehavior<V> findBehavior(V view) {
        BottomSheetBehavior<?> bottomSheetBehavior = BottomSheetBehavior.from(view);
        if (!(bottomSheetBehavior instanceof MBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        } else {
            return (MBottomSheetBehavior<V>) bottomSheetBehavior;
        }
    }

    /**
     * Expands the attached view, or collapses it if it is currently expanded.
     *
     * @param expand whether the bottom sheet view should be expanded or not
     */
    public void setExpanded(boolean expand) {
        // Acts only on a real change: an expand is skipped when the sheet is already expanded, and
        // a collapse is skipped unless the sheet is expanded, so setExpanded(false) leaves a
        // hidden or dragging sheet alone.
        if (expand && getState() == STATE_EXPANDED) {
            return;
        }
        if (!expand && getState() != STATE_EXPANDED) {
            return;
        }
        if (expand) {
            setState(STATE_EXPANDED);
        } else {
            setState(STATE_COLLAPSED);
        }
    }

    private void toggleState() {
        // Decides from the last resting state, not getState(). A toggle made while the sheet
        // settles toward expanded, with lastSettledState still collapsed, asks for expanded again.
        if (lastSettledState == STATE_COLLAPSED) {
            setState(STATE_EXPANDED);
        } else {
            setState(STATE_COLLAPSED);
        }
    }


    private boolean isDraggingOrSettling() {
        int state = this.getState();
        return state == STATE_DRAGGING || state == STATE_SETTLING;
    }

    private boolean wasExpanded() {
        return lastSettledState == STATE_EXPANDED;
    }
}
