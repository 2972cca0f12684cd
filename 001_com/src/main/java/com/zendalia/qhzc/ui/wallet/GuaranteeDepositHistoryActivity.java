/*
 * Lists the user's deposit records along with a tip text fetched from the server. On start it
 * fetches the first page of records into depositList, then requests the tip stored under
 * Global_Deposit_Tips. Only after that second call finishes, whether it succeeds or fails, does
 * showDepositList build the list. The loading dialog stays up across both calls, except when the
 * first call fails, which ends the chain there.
 */
package com.zendalia.qhzc.ui.wallet;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.DepositDetailsReq;
import com.zendalia.qhzc.bean.DepositDetailsResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import app.util.LoadingDialog;

public class GuaranteeDepositHistoryActivity extends BaseActivity implements TitleView.OnclickListener {
    private static final String TAG = "GuaranteeDepositHistoryActivity";

    /**
     * Records from the last successful list request. The tip request's callbacks read this field,
     * so it is set before that request starts.
     */
    private List<DepositDetailsResp.DataListBean> depositList;
    private TitleView titleView;
    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayout contentLayout;
    private RecyclerViewAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guarantee_deposit_history;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        loadDepositHistory();

    }

    /**
     * 更新押金信息
     */
    private void loadDepositHistory() {
        LoadingDialog.showLoading(activity);
        DepositDetailsReq req = new DepositDetailsReq();
        // Same request as the deposit screen makes for its hint row: fixed merchant id, first
        // page, at most 100 records.
        req.setMerchantId("10000001");
        req.setPageNo(1);
        req.setPageSize(100);

        subscriptions.add(Network.getBNApi().queryDepositDetails(
                new OutMessage<DepositDetailsReq>(req))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<DepositDetailsResp>(this, false) {
                    @Override
                    public void _onNext(DepositDetailsResp detailsResp) {

                        // Kept in the field instead of being passed on, because the tip callbacks
                        // read it later. A null list leads to the empty state.
                        depositList = detailsResp.getDataList();

                        // Chained here so the list is built once, after the tip is known.
                        loadDepositTips();
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // A failed list request stops the chain: no tip request is made and the
                        // list is never shown.
                        LoadingDialog.dismissLoading();

                        ToastUtils.makeToast(activity, msg);
                    }
                }));
    }

    /**
     * The list is rendered once this request completes. If it fails or the tips list is empty, the
     * list is shown without a server tip.
     */
    private void loadDepositTips() {
        ReinurseInfoReq reinurseInfoReq = new ReinurseInfoReq();
        reinurseInfoReq.dictId = "Global_Deposit_Tips";
        subscriptions.add(Network.getBNApi().findGlobalAttr(
                new OutMessage<ReinurseInfoReq>(reinurseInfoReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<ReinurseInfoResp>(this, false) {
                    @Override
                    public void _onNext(ReinurseInfoResp reinurseInfoResp) {
                        LoadingDialog.dismissLoading();
                        handleTips(reinurseInfoResp);
                    }

                    public void handleTips(ReinurseInfoResp reinurseInfoResp) {
                        String tips = null;
                        if (reinurseInfoResp.getList() != null
                                && reinurseInfoResp.getList().size() > 0) {
                            // Only the first entry's value is used as the tip; a null or empty
                            // list leaves the tip null.
                            tips = reinurseInfoResp.getList().get(0).getValue();
                        }
                        showDepositList(depositList, tips);
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        ToastUtils.makeToast(activity, msg);
                        LoadingDialog.dismissLoading();
                        showDepositList(depositList, null);
                    }
                }));

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_bar);
        titleView.setTitle(getResources().getString(R.string.violation_guarantee_history));
        titleView.setTitleRightGone();
        titleView.setOnClickLisener(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_history_deposit);
        // Vertical list; the adapter is attached later, in showDepositList.
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        emptyText = (TextView) findViewById(R.id.tv_history_text);
        contentLayout = (LinearLayout) findViewById(R.id.ll_history_content);

    }

    @Override
    protected void onViewClick(View v) {
        v.getId();
    }

    @Override
    public void onTitleClick(int which) {
        // Only the back item does anything; other title clicks are ignored.
        switch (which) {
            case R.id.head_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Adapter with one view type. It keeps the list reference it is given and reads it on every
     * bind and count.
     */
    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        public static final int ITEM_TYPE = 0;
        private Activity activity;

        private List<DepositDetailsResp.DataListBean> items;
        private OnFSClickListener itemClickListener;

        public RecyclerViewAdapter(Activity act, List<DepositDetailsResp.DataListBean> depositList) {
            activity = act;
            // The list is stored as passed in. getItemCount calls size() on it, so it must not be
            // null; showDepositList only builds the adapter with a non-empty list.
            items = depositList;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return createItemViewHolder(parent, type);
        }

        /**
         * The type argument is ignored, so every row inflates the same layout.
         */
        public ViewHolder createItemViewHolder(ViewGroup parent, int type) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guarantee_deposit_mix, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {

            bindItem(holder, position);

        }

        public void bindItem(ViewHolder holder, int position) {

            final DepositDetailsResp.DataListBean item = items.get(position);

            // Only records whose depositCode is 01 are filled in: the order number, a fixed
            // rental-deposit label, the held amount after "¥ ", and the status, action and
            // description views hidden. For example, holdAmount 500 shows "¥ 500".
            if (TextUtils.equals(item.getDepositCode(), "01")) {
                holder.idText.setVisibility(View.VISIBLE);
                holder.idText.setText("订单编号 " + item.getBizNo());
                holder.sourceText.setText("短租自驾用车押金");
                holder.moneyText.setText("¥ " + item.getHoldAmount());
                holder.statusText.setVisibility(View.GONE);
                holder.actionText.setVisibility(View.GONE);
                holder.describeText.setVisibility(View.GONE);
            }

        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        public void setItemClickListener(OnFSClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public interface OnFSClickListener {
            void onItemClick(RecyclerViewAdapter adapter, DepositDetailsResp.DataListBean item, int position);
        }

        /**
         * Looks up each child view once per inflated row, so binding only sets text and
         * visibility.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {

            public final View rootView;
            public final TextView idText;
            public final TextView sourceText;
            public final TextView moneyText;
            public final TextView statusText;
            public final TextView actionText;
            public final TextView describeText;


            public ViewHolder(View view) {
                super(view);
                rootView = view;
                idText = (TextView) rootView.findViewById(R.id.tv_item_guarantee_deposit_id);
                sourceText = (TextView) rootView.findViewById(R.id.tv_item_guarantee_deposit_source);
                moneyText = (TextView) rootView.findViewById(R.id.tv_item_guarantee_deposit_money);
                statusText = (TextView) rootView.findViewById(R.id.tv_item_guarantee_deposit_status);
                actionText = (TextView) rootView.findViewById(R.id.tv_item_guarantee_deposit_action);
                describeText = (TextView) rootView.findViewById(R.id.tv_item_guarantee_deposit_describe);

            }
        }
    }

    private void showDepositList(List<DepositDetailsResp.DataListBean> coupons, String depositTips) {


        // A null or empty list hides the content and shows the empty message. Otherwise a new
        // adapter is created and attached on each call.
        if (coupons != null && coupons.size() > 0) {

            contentLayout.setVisibility(View.VISIBLE);
            adapter = new RecyclerViewAdapter(activity, coupons);
            recyclerView.setAdapter(adapter);

            // When records exist, emptyText carries the tip; an empty tip leaves whatever text it
            // already had.
            if (!TextUtils.isEmpty(depositTips)) {
                emptyText.setText(depositTips);
            }
        } else {

            contentLayout.setVisibility(View.GONE);
            emptyText.setText(activity.getResources().getString(R.string.deposit_history_empty));

        }
    }

}
