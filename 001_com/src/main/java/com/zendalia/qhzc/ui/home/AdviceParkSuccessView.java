/*
 * Bottom popup shown after a park suggestion is sent, repeating the building and detailed address
 * from the given bean. Its confirm button, close icon and a downward swipe all go through dismiss,
 * which also finishes the host activity when that activity is a SearchAdviceAddressActivity.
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

public class AdviceParkSuccessView extends BottomPopup<View> {
    private Activity mContext;
    private OpenedCityBean addressBean;

    public AdviceParkSuccessView(Activity context, OpenedCityBean addressBean) {
        super(context);
        this.mContext = context;
        this.addressBean = addressBean;
        // 40dp in whole pixels, the swipe threshold, computed the same way as in the option popup.
        dp40 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
    }

    @Override
    protected View makeContentView() {
        View popupView = LayoutInflater.from(mContext).inflate(R.layout.layout_advice_park_success, null);
        initView(popupView);
        // Closes on a downward swipe longer than twice dp40 with sideways drift under dp40;
        // returning true keeps the gesture's later events coming to this listener.
        popupView.setOnTouchListener(new View.OnTouchListener() {

            private float starty;
            private float startx;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startx = event.getX();
                        starty = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        float endx = event.getX();
                        float endy = event.getY();
                        float offsety = endy - starty;
                        float offsetx = endx - startx;
                        if (Math.abs(offsetx) < dp40 && offsety > dp40 * 2) {//向下滑动
                            dismiss();
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        return popupView;

    }

    private int dp40;

    private void initView(View popupView) {
        TextView tv_advice_park_success_building = (TextView) popupView.findViewById(R.id.tv_advice_park_success_building);
        TextView tv_advice_park_success_address = (TextView) popupView.findViewById(R.id.tv_advice_park_success_address);
        // A null part of the address is shown as empty text.
        if (tv_advice_park_success_address != null) {
            tv_advice_park_success_building.setText(addressBean.getAddress() == null ? "" : addressBean.getAddress());
            tv_advice_park_success_address.setText(addressBean.getDetailAddress() == null ? "" : addressBean.getDetailAddress());
        }
        // The confirm button and the close icon reuse the option popup's view ids and both only
        // dismiss.
        popupView.findViewById(R.id.btn_recommend_park_options).setOnClickListener(v -> dismiss());
        popupView.findViewById(R.id.iv_recommend_park_options_close).setOnClickListener(v -> dismiss());
        setAnimationStyle(R.style.botoom_pop);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Finishing applies only to the search activity host; with any other host only the popup
        // closes.
        if (mContext instanceof SearchAdviceAddressActivity) {
            mContext.finish();
        }
    }
}
