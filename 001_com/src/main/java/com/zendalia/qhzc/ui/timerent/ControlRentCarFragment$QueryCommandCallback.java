/*
 * Handles the result of a car-control command for ControlRentCarFragment. On success or failure it
 * waits until at least fragment.minResponseTime has passed since startTime, then, on the
 * fragment's handler, stops the running animation for the command and shows the outcome. On
 * success, command 1004 (find car), 5 (open door) and 4 (lock door) each play a finishing
 * animation that hides the status view when it ends. On failure the view is hidden at once, a
 * control-fail event is posted, and the message appears in a Bluetooth dialog or a toast. Both
 * paths do nothing when FszlUtils.isOk4context rejects fragment.mActivity.
 */
package com.zendalia.qhzc.ui.timerent;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.text.TextUtils;
import android.view.View;

import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.utils.ToastUtil;
import cn.com.gallelia.fszl.widget.FSBleOpenDialog;

import qhzc.zendalia.com.model.QueryCommandResultResp;
import qhzc.zendalia.com.net.ResultCallBack;

/**
 * 网络回调
 */
/*package*/ class    ControlRentCarFragment$QueryCommandCallback extends ResultCallBack<QueryCommandResultResp> {

    /**
     * Start time in milliseconds, compared with System.currentTimeMillis() to find how long the
     * request took.
     */
    private long startTime;
    /**
     * Selects the branch. Only 1004, 5 and 4 get command-specific handling. Any other code does
     * nothing on success and gets only the shared hide, event and message steps on failure.
     */
    private int commandCode;
    ControlRentCarFragment fragment;

    ControlRentCarFragment$QueryCommandCallback(ControlRentCarFragment fragment,long startTime, int commandCode) {
        this.fragment = fragment;
        this.startTime = startTime;
        this.commandCode = commandCode;
    }

    @Override
    public void onSuccess(QueryCommandResultResp model) {
        super.onSuccess(model);
        if (!FszlUtils.isOk4context(fragment.mActivity))
            return;
        // Pads the response so the animation lasts at least minResponseTime. With minResponseTime
        // 2000 and 500 ms elapsed, the update runs after 1500 ms. With 2500 ms elapsed the result
        // is -500, which is clamped to 0 so the update runs at once.
        long delayMillis = fragment.minResponseTime - (System.currentTimeMillis() - startTime);
        if (delayMillis < 0) {
            delayMillis = 0;
        }


        fragment.handler.postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                if (commandCode == 1004) {//寻车
                    fragment.carStatusView.stopFindCarAnim();
                    // The status view is hidden only when the front-light animation ends, not when
                    // the toast is shown.
                    fragment.carStatusView.startCarFrontLightAnim(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fragment.hideCarStatusView();
                        }
                    });
                    ToastUtil.toast(fragment.mActivity,"寻车成功");
                } else if (commandCode == 5) {//开门
                    // Posts the open-door event as (false, true); the failure path posts (false,
                    // false) for the same command.
                    fragment.postOpenDoorEvent(false,true);
                    fragment.carStatusView.stopOpenDoorLockAnim();
                    fragment.carStatusView.startOpenDoorAnim(false, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fragment.hideCarStatusView();
                        }
                    });
                    ToastUtil.toast(fragment.mActivity,"开门成功");
                    //开门成功后查询清洁反馈
                    fragment.queryCleanFeedback();

                } else if (commandCode == 4) {//锁门
                    fragment.carStatusView.stopCloseDoorLockAnim();
                    fragment.carStatusView.startCloseDoorAnim(false, new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            fragment.hideCarStatusView();
                        }
                    });
                    ToastUtil.toast(fragment.mActivity,"锁门成功，天窗及车窗升起谨防夹伤");

                }
            }
        },delayMillis);
    }

    @Override
    public void onFailure(String code, String msg) {
        super.onFailure(code, msg);
        if (!FszlUtils.isOk4context(fragment.mActivity))
            return;
        // Same padding as onSuccess, so a fast failure is also shown no earlier than
        // minResponseTime after startTime.
        long delayMillis = fragment.minResponseTime - (System.currentTimeMillis() - startTime);
        if (delayMillis < 0) {
            delayMillis = 0;
        }

        fragment.handler.postRunnableDelayed(() -> {
                if(1004 == commandCode){
                    fragment.carStatusView.stopFindCarAnim();
                }else if(5 == commandCode){
                    fragment.postOpenDoorEvent(false,false);
                    fragment.carStatusView.stopOpenDoorLockAnim();
                }else if(4 == commandCode){
                    fragment.carStatusView.stopCloseDoorLockAnim();
                }

                // Unlike success, the status view is hidden straight away, and the fail event is
                // posted for every command code, including unknown ones.
                fragment.hideCarStatusView();
                fragment.postCarControlFailEvent(msg);
                // A null or empty code always falls through to the toast. contains matches
                // substrings, so any code containing one of the four values gets the Bluetooth
                // dialog, with msg as its content.
                if (!TextUtils.isEmpty(code) && (code.contains("100737") ||
                        code.contains("100734") || code.contains("100735") || code.contains("100722"))) {//这些错误码弹出蓝牙提示框
                    new FSBleOpenDialog.Builder(fragment.mActivity).setContent(msg).setOnIKownListener("我知道了", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
                } else {
                    ToastUtil.toast(fragment.mActivity,msg);
                }
        },delayMillis);
    }


}
