/*
 * Shows a paged list of car adjustment records, 20 per page, fetched through queryCarAdjustList.
 * Pull-to-refresh reloads page 1 and replaces the records, and load-more appends the page held in
 * pageIndex. Before each page is added, every record is given a CarInfoBean built from its own
 * fields for the adapter to display. updateRefreshState ends the running animation and shows or
 * hides the empty view. Tapping a record may show a tip dialog, and a host can call autoRefresh to
 * reload.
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
import com.zendalia.qhzc.adapter.MasterCarCheckRecordAdapter;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.fragment.LazyLoadFragment;
import com.zendalia.qhzc.utils.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.CarAdjustListReq;
import qhzc.zendalia.com.model.CarAdjustListResp;
import qhzc.zendalia.com.model.QueryTpcCarOwnerInfoByUmNoResp;
import app.util.DialogUtils;
import app.util.SubscriptionUtils;

import rx.Subscription;

public class MasterCarCheckRecordFragment extends LazyLoadFragment {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private Group noDataGroup;

    private MasterCarCheckRecordAdapter adapter;
    private Subscription subscription;
    private QueryTpcCarOwnerInfoByUmNoResp ownerInfo;
    /**
     * Shared with the adapter by reference, so it is changed in place and then the adapter is
     * notified.
     */
    private List<CarAdjustListResp.CarAdjustBean> records = new ArrayList<>();
    /**
     * Page that the next load-more asks for. It is reset to 1 on refresh and raised by one after
     * each non-empty page.
     */
    private int pageIndex = 1;

    public static MasterCarCheckRecordFragment newInstance(QueryTpcCarOwnerInfoByUmNoResp ownerInfo) {
        MasterCarCheckRecordFragment fragment = new MasterCarCheckRecordFragment();
        Bundle bundle = new Bundle();
        // Stored as a Parcelable under the key that onCreate reads.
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
        // Cancels any request still in flight so its callbacks do not reach a destroyed view.
        SubscriptionUtils.unsubscribe(subscription);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_master_check_records;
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
        // Adds a vertical divider between rows using the inset divider drawable.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(activity, LinearLayoutManager.VERTICAL);
        Drawable mDrawable = getResources().getDrawable(R.drawable.inset_recyclerview_divider);
        itemDecoration.setDrawable(mDrawable);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The adapter wraps the same records instance that loadData changes.
        adapter = new MasterCarCheckRecordAdapter(activity, records);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this::showCheckTip);
    }

    private void refreshList(RefreshLayout refreshLayout) {
        loadData(true);
    }

    private void loadMoreList(RefreshLayout refreshLayout) {
        loadData(false);
    }

    /**
     * 审核记录提示 仅在非审核不通过、非待审核且验车未通过时弹出提示框
     */
    private void showCheckTip(View view, int position) {
        try {
            // The bean is looked up through the adapter. Any exception here or from the dialog is
            // caught, and the tap then does nothing.
            CarAdjustListResp.CarAdjustBean bean = adapter.getCarAdjustBean(position);
            if (!bean.isAdjustStatusFailure() && !bean.isAdjustStatusWait() && !bean.isCarExaminationPass()) {
                DialogUtils.showTipDialog(activity, "车辆资料提交成功，请等待资料审核和验车通知。", "我知道了", null);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void loadData() {
        // autoRefresh fires the refresh listener, which calls loadData(true).
        refreshLayout.autoRefresh();
    }


    private void loadData(final boolean isRefresh) {
        // Cancels the previous request so an older response cannot overwrite a newer one.
        SubscriptionUtils.unsubscribe(subscription);
        CarAdjustListReq req = new CarAdjustListReq();
        // Refresh asks for page 1; load-more asks for pageIndex.
        req.setPageNo(isRefresh ? 1 : pageIndex);
        req.setRecordsPerPage(20);
        subscription = Network.getBNApi().queryCarAdjustList(new OutMessage<>(req))
                .compose(new ResponseTransformer(activity, 112).transformer())
                .subscribe(new ProgressSubscriber(activity, false) {
                    @Override
                    public void _onNext(Object arg) {
                        handleResult((CarAdjustListResp) arg);
                    }

                    public void handleResult(CarAdjustListResp arg) {
                        // Clearing waits for the response, so the old rows stay visible while the
                        // request is pending.
                        if (isRefresh) {
                            records.clear();
                            pageIndex = 1;
                        }
                        if (arg.getList() != null && arg.getList().size() > 0) {
                            pageIndex++;
                            int currentPosition = records.size();
                            // Display data is attached to every bean before addAll, so the adapter
                            // sees it as soon as it is notified. The warning flag is set only for
                            // records whose adjustment failed.
                            for (CarAdjustListResp.CarAdjustBean bean : arg.getList()) {
                                CarInfoBean carInfoBean = new CarInfoBean();
                                carInfoBean.setCarPlateNo(bean.getPlateNo());
                                carInfoBean.setCarPic(bean.getFrontCarFile());
                                carInfoBean.setCarModel(bean.getModelName());
                                carInfoBean.setCarCurrentStatus(bean.getAdjustStatusStr());
                                if (bean.isAdjustStatusFailure()) {
                                    carInfoBean.setCarStatusWarningStatus(true);
                                } else {
                                    carInfoBean.setCarStatusWarningStatus(false);
                                }
                                bean.setCarInfoBean(carInfoBean);
                            }
                            // Start position for notifyItemRangeInserted is taken before this
                            // append. For example, with 40 rows shown and 20 arriving, it notifies
                            // 40 to 59.
                            records.addAll(arg.getList());

                            if (isRefresh) {
                                adapter.notifyDataSetChanged();
                            } else {
                                adapter.notifyItemRangeInserted(currentPosition, arg.getList().size());
                            }
                            updateRefreshState(true, false);
                        } else {
                            // An empty page after a refresh still needs notifyDataSetChanged
                            // because the list was cleared.
                            if (isRefresh) {
                                adapter.notifyDataSetChanged();
                            }
                            updateRefreshState(true, true);
                        }
                    }

                    @Override
                    public void _onError(String code, String msg) {
                        // On error, records and pageIndex stay as they were, so a retry asks for
                        // the same page.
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
        // Ends either the refresh or the load-more animation, whichever is running, with zero
        // delay. An empty or null page calls the no-more-data variants.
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
        // Shows the empty group only while records is empty, and changes visibility only when it
        // differs.
        if (records.size() == 0 && noDataGroup.getVisibility() != View.VISIBLE) {
            noDataGroup.setVisibility(View.VISIBLE);
        } else if (records.size() > 0 && noDataGroup.getVisibility() != View.GONE) {
            noDataGroup.setVisibility(View.GONE);
        }
    }

    //调用此方法即直接刷新一次
    public void autoRefresh() {
        // Exceptions are caught so a call made before bindViews, when refreshLayout is still null,
        // does nothing.
        try {
            refreshLayout.autoRefresh();
        } catch (Exception ignored) {
        }
    }
}
