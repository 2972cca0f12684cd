/*
 * Shows the coupons passed in the "cx_coupon_list" extra, with the coupon already chosen given by
 * "selected_id", and reports the user's choice back. Picking a coupon returns its index as
 * "position"; the discount button returns -1 in "position"; back finishes with no result set.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CouponListAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.model.RentTrialResp;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

/**
 * 选择优惠券
 */
public class SelectCouponActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {

    private TitleView titleView;
    private ImageView backImage;
    private Button discountButton;
    private ListView couponListView;

    /**
     * 已选优惠券id
     */
    private int selectedId;
    /**
     * Used when the launching intent has no "selected_id" extra.
     */
    public static final int NO_SELECTED_ID = -1;

    private ArrayList<RentTrialResp.CxCouponListBean> couponList;
    @Override
    protected View createView() {
        View view = View.inflate(this, R.layout.activity_select_coupon,null);
        titleView = (TitleView) view.findViewById(R.id.title_bar);
        backImage = (ImageView) view.findViewById(R.id.head_back);
        discountButton = (Button) view.findViewById(R.id.bt_discount);
        couponListView = (ListView)view.findViewById(R.id.lv_discount);
        initTitle();
        bindAdapter();
        return view;
    }

    private void bindAdapter() {
        backImage.setOnClickListener(this);
        discountButton.setOnClickListener(this);
        // The adapter gets couponList and selectedId as loadData set them, so loadData must have
        // run before this.
        couponListView.setAdapter(new CouponListAdapter(this, couponList,adapterListener,selectedId));
    }

    private void initTitle() {
        titleView.setTitle("使用优惠券抵现");
        titleView.setTitleRightGone();
    }

    @Override protected void loadData() {
        Intent intent = getIntent();
        couponList = (ArrayList<RentTrialResp.CxCouponListBean>) intent.getSerializableExtra("cx_coupon_list");
        selectedId = intent.getIntExtra("selected_id",NO_SELECTED_ID);
        // Writes selectedId back, so the "selected_id" extra is always present on the launching
        // intent, with -1 when it was missing.
        intent.putExtra("selected_id",selectedId);
        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
    }

    CouponListAdapter.OnItemSelectListener adapterListener = new CouponListAdapter.OnItemSelectListener() {
        @Override
        public void onItemSelected(int _selectedIndex) {
            // Returns the launching intent itself, so the caller gets "cx_coupon_list" and
            // "selected_id" back along with "position".
            Intent intent = getIntent();
            intent.putExtra("position",_selectedIndex);
            setResult(RESULT_OK,intent);
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.head_back:
                // No setResult here, so the caller receives RESULT_CANCELED.
                finish();
                break;
            case R.id.bt_discount:
                Intent intent = new Intent();
                // A fresh intent carries only "position" = -1.
                intent.putExtra("position",-1);
                setResult(RESULT_OK,intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
