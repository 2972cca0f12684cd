/*
 * Home panel for the start-use-car mode: it shows the nearest pickup park or a fallback text and
 * forwards taps to one ClickListener. Tapping search or the address calls onUseCarClick, the
 * notice icon calls onNoticeClick, and the use-car button calls onAddressClick.
 */
package com.zendalia.qhzc.ui.home3;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendalia.qhzc.R;

import qhzc.zendalia.com.model.ParkBean;

/**
 * 首页-开始用车模式 视图
 */

public class StartUseCarView extends ConstraintLayout {

    private TextView addressText;

    /**
     * Must be set before any tap, because every click handler calls it without a null check.
     */
    private ClickListener clickListener;

    public StartUseCarView(Context context) {
        this(context,null);
    }

    public StartUseCarView(Context context, AttributeSet attrs) {
        super(context, attrs );
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.home_view_start_use_car,this);
        addressText = findViewById(R.id.tv_take_car_address);
        TextView useCarText = findViewById(R.id.tv_use_car_immediately);
        ImageView searchView = findViewById(R.id.iv_home_search);
        ImageView noticeView = findViewById(R.id.iv_home_notice);

        addressText.setSelected(true);

        searchView.setOnClickListener(this::onSearchClick);
        addressText.setOnClickListener(this::onAddressClick);
        noticeView.setOnClickListener(this::onNoticeClick);
        useCarText.setOnClickListener(this::onUseCarClick);
    }

    private void onSearchClick(View view) {
        clickListener.onUseCarClick();
    }
    private void onAddressClick(View view) {
        clickListener.onUseCarClick();
    }
    private void onNoticeClick(View view) {
        clickListener.onNoticeClick();
    }
    private void onUseCarClick(View view) {
        clickListener.onAddressClick();
    }

    public interface ClickListener{
        void onUseCarClick();
        void onNoticeClick();
        void onAddressClick();
    }

    /**
     * Stored exactly as passed to setParkAddress, null included, and returned by getSelectedPark.
     */
    private ParkBean parkBean;

    public ParkBean getSelectedPark(){
        return parkBean;
    }

    public void setParkAddress(String freeCarName, ParkBean parkBean) {
        this.parkBean = parkBean;
        // A park shows the prefixed park name; null falls back to freeCarName exactly as given.
        if (parkBean != null) {
            addressText.setText("最近取车网点:" + parkBean.getParkName());
        } else {
            addressText.setText(freeCarName);
        }
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
