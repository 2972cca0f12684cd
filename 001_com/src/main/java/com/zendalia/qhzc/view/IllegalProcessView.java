package com.zendalia.qhzc.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Three-step progress of a violation voucher: submitted, under review, review result. Each set
 * call marks the steps up to the named one as reached and the later ones as not reached.
 */
public class IllegalProcessView extends LinearLayout {

    private static final int COLOR_REACHED = Color.parseColor("#0692FE");
    private static final int COLOR_PENDING = Color.parseColor("#999999");

    private final TextView[] steps = new TextView[3];

    public IllegalProcessView(@NonNull Context context) {
        this(context, null);
    }

    public IllegalProcessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        String[] titles = {"提交凭证", "审核中", "审核通过"};
        for (int i = 0; i < steps.length; i++) {
            steps[i] = new TextView(context);
            steps[i].setText(titles[i]);
            steps[i].setGravity(Gravity.CENTER);
            addView(steps[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        setCommitStatus();
    }

    public void setCommitStatus() {
        showReached(0);
    }

    public void setCheckingStatus() {
        showReached(1);
    }

    public void setCheckPassStatus() {
        showReached(2);
    }

    /**
     * Replaces the last step's title, e.g. with the text of a failed review.
     */
    public void setResoultText(String text) {
        steps[2].setText(text);
    }

    private void showReached(int last) {
        for (int i = 0; i < steps.length; i++) {
            steps[i].setSelected(i <= last);
            steps[i].setTextColor(i <= last ? COLOR_REACHED : COLOR_PENDING);
        }
    }
}
