/*
 * A lazily created singleton that routes a page request by passing the arguments to an anonymous
 * PageRouter whose callbacks launch app screens. Which callback runs for a given type, name, url
 * and node is decided by PageRouter.goPage, not here. The live show, user centre, recharge and
 * wallet screens go through the login helper; the rental entries open the home activity with a
 * service type or a marketing action.
 */
package com.zendalia.qhzc.utils;

import android.content.Context;

import cn.com.gallelia.fszl.contract.bean.ServiceType;

import com.zendalia.live.audience.TCAudienceActivity;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.home.HomeActivity;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.ui.wallet.ChargeMoneyActivity;
import com.zendalia.qhzc.ui.wallet.WalletActivity;

import app.util.PageRouter;

public class GoLdyPageProxy {

    private static GoLdyPageProxy mGoLdyPageProxy;

    private GoLdyPageProxy() {}

    public static GoLdyPageProxy getInstance() {
        if (mGoLdyPageProxy == null) {
            synchronized (GoLdyPageProxy.class) {
                if (mGoLdyPageProxy == null)
                    mGoLdyPageProxy = new GoLdyPageProxy();
            }
        }

        return mGoLdyPageProxy;
    }

    /**
     * A new router is built on each call and used once; its callbacks capture context for
     * launching screens.
     */
    public void goPage(final Context context, String type, String name, String url, String node)  {
        new PageRouter() {
            @Override
            public void watchLiveShow() {
                LoginUtils.go2AppointNeedLoginActivity(context, TCAudienceActivity.class,
                        false);
            }

            @Override
            public void go2useCenter() {
                LoginUtils.go2AppointNeedLoginActivity(context, CenterActivity.class,
                        false);
            }

            @Override
            public void go2accountRecharge() {
                LoginUtils.go2AppointNeedLoginActivity(context, ChargeMoneyActivity.class,
                        false);
            }

            @Override
            public void goBookRentCar() {
                // The rental entries open HomeActivity directly, without the login step that the
                // other screens use.
                HomeActivity.startWithServiceType(context,
                        ServiceType.RENT_SHORT);
            }

            @Override
            public void go2LdyWallet() {
                LoginUtils.go2AppointNeedLoginActivity(context, WalletActivity.class,
                        false);
            }


            @Override
            public void goSelfServiceRentalHome() {
                HomeActivity.startWithMarketing(context, Constans.selfServiceRentalHomeAction);
            }

            @Override
            public void goPolymericRentalHome() {
                HomeActivity.startWithMarketing(context, Constans.polymericRentalHomeAction);
            }

            @Override
            public void goPolymerRentalList() {
                HomeActivity.startWithMarketing(context, Constans.polymerRentalListAction);
            }

        }.goPage(context, type, name, url, node);
    }
}
