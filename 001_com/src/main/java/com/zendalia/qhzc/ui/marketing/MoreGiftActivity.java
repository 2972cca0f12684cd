/*
 * Shows the current promotional adverts as a vertical list. getDataFromServer requests the loop
 * adverts, and onDataLoaded stores the returned advert list and switches the state view to
 * success. getSuccessView builds the title bar and the recycler view. The recycler view gets its
 * adapter only if advertList is already set when the view is built, so the list depends on the
 * response arriving first.
 */
package com.zendalia.qhzc.ui.marketing;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Toast;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.base.AsynBaseLoadDataActivity;
import com.zendalia.qhzc.bean.LoopModel;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.view.MyStateView;
import com.zendalia.qhzc.view.TitleView;

import java.util.List;

/**
 * 优惠活动
 */

public class MoreGiftActivity extends AsynBaseLoadDataActivity implements TitleView.OnclickListener{

    private RecyclerView recyclerView;
    private MoreGiftRecyclerAdapter adapter;


    private List<LoopModel.ModelBean.AdvertListBean> advertList;

    @Override
    protected View getSuccessView() {
        View view = View.inflate(this, R.layout.activity_more_gift, null);
        initViews(view);
        initRecyclerView();
        return view;
    }

    private void initRecyclerView() {
        // Without an advert list, no layout manager or adapter is set, and the recycler view shows
        // nothing.
        if (advertList != null) {
            adapter = new MoreGiftRecyclerAdapter(this,advertList);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    private void initViews(View view) {
        TitleView titleView = (TitleView) view.findViewById(R.id.titleView_account_list);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        initTitle(titleView);
    }

    private void initTitle(TitleView titleView_order_list) {

        titleView_order_list.setTitle("优惠活动");
        titleView_order_list.setTitleRightGone();
        titleView_order_list.setOnClickLisener(this);
    }



    @Override
    protected void getDataFromServer() {

        // The request body is an OutMessage built without a payload object.
        subs.add(Network.getBNApi().getLoopAdverts(new OutMessage<>())
                .compose(new ResponseTransformer(this,111).transformer())
                .subscribe(new ProgressSubscriber<LoopModel.ModelBean>(this,false) {
                    @Override
                    public void _onNext(LoopModel.ModelBean model) {
                        onDataLoaded(model);
                    }

                    @Override
                    public void _onError(String code, String messaage) {
                        // The server's message is ignored here. Any failure shows a fixed network
                        // hint and then the error state.
                        Toast.makeText(MoreGiftActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        getStateView().setCurState(MyStateView.ResultState.ERROR);
                    }
                }));

    }

    /**
     * The list is stored before the state is set to SUCCESS, so anything built in response to that
     * change can see it. A null list from the response leaves the screen without an adapter.
     */
    private void onDataLoaded(LoopModel.ModelBean model) {

        //处理首屏轮播数据
        advertList = model.getAdvertList();
        //网络成功
        getStateView().setCurState(MyStateView.ResultState.SUCCESS);

    }

    @Override
    public void onTitleClick(int id) {
        // Any title click finishes the screen, whatever id it reports.
        finish();

    }

}
