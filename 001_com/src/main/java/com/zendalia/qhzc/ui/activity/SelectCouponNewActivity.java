/*
 * Shows a list of cash-deduction coupons passed in by the caller and returns the user's choice as
 * an activity result. getDataFromServer only reads the coupon list from the launching intent and
 * marks the state view successful. getSuccessView then inflates the layout and builds the adapter
 * over that list, together with any coupons selected earlier. The launching intent is reused as
 * the result intent, so every extra the caller sent comes back alongside "select_nc_coupon". The
 * static toCouponBeans converts order-modification coupons into the bean type this screen lists.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CxCouponAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.model.RentTrialResp;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.OrderModifyCalcResp;

public class SelectCouponNewActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {

    private TitleView titleBar;
    private ImageView backButton;

    private ListView couponListView;
    private Button confirmButton;
    private Button noCouponButton;

    private Intent resultIntent;
    private ArrayList<RentTrialResp.CxCouponListBean> couponList;
    /**
     * Result list that is cleared before each fill, so it holds only the current choice.
     */
    private List<RentTrialResp.CxCouponListBean> selectedCoupons;
    private CxCouponAdapter couponAdapter;

    @Override
    protected View getSuccessView() {
        View view = View.inflate(this, R.layout.activity_select_cash_coupon, null);
        titleBar = view.findViewById(R.id.title_bar);
        backButton = view.findViewById(R.id.head_back);
        couponListView = view.findViewById(R.id.listview_ticket);
        confirmButton = view.findViewById(R.id.bt_ticket);
        noCouponButton = view.findViewById(R.id.bt_ticket1);
        // initTitle and initAdapter use the views found above, so they must run after these
        // lookups.
        initTitle();
        initAdapter();
        return view;
    }

    private void initAdapter() {
        resultIntent = getIntent();
        selectedCoupons = new ArrayList<>();
        ArrayList<RentTrialResp.CxCouponListBean> selectedList = (ArrayList<RentTrialResp.CxCouponListBean>) getIntent().getSerializableExtra("selected_new_cx_item_list");
        // couponList is assigned only in getDataFromServer, so that call must come before this
        // view is built or the adapter receives null. selectedList restores earlier picks and is
        // null when the caller sent none.
        couponAdapter = new CxCouponAdapter(this, couponList, selectedList);
        // A missing couponType extra gives the adapter a mode of -1.
        couponAdapter.setMode(resultIntent.getIntExtra("couponType", -1));
        couponListView.setAdapter(couponAdapter);
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        noCouponButton.setOnClickListener(this);
    }

    private void initTitle() {
        String mTitle = getIntent().getStringExtra("mTitle");
        // An empty or absent mTitle falls back to a fixed default title.
        if (TextUtils.isEmpty(mTitle)) {
            titleBar.setTitle("使用优惠券抵现");
        } else {
            titleBar.setTitle(mTitle);
        }
        titleBar.setTitleRightGone();
    }

    @Override
    protected void getDataFromServer() {
        couponList = (ArrayList<RentTrialResp.CxCouponListBean>) getIntent().getSerializableExtra("cx_coupon_list");
        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                // Back finishes without setResult, so the caller sees a cancel rather than an
                // empty selection.
                finish();
                break;
            case R.id.bt_ticket: {
                selectedCoupons.clear();
                // Copies the adapter's current selection into this activity's own list, which is
                // then returned.
                selectedCoupons.addAll(couponAdapter.getSelectedCoupons());
                // The ArrayList is cast to Serializable so the list can travel as an intent extra.
                resultIntent.putExtra("select_nc_coupon", (Serializable) selectedCoupons);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
            break;
            case R.id.bt_ticket1: {
                // Returns an empty list with RESULT_OK, so the caller can tell "use no coupon"
                // apart from backing out.
                selectedCoupons.clear();
                resultIntent.putExtra("select_nc_coupon", (Serializable) selectedCoupons);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
            break;

        }
    }

    /**
     * Maps each NewCouponListBean field by field into a CxCouponListBean and keeps the input
     * order. Null or empty input yields a new empty list, never null. The coupon id fills both
     * rulesId and couponSeq, and the illustrate text fills both desc and remark. For example, two
     * input coupons give two beans, each with rulesId equal to couponSeq.
     */
    public static List<RentTrialResp.CxCouponListBean> toCouponBeans(List<OrderModifyCalcResp.NewCouponListBean> couponListBeans) {
        if (couponListBeans != null && couponListBeans.size() > 0) {
            List<RentTrialResp.CxCouponListBean> listBeans = new ArrayList<>();
            for (OrderModifyCalcResp.NewCouponListBean c : couponListBeans) {
                RentTrialResp.CxCouponListBean couponListBean = new RentTrialResp.CxCouponListBean();
                couponListBean.setCouponMoney(c.getCouponAmount());
                couponListBean.setRulesId(c.getCouponId());
                couponListBean.setName(c.getCouponName());
                couponListBean.setDesc(c.getIllustrate());
                couponListBean.isShare = c.getIsShare();
                couponListBean.setCouponType(c.getCouponType());
                couponListBean.setCouponCode(c.getCouponCode());
                couponListBean.setStaValidityDate(c.getValidityDateStart());
                couponListBean.setEndValidityDate(c.getValidityDateEnd());
                couponListBean.setRemark(c.getIllustrate());
                couponListBean.setValid(c.getValid());
                couponListBean.setCouponSeq(c.getCouponId());
                couponListBean.setLimitMessage(c.getLimitMessage());
                listBeans.add(couponListBean);
            }
            return listBeans;
        } else {
            return new ArrayList<>();
        }
    }
}
