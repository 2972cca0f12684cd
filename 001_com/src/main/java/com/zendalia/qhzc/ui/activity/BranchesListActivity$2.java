package com.zendalia.qhzc.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;

import com.zendalia.qhzc.adapter.BranchesAreaAdapter;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.nowUseCar.NowUseCarActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.GetParkListByCityNameResp;

 /**
  * Fills the park list for the "3" path; the list is replaced on every response, even when it is
  * null.
  */
 class BranchesListActivity$2 extends RxSubscriber<GetParkListByCityNameResp> {
    final   BranchesListActivity activity;

    BranchesListActivity$2(BranchesListActivity activity, Context context, boolean showLoading) {
        super(context, showLoading);
        this.activity = activity;
    }

    public void _onNext(GetParkListByCityNameResp resp) {
        activity.parkList = resp.getParkList();
        activity.mAdapter = new BranchesAreaAdapter(activity.parkList);
        activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.recyclerView.setAdapter(activity.mAdapter);
        activity.mAdapter.setOnItemClickListener((view, position) -> {
            // parkBean is the park received at launch, not the tapped one; the tapped park is sent
            // on as now_parkbean.
            if (activity.parkBean == null) {
                ToastUtils.toast(activity, "请先选择网点");
                return;
            }
            // Rebuilds the location from the city's coordinates, replacing the cur_location
            // received at launch.
            activity.myLocation = new MyLocation.Builder(activity.cityBean.getLon(), activity.cityBean.getLat()).citycode(activity.cityBean.getCityId()).build();
            activity.myLocation.setExtData(activity.cityBean.getCityId());
            activity.myLocation.setCity(activity.cityBean.getCityName());

            Intent mIntent = new Intent(activity, NowUseCarActivity.class);
            mIntent.putExtra("cur_location", activity.myLocation);
            mIntent.putExtra("now_parkbean", view);
            activity.startActivity(mIntent);
            // Posts the "finish" string event, then opens NowUseCarActivity with this screen
            // closed.
            EventBus.getDefault().post("finish");
            activity.finish();
        });
    }

    public void _onError(String code, String er) {
        ToastUtils.toast(activity, er);
    }
}
