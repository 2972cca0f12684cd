/*
 * Runs a four-step vehicle check as a chain of API calls: car status, system state info, route
 * statistics, then a score computed from the three earlier responses. Each step passes (Boolean
 * success, payload) to the next through an ActionN callback, where the payload is the response or
 * the failure message. Each outcome is held back on the main-thread handler until at least
 * MIN_CHECK_MS after its request began. The score is saved to the per-order check cache, and
 * finishWithResult returns the collected values to the caller. Any failure offers a dialog that
 * restarts from step one.
 */
package cn.com.gallelia.fszl.activity.odb;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.activity.BaseActivity;
import cn.com.gallelia.fszl.bean.ODBCheckDataCacheBean;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.widget.odb.scanprogress.CheckCarView;
import cn.com.gallelia.fszl.widget.odb.scanprogress.CheckingListView;

import net.LoggingResultCallback;
import qhzc.zendalia.com.model.OuteStatisticsReq;
import qhzc.zendalia.com.model.OuteStatisticsResp;
import qhzc.zendalia.com.model.QueryVehicleCarStatusReq;
import qhzc.zendalia.com.model.QueryVehicleCarStatusResp;
import qhzc.zendalia.com.model.QueryVehicleStateInfoReq;
import qhzc.zendalia.com.model.QueryVehicleStateInfoResp;
import qhzc.zendalia.com.model.QueryVehicleStateScoreReq;
import qhzc.zendalia.com.model.QueryVehicleStateScoreResp;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.DialogUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.functions.ActionN;

public class CarCheckingActivity extends BaseActivity implements View.OnClickListener {

    private CheckCarView checkCarView;
    private CheckingListView checkingListView;
    private String plateNo;
    private String orderNo;
    private String orderType;
    /**
     * Main-looper handler that delays step results. Every step's callback therefore runs on the UI
     * thread, and onDestroy can cancel pending ones.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Latest successful response of each step. requestScore sends the first three to the server,
     * and finishWithResult copies values from them into the result Intent.
     */
    private QueryVehicleCarStatusResp queryVehicleCarStatusResp;
    private QueryVehicleStateInfoResp queryVehicleStateInfoResp;
    private OuteStatisticsResp queryRouteStatisticsResp;
    private QueryVehicleStateScoreResp queryVehicleStateScoreResp;
    /**
     * Minimum time from a request's start to its callback. It keeps each check row visible for at
     * least one second even when the server answers faster.
     */
    private static final long MIN_CHECK_MS = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_car_checking);
        initViews();
        bindClicks();
        initData();
    }

    private void initViews() {
        checkCarView = (CheckCarView) findViewById(R.id.scanProgressView);
        checkingListView = (CheckingListView) findViewById(R.id.checkingListView);
        checkCarView.setOneKeyCheck(false);

    }

    private void bindClicks() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        checkingListView.setOnClickListener(this);

    }

    private void initData() {
        checkCarView.setScore(100, 0);
        Intent intent = getIntent();
        if (intent != null) {
            plateNo = intent.getStringExtra("plateNo");
            orderNo = intent.getStringExtra("orderNo");
            orderType = intent.getStringExtra("orderType");
        }
        // Extras are read before runChecks, because every request is built from plateNo, orderNo
        // and orderType.
        runChecks();
    }

    /**
     * Entry point for the chain, and also the retry action. A retry restarts the gauge and the
     * first row and overwrites the stored responses step by step.
     */
    private void runChecks() {
        checkCarView.startCheckState();
        checkingListView.startCheckCarInfo();
        requestVehicleStatus(new ActionN() {
            @Override
            public void call(Object... args) {
                // args[0] is the success flag. args[1] is the response on success or the message
                // String on failure, matching what postSuccess and postFailure pass.
                boolean result = (boolean) args[0];
                onStatusStepDone(result, args[1]);
            }
        });
    }

    //1：车辆各状态
    private void onStatusStepDone(boolean result, Object object) {
        if (!result) {
            checkingListView.stopCheckCarInfo(false, 17);
            checkCarView.checkFailure();
            showRetryDialog((String) object);


        } else {
            // Step 1 succeeded, so its row closes and step 2 starts. Nothing after a failure
            // continues the chain except the retry dialog.
            checkingListView.stopCheckCarInfo(true, 16);
            //开始系统问题
            checkingListView.startSystemProblem();
            requestStateInfo(new ActionN() {
                @Override
                public void call(Object... args) {
                    boolean result = (boolean) args[0];
                    onStateInfoStepDone(result, args[1]);
                }
            });
        }
    }

    //2：车辆系统故障
    private void onStateInfoStepDone(boolean result, Object object) {
        if (!result) {
            checkCarView.checkFailure();
            showRetryDialog((String) object);
            checkingListView.stopSystemProblem(false, 17);

        } else {
            QueryVehicleStateInfoResp queryVehicleStateInfoResp = (QueryVehicleStateInfoResp) object;
            // The request itself succeeded. The row's final state then depends on isNormal in the
            // response.
            checkingListView.stopSystemProblem(true, queryVehicleStateInfoResp.isNormal() ? 16 : 17);
            //保养状态
            checkingListView.startMaintainState();
            requestRouteStatistics(new ActionN() {
                @Override
                public void call(Object... args) {
                    boolean result = (boolean) args[0];
                    onRouteStepDone(result, args[1]);
                }
            });
        }
    }

    //3:行驶统计
    private void onRouteStepDone(boolean result, Object object) {
        if (!result) {
            checkingListView.stopMaintainState(false, 17);
            checkCarView.checkFailure();
            showRetryDialog((String) object);
        } else {
            //4:评分计算
            requestScore(new ActionN() {
                @Override
                public void call(Object... args) {
                    boolean result = (boolean) args[0];
                    onScoreStepDone(result, args[1]);
                }
            });


        }
    }

    //4:评分完成
    private void onScoreStepDone(boolean result, Object object) {
        if (!result) {
            checkingListView.stopMaintainState(false, 17);
            checkCarView.checkFailure();
            showRetryDialog((String) object);
        } else {

            if (queryVehicleCarStatusResp != null) {
                // The maintenance row's final state comes from isNeedUpkeep in the step-1
                // response, not from the score response.
                checkingListView.stopMaintainState(true, queryVehicleCarStatusResp.isNeedUpkeep() ? 17 : 16);
            }
            QueryVehicleStateScoreResp queryVehicleStateScoreResp = (QueryVehicleStateScoreResp) object;
            // The score string is parsed with Integer.valueOf and shown on the gauge.
            checkCarView.setScore(Integer.valueOf(queryVehicleStateScoreResp.getScore()));
        }
    }

    private void showRetryDialog(String message) {
        // Confirming reruns the whole chain from step 1. Cancelling leaves the screen in its
        // failed state.
        DialogUtils.showWarningDialogWithButtons(this, message, "取消", "重新检测", null, new CustomAlertDialog.OnButtonClickListener() {
            @Override
            public void onClick(CustomAlertDialog customAlertDialog, View view) {
                runChecks();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Back, both from this icon and from onBackPressed, goes through finishWithResult so
            // that any collected values reach CarCheckActivity.
            finishWithResult();
        } else if (id == R.id.rl_car_state_info) {
            // Each row opens CarConditionActivity, with the "tab" extra set to "0", "1" or "2" by
            // the id that was clicked.
            startActivity(new Intent(this, CarConditionActivity.class).putExtra("tab", "0"));
        } else if (id == R.id.rl_system_problem) {
            startActivity(new Intent(this, CarConditionActivity.class).putExtra("tab", "1"));
        } else if (id == R.id.rl_maintain_state) {
            startActivity(new Intent(this, CarConditionActivity.class).putExtra("tab", "2"));
        }
    }

    /**
     * 刷新车辆各状态
     */
    private void requestVehicleStatus(final ActionN callback) {
        QueryVehicleCarStatusReq queryVehicleCarStatusReq = new QueryVehicleCarStatusReq();
        queryVehicleCarStatusReq.setNumberPlate(plateNo);
        queryVehicleCarStatusReq.setOrderNo(orderNo);
        queryVehicleCarStatusReq.setOrderType(orderType);
        // The start time is captured before sending. postSuccess and postFailure use it to work
        // out how much of MIN_CHECK_MS is left.
        final long startTime = System.currentTimeMillis();
        MiscUtils.getApiService().queryVehicleCarStatus(this, queryVehicleCarStatusReq, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object object) {
                QueryVehicleCarStatusResp queryVehicleCarStatusResp = (QueryVehicleCarStatusResp) object;
                handleResponse(queryVehicleCarStatusResp);
            }

            public void handleResponse(QueryVehicleCarStatusResp queryVehicleCarStatusResp) {
                super.onSuccess(queryVehicleCarStatusResp);
                // Stored before the callback is posted, so later steps and finishWithResult can
                // read it.
                CarCheckingActivity.this.queryVehicleCarStatusResp = queryVehicleCarStatusResp;
                postSuccess(startTime, queryVehicleCarStatusResp, callback);
            }

            @Override
            public void onFailure(String status, String message) {
                super.onFailure(status, message);
                postFailure(startTime, message, callback);
            }
        });
    }

    /**
     * 车辆系统故障
     */
    private void requestStateInfo(final ActionN callback) {
        QueryVehicleStateInfoReq queryVehicleStateInfoReq = new QueryVehicleStateInfoReq();
        queryVehicleStateInfoReq.setNumberPlate(plateNo);
        queryVehicleStateInfoReq.setOrderNo(orderNo);
        queryVehicleStateInfoReq.setOrderType(orderType);
        final long startTime = System.currentTimeMillis();
        MiscUtils.getApiService().queryVehicleStateInfoNow(this, queryVehicleStateInfoReq, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object object) {
                QueryVehicleStateInfoResp queryVehicleStateInfoResp = (QueryVehicleStateInfoResp) object;
                handleResponse(queryVehicleStateInfoResp);
            }

            public void handleResponse(QueryVehicleStateInfoResp queryVehicleStateInfoResp) {
                super.onSuccess(queryVehicleStateInfoResp);
                CarCheckingActivity.this.queryVehicleStateInfoResp = queryVehicleStateInfoResp;
                postSuccess(startTime, queryVehicleStateInfoResp, callback);
            }

            @Override
            public void onFailure(String status, String message) {
                super.onFailure(status, message);
                postFailure(startTime, message, callback);

            }
        });

    }

    /**
     * 行驶统计
     */
    private void requestRouteStatistics(final ActionN callback) {
        OuteStatisticsReq oneKeyCheckGetInfoReq = new OuteStatisticsReq();
        oneKeyCheckGetInfoReq.setNumberPlate(plateNo);
        oneKeyCheckGetInfoReq.setOrderNo(orderNo);
        oneKeyCheckGetInfoReq.setOrderType(orderType);
        final long startTime = System.currentTimeMillis();
        MiscUtils.getApiService().getVehicleRouteStatistics(this, oneKeyCheckGetInfoReq, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object object) {
                OuteStatisticsResp oneKeyCheckGetInfoResp = (OuteStatisticsResp) object;
                handleResponse(oneKeyCheckGetInfoResp);
            }

            public void handleResponse(OuteStatisticsResp oneKeyCheckGetInfoResp) {
                super.onSuccess(oneKeyCheckGetInfoResp);
                queryRouteStatisticsResp = oneKeyCheckGetInfoResp;
                postSuccess(startTime, oneKeyCheckGetInfoResp, callback);

            }

            @Override
            public void onFailure(String status, String message) {
                super.onFailure(status, message);
                postFailure(startTime, message, callback);
            }
        });

    }

    private void postSuccess(final long startTime, final Object object, final ActionN callback) {
        if (handler != null) {
            // Remaining wait is MIN_CHECK_MS minus elapsed time. For example, a reply after 300 ms
            // is delayed 700 ms, and a reply after 1500 ms gives -500, which is clamped to 0 and
            // posted at once.
            long delay = MIN_CHECK_MS - (System.currentTimeMillis() - startTime);
            if (delay < 0) {
                delay = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.call(true, object);
                    }
                }
            }, delay);
        } else {
            if (callback != null) {
                callback.call(true, object);
            }
        }
    }

    private void postFailure(final long startTime, final String message, final ActionN callback) {
        if (handler != null) {
            // Uses the same minimum-duration rule as postSuccess, so a failure also waits out the
            // rest of the one second before the retry dialog appears.
            long delay = MIN_CHECK_MS - (System.currentTimeMillis() - startTime);
            if (delay < 0) {
                delay = 0;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.call(false, message);
                    }
                }
            }, delay);
        } else {
            if (callback != null) {
                callback.call(false, message);
            }
        }
    }

    /**
     * 评分计算
     */
    private void requestScore(final ActionN callback) {
        LoadingDialog.showLoadingCancelable(this, false);
        QueryVehicleStateScoreReq queryVehicleStateScoreReq = new QueryVehicleStateScoreReq();
        queryVehicleStateScoreReq.setNumberPlate(plateNo);

        // Requires steps 1 and 2 to have stored their responses. It is only called from
        // onRouteStepDone after success.
        boolean isMaintain = queryVehicleCarStatusResp.isNeedUpkeep();

        queryVehicleStateScoreReq.setVehicleCarStatus(queryVehicleCarStatusResp);
        queryVehicleStateScoreReq.setVehicleRouteStatistics(queryRouteStatisticsResp);
        // Only the nested state info is sent for step 2, while the car status and route statistics
        // go as whole responses.
        queryVehicleStateScoreReq.setVehicleStateInfo(queryVehicleStateInfoResp.getVehicleStateInfo());

        final long startTime = System.currentTimeMillis();
        MiscUtils.getApiService().queryVehicleStateScore(this, queryVehicleStateScoreReq, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object object) {
                QueryVehicleStateScoreResp queryVehicleStateScoreResp = (QueryVehicleStateScoreResp) object;
                handleResponse(queryVehicleStateScoreResp);
            }

            public void handleResponse(QueryVehicleStateScoreResp queryVehicleStateScoreResp) {
                super.onSuccess(queryVehicleStateScoreResp);
                CarCheckingActivity.this.queryVehicleStateScoreResp = queryVehicleStateScoreResp;
                // The UI callback is only posted here. The cache update below runs right away in
                // this method.
                postSuccess(startTime, queryVehicleStateScoreResp, callback);
                // Loads the entry for this order and plate, or creates one, and stores the member
                // number, order, plate and new score. CarCheckActivity reads this entry when it
                // opens.
                ODBCheckDataCacheBean odbCheckDataCacheBean = AppUtils2.getOdbCheckData(mActivity, orderNo, plateNo);
                if(odbCheckDataCacheBean == null){
                    odbCheckDataCacheBean = new ODBCheckDataCacheBean();
                }

                odbCheckDataCacheBean.setMemberNo(AppUtils2.getMemberNo(mActivity));
                odbCheckDataCacheBean.setOrderNo(orderNo);
                odbCheckDataCacheBean.setPlateNo(plateNo);
                odbCheckDataCacheBean.setScore(queryVehicleStateScoreResp.getScore());
                AppUtils2.saveOdbCheckData(CarCheckingActivity.this.mActivity, odbCheckDataCacheBean);
            }

            @Override
            public void onFailure(String status, String message) {
                super.onFailure(status, message);
                postFailure(startTime, message, callback);
            }
        });

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops any step callbacks still waiting on the handler, so none runs against a
            // destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        boolean needSetResult = false;
        // Each value is added only when present. averageOil is added whenever a route response
        // exists, because it is a primitive double.
        if (queryVehicleStateScoreResp != null) {
            String score = queryVehicleStateScoreResp.getScore();
            if (!TextUtils.isEmpty(score)) {
                intent.putExtra("score", queryVehicleStateScoreResp.getScore());
                needSetResult = true;
            }
        }

        if (queryVehicleCarStatusResp != null) {
            String remainMaintenMileage = queryVehicleCarStatusResp.getRemainMaintenMileage();
            if (!TextUtils.isEmpty(remainMaintenMileage)) {
                intent.putExtra("remainMaintenMileage", queryVehicleCarStatusResp.getRemainMaintenMileage());
                needSetResult = true;
            }
        }

        if (queryRouteStatisticsResp != null) {
            intent.putExtra("averageOil", queryRouteStatisticsResp.getAverageOil());
            needSetResult = true;
        }

        // If nothing was collected, no result is set, and the caller receives the default
        // RESULT_CANCELED and ignores it.
        if (needSetResult) {
            setResult(RESULT_OK, intent);
        }

        // Guards against calling finish twice when back is pressed again while the activity is
        // already finishing.
        if (!isFinishing()) {
            finish();
        }


    }

}
