/*
 * Shows the vehicle check summary for the plate, order number and order type given in the
 * launching Intent. The first pager page gets remaining-maintenance mileage and average fuel from
 * two API calls, and the gauge shows the last cached check score. With no cached score, the screen
 * offers to open CarCheckingActivity. That activity's RESULT_OK extras update mileage, fuel and
 * score again.
 */
package cn.com.gallelia.fszl.activity.odb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.bean.ODBCheckDataCacheBean;
import cn.com.gallelia.fszl.fragment.CarCheckResult2Fragment;
import cn.com.gallelia.fszl.fragment.CarCheckResultFragment;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.widget.DotView;
import cn.com.gallelia.fszl.widget.odb.scanprogress.CheckCarView;

import java.util.ArrayList;
import java.util.List;

import net.LoggingResultCallback;
import qhzc.zendalia.com.model.OuteStatisticsReq;
import qhzc.zendalia.com.model.OuteStatisticsResp;
import qhzc.zendalia.com.model.QueryVehicleCarStatusReq;
import qhzc.zendalia.com.model.QueryVehicleCarStatusResp;
import app.util.MiscUtils;
import app.util.NumberFormatUtils;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

public class CarCheckActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code matched in onActivityResult to pick out results from CarCheckingActivity.
     */
    private static final int REQUEST_CHECK = 9999;
    private CheckCarView checkCarView;
    private ViewPager viewPager;
    private DotView dotView;
    /**
     * The first page's fragment. The pager adapter reassigns it in instantiateItem so that updates
     * reach the instance actually attached.
     */
    private CarCheckResultFragment mCarCheckResultFragment;
    private String plateNo;
    private String orderNo;
    private String orderType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_car_check);
        // Extras must be read before initPager, because the second page's fragment is built with
        // plateNo, orderNo and orderType. Views must exist before the pager is set up.
        readIntentExtras();
        initViews();
        initPager();
        bindClicks();
        initData();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            plateNo = intent.getStringExtra("plateNo");
            orderNo = intent.getStringExtra("orderNo");
            orderType = intent.getStringExtra("orderType");
        }

    }

    private void initViews() {
        checkCarView = (CheckCarView) findViewById(R.id.scanProgressView);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        dotView = (DotView) findViewById(R.id.dotView);
        checkCarView.setOneKeyCheck(true);

    }

    private void initPager() {
        List<Fragment> fragmentList = new ArrayList<>();
        mCarCheckResultFragment = CarCheckResultFragment.newInstance();
        fragmentList.add(mCarCheckResultFragment);
        fragmentList.add(CarCheckResult2Fragment.newInstance(plateNo, orderNo, orderType));
        CarCheckPagerAdapter carCheckPagerAdapter = new CarCheckPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(carCheckPagerAdapter);
        dotView.setViewPager(viewPager);
    }

    private void bindClicks() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        checkCarView.setOnClickListener(this);

    }

    private void initData() {
        // Resets the gauge before any cached or fetched score arrives. checkScore may overwrite it
        // immediately.
        checkCarView.setScore(100, 0);
        // Both requests run concurrently. Each fills one field of the first page when it succeeds,
        // and failures only go to the logging callback.
        queryVehicleStatus();
        queryRouteStatistics();

        checkScore();
    }

    /**
     * 检测评分
     */
    private void checkScore() {

        ODBCheckDataCacheBean odbCheckDataCacheBean = AppUtils2.getOdbCheckData(this, orderNo, plateNo);
        // The cache is looked up by orderNo and plateNo, and CarCheckingActivity writes into it. A
        // missing entry or an empty score means no check has been run yet for this order and
        // plate.
        if (odbCheckDataCacheBean != null && !TextUtils.isEmpty(odbCheckDataCacheBean.getScore())) {

            int score = Integer.valueOf(odbCheckDataCacheBean.getScore());
            checkCarView.setScore(score);
        } else {
            // Only the confirm button gets a listener, which opens the checking screen. Cancel
            // just closes the dialog.
            DialogUtils.showWarningDialogWithButtons(this, "您还未进行过车辆检测，是否立即检测？", "取消", "立即检测", null, new CustomAlertDialog.OnButtonClickListener() {
                @Override
                public void onClick(CustomAlertDialog customAlertDialog, View view) {
                    startCheckingActivity();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back finishes directly. The id tv_one_key_check opens the checking screen, the same as
        // the dialog's confirm button.
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_one_key_check) {
            startCheckingActivity();
        }
    }

    private void startCheckingActivity() {
        Intent intent = new Intent(mActivity, CarCheckingActivity.class);
        intent.putExtra("plateNo", plateNo);
        intent.putExtra("orderNo", orderNo);
        // Started for a result so that the new mileage, fuel and score come back through
        // onActivityResult under REQUEST_CHECK.
        startActivityForResult(intent, REQUEST_CHECK);

    }

    private void queryVehicleStatus() {
        QueryVehicleCarStatusReq queryVehicleCarStatusReq = new QueryVehicleCarStatusReq();
        queryVehicleCarStatusReq.setNumberPlate(plateNo);
        queryVehicleCarStatusReq.setOrderNo(orderNo);
        queryVehicleCarStatusReq.setOrderType(orderType);
        MiscUtils.getApiService().queryVehicleCarStatus(this, queryVehicleCarStatusReq, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object object) {
                QueryVehicleCarStatusResp queryVehicleCarStatusResp = (QueryVehicleCarStatusResp) object;
                // handleResponse first calls the base onSuccess and then touches the fragment. The
                // null check covers a response that arrives before the pager has created the first
                // page.
                handleResponse(queryVehicleCarStatusResp);
            }

            public void handleResponse(QueryVehicleCarStatusResp queryVehicleCarStatusResp) {
                super.onSuccess(queryVehicleCarStatusResp);
                if (mCarCheckResultFragment != null) {
                    mCarCheckResultFragment.setSurplusMileage(queryVehicleCarStatusResp.getRemainMaintenMileage());
                }
            }

            @Override
            public void onFailure(String status, String message) {
                super.onFailure(status, message);
            }
        });
    }

    private void queryRouteStatistics() {
        OuteStatisticsReq oneKeyCheckGetInfoReq = new OuteStatisticsReq();
        oneKeyCheckGetInfoReq.setNumberPlate(plateNo);
        oneKeyCheckGetInfoReq.setOrderNo(orderNo);
        oneKeyCheckGetInfoReq.setOrderType(orderType);
        MiscUtils.getApiService().getVehicleRouteStatistics(this, oneKeyCheckGetInfoReq, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object object) {
                OuteStatisticsResp oneKeyCheckGetInfoResp = (OuteStatisticsResp) object;
                handleResponse(oneKeyCheckGetInfoResp);
            }

            public void handleResponse(OuteStatisticsResp oneKeyCheckGetInfoResp) {
                super.onSuccess(oneKeyCheckGetInfoResp);

                if (mCarCheckResultFragment != null) {
                    // The fuel value from the response goes through NumberFormatUtils before it is
                    // shown as text.
                    mCarCheckResultFragment.setOilAmount(NumberFormatUtils.formatAtMostSixDecimals(oneKeyCheckGetInfoResp.getAverageOil()));
                }
            }

            @Override
            public void onFailure(String status, String message) {
                super.onFailure(status, message);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(Activity.RESULT_OK == resultCode && REQUEST_CHECK == requestCode){
            // The score can be absent when only mileage or fuel came back. Integer.valueOf then
            // throws after mileage and fuel are applied, and the exception is dropped.
            try {
                String score = data.getStringExtra("score");
                String remainMaintenMileage = data.getStringExtra("remainMaintenMileage");
                // A missing averageOil extra reads as 0, and that 0 is still pushed to the
                // fragment. A null data Intent throws on the first getStringExtra and is caught
                // the same way.
                double averageOil = data.getDoubleExtra("averageOil", 0);
                if(mCarCheckResultFragment != null){
                    mCarCheckResultFragment.setSurplusMileage(remainMaintenMileage);
                }
                if(mCarCheckResultFragment != null){
                    mCarCheckResultFragment.setOilAmount(NumberFormatUtils.formatAtMostSixDecimals(averageOil));
                }
                checkCarView.setScore(Integer.valueOf(score));

            }catch (Exception e){

            }
        }
    }

    /**
     * Holds a fixed two-page list. getItem returns the prebuilt fragments, and getCount is the
     * list size.
     */
    private class CarCheckPagerAdapter extends FragmentPagerAdapter {

        private FragmentManager fragmentManager;


        private List<Fragment> fragments = null;

        public CarCheckPagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            this.fragments = fragmentList;
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter can hand back a fragment restored by the FragmentManager
            // instead of calling getItem. Capturing page 0 here keeps mCarCheckResultFragment
            // pointing at the live one.
            Object item = super.instantiateItem(container, position);
            if (position == 0 && item instanceof CarCheckResultFragment) {
                mCarCheckResultFragment = (CarCheckResultFragment) item;
            }
            return item;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
