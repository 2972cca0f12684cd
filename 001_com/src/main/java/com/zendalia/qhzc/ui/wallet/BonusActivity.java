/*
 * Shows the user's reward balance. It first displays the amount passed in by the previous screen,
 * and a swipe refresh fetches the current rewardBalance from the server. The spinner is stopped on
 * both success and error, and an empty balance in the response leaves the previous amount on
 * screen.
 */
package com.zendalia.qhzc.ui.wallet;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.QueryUserBalanceResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.QueryUserBalanceReq;
import com.zendalia.qhzc.network.Network;

import qhzc.zendalia.com.widget.TitleBar;

public class BonusActivity extends BaseActivity {

    private TitleBar titleBar;

    private SwipeRefreshLayout refreshLayout;

    private TextView moneyText;

    public static final String EXTRA_BONUS_AMOUNT = "bonus_amount";

    private String bonusAmount;

    @Override
    protected void initData(Bundle savedInstanceState) {
        //显示上一页传过来的钱数
        this.bonusAmount = getIntent().getStringExtra(EXTRA_BONUS_AMOUNT);
        if(!TextUtils.isEmpty(bonusAmount)) {
            moneyText.setText(bonusAmount);
        }


    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bonus;
    }

    @Override
    protected void initListener() {
        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipy_refresh_layout);
        refreshLayout.setColorSchemeColors(ContextCompat.getColor(activity, R.color.color_base));
        // A pull gesture already shows the spinner, so the query is made with showProgress false.
        refreshLayout.setOnRefreshListener(() -> reloadBalance());
    }

    private void reloadBalance() {

        queryBalance(false);
    }

    @Override
    protected void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        titleBar.setOnClickListener(v -> onBackClick(v));
        moneyText = (TextView) findViewById(R.id.money);
    }

    private void onBackClick(View view) {
        if (view.getId() == R.id.title_bar_back) {
            finish();
        }
    }

    private void queryBalance(boolean showProgress) {

        if(showProgress) {
            // The post queues setRefreshing until the layout has been set up, so the spinner can
            // show when the query starts.
            refreshLayout.post(() -> showRefreshing());
        }

        QueryUserBalanceReq param = new QueryUserBalanceReq();
        param.accountType="";
        Network.getBNApi().queryUserBalance(new OutMessage<>(param))
                .compose(new ResponseTransformer(this, 0x6f).transformer())
                .subscribe(new ProgressSubscriber<QueryUserBalanceResp>(this, false) {
                    @Override
                    public void _onNext(QueryUserBalanceResp data) {
                        refreshLayout.setRefreshing(false);

                        // bonusAmount is updated only when the server returns a non-empty balance.
                        if(data != null && !TextUtils.isEmpty(data.getRewardBalance())) {
                            moneyText.setText(data.getRewardBalance());
                            bonusAmount = data.getRewardBalance();
                        }
                    }

                    @Override
                    public void _onError(String resultCode, String error) {
                        refreshLayout.setRefreshing(false);
                        showToast(error);
                    }
                });

    }

    private void showRefreshing() {
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void onWidgetClick(View view) {
    }

}
