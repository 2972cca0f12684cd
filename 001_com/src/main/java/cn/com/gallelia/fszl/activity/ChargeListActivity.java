/*
 * Shows the member's balance-detail records as a paged list that can be pulled down to reload from
 * page one or pulled up to fetch the next page. Each load sends the current pageIndex, and both
 * success and failure are passed as messages to a SafeHandler, so list updates and hiding the
 * loading indicator happen in one place. A non-empty page replaces the list when pageIndex is 1
 * and is appended otherwise, and pageIndex advances only after such a page.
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
import cn.com.gallelia.fszl.adapter.ChargeListAdapter;
import cn.com.gallelia.fszl.bean.ChargeBean;
import cn.com.gallelia.fszl.net.ErrorResponseListener;
import cn.com.gallelia.fszl.net.ResponseListener;
import cn.com.gallelia.fszl.net.api.ApiRequest;
import cn.com.gallelia.fszl.net.request.ChargeListRequest;
import cn.com.gallelia.fszl.net.response.ChargeListResponse;
import cn.com.gallelia.fszl.util.ListViewHelper;
import cn.com.gallelia.fszl.util.SafeHandler;
import cn.com.gallelia.fszl.utils.SPUtil;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值记录页面
 */

public class ChargeListActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private ImageView backIcon;
    private TextView titleText;
    private PullToRefreshListView listView;
    private ChargeListAdapter adapter;
    /**
     * Shared with the adapter through setData and changed in place, followed by
     * notifyDataSetChanged.
     */
    private List<ChargeBean> chargeList = new ArrayList<ChargeBean>();
    /**
     * Set by both pull callbacks; while it is true, loads skip showLoading and their results reach
     * the handler 1500 ms late.
     */
    private boolean refreshing = false;
    /**
     * 1-based number of the next page to request; pull-down resets it and handleMessage advances
     * it.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_chargelist);
        bindViews();
        setListeners();
        setupAdapter();
    }

    private void bindViews() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("余额明细");
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        // BOTH enables the pull-down reload and the pull-up load-more gestures.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewHelper.setLoadMoreLabels(listView);
        ListViewHelper.attachEmptyView(this, listView, "暂无余额明细");
    }

    private void setListeners() {
        backIcon.setOnClickListener(this);
        listView.setOnRefreshListener(this);
    }

    private void setupAdapter() {
        adapter = new ChargeListAdapter(this);
        adapter.setData(chargeList);
        listView.setAdapter(adapter);
        // The first load runs after the adapter is attached, asking for page 1 with refreshing
        // still false, so the loading indicator is shown.
        loadCharges();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    public void loadCharges() {
        if (!refreshing) {
            showLoading();
        }
        ChargeListRequest request = new ChargeListRequest();
        // The member number comes from shared preferences and falls back to an empty string when
        // absent.
        request.setMemberNo(SPUtil.getString(this, "memberNo", ""));
        request.setPageNo(pageIndex);
        addRequest(new ApiRequest(request, new ResponseListener(this) {

            @Override
            public void onResponse(Object response) {
                super.onResponse(response);

                ChargeListResponse response2 = (ChargeListResponse) response;
                // what 0 carries the response in obj; the failure message uses what 1 with no
                // payload.
                Message message = new Message();
                message.obj = response2;
                message.what = 0;
                if (refreshing) {
                    messageHandler.sendMessageDelayed(message, 1500);
                } else {
                    messageHandler.sendMessage(message);
                }
            }
        }, new ErrorResponseListener(this) {

            @Override
            public void onErrorResponse(VolleyError error) {
                super.onErrorResponse(error);
                Message message = new Message();
                message.what = 1;
                if (refreshing) {
                    messageHandler.sendMessageDelayed(message, 1500);
                } else {
                    messageHandler.sendMessage(message);
                }
            }
        }), true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes the handler replace the list rather than append to it.
        pageIndex = 1;
        refreshing = true;
        loadCharges();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageIndex is left as is because it already points one past the last page that loaded.
        refreshing = true;
        loadCharges();
    }

    SafeHandler messageHandler = new SafeHandler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Both branches call onRefreshComplete so that the pull indicator is released
                    // whether the load succeeded or failed.
                    listView.onRefreshComplete();
                    ChargeListResponse response2 = (ChargeListResponse) msg.obj;
                    List<ChargeBean> charges = response2.getData();
                    // A null or empty page leaves both the list and pageIndex unchanged, so the
                    // next pull-up requests the same page again.
                    if (charges != null && charges.size() > 0) {
                        if (pageIndex == 1) {
                            chargeList.clear();
                            chargeList.addAll(charges);
                            adapter.notifyDataSetChanged();
                        } else {
                            chargeList.addAll(charges);
                            adapter.notifyDataSetChanged();
                        }
                        // Example: after page 1 loads, pageIndex becomes 2, and the next pull-up
                        // asks for page 2.
                        pageIndex++;
                    }
                    hideLoading();
                    break;

                case 1:
                    listView.onRefreshComplete();
                    hideLoading();
                    break;
            }
            return false;
        }
    });
}
