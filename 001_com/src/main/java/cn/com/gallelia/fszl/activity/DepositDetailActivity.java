/*
 * Shows a paged list of deposit records for the member number cached in preferences, with
 * pull-down to reload and pull-up to fetch the next page. onCreate builds the views and listeners,
 * starts the first request in initData, then binds the adapter to the same depositList. Each
 * request outcome is posted to handler, the only place that changes depositList, notifies the
 * adapter and advances pageNo. The pull callbacks, loadData and handler share pageNo and
 * refreshing.
 */
package cn.com.gallelia.fszl.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.adapter.DepositDetailAdapter;
import cn.com.gallelia.fszl.bean.DepositDetailListBean;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.params.DepositDetailListParams;
import cn.com.gallelia.fszl.net.response.DepositDetailListResponse;
import cn.com.gallelia.fszl.net.api.ApiRequest;
import cn.com.gallelia.fszl.util.ListViewHelper;
import cn.com.gallelia.fszl.util.PrefsCache;
import cn.com.gallelia.fszl.util.SafeHandler;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 押金明细
 *
 */
public class DepositDetailActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    private ImageView backButton;
    private TextView titleView;
    private ArrayList<DepositDetailListBean> depositList;
    private DepositDetailAdapter adapter;
    private PullToRefreshListView listView;
    /**
     * Next page to request; it starts at 1 and grows only when a page returns rows, so an empty or
     * failed page is asked for again on the next pull.
     */
    private int pageNo = 1;
    /**
     * Set by either pull gesture and read by loadData to choose between the loading dialog and the
     * delayed delivery.
     */
    private boolean refreshing = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_balance_detail);

        initViews();
        bindListeners();
        // initData must come first so depositList exists when the adapter receives it; the
        // response arrives as a posted message after onCreate returns, so the adapter is set by
        // then.
        initData();
        initAdapter();
    }

    private void initData() {
        depositList = new ArrayList<>();
        loadData();
    }

    private void initAdapter() {
        adapter = new DepositDetailAdapter(depositList, this);
        listView.setAdapter(adapter);
    }

    private void bindListeners() {
        listView.setOnRefreshListener(this);
        backButton.setOnClickListener(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("押金明细");

        listView = (PullToRefreshListView) findViewById(R.id.pull_to_refresh);
        // BOTH enables pull-down and pull-up, routing to onPullDownToRefresh and
        // onPullUpToRefresh.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewHelper.setLoadMoreLabels(listView);
        ListViewHelper.attachEmptyView(this, listView, "暂无押金明细");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back){
            finish();
        }
    }

    private void loadData() {
        // Pull gestures show their own indicator, so the loading dialog is used only for the first
        // load; a page arrives 1.5 s after a pull, as in the balance history.
        if (!refreshing) {
            showLoading();
        }
        DepositDetailListParams params = new DepositDetailListParams();
        // Read on every request, so a changed member number applies to the next page fetched.
        params.setMemberNo(PrefsCache.getString(this, PrefsCache.MEMBER_NO_KEY, ""));
        params.setPageNo(pageNo);
        addRequest(new ApiRequest<>(params, new ResponseListener<DepositDetailListResponse>(this) {
            @Override
            public void onResponse(DepositDetailListResponse response) {
                super.onResponse(response);
                // A new Message has what 0, which the handler treats as success.
                Message message = new Message();
                message.obj = response;
                handler.sendMessageDelayed(message, refreshing ? 1500 : 0);
            }
        }, new ErrorResponseListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                // what 1 marks failure; nothing is attached and pageNo stays the same.
                handler.sendEmptyMessageDelayed(1, refreshing ? 1500 : 0);
            }
        }));
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Back to page 1; the rows shown are replaced only once page 1 brings some.
        pageNo = 1;
        refreshing = true;
        loadData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNo already points past the last loaded page: after pages 1 and 2 loaded it is 3.
        refreshing = true;
        loadData();
    }

    SafeHandler handler = new SafeHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // what 0 carries a response, what 1 an error; both collapse the pull indicator.
            listView.onRefreshComplete();
            hideLoading();
            if (msg.what == 0) {
                List<DepositDetailListBean> deposits = ((DepositDetailListResponse) msg.obj).getData();
                if (deposits != null && deposits.size() > 0) {
                    // pageNo still holds the page just requested, since it is only incremented
                    // below.
                    if (pageNo == 1) {
                        depositList.clear();
                    }
                    depositList.addAll(deposits);
                    adapter.notifyDataSetChanged();
                    // After page 1 brings rows, pageNo becomes 2, so the next pull-up requests
                    // page 2; null or empty data skips this.
                    pageNo++;
                }
            }
            // Returning false from a Handler.Callback lets the handler's own handleMessage run as
            // well.
            return false;
        }
    });
}
