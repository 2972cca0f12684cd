/*
 * Handles two order-comment flows for one Activity. orderComment and orderCommentWithFlag open the
 * comment screen through the ServiceGateway from ActivityRouter, using request code 2223. The
 * Activity must forward its results to handleActivityResult, which turns that screen's result into
 * a CommentResultListener call. showOrderComment loads an order's existing comment from the API
 * once, caches it and shows it in a bottom sheet dialog that later calls reuse.
 */
package cn.com.gallelia.fszl.overlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.widget.LookCommentView;

import com.zendalia.qhzc.utils.ToastUtils;

import qhzc.zendalia.com.model.OrderCommentViewReq;
import qhzc.zendalia.com.model.OrderCommentViewResp;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import net.LoggingResultCallback;

public class OrderCommentDialog {
    /**
     * Shared by the launch and the result check; results carrying any other request code are
     * ignored.
     */
    private static final int REQUEST_CODE_COMMENT = 2223;
    private Activity activity;

    /**
     * Cached after the first successful load; later showOrderComment calls show it without a
     * request, whatever orderNo they pass.
     */
    private OrderCommentViewResp orderComment;

    public static abstract interface CommentResultListener {
        public abstract void onResult(boolean commented);
    }

    public OrderCommentDialog(Activity activity, CommentResultListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private CommentResultListener listener;
    /**
     * Created once by showCommentDialog and shown again on later calls.
     */
    private Dialog dialog;

    public void dismissDialog() {
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            this.dialog.dismiss();
        }
    }

    public void orderComment(String orderNo, String cityId, String businessType) {
        orderCommentWithFlag(orderNo, cityId, businessType, false);
    }

    public void orderCommentWithFlag(String orderNo, String cityId, String businessType,
        boolean isShowAchieve) {
        // Nothing is launched when isActivityAlive reports false; without a gateway the call is
        // also dropped silently.
        if (!AppUtils2.isActivityAlive(this.activity)) {
            return;
        }
        ServiceGateway service = ActivityRouter.getService();
        if (service != null) {
            service.orderComment(this.activity, orderNo, cityId,
                businessType, isShowAchieve, REQUEST_CODE_COMMENT);
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_COMMENT) {
            if (this.listener != null) {
                // Any result other than RESULT_OK, cancel included, reports false.
                this.listener.onResult(resultCode == Activity.RESULT_OK);
            }
        }
    }

    public void showOrderComment(@NonNull String orderNo) {
        if (this.orderComment != null) {
            showCommentDialog(this.orderComment);
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.toast(this.activity, "未查询订单号");
            return;
        }
        // A loading dialog covers the request and is closed on both outcomes, unless the activity
        // is no longer alive by then.
        LoadingDialog.showLoadingCancelable(this.activity, Boolean.valueOf(false));
        final OrderCommentViewReq request = new OrderCommentViewReq();
        request.setOrderNo(orderNo);
        MiscUtils.getApiService().orderCommentView(this.activity, request,
            null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object resp) {

                onLoaded((OrderCommentViewResp)resp);
            }

            public void onLoaded(OrderCommentViewResp resp) {
                super.onSuccess(resp);
                // When the activity is gone the response is neither cached nor shown.
                if (!AppUtils2.isActivityAlive(OrderCommentDialog.this.activity)) {
                    return;
                }
                LoadingDialog.dismissLoading();
                // Cached before showing, so repeated calls skip the request.
                orderComment = resp;
                showCommentDialog(resp);
            }

            public void onFailure(String code, String failureInfo) {
                super.onFailure(code, failureInfo);
                if (!AppUtils2.isActivityAlive(OrderCommentDialog.this.activity)) {
                    return;
                }
                LoadingDialog.dismissLoading();
                ToastUtils.toast(activity, failureInfo);
            }
        });
    }

    private int getScreenHeight() {
        Resources resources = this.activity.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return metrics.heightPixels;
    }

    private void showCommentDialog(OrderCommentViewResp resp) {
        // An existing dialog is reused as it is, so a new resp does not change the view that was
        // already built.
        if (this.dialog != null) {
            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
            return;
        }
        LookCommentView view = new LookCommentView(this.activity);
        view.setDatas(resp);
        // Only a click on the view with id iv_close closes the dialog.
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if ((v.getId() == R.id.iv_close)
                    && (dialog != null) && (dialog.isShowing())) {
                    dialog.dismiss();
                }
            }
        });
        this.dialog = new BottomSheetDialog(this.activity, R.style.fs_dialog);
        this.dialog.setContentView(view);
        Window wd = this.dialog.getWindow();
        if (wd != null) {
            wd.setGravity(Gravity.BOTTOM);
            wd.setWindowAnimations(R.style.fs_mypopwindow_anim_style);
        }
        // Must follow setContentView, because only then does the view have the bottom sheet
        // container as its parent.
        final BottomSheetBehavior<View> behaviro = BottomSheetBehavior.from((View) view.getParent());

        // A peek height equal to the screen height lets the collapsed state show the whole sheet;
        // on a 1920 px tall screen the peek is 1920 px.
        behaviro.setPeekHeight(getScreenHeight());
        behaviro.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }

            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // After dismissing, the state is reset to collapsed so the next show is not hidden.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog.dismiss();
                    behaviro.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        this.dialog.show();
    }
}
