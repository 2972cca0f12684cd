/*
 * Lists violations with process status 3 or 4 in a pull-to-refresh list, fetched ten per page from
 * the violation query API. Pulling down reloads page 1 and replaces the list; pulling up asks for
 * the next page and appends it. violationList is the backing list the adapter reads, and pageNo
 * holds the next page to request, advanced only when a page returns rows. The host must be
 * TrafficeViolationActivity, which onCreate casts and which serves as the context for the adapter,
 * requests and toasts.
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

public class DisposedFragment extends BaseFragment2 implements PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView refreshListView;
    private IllegalVehicleAdapter adapter;
    private TrafficeViolationActivity activity;
    private ArrayList<QueryIllegalVehicleListResp.CarIllegalVosBean> violationList = new ArrayList<>();
    /**
     * Next page to request; it begins at 1 and goes back to 1 after a refresh that returns rows.
     */
    private int pageNo = 1;
    private String orderFrom = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if another kind of activity hosts this fragment.
        this.activity = (TrafficeViolationActivity)this.getActivity();
        if(this.getArguments() != null) {
            this.orderFrom = this.getArguments().getString("orderFrom");
        }

    }

    public static DisposedFragment newInstance(String orderFrom) {
        Bundle args = new Bundle();
        args.putString("orderFrom", orderFrom);
        DisposedFragment fragment = new DisposedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fs_fragment_traffice_violation, container, false);
        this.refreshListView = (PullToRefreshListView)view.findViewById(R.id.pull_to_refresh);
        // BOTH enables the pull-down and pull-up gestures, which reach onPullDownToRefresh and
        // onPullUpToRefresh.
        this.refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewHelper.setLoadMoreLabels(this.refreshListView);
        ListViewHelper.attachEmptyView(this.activity, this.refreshListView, "暂无已处理违章");
        this.refreshListView.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.setupList();
    }

    private void setupList() {
        // The adapter holds this same list instance, so the later clear, addAll and
        // notifyDataSetChanged calls are what update the display.
        this.adapter = new IllegalVehicleAdapter(this.violationList, this.activity);
        this.adapter.setShowDueDate(false);
        this.refreshListView.setAdapter(this.adapter);
        // The first load starts at page 1 and shows the loading indicator; later pulls load
        // without it.
        this.loadData(true, true);
    }

    private void loadData(final boolean showLoading, final boolean refresh) {
        // Example: after pages 1 and 2 have loaded, pageNo is 3, so a pull-up asks for page 3,
        // while a pull-down always asks for page 1.
        final int pageToLoad = refresh?1:this.pageNo;
        QueryIllegalVehicleListReq req = new QueryIllegalVehicleListReq();
        req.setMemberNo(AppUtils2.getMemberNo(this.activity));
        req.setPageNo(pageToLoad);
        req.setPageSize(10);
        req.setProStatus("3,4");
        req.setOrderFrom(this.orderFrom);
        MiscUtils.getApiService().queryIllegalVehicleList(this.activity, req, new ApiReqData(showLoading), new LoggingResultCallback() {
            @Override
            public void onSuccess(Object result) {
                this.handleResponse((QueryIllegalVehicleListResp)result);
            }

            public void handleResponse(QueryIllegalVehicleListResp resp) {
                super.onSuccess(resp);
                DisposedFragment.this.refreshListView.onRefreshComplete();
                // The list is cleared only once a response arrives, so the old rows stay visible
                // while a reload is in flight.
                if(refresh) {
                    DisposedFragment.this.violationList.clear();
                }

                if(resp.getCarIllegalVos() != null && resp.getCarIllegalVos().size() > 0) {
                    DisposedFragment.this.violationList.addAll(resp.getCarIllegalVos());
                    DisposedFragment.this.adapter.notifyDataSetChanged();
                    // Example: page 1 returning rows sets pageNo to 2.
                    DisposedFragment.this.pageNo = pageToLoad + 1;
                } else {
                    // An empty refresh has just cleared the list and must notify so the rows
                    // disappear. An empty load-more left the list unchanged, so it needs no
                    // notify.
                    if(refresh) {
                        DisposedFragment.this.adapter.notifyDataSetChanged();
                    }

                    if(DisposedFragment.this.violationList.size() == 0) {
                        ToastHelper.showToast(DisposedFragment.this.activity, "暂无数据");
                    } else {
                        ToastHelper.showToast(DisposedFragment.this.activity, "没有更多数据了");
                    }

                    // pageNo stays at the page that came back empty, so the next pull-up asks for
                    // it again. Example: if page 3 is empty, pageNo stays 3.
                    DisposedFragment.this.pageNo = pageToLoad;
                }

            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                // Stops the refresh animation and leaves both the list and pageNo untouched, so
                // the same page can be retried.
                DisposedFragment.this.refreshListView.onRefreshComplete();
                ToastHelper.showToast(DisposedFragment.this.activity, message);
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
