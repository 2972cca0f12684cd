/*
 * Lets the user pick cash coupons for an order and returns the pick to the caller.
 * getDataFromServer takes the available coupons from the "cash_coupon_list" extra and marks the
 * state view successful, without any network call. getSuccessView inflates the layout and builds
 * the adapter from those coupons plus the previous pick in "selected_cash_coupon_list". Confirm
 * returns the adapter's current selection and "no coupon" returns an empty list, both with
 * RESULT_OK under "select_cash_coupon"; the back arrow returns nothing.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CouponSelectAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.model.RentTrialResp.CouponListBean;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCashCouponActivity extends AsynBaseLoadDataActivity implements View.OnClickListener{
    private TitleView titleView;
    private ImageView backButton;
    private ListView couponListView;
    private Button confirmButton; //确定
    private Button noCouponButton; //不使用优惠券
    /**
     * Filled only by getDataFromServer.
     */
    private ArrayList<CouponListBean>cashCouponList;

    private CouponSelectAdapter couponAdapter;
    private List<CouponListBean> selectedCoupons;
    /**
     * The launching intent itself, reused as the result, so its own extras go back to the caller
     * along with the selection.
     */
    private Intent resultIntent;

    @Override
    protected View getSuccessView() {
        View view =View.inflate(this, R.layout.activity_select_cash_coupon, null);
        titleView = (TitleView) view.findViewById(R.id.title_bar);
        backButton = (ImageView) view.findViewById(R.id.head_back);
        couponListView = (ListView) view.findViewById(R.id.listview_ticket);
        confirmButton = (Button) view.findViewById(R.id.bt_ticket); //确定
        noCouponButton = (Button) view.findViewById(R.id.bt_ticket1); //不使用优惠券
        initTitle();
        initAdapter();
        return view;
    }

    /**
     * 初始化数据
     */
    private void initAdapter() {
        resultIntent = getIntent();
        selectedCoupons = new ArrayList<CouponListBean>();
        @SuppressWarnings("unchecked")
        ArrayList<CouponListBean> selectedList =
                (ArrayList<CouponListBean>) getIntent().getSerializableExtra("selected_cash_coupon_list");
        // The adapter gets cashCouponList as it is now, so getDataFromServer must have filled it
        // before this runs, or the adapter receives null.
        couponAdapter = new CouponSelectAdapter(this, cashCouponList, selectedList);
        couponListView.setAdapter(couponAdapter);

        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        noCouponButton.setOnClickListener(this);
    }

    private void initTitle() {
        titleView.setTitle("使用现金券抵现");
        titleView.setTitleRightGone();
    }

    @Override
    protected void getDataFromServer() {
        @SuppressWarnings("unchecked")
        // 获取可用的优惠券列表
                ArrayList<CouponListBean> cashCouponList =
                (ArrayList<CouponListBean>) getIntent().getSerializableExtra("cash_coupon_list");
        // The local list shadows the field of the same name, so the assignment needs this.
        this.cashCouponList = cashCouponList;
        getStateView().setCurState(MyStateView.ResultState.SUCCESS);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                // Finishing without setResult leaves the default result, RESULT_CANCELED, which
                // lets the caller tell a back press apart from the two explicit choices.
                finish();
                break;
            // 确定
            case R.id.bt_ticket:

                // Clearing first keeps a repeated confirm from piling up coupons from an earlier
                // tap.
                selectedCoupons.clear();
                // 获取当前选中的优惠券对象
                selectedCoupons.addAll(couponAdapter.getSelectedCoupons());
                // The cast is needed because the field is declared as List; its runtime ArrayList
                // is Serializable.
                resultIntent.putExtra("select_cash_coupon", (Serializable) selectedCoupons);
                // 将intent对象设置为ACTIVITY.RESULT对象
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            // 不使用
            case R.id.bt_ticket1:
                // An empty list sent with RESULT_OK means "use no coupon", as opposed to the
                // cancel from the back arrow.
                selectedCoupons.clear();
                resultIntent.putExtra("select_cash_coupon", (Serializable) selectedCoupons);
                // 将intent对象设置为ACTIVITY.RESULT对象
                setResult(RESULT_OK, resultIntent);
                finish();
                break;
            default:
                break;
        }
    }
}
