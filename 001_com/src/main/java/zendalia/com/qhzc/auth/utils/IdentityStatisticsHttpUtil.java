/*
 * Sends identity-authentication statistics through the network object held by UserAuthHelper,
 * built either from a flow-status enum value or from a prepared request. statisticsCommon builds
 * the request from the enum and delegates to statisticsWithReq. Both return quietly when the
 * activity or network is null, and print any exception rather than rethrow it.
 */
package zendalia.com.qhzc.auth.utils;

import android.app.Activity;
import android.support.annotation.NonNull;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.IdentityFlowStatusEnum;
import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;

public class IdentityStatisticsHttpUtil {


    public static void statisticsCommon(Activity activity, @NonNull IdentityFlowStatusEnum identityFlowStatusEnum) {
        try {
            if (activity == null || UserAuthHelper.getNetwork() == null) {
                return;
            }
            IdentityStatisticsReq req = identityFlowStatusEnum.getIdentityStatisticsReq();
            statisticsWithReq(activity,req);
        } catch (Exception e) {
           e.printStackTrace();
        }
    }

    public static void statisticsWithReq(Activity activity, @NonNull IdentityStatisticsReq req) {
        try {
            if (activity == null || UserAuthHelper.getNetwork() == null) {
                return;
            }
            // Passes null as the last argument to the network call.
            UserAuthHelper.getNetwork().identityAuthenticationStatistics(activity,req,null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
