/*
 * Lists the user's authorizations in pages of 10 in a pull-to-refresh list with a text header, and
 * opens AuthDetailActivity for a tapped entry. Pull-down and pull-up both call loadAuthList. Its
 * subscriber fills the shared authList, notifies the ProxyAdapter that wraps AuthItemAdapter, and
 * then calls updateViewState to end the refresh or load animation and to switch between the empty
 * view and the list. Because the header takes proxy position 0, list index = proxy position - 1
 * throughout. When the detail screen returns RESULT_OK, the remembered entry is removed locally
 * instead of reloading.
 */
package com.zendalia.qhzc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.ProxyAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.utils.AndroidUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.QueryUmSsoAppListReq;
import qhzc.zendalia.com.model.QueryUmSsoAppListResp;
import app.util.SubscriptionUtils;

import rx.Subscription;

public class AuthManagerActivity extends BaseActivity {
    /**
     * 下一次请求页码
     */
    private int pageNo = 1;
    /**
     * list数据
     */
    private List<QueryUmSsoAppListResp.QueryUmSsoAppListRespListBean> authList;
    /**
     * 适配器
     */
    private ProxyAdapter adapter;
    /**
     * 网络请求对象
     */
    private Subscription subscription;
    /**
     * RecyclerView视图
     */
    private RecyclerView listView;
    /**
     * 智能刷新控件
     */
    private SmartRefreshLayout refreshLayout;
    /**
     * 无数据组
     */
    private Group noDataGroup;
    /**
     * 点击的条目位置
     */
    private int clickedPosition;
    /**
     * 进入授权信息详情界面
     */
    private final int REQUEST_AUTH_DETAIL = 1000;

    @Override
    protected void initView() {
        listView = findViewById(R.id.rv_auth);
        refreshLayout = findViewById(R.id.authSmartRl);
        listView.setLayoutManager(new LinearLayoutManager(activity));
        noDataGroup = findViewById(R.id.groupNoDataViews);
        // The list must exist before the adapters are built, because AuthItemAdapter keeps this
        // very reference.
        authList = new ArrayList<>();
        adapter = new ProxyAdapter(new AuthItemAdapter(activity, authList));
        // 添加列表头部提示文字
        addHeaderNote();
        // The header added just above occupies position 0 of the wrapped adapter, and that shifts
        // every item by one.
        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(new ProxyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                try {
                    Intent intent = new Intent(activity, AuthDetailActivity.class);
                    intent.putExtra(AuthDetailActivity.EXTRA_AUTH_DETAIL,
                            (Serializable) authList.get(position - 1));
                    clickedPosition = position;
                    startActivityForResult(intent, REQUEST_AUTH_DETAIL);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initListener() {
        // 下拉刷新，上拉加载更多
        refreshLayout.setOnRefreshListener(layout -> onRefresh(layout))
                .setOnLoadMoreListener(layout -> onLoadMore(layout));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // autoRefresh fires the refresh listener, so the first page also loads through onRefresh
        // -> loadAuthList(true).
        refreshLayout.autoRefresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_auth_manager;
    }

    @Override
    protected void onViewClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            try {
                // 成功取消授权后，移除该项，刷新界面
                authList.remove(clickedPosition - 1);
                adapter.notifyWrappedItemRangeRemoved(clickedPosition, 1);
            } catch (Exception e) {
                e.printStackTrace();
                // If the local removal throws, the list is rebuilt from page 1 instead.
                loadAuthList(true);
            }
        }
    }

    /**
     * 添加列表头部提示文字
     */
    private void addHeaderNote() {
        TextView tView = new TextView(activity);
        tView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tView.setText("你的示例出行授权了以下商家的产品或者服务");
        tView.setGravity(Gravity.CENTER);
        tView.setTextColor(Color.parseColor("#999999"));
        LinearLayout.LayoutParams tParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tParams.gravity = Gravity.CENTER;
        // 14dp is converted to pixels for the current screen density.
        tParams.bottomMargin = AndroidUtils.dip2px(activity, 14);
        tView.setLayoutParams(tParams);
        adapter.addHeaderView(tView);
    }

    /**
     * 下来刷新
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        loadAuthList(true);
    }

    /**
     * 上拉加载
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        loadAuthList(false);
    }

    /**
     * 页面数据加载
     */
    private void loadAuthList(boolean refresh) {
        // A refresh always asks for page 1. pageNo itself is only reset when that response
        // arrives, so a failed refresh leaves load-more paging where it was.
        int pageNumber = refresh ? 1 : pageNo;
        // Cancels the previous list request so an older page cannot land after a newer one.
        SubscriptionUtils.unsubscribe(subscription);
        QueryUmSsoAppListReq queryUmSsoAppListReq = new QueryUmSsoAppListReq();
        queryUmSsoAppListReq.pageSize = 10;
        queryUmSsoAppListReq.pageNo = pageNumber;

        subscription = Network.getBNApi().queryUmSsoAppList(new OutMessage(queryUmSsoAppListReq))
                .compose(new ResponseTransformer(activity, 111).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object o) {
                        onAuthListLoaded((QueryUmSsoAppListResp) o);
                    }

                    /**
                     * 等到数据
                     */
                    public void onAuthListLoaded(QueryUmSsoAppListResp queryUmSsoAppListResp) {
                        // 刷新的时候，清除数据，将pageNo恢复成1
                        if (refresh && authList != null) {
                            authList.clear();
                            pageNo = 1;
                        }
                        // 正常刷新处理
                        if (queryUmSsoAppListResp.getList() != null
                                && queryUmSsoAppListResp.getList().size() > 0) {
                            pageNo++;
                            int startPos = authList.size();
                            authList.addAll(queryUmSsoAppListResp.getList());
                            // 刷新处理
                            if (refresh) {
                                adapter.notifyWrappedDataSetChanged();
                            } else {
                                // The +1 skips the header. Example: with 10 entries loaded and a
                                // 10-entry page arriving, the new rows are inserted at proxy
                                // positions 11..20.
                                adapter.notifyWrappedItemRangeInserted(startPos + 1
                                        , queryUmSsoAppListResp.getList().size());
                            }
                            // 更新页面状态
                            updateViewState(true, false);
                        } else {
                            // 没有更多了,刷新以下
                            if (refresh) {
                                // After a refresh the list was just cleared, so the full change
                                // must be announced to show the empty list; on load-more nothing
                                // changed.
                                adapter.notifyWrappedDataSetChanged();
                            }
                            // 更新页面状态
                            updateViewState(true, true);
                        }
                    }

                    @Override
                    public void _onError(String s, String s1) {
                        ToastUtils.makeToast(activity, s1);
                        // On failure the animations end without the no-more-data flag, so the user
                        // can pull again, and existing entries are kept.
                        updateViewState(false, false);
                    }
                });
    }

    /**
     * 更新页面状态
     *
     * @param isRefresh  请求是否成功
     * @param noMoreData 是否没有更多数据
     */
    private void updateViewState(boolean isRefresh, boolean noMoreData) {
        // 刷新、加载更多状态
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            if (noMoreData) {
                // The no-more-data variants stop the layout from offering further load-more until
                // a later refresh.
                refreshLayout.finishRefreshWithNoMoreData();
            } else {
                refreshLayout.finishRefresh(0);
            }
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            if (noMoreData) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(0);
            }
        }
        // 无数据试图更新
        if (authList.size() == 0 && noDataGroup.getVisibility() != View.VISIBLE) {
            noDataGroup.setVisibility(View.VISIBLE);
        } else if (authList.size() > 0 && noDataGroup.getVisibility() != View.GONE) {
            noDataGroup.setVisibility(View.GONE);
        }
        // 列表刷新
        if (authList.size() == 0 && listView.getVisibility() != View.INVISIBLE) {
            // INVISIBLE keeps the list's layout space while the no-data group shows.
            listView.setVisibility(View.INVISIBLE);
        } else if (authList.size() > 0 && listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 元素适配者
     */
    private class AuthItemAdapter extends RecyclerView.Adapter<ViewHolder> {
        private Context context;
        private List<QueryUmSsoAppListResp.QueryUmSsoAppListRespListBean> authList;

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            bindItemView(holder, position);
        }

        public AuthItemAdapter(Context context, List<QueryUmSsoAppListResp.QueryUmSsoAppListRespListBean> authList) {
            this.context = context;
            this.authList = authList;
        }

        /**
         * 布局视角
         */
        public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_auth_list, parent, false);
            return new ViewHolder(view);
        }

        /**
         * 数据绑定
         */
        public void bindItemView(ViewHolder holder, int position) {
            QueryUmSsoAppListResp.QueryUmSsoAppListRespListBean authBean = authList.get(position);
            holder.authTimeView.setText("授权时间: " + authBean.getAuthTimeText());
            // Appending "" turns the app name into a String even when it is null, which then shows
            // as "null".
            holder.appNameView.setText(authBean.getAppName() + "");
        }

        @Override
        public int getItemCount() {
            return authList.size();
        }
    }

    /**
     * 保持视图
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View itemView;

        public final TextView appNameView;
        public final TextView authTimeView;

        public ViewHolder(View view) {
            super(view);
            this.itemView = view;
            this.appNameView = (TextView) view.findViewById(R.id.tv_auth_name);
            this.authTimeView = (TextView) view.findViewById(R.id.tv_auth_time);
        }
    }
}
