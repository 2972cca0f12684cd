/*
 * Lists violations with process status 0 or 2 in a pull-to-refresh list, fetched ten per page from
 * the violation query API, with due dates shown. Pulling down reloads page 1 and replaces the
 * list; pulling up requests the next page and appends it. violationList is the adapter's backing
 * list, and pageNo is the next page to ask for, advanced only when a page returns rows. The
 * fragment assumes TrafficeViolationActivity as its host and uses it for the adapter, requests and
 * toasts.
 */
package cn.com.gallelia.fszl.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.TrafficeViolationActivity;
import cn.com.gallelia.fszl.adapter.IllegalVehicleAdapter;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ListViewHelper;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.model.QueryIllegalVehicleListReq;
import qhzc.zendalia.com.model.QueryIllegalVehicleListResp;
import net.LoggingResultCallback;
import app.util.MiscUtils;

public class UndisposedFragment extends BaseFragment2 implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView refreshListView;
    private IllegalVehicleAdapter adapter;
    private TrafficeViolationActivity activity;
    private ArrayList<QueryIllegalVehicleListResp.CarIllegalVosBean> violationList = new ArrayList<>();
    /**
     * Next page to request; it starts at 1 and goes back to 1 after a refresh that returns rows.
     */
    private int pageNo = 1;
    private String orderFrom = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host is not a TrafficeViolationActivity.
        this.activity = (TrafficeViolationActivity)this.getActivity();
        if(this.getArguments() != null) {
            this.orderFrom = this.getArguments().getString("orderFrom");
        }

    }

    public static UndisposedFragment newInstance(String orderFrom) {
        Bundle args = new Bundle();
        args.putString("orderFrom", orderFrom);
        UndisposedFragment fragment = new UndisposedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fs_fragment_traffice_violation, container, false);
        this.refreshListView = (PullToRefreshListView)view.findViewById(R.id.pull_to_refresh);
        // BOTH allows pulling in either direction, and the two gestures call the two refresh
        // callbacks below.
        this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewHelper.setLoadMoreLabels(this.refreshListView);
        ListViewHelper.attachEmptyView(this.activity, this.refreshListView, "暂无未处理违章");
        this.refreshListView.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setupList();
    }

    private void setupList() {
        // The adapter shares this list instance, so changes to violationList show up once
        // notifyDataSetChanged is called.
        this.adapter = new IllegalVehicleAdapter(this.violationList, this.activity);
        // Due dates are shown in this list.
        this.adapter.setShowDueDate(true);
        this.refreshListView.setAdapter(this.adapter);
        // The initial load asks for page 1 with the loading indicator visible.
        this.loadData(true, true);
    }

    private void loadData(final boolean showLoading, final boolean refresh) {
        // A refresh always asks for page 1; a pull-up asks for pageNo. Example: after two pages
        // have loaded, pageNo is 3 and a pull-up requests page 3.
        final int pageToLoad = refresh?1:this.pageNo;
        QueryIllegalVehicleListReq req = new QueryIllegalVehicleListReq();
        req.setMemberNo(AppUtils2.getMemberNo(this.activity));
        req.setPageNo(pageToLoad);
        req.setPageSize(10);
        req.setProStatus("0,2");
        req.setOrderFrom(this.orderFrom);
        MiscUtils.getApiService().queryIllegalVehicleList(this.activity, req, new ApiReqData(showLoading), new LoggingResultCallback() {
            @Override
            public void onSuccess(Object result) {
                this.handleResponse((QueryIllegalVehicleListResp)result);
            }

            public void handleResponse(QueryIllegalVehicleListResp resp) {
                super.onSuccess(resp);
                UndisposedFragment.this.refreshListView.onRefreshComplete();
                // The list is cleared only after the response comes back, so the old rows remain
                // on screen while reloading.
                if(refresh) {
                    UndisposedFragment.this.violationList.clear();
                }

                if(resp.getCarIllegalVos() != null && resp.getCarIllegalVos().size() > 0) {
                    UndisposedFragment.this.violationList.addAll(resp.getCarIllegalVos());
                    UndisposedFragment.this.adapter.notifyDataSetChanged();
                    // Advance only on a non-empty page. Example: page 2 with rows sets pageNo to
                    // 3.
                    UndisposedFragment.this.pageNo = pageToLoad + 1;
                } else {
                    // An empty refresh cleared the list above and must notify so the rows
                    // disappear. An empty load-more changed nothing, so it skips the notify.
                    if(refresh) {
                        UndisposedFragment.this.adapter.notifyDataSetChanged();
                    }

                    // An empty list means nothing was found at all; otherwise earlier pages exist
                    // and only further pages are missing.
                    if(UndisposedFragment.this.violationList.size() == 0) {
                        ToastHelper.showToast(UndisposedFragment.this.activity, "暂无数据");
                    } else {
                        ToastHelper.showToast(UndisposedFragment.this.activity, "没有更多数据了");
                    }

                    // pageNo stays at the empty page, so a later pull-up asks for it again rather
                    // than skipping ahead.
                    UndisposedFragment.this.pageNo = pageToLoad;
                }

            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // Stops the refresh spinner and keeps the list and pageNo as they were, so pulling
                // again retries the same page.
                UndisposedFragment.this.refreshListView.onRefreshComplete();
                ToastHelper.showToast(UndisposedFragment.this.activity, message);
            }
        });
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.loadData(false, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        this.loadData(false, false);
    }
}
