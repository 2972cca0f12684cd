/*
 * A RecyclerView that, besides the normal layout request, schedules its own layout pass on the
 * main thread. Every requestLayout call posts a Runnable that calls layout and onLayout with the
 * view's current bounds. The children are therefore laid out again on the next message loop turn,
 * even if no parent pass follows.
 */
package com.brilevel.bnrym.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class RnRecyclerView extends RecyclerView  {

    public RnRecyclerView(@NonNull Context context) {
        super(context);
    }

    public RnRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RnRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean layoutPending=false;

    @Override
    public void requestLayout() {
        super.requestLayout();

        // Each call posts a separate Runnable, so a burst of requests runs the forced layout once
        // per request.
        post(new Runnable() {
            @SuppressLint("WrongCall")
            @Override
            public void run() {
                layoutPending=false;
                RnRecyclerView.this.layout(RnRecyclerView.this.getLeft(),RnRecyclerView.this.getTop(),RnRecyclerView.this.getRight(),RnRecyclerView.this. getBottom());
                RnRecyclerView.this.onLayout(false, RnRecyclerView.this.getLeft(), RnRecyclerView.this.getTop(), RnRecyclerView.this.getRight(), RnRecyclerView.this.getBottom());
            }
        });
    }
}
