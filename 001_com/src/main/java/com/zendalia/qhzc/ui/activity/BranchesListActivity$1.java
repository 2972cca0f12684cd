package com.zendalia.qhzc.ui.activity;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.zendalia.qhzc.adapter.BranchesAreaAdapter;
import com.zendalia.qhzc.net.RxSubscriber;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.model.ParkSpaceByCityIdResp;

/**
 * Fills the park list for the time-range path; taps open the car list for the chosen park.
 */
class BranchesListActivity$1 extends RxSubscriber<ParkSpaceByCityIdResp> {
    final  BranchesListActivity activity;

    BranchesListActivity$1(BranchesListActivity activity, Context context,boolean showLoading) {
        super(context, showLoading);
        this.activity = activity;
    }

    public void _onNext(ParkSpaceByCityIdResp resp) {
        // A null or empty list leaves the screen as it was; resp itself is assumed non-null.
        if ( resp.getParkList() != null && resp.getParkList().size() > 0) {
            activity.parkList = resp.getParkList();
            activity.mAdapter = new BranchesAreaAdapter(activity.parkList);
            activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            activity.recyclerView.setAdapter(activity.mAdapter);
            activity.mAdapter.setOnItemClickListener((view, position) -> {
                // The listener's first argument is the tapped ParkBean, not a View.
                MyLocation myPark1 = new MyLocation.Builder(view.getLng(), view.getLat()).citycode(view.getCityId()).build();
                myPark1.setExtData(view.getCityId());
                myPark1.setCity(view.getCityName());
                // Type "4" uses the short overload; every other type also passes rentList and
                // timeList.
                if (activity.appointType.equals("4")) {
                    NewCarListActivity.startActivity(activity, view, activity.startTime, activity.endTime, activity.rentDay, myPark1, activity.appointType);
                } else {
                    NewCarListActivity.startActivity(activity, view, activity.startTime, activity.endTime, activity.rentDay, myPark1, activity.appointType, activity.rentList, activity.timeList);
                }
                // Posts the "finish" string event before this screen closes itself.
                EventBus.getDefault().post("finish");
                activity.finish();
            });
        }
        // Result code "2" shows its message even when a list was shown above.
        if ("2".equals(resp.getResultCode())) {
            activity.showAlertDialog(resp.getResultMessage(), false);
        }
    }

    public void _onError(String code, String er) {
        activity.showAlertDialog(er, false);
    }
}
