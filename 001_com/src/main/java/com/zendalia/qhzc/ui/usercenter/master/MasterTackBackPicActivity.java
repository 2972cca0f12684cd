/*
 * Shows two tabs, take-car check and return-car check, each backed by its own
 * MasterTakeCarCheckFragment for the order_no passed in the intent. initView looks up fragments
 * restored by tag and opens the first tab. Taps on the tab labels call switchTab, which hides both
 * fragments, then shows or lazily adds the chosen one and updates the label colours and
 * indicators.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.usercenter.master.fragment.MasterTakeCarCheckFragment;

/****************************
 * @Class description : 车主交车还车页面集合
 ****************************/
public class MasterTackBackPicActivity extends BaseActivity {
    /**
     * These tags are used both when adding the tab fragments and when finding them again after
     * recreation.
     */
    private static final String TAG_TAKE_CAR_CHECK = "index_take_car_check";
    private static final String TAG_RETURN_CAR_CHECK = "index_return_car_check";

    private TextView takeTabText;
    private TextView returnTabText;
    private View takeIndicator;
    private View returnIndicator;

    /**
     * Each stays null until its tab is first shown or a restored fragment is found by tag;
     * switchTab creates it at that point.
     */
    private MasterTakeCarCheckFragment takeFragment;
    private MasterTakeCarCheckFragment returnFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_check;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListener() {
        takeTabText.setOnClickListener(this);
        returnTabText.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        takeTabText = (TextView) findViewById(R.id.tv_take);
        returnTabText = (TextView) findViewById(R.id.tv_return);
        takeIndicator = findViewById(R.id.view_take);
        returnIndicator = findViewById(R.id.view_back);
        // The take-car tab is shown first. After a recreation the restored tab fragments are used
        // again, not added on top.
        takeFragment = (MasterTakeCarCheckFragment) getSupportFragmentManager().findFragmentByTag(TAG_TAKE_CAR_CHECK);
        returnFragment = (MasterTakeCarCheckFragment) getSupportFragmentManager().findFragmentByTag(TAG_RETURN_CAR_CHECK);
        switchTab(0);
    }

    @Override
    protected void onViewClick(View v) {
        // Any other clicked view falls back to the take-car tab.
        switch (v.getId()) {
            case R.id.tv_take:
                //上车检查
                switchTab(0);
                break;
            case R.id.tv_return:
                //下车检查
                switchTab(1);
                break;
            default:
                switchTab(0);
                break;
        }
    }

    /**
     * Tab 0 is take-car and tab 1 is return-car. Both labels are reset to grey and both existing
     * fragments are hidden in one transaction before the chosen tab is highlighted, so for index 0
     * or 1 exactly one fragment is visible after the commit.
     */
    private void switchTab(int tabIndex) {
        // 点击效果
        takeTabText.setTextColor(getResources().getColor(R.color.text_grey_dark));
        returnTabText.setTextColor(getResources().getColor(R.color.text_grey_dark));
        // 隐藏所有fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (takeFragment != null) {
            fragmentTransaction.hide(takeFragment);
        }
        if (returnFragment != null) {
            fragmentTransaction.hide(returnFragment);
        }
        switch (tabIndex) {
            case 0:
                takeTabText.setTextColor(getResources().getColor(R.color.color_base));
                takeIndicator.setVisibility(View.VISIBLE);
                returnIndicator.setVisibility(View.INVISIBLE);
                if (takeFragment == null) {
                    // 上车检查页
                    takeFragment = MasterTakeCarCheckFragment.newInstance(getIntent().getStringExtra("order_no"), "take");
                    fragmentTransaction.add(R.id.fl_content, takeFragment, TAG_TAKE_CAR_CHECK);
                } else {
                    fragmentTransaction.show(takeFragment);
                }
                break;
            case 1:
                returnTabText.setTextColor(getResources().getColor(R.color.color_base));
                takeIndicator.setVisibility(View.INVISIBLE);
                returnIndicator.setVisibility(View.VISIBLE);
                if (returnFragment == null) {
                    // 下车检查页
                    returnFragment = MasterTakeCarCheckFragment.newInstance(getIntent().getStringExtra("order_no"), "back");
                    fragmentTransaction.add(R.id.fl_content, returnFragment, TAG_RETURN_CAR_CHECK);
                } else {
                    fragmentTransaction.show(returnFragment);
                }
                break;
        }
        // The add, hide and show steps all take effect together when this transaction commits.
        fragmentTransaction.commit();
    }
}
