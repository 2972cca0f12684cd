/*
 * Shows the settlement screen for returning a rental car, for the order number passed in the
 * launching intent. On start it requests settlement info with settle type "1". A successful
 * response sets the button label from the settle-finish flag, starts a second request for the
 * pickup and return fuel readings, and builds the fee table and totals. Tapping either fuel
 * reading requests the readings again. The button goes home when the order is already settled;
 * otherwise it opens the pay screen with the violation deposit, settle number, a computed residue
 * and the order number, and settlement info is reloaded whenever any result comes back.
 */
package com.zendalia.qhzc.ui.settle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.QueryUseCarOBDReq;
import com.zendalia.qhzc.bean.QueryUseCarOBDResp;
import com.zendalia.qhzc.bean.ReturnSettelReq;
import com.zendalia.qhzc.bean.ReturnSettelResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.view.TitleView;

import java.math.BigDecimal;

public class ReturnCarSettleActivity extends BaseActivity implements View.OnClickListener {
    private TitleView titleView;
    private TextView hasPaidHintView;
    private TextView orderTotalView;
    private TextView takeCarOliView;
    private TextView returnCarOliView;
    private TextView waitPayView;
    private TextView hasPaidView;
    private TextView waitReturnView;
    private TextView violationDepositView;
    private Button okButton;

    private RelativeLayout waitPayLayout;
    private RelativeLayout waitReturnLayout;
    private View greyLine1;
    private View greyLine2;
    private LinearLayout feeTablesLayout;

    /**
     * Violation-deposit group from key "settle_wz_deposit"; kept in a field because the click
     * handler later reads its totalAmount and paidFlag.
     */
    private ReturnSettelResp.SettleGroupBean wzDepositGroup;
    private ReturnSettelResp.SettleGroupBean feeGroup;
    private ReturnSettelResp.SettleGroupBean carDepositGroup;
    private ReturnSettelResp.SettleGroupBean ticketCxGroup;
    private ReturnSettelResp.SettleGroupBean ticketBcGroup;
    private ReturnSettelResp.SettleGroupBean ticketZxGroup;
    /**
     * Reassigned by each section of showSettle, so after a load it refers to the holders of the
     * last section built: the plain fees, or the last non-empty ticket group.
     */
    private FeeItemHolder[] feeHolders;
    /**
     * Settlement summary from the latest response; the click handler reads settleNo and
     * prepayAmount from it.
     */
    private ReturnSettelResp.SettleInfoBean settleInfo;

    /**
     * Intent extra key under which callers pass the order number.
     */
    public static final String EXTRA_ORDER_NO = "order_no_param";
    private String orderNo;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_return_car_settle;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read once and reused by both requests and the pay screen; a missing extra yields null,
        // which string concatenation shows as "null" in the title.
        orderNo = getIntent().getStringExtra(EXTRA_ORDER_NO);
        titleView.setTitle("订单号："+orderNo);
        loadSettle();
    }

    private void loadSettle(){
        ReturnSettelReq req = new ReturnSettelReq();
        req.orderNo = orderNo;
        // Settle type is fixed to "1" for every request made from this screen.
        req.settleType = "1";
        // The subscription is kept in the inherited subscriptions collection; a successful
        // response goes to showResult and a failure to _onError.
        subscriptions.add(ApiService.getInstance().loadAppSettleInfo((new OutMessage<>(req)))
                .compose(new LoadingTransformer<ReturnSettelResp>(this,111).transformer())
                .subscribe(new ProgressSubscriber<ReturnSettelResp>(this, true) {
                    @Override
                    public void _onNext(ReturnSettelResp queryUseCarOBDResp) {
                       showResult(queryUseCarOBDResp);
                    }

                    private void showResult(ReturnSettelResp returnSettelResp) {
                       if(returnSettelResp != null){
                           // Only the exact value "1" counts as finished. The label set here is
                           // the settled state itself, because the click handler compares the
                           // button text with "已结算".
                           if ("1".equals(returnSettelResp.settleInfo.settleFinish)) {
                               okButton.setText("已结算");
                           } else {
                               okButton.setText("订单结算");
                           }
                           // Fuel readings are fetched only after settlement info has arrived, or
                           // later when a fuel view is tapped.
                           loadObdInfo();
                           showSettle(returnSettelResp);
                       }
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        // On failure only a toast appears; the button label and tables keep their
                        // previous content, or the layout defaults on the first load.
                        Toast.makeText(ReturnCarSettleActivity.this, "失败，错误信息:" + s1, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    private void loadObdInfo(){
        QueryUseCarOBDReq req = new QueryUseCarOBDReq();
        req.orderNo = orderNo;
        subscriptions.add(ApiService.getInstance().queryUseCarOBD((new OutMessage<>(req)))
                .compose(new LoadingTransformer<QueryUseCarOBDResp>(this,111).transformer())
                .subscribe(new ProgressSubscriber<QueryUseCarOBDResp>(this, true) {
                    @Override
                    public void _onNext(QueryUseCarOBDResp queryUseCarOBDResp) {
                        showObdResult(queryUseCarOBDResp);
                    }

                    private void showObdResult(QueryUseCarOBDResp value) {
                        // Both readings are shown with "L" appended to whatever value the response
                        // carries.
                        takeCarOliView.setText(value.pickupGas+"L");
                        returnCarOliView.setText(value.returnGas+"L");
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        // The error text doubles as a retry prompt, because initListeners makes
                        // both fuel views clickable and a click reloads the readings.
                        takeCarOliView.setText("获取失败点击重试");
                        returnCarOliView.setText("获取失败点击重试");
                        Toast.makeText(ReturnCarSettleActivity.this, "失败，错误信息:" + s1, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * Reads "settle_wz_deposit" and "settle_fee" without null checks, so the response must contain
     * both. Rows are then added in a fixed order: plain fees, then "zx", "cx" and "bc" tickets,
     * each ticket group only when present and non-empty.
     */
    private void showSettle(ReturnSettelResp resp){
        wzDepositGroup = resp.settleGroup.get("settle_wz_deposit");
        violationDepositView.setText("￥"+wzDepositGroup.info.totalAmount);

        feeGroup = resp.settleGroup.get("settle_fee");
        LayoutInflater inflater = LayoutInflater.from(this);
        // The fee table is rebuilt from scratch on every load
        feeTablesLayout.removeAllViews();
        // One inflated row per fee item; each row is inflated without attaching and then added to
        // the container.
        RelativeLayout[] fee_list_item = new RelativeLayout[feeGroup.list.size()];
        feeHolders = new FeeItemHolder[feeGroup.list.size()];
        for (int i = 0; i < fee_list_item.length; i++) {
            View view = inflater.inflate(R.layout.layout_fee_details_item, feeTablesLayout, false);
            fee_list_item[i] = (RelativeLayout) view.findViewById(R.id.fee_list_item);
            feeHolders[i] = new FeeItemHolder();
            feeHolders[i].nameView = (TextView) view.findViewById(R.id.tv_name);
            feeHolders[i].detailsView = (TextView) view.findViewById(R.id.tv_details);
            feeHolders[i].moneyView = (TextView) view.findViewById(R.id.tv_money);

            feeHolders[i].nameView.setText(feeGroup.list.get(i).feeName);
            // The reduction is appended only when amountReduce is non-null, non-empty and not "0".
            // For example, price "100", unit "/day", count "3" and reduce "20" give
            // "￥100/dayx3-20"; with reduce "0" the text is "￥100/dayx3".
            if (feeGroup.list.get(i).amountReduce != null && !TextUtils.isEmpty(feeGroup.list.get(i).amountReduce) && !feeGroup.list.get(i).amountReduce.equals("0")) {
                feeHolders[i].detailsView.setText("￥" + feeGroup.list.get(i).feeSinglePrice + feeGroup.list.get(i).feeUnit + "x" + feeGroup.list.get(i).feeOriginCount + "-" + feeGroup.list.get(i).amountReduce);
            } else {
                feeHolders[i].detailsView.setText("￥" + feeGroup.list.get(i).feeSinglePrice + feeGroup.list.get(i).feeUnit + "x" + feeGroup.list.get(i).feeOriginCount);
            }
            // The money column shows returnAmount, not a product computed from price and count.
            feeHolders[i].moneyView.setText("￥"+feeGroup.list.get(i).returnAmount);
            fee_list_item[i].setTag(feeHolders);
            feeTablesLayout.addView(view);
        }

        // "zx" ticket rows have no unit, and the money column shows amountOrigin with a minus
        // sign.
        ticketZxGroup = resp.settleGroup.get("settle_ticket_zx");
        if(ticketZxGroup != null && ticketZxGroup.list.size() >0){
            RelativeLayout[] fee_list_item1 = new RelativeLayout[ticketZxGroup.list.size()];
            feeHolders = new FeeItemHolder[ticketZxGroup.list.size()];
            for (int i = 0; i < fee_list_item1.length; i++) {
                View view = inflater.inflate(R.layout.layout_fee_details_item, feeTablesLayout, false);
                fee_list_item1[i] = (RelativeLayout) view.findViewById(R.id.fee_list_item);
                feeHolders[i] = new FeeItemHolder();
                feeHolders[i].nameView = (TextView) view.findViewById(R.id.tv_name);
                feeHolders[i].detailsView = (TextView) view.findViewById(R.id.tv_details);
                feeHolders[i].moneyView = (TextView) view.findViewById(R.id.tv_money);
                feeHolders[i].nameView.setText(ticketZxGroup.list.get(i).feeName);
                feeHolders[i].detailsView.setText("￥" + ticketZxGroup.list.get(i).feeSinglePrice + "x" + ticketZxGroup.list.get(i).feeOriginCount);
                feeHolders[i].moneyView.setText("￥-"+ticketZxGroup.list.get(i).amountOrigin);
                fee_list_item1[i].setTag(feeHolders);
                // Inserting at getChildCount() appends at the end, the same as the plain addView
                // used elsewhere.
                feeTablesLayout.addView(view,feeTablesLayout.getChildCount());
            }
        }

        // "cx" ticket rows show amountActual as a negative amount in green.
        ticketCxGroup = resp.settleGroup.get("settle_ticket_cx");
        if(ticketCxGroup != null && ticketCxGroup.list.size() >0){
            RelativeLayout[] fee_list_item1 = new RelativeLayout[ticketCxGroup.list.size()];
            feeHolders = new FeeItemHolder[ticketCxGroup.list.size()];
            for (int i = 0; i < fee_list_item1.length; i++) {
                View view = inflater.inflate(R.layout.layout_fee_details_item, feeTablesLayout, false);
                fee_list_item1[i] = (RelativeLayout) view.findViewById(R.id.fee_list_item);
                feeHolders[i] = new FeeItemHolder();
                feeHolders[i].nameView = (TextView) view.findViewById(R.id.tv_name);
                feeHolders[i].detailsView = (TextView) view.findViewById(R.id.tv_details);
                feeHolders[i].moneyView = (TextView) view.findViewById(R.id.tv_money);
                feeHolders[i].nameView.setText(ticketCxGroup.list.get(i).feeName);
                feeHolders[i].detailsView.setText("￥" + ticketCxGroup.list.get(i).feeSinglePrice + "x" + ticketCxGroup.list.get(i).feeOriginCount);
                feeHolders[i].moneyView.setText("￥-"+ticketCxGroup.list.get(i).amountActual);
                feeHolders[i].moneyView.setTextColor(ContextCompat.getColor(this,R.color.text_green_medium));
                feeTablesLayout.addView(view);
            }
        }

        // "bc" ticket rows are formatted like "cx": amountActual, minus sign, green text.
        ticketBcGroup = resp.settleGroup.get("settle_ticket_bc");
        if(ticketBcGroup != null && ticketBcGroup.list.size() > 0){
            RelativeLayout[] fee_list_item1 = new RelativeLayout[ticketBcGroup.list.size()];
            feeHolders = new FeeItemHolder[ticketBcGroup.list.size()];
            for (int i = 0; i < fee_list_item1.length; i++) {
                View view = inflater.inflate(R.layout.layout_fee_details_item, feeTablesLayout, false);
                fee_list_item1[i] = (RelativeLayout) view.findViewById(R.id.fee_list_item);
                feeHolders[i] = new FeeItemHolder();
                feeHolders[i].nameView = (TextView) view.findViewById(R.id.tv_name);
                feeHolders[i].detailsView = (TextView) view.findViewById(R.id.tv_details);
                feeHolders[i].moneyView = (TextView) view.findViewById(R.id.tv_money);
                feeHolders[i].nameView.setText(ticketBcGroup.list.get(i).feeName);
                feeHolders[i].detailsView.setText("￥"+ticketBcGroup.list.get(i).feeSinglePrice+"x"+ticketBcGroup.list.get(i).feeOriginCount);
                feeHolders[i].moneyView.setTextColor(ContextCompat.getColor(this,R.color.text_green_medium));
                feeHolders[i].moneyView.setText("￥-"+ticketBcGroup.list.get(i).amountActual);
                feeTablesLayout.addView(view);
            }
        }

        // Only the presence of the car-deposit group matters; its content is not read here.
        carDepositGroup = resp.settleGroup.get("settle_car_deposit");
        if (carDepositGroup != null) {
            hasPaidHintView.setVisibility(View.VISIBLE);
            hasPaidHintView.setText("不含预授权类型的租车押金");
        } else {
            hasPaidHintView.setVisibility(View.GONE);
        }

        settleInfo = resp.settleInfo;

        // Amounts are shown as the raw strings from the response, prefixed with "￥".
        waitPayView.setText("￥"+resp.settleInfo.prepayAmount);
        hasPaidView.setText("￥"+resp.settleInfo.actualPaidAmount);
        waitReturnView.setText("￥"+resp.settleInfo.returnAmount);
        orderTotalView.setText("￥"+resp.settleInfo.feeTotalAmount);

        // The pending-payment row and its divider hide when prepayAmount is empty or exactly "0".
        // The comparison is on strings, so a value such as "0.00" keeps the row visible.
        if (TextUtils.isEmpty(resp.settleInfo.prepayAmount)) {
            waitPayLayout.setVisibility(View.GONE);
            greyLine1.setVisibility(View.GONE);
        } else {
            if (resp.settleInfo.prepayAmount.equals("0")) {
                waitPayLayout.setVisibility(View.GONE);
                greyLine1.setVisibility(View.GONE);
            } else {
                waitPayLayout.setVisibility(View.VISIBLE);
                greyLine1.setVisibility(View.VISIBLE);
            }
        }

        // Same rule for the pending-refund row and its divider, based on returnAmount.
        if (TextUtils.isEmpty(resp.settleInfo.returnAmount)) {
            waitReturnLayout.setVisibility(View.GONE);
            greyLine2.setVisibility(View.GONE);
        } else {
            if (resp.settleInfo.returnAmount.equals("0")) {
                waitReturnLayout.setVisibility(View.GONE);
                greyLine2.setVisibility(View.GONE);
            } else {
                waitReturnLayout.setVisibility(View.VISIBLE);
                greyLine2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initListeners() {
        // Both fuel views take clicks so that a failed reading can be retried.
        okButton.setOnClickListener(this);
        takeCarOliView.setOnClickListener(this);
        returnCarOliView.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        // initData and the response handlers use these fields, so the views must be bound before
        // either runs.
        titleView = (TitleView) findViewById(R.id.titleView_account_list);
        titleView.setTitleRightGone();
        takeCarOliView = (TextView) findViewById(R.id.tv_take_car_oli);
        orderTotalView = (TextView) findViewById(R.id.tv_order_total);
        returnCarOliView = (TextView) findViewById(R.id.tv_return_car_oli);
        waitPayView = (TextView) findViewById(R.id.tv_wait_pay);
        hasPaidView = (TextView) findViewById(R.id.tv_has_paid);
        waitReturnView = (TextView) findViewById(R.id.tv_wait_return);
        okButton = (Button) findViewById(R.id.ok_btn);
        violationDepositView = (TextView) findViewById(R.id.tv_violation_deposit);
        feeTablesLayout = (LinearLayout) findViewById(R.id.ll_tables);
        hasPaidHintView = (TextView) findViewById(R.id.tv_has_paid_hint);
        waitPayLayout = (RelativeLayout) findViewById(R.id.rl_wait_pay);
        waitReturnLayout = (RelativeLayout) findViewById(R.id.rl_wait_return);
        greyLine1 = findViewById(R.id.grey_line1);
        greyLine2 = findViewById(R.id.grey_line2);
    }

    @Override
    protected void onViewClick(View v) {

        switch (v.getId()) {
            case R.id.tv_take_car_oli:
            case R.id.tv_return_car_oli:
                // Both views show a loading text before the readings are requested again.
                takeCarOliView.setText("获取中...");
                returnCarOliView.setText("获取中...");
                loadObdInfo();
                break;
            case R.id.ok_btn:
                // A settled order, recognised by the button label, goes to the home screen with a
                // null service type instead of opening the pay screen.
                if(okButton != null && okButton.getText().toString().trim().equals("已结算")){
                    HomeActivity.startWithServiceType(context, null);
                    return;
                }
                // Without violation-deposit info the click does nothing.
                if ((wzDepositGroup == null) || (wzDepositGroup.info == null)) {
                    return;
                }

                Intent intent = new Intent(this, ReturnCarPayActivity.class);
                intent.putExtra("violation", wzDepositGroup.info.totalAmount);
                intent.putExtra("settleNo", settleInfo.settleNo);
                // The residue extra depends on paidFlag. With "1" it is the prepay amount, or "0"
                // when that is empty. Any flag other than "1" or "2" sends no residue at all.
                if ("1".equals(wzDepositGroup.info.paidFlag)) {
                    if (TextUtils.isEmpty(settleInfo.prepayAmount)) {
                        intent.putExtra("residue", "0");
                    } else {
                        intent.putExtra("residue", settleInfo.prepayAmount);
                    }
                }
                // With "2" the violation deposit is subtracted, and both strings must parse as
                // numbers. For example, prepay "500" and deposit "200" give 300.0, sent as
                // "300.0"; an empty prepay sends "0".
                if ("2".equals(wzDepositGroup.info.paidFlag)) {
                    if (TextUtils.isEmpty(settleInfo.prepayAmount)) {
                        intent.putExtra("residue", "0");
                    } else {
                        // The violation deposit is deducted from the prepay amount
                        intent.putExtra("residue", BigDecimal.valueOf(Double.parseDouble(settleInfo.prepayAmount))
                                .subtract(BigDecimal.valueOf(Double.parseDouble(wzDepositGroup.info.totalAmount))).doubleValue() + "");
                    }
                }
                // The pay screen expects the order number under the key "orderOn".
                intent.putExtra("orderOn", orderNo);
                // Request code 1000; onActivityResult does not check it.
                startActivityForResult(intent, 1000);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result or request code, which refreshes the button label, the fee table
        // and the totals after a payment attempt.
        loadSettle();
    }

    /**
     * Holds the name, details and money views of one inflated fee row.
     */
    private class FeeItemHolder {
        TextView nameView;
        TextView detailsView;
        TextView moneyView;
    }
}
