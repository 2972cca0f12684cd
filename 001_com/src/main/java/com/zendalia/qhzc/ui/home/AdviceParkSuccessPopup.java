/*
 * Shows a bottom popup filled from an OpenedCityBean's address and detail address, which closes on
 * either of two buttons or on a downward swipe. makeContentView inflates the layout, bindViews
 * fills the texts and wires the buttons, and a touch listener watches for the swipe. Every close
 * path goes through the overridden dismiss, which also finishes the host activity when that
 * activity is a SearchAdviceAddressActivity.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.qqtheme.framework.popup.BottomPopup;

import com.zendalia.qhzc.R;

import qhzc.zendalia.com.bean.OpenedCityBean;

public class AdviceParkSuccessPopup extends BottomPopup<View> {

    private Activity activity;

    private OpenedCityBean cityBean;

    public AdviceParkSuccessPopup(Activity activity, OpenedCityBean cityBean) {
        super(activity);
        this.activity = activity;
        this.cityBean = cityBean;
        // 40 dp converted to whole pixels for this screen, with the fraction truncated by the
        // cast; at density 2.0 that is 80 px.
        swipeThreshold = (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 40, activity.getResources().getDisplayMetrics());
    }

    private int swipeThreshold;

    @Override
    protected View makeContentView() {
        View view = LayoutInflater.from(activity).inflate(R.layout.layout_advice_park_success, null);
        bindViews(view);
        // 向下滑动超过阈值且横向位移较小时关闭弹窗
        view.setOnTouchListener(new View.OnTouchListener() {
            // Where the finger went down, kept across events so that ACTION_UP can measure the
            // drag.
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float moveX = event.getX() - downX;
                        float moveY = event.getY() - downY;
                        // With an 80 px threshold, a drag of 30 px sideways and 200 px down passes
                        // (30 < 80, 200 > 160) and closes the popup; any upward drag has a
                        // negative moveY and never closes it.
                        if (Math.abs(moveX) < swipeThreshold && moveY > swipeThreshold * 2) {
                            dismiss();
                        }
                        break;
                }
                // Returning true even for ACTION_DOWN is what makes Android deliver the later
                // ACTION_UP to this listener.
                return true;
            }
        });
        return view;
    }

    private void bindViews(View view) {

        TextView tvBuilding = (TextView) view.findViewById(R.id.tv_advice_park_success_building);
        TextView tvAddress = (TextView) view.findViewById(R.id.tv_advice_park_success_address);
        if (tvAddress != null) {
            // Null address fields are shown as empty text.
            tvBuilding.setText(cityBean.getAddress() == null ? "" : cityBean.getAddress());
            tvAddress.setText(cityBean.getDetailAddress() == null ? "" : cityBean.getDetailAddress());
        }
        view.findViewById(R.id.btn_recommend_park_options).setOnClickListener(view1 -> onRecommendClick(view1));
        view.findViewById(R.id.iv_recommend_park_options_close).setOnClickListener(view1 -> onCloseClick(view1));
        setAnimationStyle(R.style.botoom_pop);
    }

    private void onRecommendClick(View view) {
        this.dismiss();
    }

    private void onCloseClick(View view) {
        this.dismiss();
    }

    @Override
    public void dismiss() {
        //如果是在searchAdviceAddressActivity页面弹此对话框，关闭此对话框后退出此页面
        super.dismiss();
        if(activity instanceof SearchAdviceAddressActivity) {
            activity.finish();
        }
    }
}
