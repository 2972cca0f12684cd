/*
 * Lists invoice records for one order in a ListView, from one of two sources chosen by an int
 * extra. Mode 0 asks the app's own API for the invoice list. Mode 1 fetches invoice detail through
 * CacheHelper and converts each detail item into the same list-item type, so one
 * InvoiceInfoAdapter renders both. Errors from either source are shown as a toast, and the list
 * stays without an adapter. Tapping the title view closes the screen.
 */
package com.zendalia.qhzc.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.com.gallelia.fszl.bean.InvoiceDetailBean;
import cn.com.gallelia.fszl.helper.CacheHelper;
import cn.com.gallelia.fszl.helper.FszlCallback;
import cn.com.gallelia.fszl.net.request.InvoiceDetailRequest;
import cn.com.gallelia.fszl.net.response.InvoiceDetailResponse;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.InvoiceInfoAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.InvoiceInfoListReq;
import com.zendalia.qhzc.bean.InvoiceInfoListResp;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;
import java.util.List;
import qhzc.zendalia.com.util.Constants;

/**
 * 每笔订单发票记录
 */

public class OrdersNotesRecordActivity extends BaseActivity implements TitleView.OnclickListener {
    private ListView listView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notes_orders;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The same id extra is sent as the list request id in mode 0 and as the detail request id
        // in mode 1.
        String id = getIntent().getStringExtra("id");
        // A missing extra gives -1, and any value other than 0 or 1 falls through the switch, so
        // nothing is loaded and the list stays empty.
        switch (getIntent().getIntExtra("note_record_stype", -1)) {
            case 0:
                loadInvoiceList(id);
                break;
            case 1:
                loadInvoiceDetail(id);
                break;
        }
    }

    private void loadInvoiceDetail(String id) {
        InvoiceDetailRequest invoiceDetailRequest = new InvoiceDetailRequest();
        invoiceDetailRequest.setType("1");
        invoiceDetailRequest.setId(id);
        CacheHelper.getInvoiceDetail(this, invoiceDetailRequest, new FszlCallback<InvoiceDetailResponse>() {

            @Override
            public void onSuccess(InvoiceDetailResponse response) {
                List<InvoiceInfoListResp.ModelBean.ListBean> resps = toListBeans(response);
                // An empty result leaves the ListView without an adapter rather than setting an
                // empty one.
                if (resps != null && resps.size() > 0) {
                    InvoiceInfoAdapter adapter = new InvoiceInfoAdapter(OrdersNotesRecordActivity.this, resps);
                    listView.setAdapter(adapter);
                }
            }

            @Override
            public void onFailure(String error) {
                Toast.makeText(OrdersNotesRecordActivity.this, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Maps each detail item to one list item, keeping the order of response.getData(); that list
     * must be non-null, and an empty list gives an empty result. Fields the detail cannot supply
     * are set to fixed values: module type 1 and both car flags "2".
     */
    private List<InvoiceInfoListResp.ModelBean.ListBean> toListBeans(InvoiceDetailResponse response) {
        List<InvoiceInfoListResp.ModelBean.ListBean> resps = new ArrayList<>();

        List<InvoiceDetailBean> invoiceDetailBeens = response.getData();
        for (int i = 0; i < invoiceDetailBeens.size(); i++) {

            InvoiceDetailBean invoiceDetailBean = invoiceDetailBeens.get(i);
            InvoiceInfoListResp.ModelBean.ListBean listBean = new InvoiceInfoListResp.ModelBean.ListBean();
            listBean.setModuleType(1);
            listBean.setOrderNo(invoiceDetailBean.getOrderNo());
            listBean.setCarModelAct(invoiceDetailBean.getCarModelName());
            listBean.setCarInFlag("2");
            listBean.setCarOutFlag("2");
            String carOutDateTime = invoiceDetailBean.getStartBillingTime();
            // Cuts everything from the last colon on, so "10:30:45" becomes "10:30"; text without
            // a colon is kept whole, and null or empty becomes an empty string.
            if (!TextUtils.isEmpty(carOutDateTime)) {
                if (carOutDateTime.contains(":")) {
                    carOutDateTime = carOutDateTime.substring(0, carOutDateTime.lastIndexOf(":"));
                }
            } else {
                carOutDateTime = "";
            }

            listBean.setCarOutDateTimeAct(carOutDateTime);
            // The finish time is trimmed by the same rule as the start time above.
            String carInDateTime = invoiceDetailBean.getFinishTime();
            if (!TextUtils.isEmpty(carInDateTime)) {
                if (carInDateTime.contains(":")) {
                    carInDateTime = carInDateTime.substring(0, carInDateTime.lastIndexOf(":"));
                }
            } else {
                carInDateTime = "";
            }
            listBean.setCarInDateTimeAct(carInDateTime);
            listBean.setCarOutAddress(invoiceDetailBean.getActualTakeLoacton());
            listBean.setCarInAddress(invoiceDetailBean.getActualTerminalLocation());

            // Each item gets exactly one fee row, which carries a fixed fee label and the order
            // amount.
            List<InvoiceInfoListResp.ModelBean.ListBean.Bean> beanList = new ArrayList<>();
            InvoiceInfoListResp.ModelBean.ListBean.Bean bean = new InvoiceInfoListResp.ModelBean.ListBean.Bean();
            bean.setSettleTypeName("租车费用");
            bean.setTotalAmount(invoiceDetailBean.getOrderAmount());
            beanList.add(bean);
            listBean.setList(beanList);
            resps.add(listBean);
        }
        return resps;
    }

    private void loadInvoiceList(String id) {
        InvoiceInfoListReq req = new InvoiceInfoListReq();
        req.id = id;
        // The request is wrapped in OutMessage and the subscription is kept in subs;
        // LoadingTransformer and ProgressSubscriber both receive this activity as their context.
        subs.add(ApiService.getApi().customerInvoiceInfoList(new OutMessage<>(req))
                .compose(new LoadingTransformer(this, Constants.FINISH).create())
                .subscribe(new ProgressSubscriber<InvoiceInfoListResp.ModelBean>(this, true) {
                    @Override
                    public void _onNext(InvoiceInfoListResp.ModelBean resp) {
                        // A null or empty list from the server leaves the ListView as it was.
                        List<InvoiceInfoListResp.ModelBean.ListBean> infoListResps = resp.getList();
                        if (infoListResps != null && infoListResps.size() > 0) {
                            InvoiceInfoAdapter adapter = new InvoiceInfoAdapter(OrdersNotesRecordActivity.this, infoListResps);
                            listView.setAdapter(adapter);
                        }
                    }

                    @Override
                    public void _onError(String error) {
                        // The error text passed to _onError is shown directly to the user.
                        Toast.makeText(OrdersNotesRecordActivity.this, error, Toast.LENGTH_SHORT).show();
                    }
                }));

    }


    @Override
    protected void initListener() {

    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.lv_notes_order);
        // The title view is wired here, so its click goes to onTitleClick.
        setupTitle((TitleView) findViewById(R.id.titleView_order_notes_record));
    }

    private void setupTitle(TitleView titleView) {
        titleView.setTitle("发票记录");
        titleView.setTitleRightGone();
        titleView.setOnClickLisener(this);
    }

    @Override
    protected void onViewClick(View v) {

    }

    /**
     * Any click reported by the title view, whatever its index, closes the screen.
     */
    @Override
    public void onTitleClick(int i) {
        finish();
    }
}
