/*
 * Shows an amount passed in the "money" extra, plus a link to the vehicle-license booking order
 * list. start is the entry point and writes that extra; a missing or empty value leaves the
 * layout's default text.
 */
package com.zendalia.qhzc.ui.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.ui.vehiclelicense.VLBookOrderListActivity;

public class DrivingLisenseDeptActivity extends BaseActivity{
    TextView moneyText;

    public static void start(Activity activity, String money){
        // Any exception from starting the activity is swallowed, so a failed start does nothing
        // visible.
        try{
        Intent intent = new Intent(activity,DrivingLisenseDeptActivity.class);
        intent.putExtra("money",money);
        activity.startActivity(intent);
        }catch (Exception e){

        }
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_driving_license_dept;
    }

    @Override
    protected void initView() {
        moneyText = (TextView) findViewById(R.id.tv_money);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if(getIntent() != null){
            String money = getIntent().getStringExtra("money");
            if(!TextUtils.isEmpty(money)){
                moneyText.setText(money);
            }
        }
        // The link listener is set in initData rather than initListener; it opens
        // VLBookOrderListActivity.
        findViewById(R.id.tv_vl_book_list).setOnClickListener(this::openVehicleBookList);

    }

    private void openVehicleBookList(View v){
        startActivity(new Intent(activity, VLBookOrderListActivity.class));
    }
    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void initListener() {

    }
}
