/*
 * Loads one rental fee settlement, using the settleNo passed in the intent, and shows its header
 * fields, fee line items and state. initData starts querySettleDetail, and its result goes through
 * showSettleDetail, which keeps the response in settleDetail. For a settled record (status 1), a
 * second request fetches the payment records for the transaction view. An unsettled record (status
 * 0) shows a pay button that hands this one settlement to MachineBillPayActivity; a successful
 * return waits one second and queries the detail again. Each request is cancelled before it is
 * reissued and again on destroy.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.ToastHelper;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.wallet.MachineBillPayActivity;
import com.zendalia.qhzc.view.ErTransactionDetailView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.CarEquRentalPayReq;
import qhzc.zendalia.com.model.CarEquRentalQryReq;
import qhzc.zendalia.com.model.CarEquRentalQryResp;
import qhzc.zendalia.com.model.QueryErSettleDetailReq;
import qhzc.zendalia.com.model.QueryErSettleDetailResp;
import app.util.LoadingDialog;
import app.util.SubscriptionUtils;

import rx.Subscription;

/**
 * 租赁费用清单详情
 */
public class MachineCostDetailActivity extends BaseActivity {

    /**
     * Lets onActivityResult recognise the pay screen's result.
     */
    private static final int REQUEST_CODE_PAY = 1001;

    private Subscription settleSubscription;
    /**
     * Taken from the intent; when it is null or empty, initData makes no query and the fields stay
     * unfilled.
     */
    private String settleNo;
    /**
     * The last loaded response; until the first query succeeds it is null, and the order link and
     * the pay button do nothing.
     */
    private QueryErSettleDetailResp settleDetail;
    /**
     * Backing list for SettleDetailAdapter; it is refilled in place so the adapter keeps reading
     * the same list object.
     */
    private List<QueryErSettleDetailResp.ListBean> settleItems;
    private SettleDetailAdapter adapter;
    private TextView stateText;
    private TextView plateText;
    private TextView numberText;
    private TextView timeText;
    private TextView billTypeText;
    private TextView totalText;
    private TextView startTimeText;
    private TextView endTimeLabel;
    private TextView endTimeText;
    private TextView totalCostText;
    private TextView payButton;
    private ErTransactionDetailView transactionDetailView;
    private Subscription payDetailSubscription;

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_machine_cost_detail;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            settleNo = intent.getStringExtra("settleNo");
        }
        stateText = findViewById(R.id.tv_cost_detail_state);
        plateText = findViewById(R.id.tv_cost_detail_plate);
        numberText = findViewById(R.id.tv_cost_detail_number);
        timeText = findViewById(R.id.tv_cost_detail_time);
        billTypeText = findViewById(R.id.tv_cost_detail_bill_type);
        totalText = findViewById(R.id.tv_cost_detail_total);
        startTimeText = findViewById(R.id.tv_cost_detail_start_time);
        endTimeLabel = findViewById(R.id.tv_cost_detail_end_time_label);
        endTimeText = findViewById(R.id.tv_cost_detail_end_time);
        RecyclerView recyclerView = findViewById(R.id.rv_cost_detail);
        totalCostText = findViewById(R.id.tv_cost_detail_total_cost);
        transactionDetailView = findViewById(R.id.erTransactionDetailView);
        payButton = findViewById(R.id.tv_cost_detail_pay);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.inset_recyclerview_divider));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new SettleDetailAdapter();
        recyclerView.setAdapter(adapter);
        // Opens the order detail for this settlement's order number, but only after a detail with
        // a non-empty order number has loaded.
        numberText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(settleDetail == null || TextUtils.isEmpty(settleDetail.getOrderNo())){
                    return;
                }
                Intent intent = new Intent(MachineCostDetailActivity.this,MachineBillDetailActivity.class);
                intent.putExtra("orderNo",settleDetail.getOrderNo());
                activity.startActivity(intent);
            }
        });
        payButton.setOnClickListener(MachineCostDetailActivity.this::onPayClick);
    }

    private void onPayClick(View view) {
        startPay();
    }

    /**
     * Builds a one-entry settle list from the loaded detail. For example, settle number S with fee
     * total 120.00 becomes a single entry of S and 120.00. The same fee total goes to the pay
     * screen as the charge amount, together with the order number and the owner type.
     */
    private void startPay() {
        if (settleDetail == null) return;
        ArrayList<CarEquRentalPayReq.SettleListBean> settleList = new ArrayList<>();
        CarEquRentalPayReq.SettleListBean bean = new CarEquRentalPayReq.SettleListBean();
        bean.setSettleNo(settleDetail.getSettleNo());
        bean.setSettleAmt(settleDetail.getFeeTotal());
        settleList.add(bean);
        Intent intent = new Intent(this, MachineBillPayActivity.class);
        intent.putExtra("intent_key_charge_money", settleDetail.getFeeTotal());
        intent.putExtra("orderNo", settleDetail.getOrderNo());
        // The pay screen reads the owner type as an int (1 personal, 2 enterprise); the detail
        // carries it as text.
        int ownerType = -1;
        // A null or non-numeric owner type makes parseInt throw NumberFormatException, so the
        // extra carries -1.
        try {
            ownerType = Integer.parseInt(settleDetail.getCarOwnerType());
        } catch (NumberFormatException ignored) {
        }
        intent.putExtra("carOwnerType", ownerType);
        intent.putExtra("settleList", settleList);
        // Started for a result so onActivityResult can reload the settlement after payment.
        startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed payment leaves the screen as it is.
        if (RESULT_OK != resultCode) return;
        //支付回调
        if (REQUEST_CODE_PAY == requestCode && !TextUtils.isEmpty(settleNo)) {
            // The detail query's success or error handler dismisses this loading dialog.
            LoadingDialog.showLoading(MachineCostDetailActivity.this);
            // Re-queries one second after the result rather than at once, with the loading dialog
            // covering the wait.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    querySettleDetail(settleNo);
                }
            }, 1000);
        }
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing both requests stops their callbacks from touching views after the activity
        // is gone.
        SubscriptionUtils.unsubscribe(settleSubscription);
        SubscriptionUtils.unsubscribe(payDetailSubscription);
        super.onDestroy();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Creates the list only when it is missing, so a repeat call keeps the existing rows.
        if (settleItems == null) {
            settleItems = new ArrayList<>();
        }
        if (!TextUtils.isEmpty(settleNo)) {
            querySettleDetail(settleNo);
        }
    }


    /**
     * Cancels any earlier detail request first, so only the newest response reaches the screen.
     */
    private void querySettleDetail(String settleNo) {
        SubscriptionUtils.unsubscribe(settleSubscription);
        QueryErSettleDetailReq req = new QueryErSettleDetailReq();
        req.setSettleNo(settleNo);
        settleSubscription = Network.getBNApi().queryErSettleDetail(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        handleSettleDetail((QueryErSettleDetailResp) o);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        LoadingDialog.dismissLoading();
                        ToastHelper.showToast(activity, message);
                    }

                    // Status 1 marks a settled record, and only that case fetches payment records.
                    // The call passes the activity's settleNo field rather than the method
                    // argument; in every call here the two hold the same value.
                    public void handleSettleDetail(QueryErSettleDetailResp resp) {
                        LoadingDialog.dismissLoading();
                        showSettleDetail(resp);
                        if (1 == resp.getSettleStatus()) {
                            queryPayDetail(resp.getOrderNo(), MachineCostDetailActivity.this.settleNo);
                        }
                    }
                });
    }

    /**
     * Asks for the payment records of this order and settlement. The transaction view is updated
     * only when the returned list is non-empty, so an empty reply leaves it as it was.
     */
    private void queryPayDetail(String orderNo, String settleNo) {
        SubscriptionUtils.unsubscribe(payDetailSubscription);
        CarEquRentalQryReq req = new CarEquRentalQryReq();
        req.setBizNo(orderNo);
        req.setSettleNo(settleNo);
        payDetailSubscription = Network.getBNApi().carEquRentalQry(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, -1).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {
                    @Override
                    public void _onNext(Object o) {
                        handlePayDetail((CarEquRentalQryResp) o);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        ToastHelper.showToast(activity, message);
                    }

                    public void handlePayDetail(CarEquRentalQryResp resp) {
                        if (resp != null && resp.getPayDetailList() != null && resp.getPayDetailList().size() > 0) {
                            transactionDetailView.setSettleItemList(resp.getPayDetailList());
                        }
                    }
                });

    }

    private void showSettleDetail(QueryErSettleDetailResp resp) {
        if (resp == null) {
            return;
        }
        settleDetail = resp;
        // Formats the fee total with the pub_fee_yuan pattern; the same text fills both the total
        // field and the total cost field.
        String fee = String.format(activity.getResources().getString(R.string.pub_fee_yuan), resp.getFeeTotal());
        // Status 0 (pending) shows the pay button and hides the transaction view and the end time;
        // status 1 (settled) does the reverse. Any other value leaves visibility as it was.
        if (resp.getSettleStatus() == 0) {
            stateText.setText("待结清");
            payButton.setVisibility(View.VISIBLE);
            transactionDetailView.setVisibility(View.GONE);
            endTimeLabel.setVisibility(View.GONE);
            endTimeText.setVisibility(View.GONE);
        } else if (1 == resp.getSettleStatus()) {
            stateText.setText("已结清");
            payButton.setVisibility(View.GONE);
            transactionDetailView.setVisibility(View.VISIBLE);
            endTimeLabel.setVisibility(View.VISIBLE);
            endTimeText.setVisibility(View.VISIBLE);
        }
        plateText.setText(resp.getPlateNo());
        numberText.setText(resp.getOrderNo());
        timeText.setText(resp.getSettleTime());
        // Settle type "0" shows the rent label; every other value, including null, shows the
        // other-fees label.
        billTypeText.setText("0".equals(resp.getSettleType()) ? "车机租金" : "车机其他");
        totalText.setText(fee);
        startTimeText.setText(resp.getDateCreated());
        endTimeText.setText(resp.getFinishTime());
        totalCostText.setText(fee);
        // An empty or missing item list leaves the rows from the previous load in place.
        if (resp.getSettleItemList() != null && resp.getSettleItemList().size() > 0) {
            settleItems.clear();
            settleItems.addAll(resp.getSettleItemList());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Renders settleItems, one row per fee item with its name, price times quantity, and subtotal.
     */
    private class SettleDetailAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            bindItem((SettleDetailAdapter.SettleDetailViewHolder) viewHolder, i);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return createItemHolder(viewGroup, i);
        }

        @NonNull
        public MachineCostDetailActivity.SettleDetailAdapter.SettleDetailViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
            return new MachineCostDetailActivity.SettleDetailAdapter.SettleDetailViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_settle_detail, parent, false));
        }

        public void bindItem(@NonNull MachineCostDetailActivity.SettleDetailAdapter.SettleDetailViewHolder viewHolder, int position) {
            // Reads the item at the holder's adapter position rather than at the index passed in.
            QueryErSettleDetailResp.ListBean item = settleItems.get(viewHolder.getAdapterPosition());
            if (item == null) {
                return;
            }
            viewHolder.labelText.setText(item.getFeeName());
            // The values are joined as returned; for example, price 30 and quantity 2 show as
            // "30*2".
            viewHolder.multiText.setText(item.getPrice() + "*" + item.getQuantity());
            viewHolder.moneyText.setText(item.getFeeSubtotal());
        }

        @Override
        public int getItemCount() {
            // Returns 0 while settleItems is still null.
            return settleItems == null ? 0 : settleItems.size();
        }
        class SettleDetailViewHolder extends RecyclerView.ViewHolder{

            private TextView labelText;
            private TextView multiText;
            private TextView moneyText;

            public SettleDetailViewHolder(@NonNull View itemView) {
                super(itemView);
                labelText = itemView.findViewById(R.id.tv_settle_item_label);
                multiText = itemView.findViewById(R.id.tv_settle_item_multi);
                moneyText = itemView.findViewById(R.id.tv_settle_item_money);

            }
        }

    }
}
