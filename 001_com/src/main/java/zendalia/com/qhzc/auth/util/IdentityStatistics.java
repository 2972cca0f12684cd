/*
 * Reports identity-flow statistics through the network object held by UserAuthHelper. It does
 * nothing when there is no activity or no network object, and it prints any exception instead of
 * throwing it.
 */
package zendalia.com.qhzc.auth.util;

import android.app.Activity;
import android.support.annotation.NonNull;

import zendalia.com.qhzc.auth.UserAuthHelper;
import zendalia.com.qhzc.auth.bean.IdentityFlowStatusEnum;
import zendalia.com.qhzc.auth.bean.IdentityStatisticsReq;

public class IdentityStatistics {

    public static void report(Activity activity, @NonNull IdentityFlowStatusEnum statusEnum) {
        try {
            if (activity == null || UserAuthHelper.getNetwork() == null) {
                return;
            }
            // The enum supplies its request object, so both overloads end in the same network
            // call.
            report(activity, statusEnum.getIdentityStatisticsReq());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void report(Activity activity, @NonNull IdentityStatisticsReq req) {
        try {
            if (activity == null || UserAuthHelper.getNetwork() == null) {
                return;
            }
            UserAuthHelper.getNetwork().identityAuthenticationStatistics(activity, req, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
