/*
 * Lists the user's invoicable orders three per page, lets the user select some, and opens
 * OpenNoteActivity with the selected orders and their summed amount. loadData fetches the current
 * page into invoiceList. Pulling up from the end asks for the next pageNo and appends the result,
 * stepping pageNo back when that page is empty or fails. When OpenNoteActivity returns RESULT_OK,
 * paging restarts at 1 and the state view reloads. An empty first page switches to the empty
 * state, whose own title bar repeats the back and invoice-record actions.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.InvoiceOrderAdapter;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.InvoiceListReq;
import qhzc.zendalia.com.model.InvoiceListResp;

/**
 * 新发票
 */
public class MyNotesActivity extends AsynBaseLoadDataActivity implements View.OnClickListener, TitleView.OnclickListener {

    /**
     * Request code that onActivityResult matches in order to reload the list after invoices are
     * issued.
     */
    private static final int REQUEST_OPEN_NOTE = 200;
    /**
     * A normal load replaces this with the first page's list; a load-more appends the new rows to
     * it.
     */
    List<InvoiceListResp.ListBean> invoiceList;
    /**
     * Starts at 1, is incremented on pull-up and stepped back when that load-more fails or is
     * empty. The initial load passes its current value; reloads reset it to 1.
     */
    private int pageNo = 1;

    private PullToRefreshListView listView;
    private ListView innerListView;
    private InvoiceOrderAdapter invoiceAdapter;
    private TitleView titleView;
    private Button nextButton;

    @Override
    protected View createView() {
        View view = View.inflate(this, R.layout.activity_my_notes, null);
        initViews(view);
        bindListeners();
        setupAdapter() ;
        return view;
    }



    private void setupAdapter() {
        invoiceAdapter = new InvoiceOrderAdapter(this, invoiceList) ;
        innerListView.setAdapter(invoiceAdapter);
    }

    private void bindListeners() {
        nextButton.setOnClickListener(this);
        titleView.setOnClickLisener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            // Left empty because initLoadingLabels allows pulling from the end only.
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The field is advanced before the request, and the response handler steps it back
                // on an empty page or an error. For example, at page 2 a pull-up asks for 3; if
                // page 3 is empty, pageNo returns to 2 and the next pull asks for 3 again.
                pageNo++;
                requestInvoices(pageNo, true);
            }

        });

    }

    private void initViews(View view) {
        nextButton = (Button) view.findViewById(R.id.next) ;
        titleView = (TitleView) view.findViewById(R.id.titleView_mynotes);
        listView = (PullToRefreshListView) view.findViewById(R.id.listview_allnote);
        innerListView = listView.getRefreshableView();
        initLoadingLabels();
        initTitleBar();
    }

    private void initTitleBar() {
        titleView.setTitle("短租自驾发票");
        titleView.setTitleRight("发票记录");
    }

    private void initLoadingLabels() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);// 上拉加载
        listView.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");// 刚上拉时，显示的提示
        listView.getLoadingLayoutProxy(false, true).setReleaseLabel("上拉加载更多");// 上拉达到一定距离时，显示的提示
        listView.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新");// 刷新时
    }

    @Override
    protected void loadData() {
        requestInvoices(pageNo, false);
    }


    /**
     * The pageNo parameter shadows the field, so the handlers below write
     * MyNotesActivity.this.pageNo to change the paging state. loadMore chooses between replacing
     * the list and setting the state view, or appending rows and ending the pull-up spinner.
     */
    private void requestInvoices(int  pageNo,final boolean loadMore) {
        InvoiceListReq invoiceListReq = new InvoiceListReq() ;
        invoiceListReq.pageNo = pageNo ;
        invoiceListReq.pageSize = 3 ;
        subscriptions.add(ApiService.getInstance().customerInvoiceList(new OutMessage<>(invoiceListReq)).compose(new LoadingTransformer<InvoiceListResp>(activity, 111).transformer()).subscribe(new ProgressSubscriber<InvoiceListResp>(this, false) {
            @Override
            public void _onNext(InvoiceListResp modelBean) {
                onInvoicesLoaded(modelBean);
            }

            public void onInvoicesLoaded(InvoiceListResp modelBean) {
                // On a normal load, zero rows show the empty state instead of the list.
                if (!loadMore) {
                    invoiceList = modelBean.getList();
                    if (invoiceList.size() > 0) {
                        getStateView().setCurState(MyStateView.ResultState.SUCCESS);
                    } else {
                        showEmptyState();
                    }
                }else { // 加载更多完成后
                    // An empty extra page is not treated as an error, but pageNo is still stepped
                    // back so that the same page is requested next time.
                    if(modelBean.getList().size()==0){
                        MyNotesActivity.this.pageNo--;
                        ToastUtils.makeToast(MyNotesActivity.this, "没有数据了");
                    }else{
                        invoiceList.addAll(modelBean.getList());
                        invoiceAdapter.notifyDataSetChanged();
                    }
                    // Ends the pull-up spinner after either load-more outcome; the error path ends
                    // it as well.
                    listView.onRefreshComplete() ;
                }

            }

            @Override
            public void _onError(String msg) {
                // Only a failed normal load replaces the screen with the error state. A failed
                // load-more keeps the rows already shown and undoes the page increment, and both
                // cases toast the message.
                if(!loadMore) {
                    getStateView().setCurState(MyStateView.ResultState.ERROR);
                }else{
                    MyNotesActivity.this.pageNo--;
                    listView.onRefreshComplete() ;
                }
                Toast.makeText(MyNotesActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        }));
    }

    private void showEmptyState() {
        getStateView().setCurState(MyStateView.ResultState.EMPTY);
        getStateView().setTvEmpty("没有可开发票的订单哦~");
        getStateView().getEmptyTitle().setTitle("短租自驾发票");
        getStateView().getEmptyTitle().setTitleRight("发票记录");
        // The empty view has its own title bar, so the same back and invoice-record actions as
        // onTitleClick are bound to it here.
        getStateView().getEmptyTitle().setOnClickLisener(new TitleView.OnclickListener() {
            @Override
            public void onTitleClick(int resId) {
                switch (resId) {
                    case R.id.head_back:
                        finish();
                        break;
                    case R.id.tv_title_right:
                        Intent intent = new Intent(MyNotesActivity.this, NotesRecordActivity.class);
                        intent.putExtra("note_record_stype", 0);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // The selection is held by the adapter, and nothing is opened unless at least one
                // order is chosen.
                ArrayList<InvoiceListResp.ListBean> nodeList = invoiceAdapter.getSelectedBeans();
                if(nodeList.size()==0){
                    ToastUtils.makeToast(MyNotesActivity.this,"请选择订单");
                    return;
                }
                double totalPrice = 0 ;
                for (int i = 0; i <nodeList.size(); i++) {
                    // The amounts are strings, parsed and summed as doubles, e.g. "12.50" and
                    // "7.50" give 20.0. The sum is sent as the totalPrice extra together with the
                    // selected orders.
                    totalPrice += Double.parseDouble(nodeList.get(i).getAcutalAmount());
                }
                Intent intent = new Intent(this,OpenNoteActivity.class);
                intent.putExtra("totalPrice",totalPrice);
                intent.putExtra("orderList",nodeList);
                startActivityForResult(intent, REQUEST_OPEN_NOTE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onTitleClick(int id) {

        switch (id) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_title_right:
                Intent intent = new Intent(this,NotesRecordActivity.class);
                // The same note_record_stype value of 0 is passed from the empty view's title bar.
                intent.putExtra("note_record_stype",0);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result is handled; any other result code leaves the list as it was.
        if(resultCode==Activity.RESULT_OK){
            switch (requestCode) {
                case REQUEST_OPEN_NOTE:
                    // 开具成功 刷新页面
                    pageNo = 1;
                    // pageNo was reset just before this, so the fresh load asks for page 1 instead
                    // of the last page that pull-up reached.
                    getStateView().resetState();
                    getStateView().loadData();
                break;
                default:
                    break;
            }
        }
    }

}
