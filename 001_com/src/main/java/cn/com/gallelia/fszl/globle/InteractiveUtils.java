/*
 * Static entry point linking this module to the host app. It resolves an OnInteractiveListener,
 * either lazily by reflection or injected through the setter. It forwards initialization, login
 * storage and logout to FszlUtils. Most launchers start this module's screens with the order
 * number in the "orderNo" extra. go2fsCurrentOrder posts a CurrentOrderEvent on the default
 * EventBus instead of opening a screen.
 */
package cn.com.gallelia.fszl.globle;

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
import cn.com.gallelia.fszl.events.CurrentOrderEvent;
import cn.com.gallelia.fszl.utils.FszlUtils;

import org.greenrobot.eventbus.EventBus;

public class InteractiveUtils {
    public static void initialize(Context context) {
        FszlUtils.init(context);
    }

    /**
     * On the first call this instantiates the named class through its no-argument constructor and
     * casts it. If loading, creating or casting fails, the trace is printed and null is returned,
     * so the next call tries again. A listener already set through the setter is returned
     * unchanged.
     */
    public static OnInteractiveListener getListener() {
        if (listener == null) {
            try {
                listener = (OnInteractiveListener) Class.forName("com.zendalia.qhzc.network.FsImpl").newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return listener;
    }

    /**
     * Shared by getListener and the setter, with no synchronization. A later set replaces even a
     * reflectively created instance, and setting null makes getListener try reflection again.
     */
    private static OnInteractiveListener listener;

    public static void setOnInteractiveListener(OnInteractiveListener interactiveListener) {
        listener = interactiveListener;
    }

    // 去交通违章
    public static void go2trafficeViolation(Activity activity) {
        // Passes orderFrom as the string "4", and no result is awaited.
        activity.startActivity(new Intent(activity, TrafficeViolationActivity.class).putExtra("orderFrom", "4"));
    }

    // 去用户反馈
    public static void go2feedBack(Activity activity) {
        activity.startActivity(new Intent(activity, UserFeedbackActivity.class));
    }

    // 去我的发票列表页
    public static void go2invoiceList(Activity activity, int requestCode) {
        // The result comes back to the caller's onActivityResult under the given requestCode.
        activity.startActivityForResult(new Intent(activity, InvoiceActivity.class), requestCode);
    }

    public static void loginSave(Context context, String phone, String sign, String md5, String ivKey) {
        FszlUtils.loginSave(context, phone, sign, md5, ivKey);
    }

    /**
     * Clears stored data through FszlUtils.clears, then calls FszlUtils.logout; clearLoginInfo
     * performs only the first step.
     */
    public static void logout(Context context) {
        FszlUtils.clears(context);
        FszlUtils.logout();
    }

    public static void clearLoginInfo(Context context) {
        FszlUtils.clears(context);
    }

    public static void go2orderDetail(Activity activity, String orderNo) {
        Intent intent = new Intent(activity, OrderCompletedActivity.class);
        intent.putExtra("orderNo", orderNo);
        activity.startActivity(intent);
    }

    public static void go2costDetail(Activity activity, String orderNo) {
        Intent intent = new Intent(activity, CostDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        activity.startActivity(intent);
    }

    public static void go2takeCar(Activity activity, String orderNo) {
        Intent intent = new Intent(activity, TakeCarActivity.class);
        intent.putExtra("orderNo", orderNo);
        activity.startActivity(intent);
    }

    /**
     * Unlike the other launchers, this one also passes a businessType extra alongside orderNo.
     */
    public static void go2orderCancel(Activity activity, String orderNumber, String businessType) {
        Intent intent = new Intent(activity, CancelOrderReasonActivity.class);
        intent.putExtra("orderNo", orderNumber);
        intent.putExtra("businessType", businessType);
        activity.startActivity(intent);
    }

    // 去预结算页面
    public static void go2preSettle(Activity activity, String orderNo) {
        Intent intent = new Intent(activity, PreSettleActivity.class);
        intent.putExtra("orderNo", orderNo);
        activity.startActivity(intent);
    }

    // 通知当前订单页面
    public static void go2fsCurrentOrder() {
        // Only subscribers registered for CurrentOrderEvent at this moment react, and this call
        // opens no screen itself.
        EventBus.getDefault().post(new CurrentOrderEvent());
    }
}
