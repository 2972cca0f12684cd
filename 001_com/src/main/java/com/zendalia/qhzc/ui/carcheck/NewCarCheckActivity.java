/*
 * Hosts the three pages of one car check screen, the rent bill list and the take and return car
 * checks, as fragments stacked in fl_content and switched by three text tabs. Each tab click goes
 * through onViewClick to showTab, which greys every tab, hides every fragment that exists, then
 * highlights the chosen tab and either shows its fragment or creates and adds it on first use.
 * Fragments are created lazily from the intent's "car_check" bundle, so a page that is never
 * opened is never built. initListener relies on the tab views looked up in initView, so it has to
 * run after initView.
 */
package com.zendalia.qhzc.ui.carcheck;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.view.TitleView2;

/**
 * 验车界面
 */
public class NewCarCheckActivity extends BaseActivity {

    private TitleView2 titleBar;
    /**
     * The same tag is used when a fragment is added and when initView looks it up after
     * recreation, so each pair must stay in step.
     */
    private static final String TAG_RENT_CAR_LIST = "index_rent_car_list";
    private static final String TAG_TAKE_CAR_CHECK = "index_take_car_check";
    private static final String TAG_RETURN_CAR_CHECK = "index_return_car_check";
    /**
     * The tab labels; showTab leaves exactly one of them blue for a valid index.
     */
    private TextView rentBillTab, takeTab, returnTab;
    /**
     * Each stays null until its tab is first shown or it is found by tag. showTab uses null to
     * decide between adding and showing.
     */
    private RentCarListFragment rentCarListFragment;
    private TakeCarCheckFragment takeCarCheckFragment;
    private ReturnCarCheckFragment returnCarCheckFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_car_check;
    }

    @Override
    protected void initView() {
        titleBar = (TitleView2) findViewById(R.id.title_bar);
        titleBar.setTitle("租车单和验车单");
        titleBar.setTitleRightGone();
        rentBillTab = (TextView) findViewById(R.id.tv_rentbill);
        takeTab = (TextView) findViewById(R.id.tv_take);
        returnTab = (TextView) findViewById(R.id.tv_return);
        // After a recreation the tab fragments that were restored are used again, not added on top.
        // Otherwise all three fields are still null here, so this call only adds the rent bill list.
        rentCarListFragment = (RentCarListFragment) getSupportFragmentManager().findFragmentByTag(TAG_RENT_CAR_LIST);
        takeCarCheckFragment = (TakeCarCheckFragment) getSupportFragmentManager().findFragmentByTag(TAG_TAKE_CAR_CHECK);
        returnCarCheckFragment = (ReturnCarCheckFragment) getSupportFragmentManager().findFragmentByTag(TAG_RETURN_CAR_CHECK);
        showTab(0);
    }

    @Override
    protected void initListener() {
        rentBillTab.setOnClickListener(this);
        takeTab.setOnClickListener(this);
        returnTab.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {


    }

    @Override
    protected void onViewClick(View v) {
        // Any unknown view id falls back to the rent bill tab.
        switch (v.getId()) {
            case R.id.tv_return:
                showTab(2);
                break;
            case R.id.tv_take:
                showTab(1);
                break;
            case R.id.tv_rentbill:
                showTab(0);
                break;
            default:
                showTab(0);
                break;
        }

    }

    /**
     * 显示界面
     */
    private void showTab(int i) {
        //All gone
        rentBillTab.setTextColor(getResources().getColor(R.color.text_grey_dark));
        takeTab.setTextColor(getResources().getColor(R.color.text_grey_dark));
        returnTab.setTextColor(getResources().getColor(R.color.text_grey_dark));
        // Every existing fragment is hidden inside the same transaction that shows the chosen one,
        // so after commit only one is visible. For example, going from tab 0 to tab 2 hides the
        // rent list and adds or shows the return check.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (rentCarListFragment != null) {
            transaction.hide(rentCarListFragment);
        }
        if (takeCarCheckFragment != null) {
            transaction.hide(takeCarCheckFragment);
        }
        if (returnCarCheckFragment != null) {
            transaction.hide(returnCarCheckFragment);
        }
        switch (i) {
            case 0:
                rentBillTab.setTextColor(getResources().getColor(R.color.text_blue_medium));
                if (rentCarListFragment == null) {
                    rentCarListFragment = RentCarListFragment.newInstance(getIntent().getBundleExtra("car_check"));
                    transaction.add(R.id.fl_content, rentCarListFragment, TAG_RENT_CAR_LIST);
                } else {
                    transaction.show(rentCarListFragment);
                }
                break;
            case 1:
                takeTab.setTextColor(getResources().getColor(R.color.text_blue_medium));
                if (takeCarCheckFragment == null) {
                    // The take and return check fragments get the same intent bundle as the rent
                    // list, plus their own code, "02" for take and "03" for return.
                    takeCarCheckFragment = TakeCarCheckFragment.newInstance(getIntent().getBundleExtra("car_check"), "02");
                    transaction.add(R.id.fl_content, takeCarCheckFragment, TAG_TAKE_CAR_CHECK);
                } else {
                    transaction.show(takeCarCheckFragment);
                }
                break;
            case 2:
                returnTab.setTextColor(getResources().getColor(R.color.text_blue_medium));
                if (returnCarCheckFragment == null) {
                    returnCarCheckFragment = ReturnCarCheckFragment.newInstance(getIntent().getBundleExtra("car_check"), "03");
                    transaction.add(R.id.fl_content, returnCarCheckFragment, TAG_RETURN_CAR_CHECK);
                } else {
                    transaction.show(returnCarCheckFragment);
                }
                break;
        }
        // commit schedules the hides, adds and shows together. An index outside 0 to 2 would hide
        // every fragment and leave all tabs grey.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
