/*
 * Lists the users the current account has invited, one page at a time. getDataFromServer fetches
 * page pageNo, which starts at 0, and showFirstPage keeps that response's resultList as
 * inviteUsers. showFirstPage then switches the state view to success or to an empty screen.
 * getSuccessView builds the list and hands inviteUsers to the adapter. Pulling from the top calls
 * loadNextPage, which appends the next page into that same list and refreshes the adapter, with
 * pageNo acting as the cursor shared by both requests.
 */
package com.zendalia.qhzc.ui.marketing;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.InviteUserAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.InviteUserListModel;
import com.zendalia.qhzc.model.InviteUserListReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

/**
 * 邀请用户列表详情
 */
public class InviteUserListActivity extends AsynBaseLoadDataActivity implements View.OnClickListener{


    private TitleView titleBar;
    private ImageView backButton;
    private PullToRefreshListView pullListView;

    /**
     * This list is shared with the adapter, so rows appended here appear after
     * notifyDataSetChanged. It is null until showFirstPage runs, and it stays null if the first
     * response had no model or no list.
     */
    List<InviteUserListModel.ModelBean.ResultListBean> inviteUsers;
    private InviteUserAdapter adapter;
    private ListView listView;

    private static  final int PAGE_SIZE = 10;
    /**
     * Holds the index of the last page requested. The first request sends 0, so the first pull
     * asks for page 1.
     */
    private int pageNo = 0;

    private InviteUserListModel.ModelBean model;

    @Override
    protected View getSuccessView() {
        View view = View.inflate(this, R.layout.activity_invite_list, null);
        titleBar = (TitleView) view.findViewById(R.id.title_bar);
        backButton = (ImageView) view.findViewById(R.id.head_back);
        pullListView = (PullToRefreshListView) view.findViewById(R.id.invite_user_listview);
        listView = pullListView.getRefreshableView();
        // Only pulling from the top is enabled, and that gesture loads more rows rather than
        // reloading, as the labels below say.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.getLoadingLayoutProxy(true, false).setPullLabel("加载更多");// 刚下拉时，显示的提示
        pullListView.getLoadingLayoutProxy(true, false).setReleaseLabel("上拉加载更多");// 释放立即刷新
        pullListView.getLoadingLayoutProxy(true, false).setRefreshingLabel("正在刷新");// 刷新时
        pullListView.setOnRefreshListener(refreshListener);

        initTitle();
        initAdapter();
        backButton.setOnClickListener(this);
        return view;
    }

    private PullToRefreshBase.OnRefreshListener2 refreshListener = new PullToRefreshBase.OnRefreshListener2() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase refreshView) {
            // A pull from the top fetches the next page. The pull-up callback is empty because
            // that mode is not enabled.
            loadNextPage();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase refreshView) {

        }
    };

    private void loadNextPage() {
        // pageNo is advanced before the request so that it names the page being asked for. For
        // example, after the first page (0), a pull sends pageNo "1" with pageSize "10".
        pageNo++;
        InviteUserListReq inviteUserListReq = new InviteUserListReq();
        inviteUserListReq.pageNo = String.valueOf(pageNo);
        inviteUserListReq.pageSize = String.valueOf(PAGE_SIZE);
        subs.add(Network.getBNApi().findInviteUserList(new OutMessage<>(inviteUserListReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<InviteUserListModel.ModelBean>(this, false) {
                    @Override
                    public void _onNext(InviteUserListModel.ModelBean modelBean) {
                        onPageLoaded(modelBean);
                    }

                    @Override
                    public void _onError(String code, String messaage) {
                        ToastUtils.makeToast(InviteUserListActivity.this, messaage);
                        // Rolling pageNo back makes the next pull ask for the same page again.
                        // onRefreshComplete ends the indicator here because onPageLoaded is not
                        // reached on failure.
                        pageNo--;
                        pullListView.onRefreshComplete();
                    }
                }));
    }

    protected void onPageLoaded( InviteUserListModel.ModelBean modelBean ){
        // The refresh indicator is stopped first, whether or not the page has rows.
        pullListView.onRefreshComplete();
        List<InviteUserListModel.ModelBean.ResultListBean> resultList = modelBean.resultList;
        if (resultList != null && resultList.size() > 0) {
            // addAll needs inviteUsers to be non-null, which holds when the first page came back
            // with a list.
            inviteUsers.addAll(resultList);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.makeToast(InviteUserListActivity.this,"没有数据了");
        }
    }

    @Override
    protected void getDataFromServer() {
        InviteUserListReq inviteUserListReq = new InviteUserListReq();
        inviteUserListReq.pageNo = String.valueOf(pageNo);
        inviteUserListReq.pageSize = String.valueOf(PAGE_SIZE);
        subs.add(Network.getBNApi().findInviteUserList(new OutMessage<>(inviteUserListReq))
                .compose(new ResponseTransformer(this, 111).transformer())
                .subscribe(new ProgressSubscriber<InviteUserListModel.ModelBean>(this, false) {
                    @Override
                    public void _onNext(InviteUserListModel.ModelBean modelBean) {
                        showFirstPage(modelBean);
                    }

                    @Override
                    public void _onError(String code, String messaage) {
                        // A failed first load switches the whole screen to the error state instead
                        // of touching the list.
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                        ToastUtils.makeToast(InviteUserListActivity.this, messaage);
                    }
                }));
    }

    private void showEmptyState() {
        // The empty state carries its own title view, so its title and back handling are set here,
        // separately from titleBar in the success layout.
        getStateView().setCurState(MyStateView.ResultState.EMPTY);
        getStateView().setTvEmpty("纳尼？你还没有任何邀请哦~");
        getStateView().getEmptyTitle().setTitle("推荐记录");
        getStateView().getEmptyTitle().setOnClickLisener(new TitleView.OnclickListener() {
            @Override
            public void onTitleClick(int id) {
                switch (id) {
                    // Only the back id finishes the screen; any other id is ignored.
                    case  R.id.head_back:
                        InviteUserListActivity.this.finish();
                        break;
                }

            }
        });
    }

    protected void showFirstPage( InviteUserListModel.ModelBean modelBean ){
        this.model = modelBean;
        // The response's own list becomes inviteUsers, so later pages are appended to that same
        // object.
        inviteUsers = model != null ? model.resultList : null;
        // For example, a response with a two-row resultList shows the success view. A null model,
        // a null list or a zero-size list each lead to the empty screen.
        if (model != null && inviteUsers != null && inviteUsers.size() > 0) {
            getStateView().setCurState(MyStateView.ResultState.SUCCESS);
        } else {
            showEmptyState();
        }
    }

    private void initTitle() {
        titleBar.setTitle("推荐记录");
        titleBar.setTitleRightGone();
    }

    private void initAdapter() {
        // The adapter is created once and keeps the list reference it gets here. inviteUsers must
        // already be set when this runs, or later appends will not show.
        if (adapter == null) {
            adapter = new InviteUserAdapter(InviteUserListActivity.this,inviteUsers);
        }
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                InviteUserListActivity.this.finish();
                break;
        }
    }
}
