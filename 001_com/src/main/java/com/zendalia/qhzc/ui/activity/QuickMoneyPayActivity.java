/*
 * Shows the quick-pay card screen: the launching intent's "bundle" extra supplies orderType, a
 * profile request then fetches the user's details, and the response decides which card pages the
 * pager gets. Order type "0" gives a debit and a credit page with tabs, "1" and "-1" give only the
 * credit page with the tab bar hidden, and any other value adds no page. The fetched profile is
 * stored into the same shared bundle and handed to each fragment as its arguments, so the
 * fragments see both the launch extras and the profile.
 */
package com.zendalia.qhzc.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.QuickPayAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.SelfMessageReq;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.fragment.CreditCarFragment;
import com.zendalia.qhzc.ui.fragment.DebitCarFragment;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

import qhzc.zendalia.com.model.SelfMessageModel;
import qhzc.zendalia.com.util.Constants;

/**
 * 快钱支付界面：按订单类型显示借记卡/信用卡页面。
 */

public class QuickMoneyPayActivity extends BaseActivity implements TitleView.OnclickListener {

    public static final int REQUEST_CODE = 120;
    TabLayout tabLayout;
    ViewPager viewPager;
    TitleView titleView;
    private String[] tabTitles = {"借记卡", "信用卡",};
    /**
     * Filled only by a non-null profile response and read when fragments are built.
     */
    SelfMessageModel.ModelBean selfMessage;
    CreditCarFragment creditCarFragment;
    DebitCarFragment debitCarFragment;
    /**
     * One bundle instance, read in initView and later mutated with the profile, shared as
     * arguments by every fragment created here.
     */
    Bundle data;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    String orderType;

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestSelfMessage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_quick_pay;
    }

    @Override
    protected void initView() {
        tabLayout = (TabLayout) findViewById(R.id.quickPay_tab);
        viewPager = (ViewPager) findViewById(R.id.quickPay_viewpager);
        titleView = (TitleView) findViewById(R.id.titleView_quickPay);
        initTitle();
        // The tab bar is hidden up front for single-page order types, before the profile response
        // decides which page to show.
        data = getIntent().getBundleExtra("bundle");
        orderType = data.getString("orderType");
        if (TextUtils.equals(orderType, "1")) {
            tabLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals(orderType, "-1")) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onViewClicked(View v) {

    }

    private void requestSelfMessage() {
        SelfMessageReq selfMessageReq = new SelfMessageReq();
        // The login ticket goes into umNo to identify the user, and the request is sent wrapped in
        // OutMessage.
        selfMessageReq.umNo = LoginUtils.getLoginTicket(this);
        // Kept in compositeSubscription, so the subscription is held by the base activity rather
        // than here.
        compositeSubscription.add(ApiService.getApi().queryProfile(new OutMessage<>(selfMessageReq))
                .compose(new LoadingTransformer(this, Constants.FINISH).transformer())
                .subscribe(new ProgressSubscriber(this, true) {
            @Override
            public void _onNext(Object response) {
                // The payload is cast straight to ModelBean, so the API must return that type for
                // this call.
                handleSelfMessage((SelfMessageModel.ModelBean) response);
            }

            @Override
            public void _onError(String code, String message) {
                ToastUtils.makeToast(QuickMoneyPayActivity.this, message);
            }

            // Relies on orderType already read in initView; a null response returns early and
            // leaves the pager with no adapter.
            public void handleSelfMessage(SelfMessageModel.ModelBean response) {
                if (response == null) {
                    return;
                }
                selfMessage = response;
                // Page choice must agree with initView: only "0" keeps the tab bar, so only it
                // gets tabs.
                if (TextUtils.equals(orderType, "0")) {
                    showDebitAndCreditPages();
                    setupTabs();
                } else if (TextUtils.equals(orderType, "1")) {
                    showCreditCarPage();
                } else if (TextUtils.equals(orderType, "-1")) {
                    showCreditCarPage();
                }
            }
        }));
    }

    private void showCreditCarPage() {
        creditCarFragment = new CreditCarFragment();
        if (selfMessage != null) {
            if (data != null) {
                data.putSerializable("userInfoMessage", selfMessage);
                creditCarFragment.setArguments(data);
            }
        }
        // Appends to fragments, so the adapter gets every fragment added so far.
        fragments.add(creditCarFragment);
        QuickPayAdapter rent_carAdapter = new QuickPayAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(rent_carAdapter);
    }

    private void initTitle() {
        titleView.setTitle("快钱支付");
        titleView.setTitleRightGone();
        titleView.setOnClickLisener(this);
    }

    private void showDebitAndCreditPages() {
        debitCarFragment = new DebitCarFragment();
        creditCarFragment = new CreditCarFragment();
        if (selfMessage != null) {
            if (data != null) {
                data.putSerializable("userInfoMessage", selfMessage);
                // Both fragments get the same bundle instance, so each sees the profile under
                // "userInfoMessage".
                debitCarFragment.setArguments(data);
                creditCarFragment.setArguments(data);
            }
        }
        // Debit goes in first so page 0 and 1 line up with tabTitles index 0 and 1.
        fragments.add(debitCarFragment);
        fragments.add(creditCarFragment);
        QuickPayAdapter rent_carAdapter = new QuickPayAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(rent_carAdapter);
    }

    private void setupTabs() {
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabTitles[i]));
        }
        // setupWithViewPager rebuilds the tabs from the adapter, so the tabs added above are
        // replaced and their text must be set again below.
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            // Safe only because the adapter has two pages here; with fewer, getTabAt would return
            // null.
            tabLayout.getTabAt(i).setText(tabTitles[i]);
        }
    }

    @Override
    public void onTitleClick(int titleId) {
        // Any title click ends the screen.
        finish();
    }

}
