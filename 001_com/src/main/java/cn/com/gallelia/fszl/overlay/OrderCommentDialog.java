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
     * Must match the check in handleActivityResult.
     */
    private static final int REQUEST_CODE_COMMENT = 2223;
    private Activity activity;

    private OrderCommentViewResp orderComment;

    public static abstract interface CommentResultListener {
        public abstract void onResult(boolean paramBoolean);
    }

    public OrderCommentDialog(Activity paramActivity, CommentResultListener paramCommentResultListener) {
        this.activity = paramActivity;
        this.listener = paramCommentResultListener;
    }

    private CommentResultListener listener;
    private Dialog dialog;

    public void dismissDialog() {
        if ((this.dialog != null) && (this.dialog.isShowing())) {
            this.dialog.dismiss();
        }
    }

    public void orderComment(String paramString1, String paramString2, String paramString3) {
        orderCommentWithFlag(paramString1, paramString2, paramString3, false);
    }

    /**
     * Does nothing if the activity is no longer alive or no service is available.
     */
    public void orderCommentWithFlag(String paramString1, String deadTime, String paramString3,
        boolean paramBoolean) {
        if (!AppUtils2.isActivityAlive(this.activity)) {
            return;
        }
        ServiceGateway localObject = ActivityRouter.getService();
        if (localObject != null) {
            localObject.orderComment(this.activity, paramString1, deadTime,
                paramString3, paramBoolean, REQUEST_CODE_COMMENT);
        }
    }

    public void handleActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
        if (paramInt1 == REQUEST_CODE_COMMENT) {
            if (this.listener != null) {
                // -1 is Activity.RESULT_OK; any other result, cancel included, reports false.
                this.listener.onResult(paramInt2 == -1);
            }
        }
    }

    /**
     * The first loaded response is cached, so later calls skip both the network and the empty
     * order number check.
     */
    public void showOrderComment(@NonNull String paramOrderNo) {
        if (this.orderComment != null) {
            showCommentDialog(this.orderComment);
            return;
        }
        if (TextUtils.isEmpty(paramOrderNo)) {
            ToastUtils.toast(this.activity, "未查询订单号");
            return;
        }
        // The loading dialog cannot be cancelled by the user.
        LoadingDialog.showLoadingCancelable(this.activity, Boolean.valueOf(false));
        final OrderCommentViewReq request = new OrderCommentViewReq();
        request.setOrderNo(paramOrderNo);
        MiscUtils.getApiService().orderCommentView(this.activity, request,
            null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object resp) {

                onLoaded((OrderCommentViewResp)resp);
            }

            public void onLoaded(OrderCommentViewResp paramAnonymousOrderCommentViewResp) {
                super.onSuccess(paramAnonymousOrderCommentViewResp);
                // If the activity has gone, it returns before dismissing loading or showing
                // anything.
                if (!AppUtils2.isActivityAlive(OrderCommentDialog.this.activity)) {
                    return;
                }
                LoadingDialog.dismissLoading();
                orderComment = paramAnonymousOrderCommentViewResp;
                showCommentDialog(paramAnonymousOrderCommentViewResp);
            }

            public void onFailure(String paramAnonymousInt, String paramAnonymousString) {
                super.onFailure(paramAnonymousInt, paramAnonymousString);
                if (!AppUtils2.isActivityAlive(OrderCommentDialog.this.activity)) {
                    return;
                }
                LoadingDialog.dismissLoading();
                ToastUtils.toast(activity, paramAnonymousString);
            }
        });
    }

    private int getScreenHeight() {
        Resources localResources = this.activity.getResources();
        DisplayMetrics localDisplayMetrics = localResources.getDisplayMetrics();
        return localDisplayMetrics.heightPixels;
    }

    private void showCommentDialog(OrderCommentViewResp resp) {
        // The dialog is built once and reused, so a later response does not refresh its content.
        if (this.dialog != null) {
            if (!this.dialog.isShowing()) {
                this.dialog.show();
            }
            return;
        }
        LookCommentView view = new LookCommentView(this.activity);
        view.setDatas(resp);
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                if ((paramAnonymousView.getId() == R.id.iv_close)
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
        // The view's parent is the sheet container that setContentView creates, so this must come
        // after that call.
        final BottomSheetBehavior<View> behaviro = BottomSheetBehavior.from((View) view.getParent());

        // Peek height equals the screen height, so the sheet opens fully expanded.
        behaviro.setPeekHeight(getScreenHeight());
        behaviro.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            public void onSlide(@NonNull View paramAnonymousView, float paramAnonymousFloat) {
            }

            public void onStateChanged(@NonNull View paramAnonymousView, int paramAnonymousInt) {
                // 5 is STATE_HIDDEN; after dismissing, the state is reset to collapsed so the next
                // show is not hidden.
                if (paramAnonymousInt == 5) {
                    dialog.dismiss();
                    behaviro.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }
        });
        this.dialog.show();
    }
}
