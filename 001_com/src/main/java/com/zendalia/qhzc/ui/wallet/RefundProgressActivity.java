/*
 * Shows the refund orders for one refund number as a paged list, with the succeeded and failed
 * totals from the caller shown above it. initView wires the swipe layout to this activity's
 * refresh and load-more callbacks, and initData starts the first load. Both callbacks adjust the
 * shared pageNo and call queryRefundOrders. Its response replaces the list on page 1 and appends
 * on later pages, and its error path rolls pageNo back. The adapter holds a raw list of
 * RefundOrderQryResp.RefundOrderListBean items that the query callback fills directly.
 */
package com.zendalia.qhzc.ui.wallet;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RefundOrderQryReq;
import com.zendalia.qhzc.model.RefundOrderQryResp;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.view.TitleView;
import com.zendalia.qhzc.view.swipetoloadlayout.OnLoadMoreListener;
import com.zendalia.qhzc.view.swipetoloadlayout.OnRefreshListener;
import com.zendalia.qhzc.view.swipetoloadlayout.SwipeToLoadLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 退款进度
 */

public class RefundProgressActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    private static final String TAG = "RefundProgressActivity";
    /**
     * These three keys are how the caller supplies the refund number and the two totals as
     * strings; an absent total is shown as "¥ null".
     */
    public static final String EXTRA_REFUND_NO = "refuse_no";
    public static final String EXTRA_SUCCESS_MONEY = "refuse_succuee";
    public static final String EXTRA_FAILED_MONEY = "refuse_failed";

    // 退款单号
    private String refundNo;
    private String succeedMoney;
    private String failedMoney;

    private TitleView titleView;

    private SwipeToLoadLayout swipeLayout; // 刷新视图
    private RecyclerView recyclerView;
    private RecyclerViewAdapter listAdapter;
    private TextView succeedText;
    private TextView failedText;
    /**
     * One-based page index shared by onRefresh, onLoadMore and the query callbacks. It is advanced
     * before a load-more request and undone if that request fails.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_refund_progress;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        refundNo = getIntent().getStringExtra(EXTRA_REFUND_NO);
        succeedMoney = getIntent().getStringExtra(EXTRA_SUCCESS_MONEY);
        failedMoney = getIntent().getStringExtra(EXTRA_FAILED_MONEY);

        // succeedText and failedText are assigned in initView, so initView must have run before
        // this method.
        succeedText.setText("¥ " + succeedMoney);
        failedText.setText("¥ " + failedMoney);
        // Shows the refresh indicator and starts the first query through onRefresh.
        swipeLayout.setRefreshing(true);
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Sends the current refundNo, pageNo and pageSize, each converted to a string, to the refund
     * order query API. The result is handled by the callbacks below.
     */
    private void queryRefundOrders() {
        RefundOrderQryReq req = new RefundOrderQryReq();
        req.refundNo = refundNo;
        req.pageSize = pageSize + "";
        req.pageNo = pageNo + "";
        subscriptions.add(Network.getBNApi().refundOrderQry(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber(activity, true) {

                    @Override
                    public void _onNext(Object o) {
                        RefundOrderQryResp responseBody = (RefundOrderQryResp) o;
                        handleResponse(responseBody);
                    }

                    public void handleResponse(RefundOrderQryResp responseBody) {
                        // Page 1 means a refresh, so earlier rows are dropped before the new ones
                        // are added. Later pages append: after pages 1 and 2 of 10 rows each, the
                        // list holds 20.
                        if (pageNo == 1) {
                            listAdapter.items.clear();
                        }
                        // A null list from the server adds nothing; after a refresh this leaves
                        // the list empty.
                        if (responseBody.getRefundOrderList() != null) {
                            listAdapter.items.addAll(responseBody.getRefundOrderList());
                        }
                        listAdapter.notifyDataSetChanged();
                        // Both indicators are cleared because this callback serves refreshes and
                        // load-more requests alike.
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoadingMore(false);
                    }

                    @Override
                    public void _onError(String errorCode, String message) {
                        // A failed load-more returns pageNo to the last page that loaded, for
                        // example 3 back to 2, so the next pull asks for page 3 again. Page 1 is
                        // never decremented.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        swipeLayout.setRefreshing(false);
                        swipeLayout.setLoadingMore(false);
                    }
                }));
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        titleView = (TitleView) findViewById(R.id.title_bar);
        titleView.setTitle(getResources().getString(R.string.refund_progress));

        swipeLayout = (SwipeToLoadLayout) findViewById(R.id.swipeToLoadLayout);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        // handleResponse clears and fills this same list in place through listAdapter.items and
        // then notifies the adapter.
        listAdapter = new RecyclerViewAdapter(activity, new ArrayList());
        recyclerView.setAdapter(listAdapter);

        succeedText = (TextView) findViewById(R.id.tv_refund_progress_success);
        failedText = (TextView) findViewById(R.id.tv_refund_progress_failed);

        swipeLayout.setOnLoadMoreListener(this);
        swipeLayout.setOnRefreshListener(this);
    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request is sent; _onError rolls it back if the request
        // fails.
        pageNo++;
        queryRefundOrders();
    }

    @Override
    public void onRefresh() {
        // Resetting to 1 makes handleResponse clear the old rows before adding the first page.
        pageNo = 1;
        queryRefundOrders();
    }

    private static class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private Context context;
        private List items;

        public RecyclerViewAdapter(Context context, List items) {
            this.context = context;
            this.items = items;
        }

        /**
         * Holds the three text views of one row so that binding does not look them up again.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {
            public final View itemView;
            public final TextView moneyText;
            public final TextView statusText;
            public final TextView channelText;

            public ViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                moneyText = (TextView) itemView.findViewById(R.id.tv_item_refund_progress_money);
                statusText = (TextView) itemView.findViewById(R.id.tv_item_refund_progress_status);
                channelText = (TextView) itemView.findViewById(R.id.tv_item_refund_progress_source);

            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItem(holder, position);
        }

        public ViewHolder createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_refund_progress, parent, false);

            return new ViewHolder(view);
        }

        public void bindItem(ViewHolder holder, int position) {
            // Each item is cast to RefundOrderListBean, so the list may only hold that type, which
            // is what the query callback adds.
            final RefundOrderQryResp.RefundOrderListBean item = (RefundOrderQryResp.RefundOrderListBean) items.get(position);
            holder.moneyText.setText("¥ " + item.getRefundAmount());
            holder.statusText.setText(item.getRefundStatusTitle());
            holder.channelText.setText(item.getPayChannelNoTitle());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
