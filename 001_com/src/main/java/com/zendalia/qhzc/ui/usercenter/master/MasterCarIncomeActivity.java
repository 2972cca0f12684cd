/*
 * Shows one car's order count and total income, fetched with queryCarOwnerTotalRevenue using the
 * car id from the intent. The content stays hidden until a reply arrives, and both reply handlers
 * do nothing once the activity is no longer valid.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;

import qhzc.zendalia.com.model.CarOwnerTotalRevenueReq;
import qhzc.zendalia.com.model.CarOwnerTotalRevenueResp;
import app.util.MiscUtils;

public class MasterCarIncomeActivity extends BaseActivity {
    private ConstraintLayout contentLayout;
    private TextView orderCountTextView;
    private TextView orderIncomeTextView;

    /**
     * Any exception while building or starting the intent is dropped, so a failed launch gives no
     * sign.
     */
    public static void start(Context context, String carId) {
        try {
            Intent intent = new Intent(context, MasterCarIncomeActivity.class);
            intent.putExtra("carId", carId);
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initView() {
        contentLayout = (ConstraintLayout) findViewById(R.id.cl_content);
        orderCountTextView = (TextView) findViewById(R.id.tv_order_count);
        orderIncomeTextView = (TextView) findViewById(R.id.tv_order_income);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_master_car_income;
    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // Hidden first, so no empty labels show while loading or when no request is made.
        contentLayout.setVisibility(View.GONE);
        loadRevenue(getIntent().getStringExtra("carId"));
    }

    private void loadRevenue(String carId) {
        // Without a car id no request is sent, and the screen stays blank.
        if (TextUtils.isEmpty(carId)) {
            return;
        }
        CarOwnerTotalRevenueReq req = new CarOwnerTotalRevenueReq();
        req.setCarId(carId);
        Network.getBNApi().queryCarOwnerTotalRevenue(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber<CarOwnerTotalRevenueResp>(activity, true) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void _onNext(CarOwnerTotalRevenueResp result) {
                        handleRevenue(result);
                    }

                    @SuppressLint("SetTextI18n")
                    public void handleRevenue(CarOwnerTotalRevenueResp result) {
                        // The reply can arrive after the screen has closed;
                        // MiscUtils.isContextValid guards the view updates.
                        if (!MiscUtils.isContextValid(activity)) {
                            return;
                        }
                        contentLayout.setVisibility(View.VISIBLE);
                        // Units are appended to the raw values; a count of 3 shows as 3单, and a
                        // revenue of 120 shows as 120元.
                        orderCountTextView.setText(result.getCount() + "单");
                        orderIncomeTextView.setText(result.getTotalRevenue() + "元");
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        if (!MiscUtils.isContextValid(activity)) {
                            return;
                        }
                        // The server message is shown as a toast, and the content stays hidden.
                        ToastUtils.makeToast(activity, msg);
                    }
                });
    }
}
