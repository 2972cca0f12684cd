/*
 * Static entry points that start this module's screens with an order number or other extras. They
 * also save or clear the login through AppUtils2 and post a refresh event on the default EventBus.
 * The class holds the single ServiceGateway used to reach functions implemented outside the
 * module. getService loads that gateway by class name on first use, unless setService supplied one
 * earlier.
 */
package cn.com.gallelia.fszl.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.com.gallelia.fszl.activity.CancelOrderReasonActivity;
import cn.com.gallelia.fszl.activity.CostDetailActivity;
import cn.com.gallelia.fszl.activity.InvoiceActivity;
import cn.com.gallelia.fszl.activity.OrderCompletedActivity;
import cn.com.gallelia.fszl.activity.PreSettleActivity;
import cn.com.gallelia.fszl.activity.TakeCarActivity;
import cn.com.gallelia.fszl.activity.TrafficeViolationActivity;
import cn.com.gallelia.fszl.activity.UserFeedbackActivity;
import cn.com.gallelia.fszl.event.TokenHolder;
import cn.com.gallelia.fszl.util.AppUtils2;

import org.greenrobot.eventbus.EventBus;

public class ActivityRouter {
    /**
     * Shared by all callers; it stays null until getService loads it or setService assigns it.
     */
    private static ServiceGateway service;

    public static void init(Context context){
        AppUtils2.disableFileUriExposure(context);
    }

    // 首次调用时通过反射加载宿主应用提供的实现
    public static ServiceGateway getService() {
        if (service == null) {
            try {
                // Loading needs a public no-argument constructor. Any failure, a
                // ClassCastException included, is caught and printed, so getService returns null
                // and the next call tries again.
                service = (ServiceGateway) Class.forName("com.zendalia.qhzc.network.FsImpl").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return service;
    }
    /**
     * Replaces the gateway outright; if called before getService, the reflective load is skipped.
     */
    public static void setService(ServiceGateway service) {
        ActivityRouter.service = service;
    }
    //违章记录
    public static void openTrafficViolation(Activity activity){
        activity.startActivity(new Intent(activity, TrafficeViolationActivity.class).putExtra("orderFrom","4"));
    }

    //用户反馈
    public static void openUserFeedback(Activity activity){
        activity.startActivity(new Intent(activity, UserFeedbackActivity.class));
    }

    /**
     * 提交发票和查询发票进度
     * @param activity
     */
    public static void openInvoice(Activity activity,int requestCode){
        // The result comes back to the given activity's onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity, InvoiceActivity.class),requestCode);
    }

    //保存登录信息
    public static void startSelfCheck(Context context,String memberNo,String token,String mobileNo,String nickName){
        // Only saves the four login fields through AppUtils2 and starts no screen.
        AppUtils2.saveLogin(context,memberNo,token,mobileNo,nickName);
    }
    //退出登录并发送通知
    public static void openHomeAfterOrder(Context context){
        AppUtils2.logout(context);
        AppUtils2.postLogoutEvent();
    }

    public static void openHome(Context context){
        // Only logs out; unlike openHomeAfterOrder, it posts no logout event and starts no
        // activity.
        AppUtils2.logout(context);
    }
    //进入订单完成
    public static void openOrderCompleted(Activity activity,String orderNo){
        activity.startActivity(new Intent(activity, OrderCompletedActivity.class).putExtra("orderNo",orderNo));
    }
    //查看费用清单
    public static void openCostDetail(Activity activity,String orderNo){
        activity.startActivity(new Intent(activity, CostDetailActivity.class).putExtra("orderNo",orderNo));
    }
    //查看取车
    public static void openTakeCar(Activity activity,String orderNo){
        activity.startActivity(new Intent(activity, TakeCarActivity.class).putExtra("orderNo",orderNo));
    }
    //进入取消原因
    public static void openCancelReason(Activity activity,String orderNo,String businessType){
        // Passes both orderNo and businessType as extras, while the other order screens here
        // receive only orderNo.
        activity.startActivity(new Intent(activity, CancelOrderReasonActivity.class).putExtra("orderNo",orderNo).putExtra("businessType",businessType));
    }

    public static void openPreSettle(Activity activity,String orderNo){
        activity.startActivity(new Intent(activity, PreSettleActivity.class).putExtra("orderNo",orderNo));
    }

    public static void postRefreshEvent(){
        // Built with the no-argument constructor, so subscribers receive the default token "1".
        TokenHolder holder = new TokenHolder();
        EventBus.getDefault().post(holder);
    }
}
