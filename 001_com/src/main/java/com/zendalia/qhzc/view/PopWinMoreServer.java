/*
 * Shows a fixed menu popup with three text entries that share one click listener, so the caller
 * tells them apart by view id. The window's size is set from 114 by 140 dp through
 * ScreenUtil.dp2px rather than measured from its content, and it uses the same AnimTools
 * animation.
 */
package com.zendalia.qhzc.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.utils.ScreenUtil;

public class PopWinMoreServer extends PopupWindow {
    private View contentView;
    private TextView giftsText;
    private TextView buyCarText;
    private TextView rentLongText;

    public PopWinMoreServer(final Activity context, View.OnClickListener listener) {
        super(context);
        contentView = LayoutInflater.from(context).inflate(R.layout.popwin_more_server, null);
        giftsText = contentView.findViewById(R.id.tv_home_pop_gifts);
        buyCarText = contentView.findViewById(R.id.tv_home_pop_buycar);
        rentLongText = contentView.findViewById(R.id.tv_home_pop_rentlong);
        // A null listener leaves the three entries without click handling, but the popup is still
        // built.
        if (listener != null) {
            giftsText.setOnClickListener(listener);
            buyCarText.setOnClickListener(listener);
            rentLongText.setOnClickListener(listener);
        }
        setContentView(contentView);
        setWidth(ScreenUtil.dp2px(context, 114.0F));
        setHeight(ScreenUtil.dp2px(context, 140.0F));
        setAnimationStyle(R.style.AnimTools);
        // The transparent background leaves only the inflated layout visible.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
