/*
 * A test screen with a HomeTabLayout and several methods that take a View and open other screens
 * with fixed or null arguments. When the tab layout reports changed tabs, it opens
 * TabsMoreActivity with request code 2 and sends two network queries. The app-icons response
 * replaces the layout's tab data, and the system-parameter response is read. onActivityResult
 * closes the loop: the tab picked in TabsMoreActivity comes back as JSON and becomes the selected
 * tab.
 */
package com.zendalia.qhzc.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.com.gallelia.fszl.activity.TestActivity;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.HomeTabItemData;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.CustomizedBookRentActivity;
import com.zendalia.qhzc.ui.activity.ReturnCarParksActivity;
import com.zendalia.qhzc.ui.activity.VehicleFaultReportActivity;
import com.zendalia.qhzc.widget.HomeTabLayout;

import qhzc.zendalia.com.model.Empty;
import qhzc.zendalia.com.model.HomeTabItemBean;
import qhzc.zendalia.com.model.OperConfigAppIconsResp;
import qhzc.zendalia.com.model.ReportCarFaultReq;
import qhzc.zendalia.com.model.SysParamReq;
import qhzc.zendalia.com.model.SysParamResp;

public class Test2Activity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_2;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onViewClick(View view) {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        HomeTabLayout homeTabLayout = findViewById(R.id.homeTabLayout);
        homeTabLayout.setOnHomeTabListener(new HomeTabLayout.OnHomeTabListener() {
            @Override
            public void onTabsChanged(HomeTabLayout vhs, String currentTabs) {
                // 修改导航数据之后回调
                TabsMoreActivity.start(activity, currentTabs, 2);


                // 接口联调
                OutMessage<Empty> out2 = new OutMessage<>(new Empty());

                // Each response reaches _onNext as an Object and is cast to
                // OperConfigAppIconsResp. Errors are ignored in _onError.
                Network.getBNApi().queryOperConfigAppIcons(out2).compose(new ResponseTransformer(activity, 111).transformer())
                        .subscribe(new ProgressSubscriber(activity, false) {
                            @Override
                            public void _onNext(Object obj) {
                                onIconsLoaded((OperConfigAppIconsResp)obj);
                            }

                            public void onIconsLoaded(OperConfigAppIconsResp resp){
                                // The layout's tab data is rebuilt from the returned icon list,
                                // replacing what it showed before.
                                homeTabLayout.setTabData(new HomeTabItemData.Builder()
                                        .addTabItems(resp.getOperConfigAppIconsVos()).build());
                            }

                            @Override
                            public void _onError(String errorCode, String msg) { }
                        });


                // The system parameter is requested by its key string. Its response is handled the
                // same way as the icons response.
                OutMessage<SysParamReq> out3 = new OutMessage<>(new SysParamReq("THIRD_CAR_THRESHOLD_PRICE"));
                Network.getBNApi().querySysParam(out3).compose(new ResponseTransformer(activity, 111).transformer())
                        .subscribe(new ProgressSubscriber(activity, false) {
                            @Override
                            public void _onNext(Object obj) {
                                onParamLoaded((SysParamResp) obj);
                            }

                            public void onParamLoaded(SysParamResp resp){
                                resp.getParamValue();
                            }

                            @Override
                            public void _onError(String errorCode, String msg) { }
                        });
            }

            @Override
            public void onTabSelected(HomeTabLayout vhs, HomeTabItemBean item) {

            }
        });
    }

    public void jump(View view){
        // A fixed JSON literal is parsed with the shared Gson into a fault report request. That
        // request is passed to VehicleFaultReportActivity with request code 0.
        String json = "{\"carPlateNo\":\"粤LDY451\",\"cityId\":\"440300\",\"orderNo\":\"20200714000001\",\"startLatitude\":\"22.661336936846013\",\"startLongitude\":\"114.065101223821\",\"startParkName\":\"仁山智水\",\"startParkNo\":\"32775\",\"type\":\"9\"}";
        ReportCarFaultReq repCarFaultReq = AppUtils2.getGson().fromJson(json, ReportCarFaultReq.class);

        VehicleFaultReportActivity.start(this, repCarFaultReq, 0);
    }

    public void fs_jump(View view){
        startActivity(new Intent(this, TestActivity.class));
    }

    public void return_car_park(View view) {
        // Launched with all null arguments and request code 1, which onActivityResult does not
        // handle.
        ReturnCarParksActivity.launchForResult(this, null, null, null, null, 1);
    }

    public void customized_book(View view) {
        CustomizedBookRentActivity.start(this, null, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 选择导航按钮的回调
        if(resultCode == RESULT_OK && requestCode == 2){
            if(data != null){
                try {
                    String json = data.getStringExtra("tabData");
                    HomeTabLayout homeTabLayout = findViewById(R.id.homeTabLayout);
                    // A missing extra or bad JSON throws into the empty catch, leaving the
                    // selection unchanged.
                    homeTabLayout.setSelectedTabItemBean(AppUtils2.getGson().fromJson(json, HomeTabItemBean.class));
                }
                catch (Exception e){  }
            }
        }
    }
}
