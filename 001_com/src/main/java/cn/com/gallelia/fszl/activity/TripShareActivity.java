/*
 * Lets the user share a trip through a ShareDialog built from five intent extras, then rewards the
 * share. While no coupon has been received, a completed share shows the RedPacketDialog and
 * reports the share task. The dialog's button calls bnClick, which requests a coupon and, on
 * success, swaps the dialog content for the coupon view through showCouponDialog.
 * hasReceivedCoupon and redPacketDialog are the state shared between these callbacks, and every
 * exit goes through closeWithResult with RESULT_OK.
 */
package cn.com.gallelia.fszl.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.ToastHelper;
import cn.com.gallelia.fszl.widget.RedPacketDialog;

import com.zendalia.aspect.annotation.Permission;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import app.umeng.Statistics;

import net.LoggingResultCallback;
import qhzc.zendalia.com.model.GetCouponCodeReq;
import qhzc.zendalia.com.model.GetCouponCodeResp;
import qhzc.zendalia.com.model.HandleShareOrderTaskReq;
import qhzc.zendalia.com.model.HandleShareOrderTaskResp;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import qhzc.zendalia.com.widget.ShareDialog;

/**
 * 行程分享
 *
 */
public class TripShareActivity extends BaseActivity implements RedPacketDialog.SetBnClickListener{

    private RelativeLayout rootLayout;
    private ImageButton closeButton;
    private Button shareButton;
    private String orderNo;
    private String title;
    private String content;
    private String smsContent;
    private String shareUrl;

    private ShareDialog shareDialog;


    /**
     * The extra keys written here must match the keys read in onCreate, including the two
     * snake_case keys "sms_content" and "share_url".
     */
    public static Intent createIntent(Context context, String orderNo, String title, String content, String smsContent, String shareUrl){
        Intent intent = new Intent(context, TripShareActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        intent.putExtra("sms_content", smsContent);
        intent.putExtra("share_url", shareUrl);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_trip_share);

        orderNo = getIntent().getStringExtra("orderNo");
        title = getIntent().getStringExtra("title");
        content = getIntent().getStringExtra("content");
        smsContent = getIntent().getStringExtra("sms_content");
        shareUrl = getIntent().getStringExtra("share_url");


        initViews();
        bindListeners();

    }

    private void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        closeButton = (ImageButton) findViewById(R.id.ib_close);
        shareButton = (Button) findViewById(R.id.btn_share);
    }

    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithResult();
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShare();
            }
        });
    }

    // showShare's body as the permission aspect's around-closure (TripShareActivityClosure) runs it
    static void doShowShare(TripShareActivity activity, org.aspectj.lang.JoinPoint joinPoint) {
        activity.showShare();
    }

    /**
     * Annotated with the two external-storage permissions. Any share dialog still showing is
     * dismissed before a new one is built, so shareDialog always holds the latest instance.
     * smsContent is passed as the dialog's subtitle.
     */
    @Permission(permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE})
    private void showShare() {
        if (shareDialog != null && shareDialog.isShowing()){
            shareDialog.dismiss();
        }
        shareDialog = new ShareDialog.ShareBuilder(this)
                .setTitle(title)
                .setText(content)
                .setSubTitle(smsContent)
                .setUrl(shareUrl)
                .setActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        // Once a coupon has been received, later completed shares neither show the
                        // red packet nor report the share task again.
                        if(!hasReceivedCoupon) {
                            // The dialog is created once and reused, so showCouponDialog can later
                            // replace its content.
                            if (redPacketDialog == null) {
                                redPacketDialog = new RedPacketDialog(mActivity, TripShareActivity.this);
                            }
                            redPacketDialog.show();
                            reportShareOrder();
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        ToastHelper.showToast(mActivity,"分享失败");
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {
                        ToastHelper.showToast(mActivity,"分享取消");
                    }
                }).show();
    }

    RedPacketDialog redPacketDialog;
    /**
     * Set only after a coupon request returns a non-empty list, and never reset while this
     * activity lives.
     */
    boolean hasReceivedCoupon=false;
    /**
     * Close callback from RedPacketDialog: dismisses the dialog and leaves the screen with
     * RESULT_OK.
     */
    @Override
    public void close(RedPacketDialog dialog) {
        dialog.dismiss();
        closeWithResult();
    }

    /**
     * Button callback from RedPacketDialog: requests a coupon for the current member and this
     * order. It shows a loading dialog with the cancelable flag false, and both the success and
     * failure branches dismiss it.
     */
    @Override
    public void bnClick(RedPacketDialog dialog) {
        String memberNo = AppUtils2.getMemberNo(this);
        LoadingDialog.showLoadingCancelable(TripShareActivity.this,false);
        //领取优惠券
        GetCouponCodeReq getCouponCodeReq = new GetCouponCodeReq();
        getCouponCodeReq.setMemberNo(memberNo);
        getCouponCodeReq.setOrderNo(orderNo);
        MiscUtils.getApiService().getCouponCode(TripShareActivity.this
                , getCouponCodeReq, null, new LoggingResultCallback(){
                    @Override
                    public void onSuccess(Object data) {
                        handleCouponResult((GetCouponCodeResp) data);
                    }

                    public void handleCouponResult(GetCouponCodeResp data) {
                        // Base handling runs first, then the loading dialog is dismissed before
                        // the result is inspected.
                        super.onSuccess(data);
                        LoadingDialog.dismissLoading();
                        // Only the first coupon in the list is shown. A null or empty list counts
                        // as failure and leaves hasReceivedCoupon false, so another completed
                        // share brings the red packet back.
                        if(data.getCouponList()!=null&&data.getCouponList().size()>0){
                            Statistics.INSTANCE.fsRedPacketEvent(mActivity,"FS_RED_PACKET_4_GET");
                            hasReceivedCoupon = true;
                            showCouponDialog(data.getCouponList().get(0));
                        }else{
                            ToastHelper.showToast(mActivity
                                    , "抢优惠券失败");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        super.onFailure(errorCode, msg);
                        LoadingDialog.dismissLoading();
                        ToastHelper.showToast(mActivity
                                , msg);
                    }

        });
    }

    /**
     * Reports the completed share for orderNo. The outcome only affects a Snackbar, and a failure
     * is dropped after base handling.
     */
    void reportShareOrder(){
        //完成分享任务
        HandleShareOrderTaskReq handleShareOrderTaskReq = new HandleShareOrderTaskReq(orderNo);
        MiscUtils.getApiService().handleShareOrderTask(TripShareActivity.this
                , handleShareOrderTaskReq, null, new LoggingResultCallback(){
                    @Override
                    public void onSuccess(Object data) {
                        handleShareResult((HandleShareOrderTaskResp) data);
                    }

                    public void handleShareResult(HandleShareOrderTaskResp data) {
                        super.onSuccess(data);
                        // State "1" is treated as success; for example, getObtainPoints() of 10
                        // shows "恭喜你获得了10云朵" anchored to the share button.
                        if(TextUtils.equals(data.getState(),"1")){
                            //提示成功
                            Snackbar.make(shareButton,"恭喜你获得了" + data.getObtainPoints() + "云朵",Snackbar.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String msg) {
                        super.onFailure(errorCode, msg);

                    }

        });
    }

    /**
     * Reuses redPacketDialog, which onComplete created before its button could reach bnClick, and
     * replaces its content with the coupon view. The amount is shown as "¥ " + amount + "元", so 5
     * gives "¥ 5元".
     */
    private void showCouponDialog(GetCouponCodeResp.CouponVoBean data) {
        View dialogView = View.inflate(mActivity,R.layout.fs_red_packet_second_dialog,null);
        TextView moneyView = (TextView) dialogView.findViewById(R.id.tv_redpacket_money);
        TextView textTag = (TextView) dialogView.findViewById(R.id.tv_red_packet_text);
        ImageView look = (ImageView) dialogView.findViewById(R.id.iv_look_redpacket);
        moneyView.setText("¥ "+data.getDiscountAmount()+"元");
        redPacketDialog.setContentView(dialogView);
        dialogView.findViewById(R.id.iv_red_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPacketDialog.dismiss();
                closeWithResult();
            }
        });
        look.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                redPacketDialog.dismiss();
                // Navigation to the coupon list happens only if a ServiceGateway is returned, but
                // the screen closes either way.
                ServiceGateway serviceGateway = ActivityRouter.getService();
                if(serviceGateway!=null){
                    serviceGateway.go2couponList(mActivity);
                }
                closeWithResult();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (shareDialog != null && shareDialog.isShowing()){
            shareDialog.dismiss();
        }else {
            closeWithResult();
        }
    }

    @Override
    public boolean isNeedChangeStatusBar() {
        return false;
    }

    /**
     * The result is RESULT_OK on every path, whether the share succeeded, failed or was cancelled,
     * so the caller cannot tell the outcome from it.
     */
    private void closeWithResult() {
        if (shareDialog !=null && shareDialog.isShowing()){
            shareDialog.dismiss();
        }
        setResult(Activity.RESULT_OK);
        finish();
    }
}
