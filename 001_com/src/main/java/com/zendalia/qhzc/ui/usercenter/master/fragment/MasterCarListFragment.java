/*
 * Shows a paged list of the owner's cars, 20 per page, fetched through queryOwneredCarExtendList
 * with pagination turned on. Pull-to-refresh reloads page 1 and load-more appends the page held in
 * pageIndex, both through loadData(boolean). Each car gets a CarInfoBean whose status text and
 * warning flag depend on whether the car is expired. The owner info from the arguments goes to the
 * adapter and to the car info screen. Only expired cars open that screen when tapped, and
 * autoRefresh lets a host reload the list.
 */
package com.zendalia.qhzc.ui.usercenter.master.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.MasterCarListAdapter;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.fragment.LazyLoadFragment;
import com.zendalia.qhzc.ui.usercenter.master.MasterCarInfoActivity;
import com.zendalia.qhzc.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.OwneredCarExtendListReq;
import qhzc.zendalia.com.model.OwneredCarExtendListResp;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import app.util.SubscriptionUtils;

import rx.Subscription;

public class MasterCarListFragment extends LazyLoadFragment {
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Group noDataGroup;

    private MasterCarListAdapter adapter;
    private Subscription subscription;
    private QueryTpcCarOwnerInfoByUmNoResp ownerInfo;
    /**
     * The adapter holds this same instance, so loadData changes it in place and then notifies.
     */
    private List<OwneredCarExtendListResp.OwneredCarBean> cars = new ArrayList<>();
    /**
     * Page that the next load-more asks for. After a refresh that returns rows it is 2.
     */
    private int pageIndex = 1;

    public static MasterCarListFragment newInstance(QueryTpcCarOwnerInfoByUmNoResp ownerInfo) {
        MasterCarListFragment fragment = new MasterCarListFragment();
        Bundle bundle = new Bundle();
        // Stored as a Parcelable; onCreate reads it back and initViews passes it to the adapter.
        bundle.putParcelable("master_car_owner_info", ownerInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            ownerInfo = getArguments().getParcelable("master_car_owner_info");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the current request so a late response does not touch views after they are
        // destroyed.
        SubscriptionUtils.unsubscribe(subscription);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_master_cars;
    }

    @Override
    protected void bindViews(View view, Bundle savedInstanceState) {
        noDataGroup = view.findViewById(R.id.groupNoDataViews);
        refreshLayout = view.findViewById(R.id.srlCarList);
        recyclerView = view.findViewById(R.id.rvCarList);

        initViews();
    }

    private void initViews() {
        refreshLayout
                .setOnRefreshListener(refreshLayout -> refreshList(refreshLayout))
                .setOnLoadMoreListener(refreshLayout -> loadMoreList(refreshLayout));
        // Vertical divider using the inset drawable, added before the adapter is set.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        Drawable mDrawable = getResources().getDrawable(R.drawable.inset_recyclerview_divider);
        itemDecoration.setDrawable(mDrawable);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Shares the cars list with the adapter and gives it the owner info as well.
        adapter = new MasterCarListAdapter(activity, cars,ownerInfo);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this::openExpiredCarInfo);
    }

    private void refreshList(RefreshLayout refreshLayout) {
        loadData(true);
    }

    private void loadMoreList(RefreshLayout refreshLayout) {
        loadData(false);
    }

    /**
     * 仅过期的车可以点击进入车辆信息页
     */
    private void openExpiredCarInfo(View view, int position) {
        try {
            // Failures in the lookup or in starting the screen are caught, and the tap then does
            // nothing.
            OwneredCarExtendListResp.OwneredCarBean bean = adapter.getCarBean(position);
            if(bean.isExpired()){
                // Passes the tapped bean and the owner info that came with this fragment's
                // arguments.
                MasterCarInfoActivity.start(activity, bean, ownerInfo);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void loadData() {
        // autoRefresh fires the refresh listener, which leads to loadData(true).
        refreshLayout.autoRefresh();
    }

    private void loadData(final boolean isRefresh) {
        int pageNo = isRefresh ? 1 : pageIndex;
        // Cancels the previous request so only the latest response changes cars.
        SubscriptionUtils.unsubscribe(subscription);
        OwneredCarExtendListReq req = new OwneredCarExtendListReq();
        req.setPageNo(pageNo);
        // Pagination is turned on explicitly so pageNo and recordsPerPage apply.
        req.setDoPagination(true);
        req.setRecordsPerPage(20);
        subscription = Network.getBNApi().queryOwneredCarExtendList(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber(activity,false) {
                    @Override
                    public void _onNext(Object arg) {
                        handleResult((OwneredCarExtendListResp) arg);
                    }

                    public void handleResult(OwneredCarExtendListResp arg) {
                        // The reset waits for the response, so existing rows stay on screen during
                        // the request.
                        if (isRefresh) {
                            cars.clear();
                            pageIndex = 1;
                        }
                        if (arg.getList() != null && arg.getList().size() > 0) {
                            pageIndex++;
                            int currentPosition = cars.size();
                            // Expired cars show the expiry text with the warning flag set. All
                            // other cars show their state text without the warning. This runs
                            // before addAll, so the adapter sees complete beans.
                            for (OwneredCarExtendListResp.OwneredCarBean bean : arg.getList()){
                                CarInfoBean carInfoBean = new CarInfoBean();
                                carInfoBean.setCarPlateNo(bean.getPlateNo());
                                carInfoBean.setCarPic(bean.getFileUrl());
                                carInfoBean.setCarModel(bean.getModelName());
                                if(bean.isExpired()){
                                    //车辆过期
                                    carInfoBean.setCarCurrentStatus(bean.getIsExpiredStr());
                                    carInfoBean.setCarStatusWarningStatus(true);
                                }else {
                                    //车辆处于其他生命周期
                                    carInfoBean.setCarCurrentStatus(bean.getStateStr());
                                    carInfoBean.setCarStatusWarningStatus(false);
                                }
                                bean.setCarInfoBean(carInfoBean);
                            }
                            // currentPosition was read before this append. For example, with 20
                            // cars shown and 5 arriving, it notifies positions 20 to 24.
                            cars.addAll(arg.getList());

                            if (isRefresh) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyItemRangeInserted(currentPosition, arg.getList().size());
                            }
                            updateRefreshState(true, false);
                        } else {
                            // After a refresh the list was cleared, so the adapter must be told
                            // even though no rows were added.
                            if (isRefresh) {
                                adapter.notifyDataSetChanged();
                            }
                            updateRefreshState(true, true);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // On error, cars and pageIndex are kept, so the next load-more asks for
                        // the same page again.
                        ToastUtils.makeToast(activity, msg);
                        updateRefreshState(false, false);
                    }
                });
    }

    /**
     * 更新刷新状态
     *
     * @param isSuccess     成功：true  失败：false
     * @param isNoMoreData  全部数据：true  更多数据：false
     */
    private void updateRefreshState(boolean isSuccess, boolean isNoMoreData) {
        // Ends the running refresh or load-more animation with zero delay. The no-more-data
        // variants are used when the page came back empty or null.
        if (refreshLayout.getState() == RefreshState.Refreshing) {
            if (isNoMoreData) {
                //没有更多数据
                refreshLayout.finishRefreshWithNoMoreData();
            } else {
                refreshLayout.finishRefresh(isSuccess ? 0 : 0);
            }
        } else if (refreshLayout.getState() == RefreshState.Loading) {
            if (isNoMoreData) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore(isSuccess ? 0 : 0);
            }
        }
        // The empty group is visible only while cars is empty, and visibility changes only when it
        // differs.
        if (cars.size() == 0 && noDataGroup.getVisibility() != View.VISIBLE) {
            noDataGroup.setVisibility(View.VISIBLE);
        } else if (cars.size() > 0 && noDataGroup.getVisibility() != View.GONE) {
            noDataGroup.setVisibility(View.GONE);
        }
    }

    //调用此方法即直接刷新一次
    public void autoRefresh() {
        // Exceptions are caught so a call made before bindViews, while refreshLayout is null, has
        // no effect.
        try {
            refreshLayout.autoRefresh();
        } catch (Exception ignored) {
        }
    }
}
