/*
 * Lists the users this account has invited, ten per page, in a pull-to-refresh list that loads
 * more only when pulled up from the bottom. loadData fetches the page at the current pageNo,
 * replaces the users field with the response list, and sets the state view to success or to a
 * customised empty state. Each pull-up calls loadNextPage. It increments pageNo, appends any
 * returned users and refreshes the adapter, and it rolls pageNo back when the page is empty or the
 * request fails. The adapter is bound once in createContentView.
 */
package com.zendalia.qhzc.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.InviteUserAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.InviteUserListModel;
import com.zendalia.qhzc.model.InviteUserListReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

public class InviteUserListActivity extends AsynBaseLoadDataActivity implements View.OnClickListener {

    /**
     * Sent as a string in every request, together with pageNo.
     */
    private static final int PAGE_SIZE = 10;

    private TitleView titleBar;
    private ImageView headBack;
    private PullToRefreshListView pullToRefreshList;
    private ListView listView;
    private InviteUserAdapter adapter;
    private InviteUserListModel.ModelBean userListModel;
    /**
     * Replaced wholesale by loadData, then appended to by loadNextPage. The adapter keeps
     * whichever list reference it was given in initAdapter.
     */
    List<InviteUserListModel.ModelBean.ResultListBean> users;
    //页码
    private int pageNo = 0;

    @Override
    protected View createContentView() {
        View view = View.inflate(this, R.layout.activity_invite_list, null);
        titleBar = view.findViewById(R.id.title_bar);
        headBack = view.findViewById(R.id.head_back);
        pullToRefreshList = view.findViewById(R.id.invite_user_listview);

        listView = pullToRefreshList.getRefreshableView();
        // PULL_FROM_END enables only the bottom pull, so the footer loads the next page and the
        // list has no pull-down refresh.
        pullToRefreshList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // The (false, true) proxy targets only the end loading layout, which matches the single
        // enabled mode.
        pullToRefreshList.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        pullToRefreshList.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
        pullToRefreshList.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
        pullToRefreshList.setOnRefreshListener(refreshListener);

        initTitleBar();
        initAdapter();
        headBack.setOnClickListener(this);
        return view;
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {
            loadNextPage();
        }
    };

    private void loadNextPage() {
        // The page number goes up before the request, so after the initial page 0 the first
        // pull-up asks for page "1".
        pageNo++;
        InviteUserListReq req = new InviteUserListReq();
        req.pageNo = pageNo + "";
        req.pageSize = PAGE_SIZE+"";

        compositeSubscription.add(ApiService.getInstance().findInviteUserList(new OutMessage<>(req)).compose(new LoadingTransformer<InviteUserListModel.ModelBean>(this,111).transformer()).subscribe(new ProgressSubscriber<InviteUserListModel.ModelBean>(this, false) {

            @Override
            public void _onNext(InviteUserListModel.ModelBean resultPayModel) {
                setUsers(resultPayModel);
            }

            public void setUsers(InviteUserListModel.ModelBean users) {
                // The footer spinner is stopped first, whatever the result is.
                pullToRefreshList.onRefreshComplete();
                List<InviteUserListModel.ModelBean.ResultListBean> resultList = users.resultList;
                if (resultList != null && resultList.size() > 0)  {
                    InviteUserListActivity.this.users.addAll(resultList);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty page undoes the increment, so pageNo returns to the last page that
                    // had data and the next pull asks for the same page again.
                    pageNo--;
                    ToastUtils.makeToast(InviteUserListActivity.this, "没有数据了");
                }
            }

            @Override
            public void _onError(String msg) {
                // A failed request undoes the increment in the same way, and it also ends the
                // refresh so the footer does not stay spinning.
                pageNo--;
                ToastUtils.makeToast(InviteUserListActivity.this, msg);
                pullToRefreshList.onRefreshComplete();
            }
        }));


    }

    @Override
    protected void loadData() {
        InviteUserListReq req = new InviteUserListReq();
        // Uses pageNo as it stands, which is 0 on first use.
        req.pageNo = pageNo + "";
        req.pageSize = PAGE_SIZE+"";

        compositeSubscription.add(ApiService.getInstance().findInviteUserList(new OutMessage<>(req)).compose(new LoadingTransformer<InviteUserListModel.ModelBean>(this,111).transformer()).subscribe(new ProgressSubscriber<InviteUserListModel.ModelBean>(this, false) {

            @Override
            public void _onNext(InviteUserListModel.ModelBean resultPayModel) {
                setUsers(resultPayModel);
            }

            public void setUsers(InviteUserListModel.ModelBean users) {
                userListModel = users;
                // The field is replaced by the response's own list reference, or by null when the
                // model is null.
                InviteUserListActivity.this.users = userListModel != null ? userListModel.resultList : null;
                // SUCCESS needs a non-null model whose list has at least one entry. A null or
                // empty list goes to the empty state.
                if (userListModel != null && InviteUserListActivity.this.users!=null && InviteUserListActivity.this.users.size() > 0) {
                    getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                } else {
                    showEmptyState();
                }
            }

            @Override
            public void _onError(String msg) {
                getStateView().setCurState(MyStateView.ResultState.ERROR);
                ToastUtils.makeToast(InviteUserListActivity.this, msg);
            }
        }));
    }

    /**
     * The empty view has its own title bar, so it gets the screen title and a handler here.
     */
    private void showEmptyState() {
        getStateView().setCurState(MyStateView.ResultState.EMPTY);
        getStateView().setTvEmpty("纳尼？你还没有任何邀请哦~");
        getStateView().getEmptyTitle().setTitle("推荐记录");
        // Only head_back is handled on the empty view's title, and it finishes the screen.
        getStateView().getEmptyTitle().setOnClickLisener(new TitleView.OnclickListener() {

            @Override
            public void onTitleClick(int id) {
                switch (id) {
                    case R.id.head_back:
                        finish();
                        break;
                }
            }
        });
    }

    private void initTitleBar() {
        titleBar.setTitle("推荐记录");
        titleBar.setTitleRightGone();
    }

    private void initAdapter() {
        // The adapter is created once, with the users reference current at this moment. Later
        // calls would reuse it and only rebind it to the list view.
        if (adapter == null) {
            adapter = new InviteUserAdapter(this, users);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
        }
    }
}
