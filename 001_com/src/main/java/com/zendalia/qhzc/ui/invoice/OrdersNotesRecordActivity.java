/*
 * Shows the invoice records for one order. initData reads the order number from the launching
 * intent's "id" extra, and loadInvoiceInfo sends it in a customerInvoiceInfoList request.
 * showInvoiceList puts the returned rows into the list view. The request's subscription is kept in
 * the inherited subscriptions collection, and tapping the title bar closes the screen.
 */
package com.zendalia.qhzc.ui.invoice;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.adapter.InvoiceInfoAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.InvoiceInfoListReq;
import com.zendalia.qhzc.bean.InvoiceInfoListResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

public class OrdersNotesRecordActivity extends BaseActivity implements TitleView.OnclickListener{

    private ListView notesListView;

    @Override
    protected void initListener() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notes_orders;
    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String orderNumber = getIntent().getStringExtra("id");
        // A missing or empty order number stops the screen before any request is made. The toast
        // is shown, the activity finishes, and the return keeps loadInvoiceInfo from running.
        if(TextUtils.isEmpty(orderNumber)){
            showToast("订单编号为空");

            finish();
            return;
        }
        loadInvoiceInfo(orderNumber);

    }

    private void loadInvoiceInfo(String orderNumber){
        InvoiceInfoListReq invoiceInfoListReq = new InvoiceInfoListReq();
        // The order number goes in the request's id field, and the request is wrapped in an
        // OutMessage before it is sent.
        invoiceInfoListReq.id = orderNumber;
        subscriptions.add(
                Network.getBNApi().customerInvoiceInfoList(new OutMessage<InvoiceInfoListReq>(invoiceInfoListReq))
                        .compose(new ResponseTransformer(this,111).transformer())
                        .subscribe(new ProgressSubscriber<InvoiceInfoListResp.ModelBean>(this,true){
                            @Override
                            public void _onNext(InvoiceInfoListResp.ModelBean invoiceInfoListRespModelBean) {
                                showInvoiceList(invoiceInfoListRespModelBean);
                            }

                            @Override
                            public void _onError(String code, String messaage) {
                                // A failure only shows the server's message, so the list stays
                                // empty and the screen stays open.
                                Toast.makeText(OrdersNotesRecordActivity.this, messaage, Toast.LENGTH_SHORT).show();

                            }
                        }));
    }

    public void showInvoiceList(InvoiceInfoListResp.ModelBean modelBean) {
        List<InvoiceInfoListResp.ModelBean.ListBean> list = modelBean.getList();
        // A null or empty list leaves the list view without an adapter, so nothing is shown and no
        // empty message appears.
        if(list !=null && list.size()>0){
            InvoiceInfoAdapter adapter = new InvoiceInfoAdapter(this, list);
            notesListView.setAdapter(adapter);
        }
    }

    @Override
    protected void initView() {
        // showInvoiceList dereferences notesListView, so this lookup has to happen before a
        // response is delivered.
        notesListView = (ListView) findViewById(R.id.lv_notes_order);
        setupTitle((TitleView) findViewById(R.id.titleView_order_notes_record));
    }

    private void setupTitle(TitleView titleView_order_list) {
        titleView_order_list.setTitle("发票记录");
        titleView_order_list.setTitleRightGone();
        titleView_order_list.setOnClickLisener(this);
    }

    @Override
    public void onTitleClick(int id) {
        // Any title click closes the screen, whatever id it reports.
        finish();
    }
}
