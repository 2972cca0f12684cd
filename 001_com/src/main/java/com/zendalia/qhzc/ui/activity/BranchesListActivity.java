/*
 * Screen that lists the parks of a city and passes the chosen park to the next screen, working in
 * one of two modes set by the appointType extra. With "3" it loads every park in the city of the
 * passed ParkBean and opens NowUseCarActivity. With any other value it loads parks for the city
 * and the requested start and end times, then opens NewCarListActivity. Two static nested
 * subscribers receive the responses, fill parkList, build the adapter and install click handlers
 * that read the activity's fields. After a park is chosen, the screen posts the string "finish" on
 * the default EventBus and closes itself.
 */
package com.zendalia.qhzc.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.adapter.BranchesAreaAdapter;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.net.RxResultHelper;
import com.zendalia.qhzc.net.RxSubscriber;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.nowUseCar.NowUseCarActivity;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import mqj.com.amap.MyLocation;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.bean.OpenedCityBean;
import qhzc.zendalia.com.model.GetParkListByCityNameReq;
import qhzc.zendalia.com.model.GetParkListByCityNameResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.ParkSpaceByCityIdReq;
import qhzc.zendalia.com.model.ParkSpaceByCityIdResp;

import rx.Subscription;

/**
 * 选择网点
 */
public class BranchesListActivity extends BaseActivity {

    private ImageView ivBack;
    RecyclerView recyclerView;
    BranchesAreaAdapter mAdapter;
    List<ParkBean> parkList = new ArrayList<>();
    OpenedCityBean cityBean;
    /**
     * appointType starts as "4", but initData overwrites it with the intent extra.
     */
    String startTime, endTime, appointType = "4", rentDay;
    ParkBean parkBean;
    MyLocation myLocation;
    private Subscription parkListSubscription;
    ArrayList<String> rentList = new ArrayList<>();
    List<String> timeList = new ArrayList<>();

    /**
     * Entry for the time-based mode, carrying the city, rental window, rent day and the two string
     * lists. With appointType "3", initData would instead read park and location extras that this
     * overload does not add.
     */
    public static void startActivity(Activity activity, String startTime, String endTime, OpenedCityBean openedCityBean, String rentDay, ArrayList<String> rentList, List<String> timeList, String appointType) {
        Intent intent = new Intent(activity, BranchesListActivity.class);
        intent.putExtra("current_city", openedCityBean);
        intent.putExtra("startTime", startTime);
        intent.putExtra("endTime", endTime);
        intent.putExtra("rentDay", rentDay);
        intent.putExtra("rentList", rentList);
        // The cast selects the Serializable putExtra overload, since ArrayList is Serializable and
        // List is not; initData reads it back with getStringArrayListExtra.
        intent.putExtra("timeList", (ArrayList<String>) timeList);
        intent.putExtra("appointType", appointType);
        activity.startActivity(intent);
    }

    /**
     * Entry for the current-use mode, supplying the location and park that the "3" branch of
     * initData reads.
     */
    public static void startActivity(Activity activity, OpenedCityBean currentCity, MyLocation myLocation, ParkBean parkBean, String appointType) {
        Intent intent = new Intent(activity, BranchesListActivity.class);
        intent.putExtra("current_city", currentCity);
        intent.putExtra("cur_location", myLocation);
        intent.putExtra("now_parkbean", parkBean);
        intent.putExtra("appointType", appointType);
        activity.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.act_branches_list;
    }

    @Override
    protected void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With a null intent nothing is loaded and the list stays empty.
        final Intent mIntent = getIntent();
        if (mIntent != null) {
            appointType = mIntent.getStringExtra("appointType");
            cityBean = mIntent.getParcelableExtra("current_city");
            // appointType is dereferenced here, so every caller must supply that extra.
            if (appointType.equals("3")) {
                parkBean = (ParkBean) mIntent.getSerializableExtra("now_parkbean");
                myLocation = getIntent().getParcelableExtra("cur_location");
                getTimeCarAndParkByAround();
            } else {
                startTime = mIntent.getStringExtra("startTime");
                endTime = mIntent.getStringExtra("endTime");
                rentDay = mIntent.getStringExtra("rentDay");
                // These replace the empty default lists and become null when the extras are
                // absent.
                timeList = mIntent.getStringArrayListExtra("timeList");
                rentList = mIntent.getStringArrayListExtra("rentList");
                getCarAndParkByAround();
            }
        }
    }

    @Override
    protected void initListeners() {
        ivBack.setOnClickListener(v -> finish());
    }

    @Override
    protected void onViewClicked(View v) {

    }

    /**
     * 网点查询
     */
    private void getCarAndParkByAround() {
        if (parkListSubscription != null && parkListSubscription.isUnsubscribed()) {
            parkListSubscription.unsubscribe();
        }
        ParkSpaceByCityIdReq req = new ParkSpaceByCityIdReq();
        // cityBean comes from the "current_city" extra, which both startActivity overloads set.
        req.setAdCode(cityBean.getCityId());
        req.setCityName(cityBean.getCityName());
        req.setCaroutTime(startTime);
        req.setCarinTime(endTime);
        // The activity is passed twice: as the object whose fields the subscriber fills, and as
        // the context for its base class, with false as the showLoading flag.
        parkListSubscription = Network.api().getParkSpaceByCityId(new OutMessage<>(req)).compose(new RxResultHelper(this, 111).handleResult()).subscribe(new ParkSpaceByCityIdSubscriber(this, this, false));
    }

    /**
     * 当前用车 根据城市获取网点
     */
    private void getTimeCarAndParkByAround() {
        GetParkListByCityNameReq req = new GetParkListByCityNameReq();
        // The city of the passed park, not cityBean, decides which parks are listed.
        req.setCityName(parkBean.getCityName());
        req.setAdCode(parkBean.getCityId());
        Network.api().getParkListByCityName(new OutMessage<>(req)).compose(new RxResultHelper(mActivity, -1).handleResult()).subscribe(new ParkListByCityNameSubscriber(this, mActivity, false));
    }

    /**
     * Static nested subscriber holding an explicit activity reference. It replaces parkList and
     * the adapter only when the response has at least one park.
     */
    static class ParkSpaceByCityIdSubscriber extends RxSubscriber<ParkSpaceByCityIdResp> {
        final  BranchesListActivity activity;

        ParkSpaceByCityIdSubscriber(BranchesListActivity activity, Context context,boolean showLoading) {
            super(context, showLoading);
            this.activity = activity;
        }

        public void _onNext(ParkSpaceByCityIdResp resp) {
            if ( resp.getParkList() != null && resp.getParkList().size() > 0) {
                activity.parkList = resp.getParkList();
                activity.mAdapter = new BranchesAreaAdapter(activity.parkList);
                activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
                activity.recyclerView.setAdapter(activity.mAdapter);
                // Each click builds a location from the clicked park's coordinates, using its city
                // id as both city code and extra data, then opens NewCarListActivity.
                activity.mAdapter.setOnItemClickListener((park, position) -> {
                    MyLocation parkLocation = new MyLocation.Builder(park.getLng(), park.getLat()).citycode(park.getCityId()).build();
                    parkLocation.setExtData(park.getCityId());
                    parkLocation.setCity(park.getCityName());
                    // Mode "4" uses the overload without rentList and timeList; every other mode
                    // passes both lists.
                    if (activity.appointType.equals("4")) {
                        NewCarListActivity.startActivity(activity, park, activity.startTime, activity.endTime, activity.rentDay, parkLocation, activity.appointType);
                    } else {
                        NewCarListActivity.startActivity(activity, park, activity.startTime, activity.endTime, activity.rentDay, parkLocation, activity.appointType, activity.rentList, activity.timeList);
                    }
                    // The EventBus event is posted before this screen finishes, for any subscriber
                    // listening for the string "finish".
                    EventBus.getDefault().post("finish");
                    activity.finish();
                });
            }
            // Checked separately from the list, so a result code of "2" shows its message in an
            // alert even when parks were also listed.
            if ("2".equals(resp.getResultCode())) {
                activity.showAlertDialog(resp.getResultMessage(), false);
            }
        }

        public void _onError(String code, String er) {
            activity.showAlertDialog(er, false);
        }
    }

    /**
     * Used in mode "3". Unlike the other subscriber, it assigns the list and builds the adapter
     * without checking for an empty list.
     */
    static class ParkListByCityNameSubscriber extends RxSubscriber<GetParkListByCityNameResp> {
        final   BranchesListActivity activity;

        ParkListByCityNameSubscriber(BranchesListActivity activity, Context context, boolean showLoading) {
            super(context, showLoading);
            this.activity = activity;
        }

        public void _onNext(GetParkListByCityNameResp resp) {
            activity.parkList = resp.getParkList();
            activity.mAdapter = new BranchesAreaAdapter(activity.parkList);
            activity.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            activity.recyclerView.setAdapter(activity.mAdapter);
            activity.mAdapter.setOnItemClickListener((park, position) -> {
                // parkBean comes from the "now_parkbean" extra; without it, a click only shows a
                // toast.
                if (activity.parkBean == null) {
                    ToastUtils.toast(activity, "请先选择网点");
                    return;
                }
                // The location passed on is rebuilt from the city's coordinates, not the clicked
                // park's, and replaces the one taken from the intent.
                activity.myLocation = new MyLocation.Builder(activity.cityBean.getLon(), activity.cityBean.getLat()).citycode(activity.cityBean.getCityId()).build();
                activity.myLocation.setExtData(activity.cityBean.getCityId());
                activity.myLocation.setCity(activity.cityBean.getCityName());

                Intent mIntent = new Intent(activity, NowUseCarActivity.class);
                mIntent.putExtra("cur_location", activity.myLocation);
                // The clicked park, not parkBean, becomes the park of the next screen.
                mIntent.putExtra("now_parkbean", park);
                activity.startActivity(mIntent);
                EventBus.getDefault().post("finish");
                activity.finish();
            });
        }

        /**
         * Errors only show a toast, and the list stays as it was.
         */
        public void _onError(String code, String er) {
            ToastUtils.toast(activity, er);
        }
    }
}
