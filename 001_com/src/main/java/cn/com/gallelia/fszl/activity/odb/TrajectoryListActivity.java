/*
 * Shows a pull-to-refresh list of driving records, paged in both directions through loadData.
 * Pull-down reloads from page 1; pull-up continues from pageIndex; the first load is a refresh
 * with a loading dialog. After a 500 ms delay on the main thread, the callback clears the items on
 * refresh and appends a batch of ten labels while the list holds at most 33. It then notifies the
 * adapter and advances or keeps pageIndex. Tapping a row opens TrajectoryActivity.
 */
package cn.com.gallelia.fszl.activity.odb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.adapter.TrajectoryListAdapter;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.util.ListViewHelper;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import app.util.LoadingDialog;

public class TrajectoryListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView listView;
    private TrajectoryListAdapter adapter;
    /**
     * The adapter gets this same list, so the code changes it in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<String> items = new ArrayList<>();

    //分页
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_trajectory_list);

        initTitleBar();
        initList();

        // 初始化加载数据
        loadInitial();
    }

    private void initTitleBar(){
        findViewById(R.id.iv_back).setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("行驶记录");
    }

    private void initList(){
        listView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
        // BOTH turns on the pull-down and pull-up callbacks below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        ListViewHelper.setLoadMoreLabels(listView);//设置上拉下拉提示语
        ListViewHelper.attachEmptyView(mActivity, listView, "暂无行驶记录");
        adapter = new TrajectoryListAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(this);//监听下拉、上拉事件
        listView.setOnItemClickListener(this);//监听点击事件
    }

    private void loadInitial(){
        // 执行加载数据
        loadData(true, true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    /**
     * 加载页面数据
     */
    private void loadData(final boolean showLoading, final boolean refresh) {
        // A refresh always starts again from page 1; loading more continues from the stored page.
        final int basePage;
        if (refresh) {
            basePage = 1;
        } else {
            basePage = pageIndex;
        }

        if (showLoading) {
            LoadingDialog.showLoadingCancelable(TrajectoryListActivity.this, false);
        }

        // 模拟http请求延时
        Handler handler = new Handler();
        // The Handler is created on the UI thread, so run executes on the main thread, where the
        // list, adapter and toasts are touched.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Called first so the pull indicator stops in every branch, including when nothing
                // is added.
                listView.onRefreshComplete();

                if (refresh) {
                    items.clear();
                }

                ArrayList<String> addItems = null;
                //假数据，超过33条后不再增加数据
                if (items.size() <= 33) {
                    addItems = new ArrayList<>();
                    for (int i = 0; i < 10; i++) {
                        addItems.add("position:" + i);
                    }
                }

                if (addItems != null && addItems.size() > 0) {
                    items.addAll(addItems);
                    adapter.notifyDataSetChanged();

                    // The page advances past basePage only when rows were added.
                    pageIndex = basePage + 1;
                } else {
                    if (refresh) {
                        // A refresh with nothing added still must redraw, because the list was
                        // just cleared.
                        adapter.notifyDataSetChanged();
                    }
                    if (items.size() == 0) {
                        ToastHelper.showToast(mActivity, "暂无数据");
                    } else {
                        ToastHelper.showToast(mActivity, "没有更多数据了");
                    }
                    // Nothing new arrived, so the same page will be requested again.
                    pageIndex = basePage;
                }

                if (showLoading) {
                    LoadingDialog.dismissLoading();
                }
            }
        }, 500L);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 下拉加载，重新加载数据
        loadData(false, true);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 上拉加载更多数据
        loadData(false, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any exception while reading the row or starting the activity is printed, and the tap is
        // ignored.
        try {
            String item = (String) parent.getAdapter().getItem(position);

            startActivity(new Intent(this, TrajectoryActivity.class));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
