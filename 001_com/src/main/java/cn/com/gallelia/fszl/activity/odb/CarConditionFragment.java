/*
 * A lazily loaded page of the car overview pager that fills a pull-to-refresh list with rows for
 * one tab. The tab index travels in the argument bundle from newInstance to onCreateView. loadData
 * then runs loadData2 only when the view exists, the page is visible and nothing has been loaded
 * yet. loadData2 builds the rows at once and marks the page loaded. After two seconds it attaches
 * an adapter and closes the loading dialog it showed at the start. The inflated view is kept and
 * reused whenever the pager recreates the page's view.
 */
package cn.com.gallelia.fszl.activity.odb;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.adapter.CarConditionAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.base.basefragment.BaseLazyLoadFragment;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.CarConditionItemResp;
import app.util.LoadingDialog;

public class CarConditionFragment extends BaseLazyLoadFragment {

    public static final int TAB_CAR_INFO = 0;
    public static final int TAB_SYSTEM_FAULT = 1;
    public static final int TAB_MAINTAIN_STATUS = 2;
    public static final int TAB_OBD_DATA = 3;

    private static final String ARG_FRAGMENT_INDEX = "fragment_index";
    /**
     * Held per instance. Set by newInstance, or taken from the attached activity when the
     * fragment is recreated without it.
     */
    private Activity hostActivity;

    /**
     * Stays -1 when no arguments are set, which lands in the default case of loadData2 and leaves
     * the list empty.
     */
    private int index = -1;
    private boolean viewCreated;
    /**
     * Set by loadData2 and never reset, so each fragment instance fills its list only once.
     */
    private boolean dataLoaded;
    private View rootView;
    private PullToRefreshListView listView;
    private List<CarConditionItemResp> items = new ArrayList<>();
    /**
     * Number of rows built per tab; with 5, the numeric suffixes run from 0 to 4.
     */
    private int itemCount = 5;

    public static CarConditionFragment newInstance(int index, Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_FRAGMENT_INDEX, index);
        CarConditionFragment fragment = new CarConditionFragment();
        fragment.hostActivity = activity;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is built once per instance, so a later call from the pager returns the same
        // view with its list and adapter intact.
        if (rootView == null) {
            if (hostActivity == null) hostActivity = getActivity();
            rootView = inflater.inflate(R.layout.fs_fragment_carcondition_item, container, false);
            listView = (PullToRefreshListView) rootView.findViewById(R.id.carcondition_item_listview);
            setupListView(listView);
            initViews();
            Bundle bundle = getArguments();
            if (bundle != null) {
                index = bundle.getInt(ARG_FRAGMENT_INDEX);
            }
            viewCreated = true;
            loadData();
        }
        // A view may have only one parent, so the cached view is detached from its old container
        // before being returned; handing it back while still attached would throw when the pager
        // adds it.
        ViewGroup viewGroup = (ViewGroup) rootView.getParent();
        if (viewGroup != null) {
            viewGroup.removeView(rootView);
        }
        return rootView;
    }

    private void initViews() {
    }

    private void setupListView(PullToRefreshListView PRlistView) {
        // BOTH enables both the pull-down and pull-up gestures; the labels below are set only on
        // the end (footer) proxy, because the first argument is false and the second true.
        PRlistView.setMode(PullToRefreshBase.Mode.BOTH);
        PRlistView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        PRlistView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");
        PRlistView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");
        PRlistView.getLoadingLayoutProxy(false, true).setLastUpdatedLabel("下拉刷新");

        PRlistView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        PRlistView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    @Override
    protected void loadData() {
        // userVisible is the flag inherited from the base class. All three conditions are needed,
        // so data is never loaded before listView exists, into a page nobody sees, or twice.
        if (viewCreated && userVisible && !dataLoaded) {
            loadData2();
        }
    }


    private void loadData2() {
        LoadingDialog.showLoading(hostActivity);
        items.clear();
        // Each tab builds itemCount rows. For example, index 2 gives descriptions 保养状态0 to 保养状态4
        // with states 正常0 to 正常4.
        switch (index) {
            case TAB_CAR_INFO:
                for (int i = 0; i < itemCount; i++) {
                    CarConditionItemResp resp = new CarConditionItemResp();
                    resp.setDescription("车辆状况" + i);
                    resp.setState("正常" + i);
                    items.add(resp);
                }
                break;
            case TAB_SYSTEM_FAULT:
                for (int i = 0; i < itemCount; i++) {
                    CarConditionItemResp resp = new CarConditionItemResp();
                    resp.setDescription("系统故障" + i);
                    resp.setState("正常" + i);
                    items.add(resp);
                }
                break;
            case TAB_MAINTAIN_STATUS:
                for (int i = 0; i < itemCount; i++) {
                    CarConditionItemResp resp = new CarConditionItemResp();
                    resp.setDescription("保养状态" + i);
                    resp.setState("正常" + i);
                    items.add(resp);
                }
                break;
            case TAB_OBD_DATA:
                for (int i = 0; i < itemCount; i++) {
                    CarConditionItemResp resp = new CarConditionItemResp();
                    resp.setDescription("OBD数据" + i);
                    resp.setState("正常" + i);
                    items.add(resp);
                }
                break;
            default:
                break;
        }
        // Set before the delayed post, so another loadData call during the two-second wait does
        // nothing.
        dataLoaded=true;
        // The Handler uses the looper of the calling thread. After 2000 ms its runnable attaches
        // an adapter over the rows built above and closes the dialog opened at the start of this
        // method.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                CarConditionAdapter adapter = new CarConditionAdapter(hostActivity, items);
                listView.getRefreshableView().setAdapter(adapter);
                LoadingDialog.dismissLoading();
            }
        }, 2000);
    }

}
