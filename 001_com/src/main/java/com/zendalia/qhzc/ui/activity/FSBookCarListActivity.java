/*
 * Lists car models available for a booking described by the SelectCarBean passed in the Intent.
 * initData reads that bean, then initAdapter installs an empty-state view and an adapter over the
 * shared carModels list before starting the query. The query sends the departure city and
 * departure time; a non-empty response is appended to the list, and its first model is marked
 * open. An empty response or a failure only shows a toast.
 */
package com.zendalia.qhzc.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.com.gallelia.fszl.utils.ViewUtil;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.CarModelAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.SelectCarBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.ApiService;
import com.zendalia.qhzc.rx.LoadingTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.model.CarStockResultReq;
import qhzc.zendalia.com.model.CarStockResultResp;

public class FSBookCarListActivity extends BaseActivity {

    private ListView listView;
    private CarModelAdapter adapter;
    /**
     * The adapter holds this same list instance, so responses are added here in place and followed
     * by notifyDataSetChanged rather than handing the adapter a new list.
     */
    private List<CarStockResultResp.CarModelBean> carModels = new ArrayList<>();
    private SelectCarBean carBean;

    @Override
    public void onClick(View v) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fs_book_car_list;
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (getIntent() != null) {
            carBean = (SelectCarBean) getIntent().getSerializableExtra("order_base_info");
        }
        initAdapter();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onViewClick(View v) {

    }

    private void initAdapter() {
        ViewUtil.setEmptyView(this, listView,"暂无车型信息");
        adapter = new CarModelAdapter(FSBookCarListActivity.this, carModels, carBean);
        listView.setAdapter(adapter);
        loadCarModels();
    }

    private void loadCarModels() {
        // Without the Intent bean no request is made, leaving the list empty.
        if (carBean == null) {
            return;
        }
        CarStockResultReq carStockReq = new CarStockResultReq();
        carStockReq.setHostCity(carBean.getFromCityId());
        carStockReq.setStartTime(carBean.getFromTime());
        ApiService.getApi().queryCarStockResult(new OutMessage<>(carStockReq))
                .compose(new LoadingTransformer<>(this, 119).create())
                .subscribe(new ProgressSubscriber<CarStockResultResp>(this, true) {

                    @Override
                    public void _onNext(CarStockResultResp carStockResultResp) {
                        // An empty or missing list is routed to _onError with a fixed message, so
                        // the user sees the same toast as for a failed request.
                        if (carStockResultResp.getList() == null || carStockResultResp.getList().size() <= 0) {
                            _onError(null, "暂无数据");
                            return;
                        }
                        // addAll appends rather than replaces, so running the load twice would add
                        // duplicate rows.
                        carModels.addAll(carStockResultResp.getList());
                        // The list was checked as non-empty above, so index 0 exists; only the
                        // first model starts expanded.
                        carModels.get(0).setOpen(true);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void _onError(String error, String msg) {
                        ToastUtils.makeToast(context, msg);
                    }
                });
    }
}
