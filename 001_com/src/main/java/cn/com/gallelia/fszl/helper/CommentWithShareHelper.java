/*
 * Shows an order's existing comment in a bottom sheet and hands the writing of a comment to the
 * globally registered OnInteractiveListener. Writing a comment goes through that listener with a
 * fixed request code. The host activity must forward its onActivityResult so the helper can report
 * the outcome to its own listener. Viewing fetches the comment once through orderCommentView,
 * caches the response in data and builds the dialog on first use; later calls only show the dialog
 * again. The host should call destroy when its lifecycle ends.
 */
package cn.com.gallelia.fszl.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.globle.InteractiveUtils;
import cn.com.gallelia.fszl.globle.OnInteractiveListener;
import cn.com.gallelia.fszl.utils.FszlUtils;
import cn.com.gallelia.fszl.widget.LookCommentView;

import com.zendalia.qhzc.utils.ToastUtils;

import qhzc.zendalia.com.model.OrderCommentViewReq;
import qhzc.zendalia.com.model.OrderCommentViewResp;
import qhzc.zendalia.com.net.ResultCallBack;
import qhzc.zendalia.com.util.PubUtil;
import com.zendalia.qhzc.utils.ShowDialogUtil;

/**
 * description：订单评论查看结合分享
 */

public class CommentWithShareHelper {
    /**
     * Passed to orderComment and matched in onActivityResult, so results that carry any other
     * request code are ignored.
     */
    private static final int ORDER_COMMENT_REQUEST_CODE = 2223;

    private Activity mContext;
    private OnCommentWithShareListener onCommentWithShareListener;
    /**
     * Set only after a successful fetch. Once it is set, lookCommentedData skips the network call
     * and reuses this response whatever orderNo is passed.
     */
    private OrderCommentViewResp data;
    /**
     * Created lazily by setCommentData and reused afterwards, so its content stays bound to the
     * first response.
     */
    private Dialog lookCommentDialog;

    public CommentWithShareHelper(Activity mContext, OnCommentWithShareListener onCommentWithShareListener) {
        this.mContext = mContext;
        this.onCommentWithShareListener = onCommentWithShareListener;
    }

    /**
     * 生命周期结束，关闭弹框
     */
    public void destroy() {
        // The dialog is only dismissed and the reference is kept.
        if (lookCommentDialog != null && lookCommentDialog.isShowing()) {
            lookCommentDialog.dismiss();
        }
    }

    /**
     * Works like the four-argument overload with isInteractWithShare set to false. Nothing happens
     * if the context fails isOk4context or no listener is registered, and in that case
     * commentFinish is never reached.
     */
    public void showOrderCommentDialog(final String orderNo, String costFee,
                                       String taskChange) {
        if(!FszlUtils.isOk4context(mContext)) return;
        OnInteractiveListener listener = InteractiveUtils.getListener();
        if (listener != null) {
            listener.orderComment(mContext,orderNo,costFee,taskChange,false,ORDER_COMMENT_REQUEST_CODE);
        }
    }

    public void showOrderCommentDialog(final String orderNo, String costFee,
                                       String taskChange, boolean isInteractWithShare) {
        if(!FszlUtils.isOk4context(mContext)) return;
        OnInteractiveListener listener = InteractiveUtils.getListener();
        if (listener != null) {
            listener.orderComment(mContext,orderNo,costFee,taskChange,isInteractWithShare,ORDER_COMMENT_REQUEST_CODE);
        }
    }

    /**
     * The host must forward its results here. For the matching request code, RESULT_OK maps to
     * commentFinish(true) and any other code, such as RESULT_CANCELED, maps to false.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == ORDER_COMMENT_REQUEST_CODE) {
            if(onCommentWithShareListener != null) {
                onCommentWithShareListener.commentFinish(resultCode==Activity.RESULT_OK);
            }
        }
    }

    /**
     * 订单任务-查看任务
     *
     * @param orderNo 订单号
     */
    public void lookCommentedData(@NonNull String orderNo) {
        if (data != null) {
            setCommentData(data);
            return;
        }

        if (TextUtils.isEmpty(orderNo)) {
            ToastUtils.toast(mContext, "未查询订单号");
            return;
        }
        // A progress dialog is shown before the request. Each callback dismisses it, unless the
        // context is no longer usable by then.
        ShowDialogUtil.showDialog(mContext, false);
        OrderCommentViewReq request = new OrderCommentViewReq();
        request.setOrderNo(orderNo);
        PubUtil.getApi().orderCommentView(mContext, request, null, new ResultCallBack<OrderCommentViewResp>() {
            @Override
            public void onSuccess(OrderCommentViewResp resp) {
                super.onSuccess(resp);
                // Returns before dismissing or touching any UI when the activity is no longer
                // usable.
                if (!FszlUtils.isOk4context(mContext)) return;
                ShowDialogUtil.dismiss();
                // The response is cached only on success. A failure leaves data null, so the next
                // call retries the request.
                data = resp;
                setCommentData(resp);
            }

            @Override
            public void onFailure(String code, String message) {
                super.onFailure(code, message);
                if (!FszlUtils.isOk4context(mContext)) return;
                ShowDialogUtil.dismiss();
                ToastUtils.toast(mContext, message);
            }
        });
    }

    private void setCommentData(OrderCommentViewResp resp) {
        // An existing dialog is shown again rather than rebuilt, so resp is not applied to it a
        // second time.
        if (lookCommentDialog != null) {
            if (!lookCommentDialog.isShowing()) {
                lookCommentDialog.show();
            }
            return;
        }

        LookCommentView lookCommentView = new LookCommentView(mContext);
        lookCommentView.setDatas(resp);
        lookCommentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves the whole view, and only the view with id iv_close closes
                // the sheet.
                if (v.getId() == R.id.iv_close) {
                    if (lookCommentDialog != null && lookCommentDialog.isShowing()) {
                        lookCommentDialog.dismiss();
                    }
                }
            }
        });

        lookCommentDialog = new BottomSheetDialog(mContext, R.style.fs_dialog);
        lookCommentDialog.setContentView(lookCommentView);
        Window window = lookCommentDialog.getWindow();
        if(window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.fs_mypopwindow_anim_style);
        }

        // BottomSheetDialog wraps the content in its own container, and the behavior belongs to
        // that parent. This lookup therefore has to follow setContentView.
        View parent = (View) lookCommentView.getParent();
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(parent);
        // The peek height is set to the full screen height, so the sheet opens showing as much of
        // the content as fits.
        behavior.setPeekHeight(getPeekHeight());
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // When the user drags the sheet fully down, the dialog is dismissed and the state
                // is reset to collapsed, so the next show does not open an already hidden sheet.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    lookCommentDialog.dismiss();
                    behavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });
        lookCommentDialog.show();
    }

    /**
     * The height comes from the display metrics in pixels; a display 1920 px tall gives a peek
     * height of 1920.
     */
    private int getPeekHeight() {
        return mContext.getResources().getDisplayMetrics().heightPixels;
    }

    public interface OnCommentWithShareListener {
        //评论结束,是否成功
        void commentFinish(boolean isSuccess);
    }
}
