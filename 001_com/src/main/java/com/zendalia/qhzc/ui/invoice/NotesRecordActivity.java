/*
 * Shows the user's invoice history five records per page, using AsynBaseLoadDataActivity's state
 * view. getDataFromServer loads page one, which sets records and switches the state view to
 * success, empty or error. getSuccessView inflates the content and gives the adapter whatever
 * records holds at that moment. Pulling up from the end increments pageNo and appends the next
 * page to records. The adapter also gets the STYPE_EXTRA_KEY intent extra, which defaults to
 * TYPE_SPECIAL.
 */
package com.zendalia.qhzc.ui.invoice;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.adapter.NoteRecordAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.InvoiceHistroyListReq;
import com.zendalia.qhzc.bean.InvoiceHistroyListResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class NotesRecordActivity extends AsynBaseLoadDataActivity implements TitleView.OnclickListener {

    /**
     * Values for the STYPE_EXTRA_KEY extra that is passed to NoteRecordAdapter.
     */
    public static final int TYPE_ALL = 0;
    public static final int TYPE_SPECIAL = 1;

    public static final String STYPE_EXTRA_KEY = "note_record_stype";

    @Retention(RetentionPolicy.SOURCE)
    public @interface NeteRecordStype {

    }

    private View contentView;
    private PullToRefreshListView refreshListView;
    private ListView listView;

    /**
     * 开票记录
     */
    private List<InvoiceHistroyListResp.ModelBean.ListBean> records;
    private NoteRecordAdapter recordAdapter;
    /**
     * 页码
     */
    private int pageNo = 1;

    @Override
    protected View getSuccessView() {
        // The layout is inflated only once. The views, refresh listener and adapter are set up
        // again on every call.
        if (contentView == null) {
            contentView = View.inflate(this, R.layout.activity_notes_record, null);
        }
        initViews();
        initRefresh();
        initAdapter();
        return contentView;
    }


    private void initRefresh() {
        // The pull-down handler is empty; with PULL_FROM_END set, only the pull-up gesture is
        // enabled anyway.
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // pageNo advances before the request. It is rolled back on a failed result, so the
                // next pull asks for the same page again. It is not rolled back on an empty result.
                pageNo++;
                loadRecords(pageNo, true);
            }
        });
    }

    private void initAdapter() {
        // If the intent has no extra, TYPE_SPECIAL is used.
        recordAdapter = new NoteRecordAdapter(this, records, getIntent().getIntExtra(STYPE_EXTRA_KEY, TYPE_SPECIAL));
        listView.setAdapter(recordAdapter);
    }


    private void initViews() {
        TitleView titleView = contentView.findViewById(R.id.titleView_notes_record);
        initTitle(titleView);

        refreshListView = contentView.findViewById(R.id.pl_notes_record);
        setupLoadingLabels(refreshListView);
        // The inner ListView is the one that takes the adapter; the wrapper only handles the pull
        // gesture.
        listView = refreshListView.getRefreshableView();
    }

    /**
     * loading标签
     */
    private void setupLoadingLabels(PullToRefreshListView listView) {
        // Only pulling up from the end of the list is enabled, and these labels are set on the end
        // layout alone.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 刚下拉时，显示的提示
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");// 下来达到一定距离时，显示的提示
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");// 刷新时
    }

    /**
     * The pageNo parameter hides the field of the same name, so the error path changes the field
     * through NotesRecordActivity.this.
     */
    private void loadRecords(int pageNo, final boolean isLoadMore) {
        InvoiceHistroyListReq req = new InvoiceHistroyListReq();
        req.pageNo = pageNo;
        req.pageSize = 5;
        subs.add(Network.getBNApi().customerInvoiceHistroyList(new OutMessage<>(req))
                .compose(new ResponseTransformer(mContext, 111).transformer())
                .subscribe(new ProgressSubscriber<InvoiceHistroyListResp.ModelBean>(this, false) {
                    @Override
                    public void _onNext(InvoiceHistroyListResp.ModelBean modelBean) {
                        handleResult(modelBean);
                    }

                    public void handleResult(InvoiceHistroyListResp.ModelBean model) {
                        // The first load replaces records with the response list and switches the
                        // state view; the adapter is not touched here.
                        if (!isLoadMore) {
                            records = model.getList();
                            if (model.getList().size() > 0) {
                                getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                            } else {
                                showEmpty();
                            }
                        } else {
                            // onRefreshComplete below hides the footer whether or not any rows
                            // came back.
                            if (model.getList().size() == 0) {
                                ToastUtils.makeToast(NotesRecordActivity.this, "没有数据了");
                            } else {
                                records.addAll(model.getList());
                                recordAdapter.notifyDataSetChanged();
                            }
                            refreshListView.onRefreshComplete();
                        }
                    }


                    @Override
                    public void _onError(String code, String desc) {
                        // If the first page fails, the error state is shown. If a later page
                        // fails, pageNo goes back by one, so the next pull retries the same page.
                        if (!isLoadMore) {
                            getStateView().setCurState(MyStateView.ResultState.ERROR);
                        } else {
                            NotesRecordActivity.this.pageNo--;
                            refreshListView.onRefreshComplete();
                        }
                        Toast.makeText(NotesRecordActivity.this, desc, Toast.LENGTH_SHORT).show();
                    }
                }));
    }

    /**
     * The empty state has its own title bar, so back handling is set up on it here as well.
     */
    private void showEmpty() {
        getStateView().setCurState(MyStateView.ResultState.EMPTY);
        getStateView().setTvEmpty("没有开票记录哦~");
        getStateView().getEmptyTitle().setTitle("发票记录");
        getStateView().getEmptyTitle().setOnClickLisener(new TitleView.OnclickListener() {
            @Override
            public void onTitleClick(int resId) {
                if (resId == R.id.head_back) {
                    finish();
                }
            }
        });
    }

    private void initTitle(TitleView notesRecord) {
        notesRecord.setTitle("发票记录");
        notesRecord.setTitleRightGone();
        // onTitleClick below closes the screen whatever title element was clicked.
        notesRecord.setOnClickLisener(NotesRecordActivity.this);

    }

    @Override
    protected void getDataFromServer() {
        // Asks for the page held in the field, which is 1 before any load-more.
        loadRecords(pageNo, false);
    }

    @Override
    public void onTitleClick(int resId) {
        finish();
    }

    private void refreshPage(int position, boolean isSpecial) {
    }
}
