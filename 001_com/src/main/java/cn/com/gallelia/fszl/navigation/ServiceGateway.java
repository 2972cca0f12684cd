/*
 * Declares what the module needs from its host: order-state queries, version and key values, an
 * MD5 helper, and many ways to open screens or start navigation. ActivityRouter.getService returns
 * the instance in use, either loaded by class name or set through setService. Callers reach these
 * methods without depending on the implementing class.
 */
package cn.com.gallelia.fszl.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import cn.com.gallelia.fszl.callback.CallbackCleaner;
import cn.com.gallelia.fszl.contract.bean.ServiceType;

import java.util.ArrayList;

import qhzc.zendalia.com.bean.AppOrderFeeDetaiReq;
import qhzc.zendalia.com.model.DebtAmountBean;
import qhzc.zendalia.com.model.OrderStateModel;
import qhzc.zendalia.com.model.PaycloudOrderTransQryReq;
import qhzc.zendalia.com.model.PaycloudOrderTransQryResp;
import qhzc.zendalia.com.model.ReportCarFaultReq;

import rx.functions.Action1;

public interface ServiceGateway {
    /**
     * Queries an order's state, one overload by number and type and the other by payment request.
     * The answer is handed to the RxJava Action1 observer, and a CallbackCleaner is returned to
     * the caller.
     */
    CallbackCleaner searcOrderState(Activity activity, String orderNo, String type, Action1<OrderStateModel.ModelBean> observer);
    CallbackCleaner searcOrderState(Activity activity, PaycloudOrderTransQryReq request, Action1<PaycloudOrderTransQryResp> observer);

    int getVersionCode();
    String getVersionName();
    String getIvKey();
    String getMd5(String str);

    void go2cleanFeedback(@NonNull Activity activity, String orderNo, String plateNum, String cityCode);

    void go2carCheck(@NonNull Activity activity, String orderNo, String plateNum, String cityCode,String from);

    void go2h5(Activity activity, String url);
    void go2h5(Activity activity, String url, int requestCode);

    void go2carFaultReport(@NonNull Activity activity,ReportCarFaultReq req,int requestCode);

    void go2reimburseProgress(@NonNull Activity activity, String orderNo,int requestCode);
    void orderComment(Activity activity, String orderNo, String cityId, String businessType, boolean isShowAchieve,int requestCode);//订单点评

    /**
     * Takes the Intent first and the Context second, unlike the other go2 methods, which lead with
     * the caller.
     */
    void go2bookCar(Intent intent, Context activity);
    void go2lookPics(Activity activity,ArrayList<String> pics, int pos);
    void go2couponList(Activity activity);
    void go2illegalList(Activity activity);
    void go2invoiceRecords(Activity activity);
    void go2depositPay(Activity activity);//保证金支付
    void go2addCostDetail(Activity activity, AppOrderFeeDetaiReq req);//费用补缴
    /**
     * The Fragment and Activity overloads take the same arguments: cost as a String, arrears as a
     * double, the debt details, two flags, and a location given as latitude and longitude strings.
     */
    void go2arrearsMoney(Fragment fragment,String orderNo,String cost,double arrears,ArrayList<DebtAmountBean> details,
                         boolean haveCapitals,boolean fromOrder, String latitude,String longitude,int requestCode);//欠款支付
    void go2arrearsMoney(Activity activity,String orderNo,String cost,double arrears,ArrayList<DebtAmountBean> details,
                         boolean haveCapitals,boolean fromOrder, String latitude,String longitude,int requestCode);//欠款支付
    void go2payDespositDebt(Fragment fragment,String orderNo,ArrayList<String> imageIds,int requestCode);//待缴费押金拉取
    void go2orderDetail(@NonNull Activity activity, String orderNo);//订单详情
    void goHelp(Context context);//帮助
    void go2dzIllegal(Activity activity);//点招违章代办
    /**
     * Coordinates are passed as strings. The WithSrcLoc variants add a start point, while these
     * give only the destination and its name.
     */
    void startNavigationDriver(Activity activity,String forLat, String forLng, String name);
    void startNavigationWalk(Activity activity,String forLat, String forLng, String name);
    void startNavigationDriverWithSrcLoc(Activity activity,String srcLat, String srcLng,String forLat, String forLng, String name);
    void startNavigationWalkWithSrcLoc(Activity activity,String srcLat, String srcLng,String forLat, String forLng, String name);
    /**
     * cls must be an Activity subclass, and extra may be null.
     */
    void goHomeClearTopAndStartNew(Context context, @NonNull Class<? extends Activity> cls, @Nullable Intent extra);
    void goHomeViewAndchangeServiceTypeTabTo(Context context, ServiceType type);
    /**
     * Started from a Fragment with a caller-built Intent and a requestCode; both objects are
     * marked non-null.
     */
    void go2searchAddress(@NonNull Fragment fragment, @NonNull Intent intent, int requestCode);

}
