/*
 * Routes a page jump by a string page type. Types "0", "1" and any other type not listed open
 * pageName as an H5 page through the global interactive handler. Type "2" hands pageName and
 * aliActivity to AliUtils, and "3" hands pageName and sysActivity to WechatUtils. Type "4" matches
 * pageName against fixed names and calls the matching abstract method. A subclass supplies only
 * those target methods, and goPage keeps all the routing.
 */
package qhzc.zendalia.com.util;

import android.content.Context;
import android.text.TextUtils;

import qhzc.zendalia.com.global.OnGlobalInteractive;

/**
 * description：跳转页面工具类
 */

public abstract class GoLdyPageHelper {

    /**
     * 页面跳转（继承该类，将具体跳转统一放在实现类中）
     *
     * @param context     跳转页面所需要的context
     * @param pageType    要跳转的页面类型
     * @param pageName    要跳转的页面名称
     * @param sysActivity 在公众号中跳转时使用的附加参数
     * @param aliActivity 在支付宝中跳转时使用的附加参数
     */
    public void goPage(Context context, String pageType, String pageName, String sysActivity, String aliActivity) {
        // An empty type or name means there is no destination, so the call is dropped silently for
        // every type, including "4".
        if (TextUtils.isEmpty(pageType) || TextUtils.isEmpty(pageName)) {
            return;
        }
        switch (pageType) {
            case "0":
            case "1":
                // If no global interactive handler is registered, this case does nothing and no
                // fallback is tried.
                OnGlobalInteractive mOnGlobalInteractive = PubUtil.getGlobalInteractive();
                if (mOnGlobalInteractive != null) {
                    mOnGlobalInteractive.go2h5(context, pageName, false);
                }
                break;
            case "2":
                //在支付宝中跳转
                AliUtils.getInstance().jumpPage(context, pageName, aliActivity ,null);
                break;
            case "3":
                //在公众号中跳转
                WechatUtils.openWechatPage(context, pageName, sysActivity, null);
                break;
            // pageName must equal one of the names below exactly, case included; any other name
            // reaches break with no jump and no H5 fallback.
            case "4":
                //跳转到由实现类处理的页面
                if (TextUtils.equals("watchLiveShow", pageName)) {
                    //看车直播
                    watchLiveShow();
                } else if (TextUtils.equals("go2useCenter", pageName)) {
                    //用车中心
                    go2useCenter();
                } else if (TextUtils.equals("go2accountRecharge", pageName)) {
                    //账户充值
                    go2accountRecharge();
                } else if (TextUtils.equals("goBookRentCar", pageName)) {
                    //预约租车
                    goBookRentCar();
                } else if (TextUtils.equals("go2LdyWallet", pageName)) {
                    //钱包中心
                    go2LdyWallet();
                } else if (TextUtils.equals("goSelfServiceRentalHome", pageName)) {
                    //自助服务租车
                    goSelfServiceRentalHome();
                } else if (TextUtils.equals("goPolymericRentalHome", pageName)) {
                    //聚合服务租车
                    goPolymericRentalHome();
                } else if (TextUtils.equals("goPolymerRentalList", pageName)) {
                    //聚合服务的列表
                    goPolymerRentalList();
                } else if (TextUtils.equals("goBookRentalController", pageName)) {
                    //自助服务预约取车
                    goBookRentalController();
                }
                break;
            // An unlisted type such as "5" is handled like "0" and "1" and opened as an H5 page,
            // so a new type goes to H5 until it gets its own case.
            default:
                OnGlobalInteractive mOnGlobalInteractiveOther = PubUtil.getGlobalInteractive();
                if (mOnGlobalInteractiveOther != null) {
                    mOnGlobalInteractiveOther.go2h5(context, pageName, false);
                }
                break;
        }


    }

    /**
     * 看车直播
     */
    public abstract void watchLiveShow();

    /**
     * 用车中心
     */
    public abstract void go2useCenter();

    /**
     * 账户充值
     */
    public abstract void go2accountRecharge();

    /**
     * 预约租车
     */
    public abstract void goBookRentCar();

    /**
     * 钱包中心
     */
    public abstract void go2LdyWallet();

    /**
     * 自助服务租车
     */
    public abstract void goSelfServiceRentalHome();

    /**
     * 聚合服务租车
     */
    public abstract void goPolymericRentalHome();

    /**
     * 聚合服务的列表
     */
    public abstract void goPolymerRentalList();

    /**
     * 自助服务预约取车
     */
    public abstract void goBookRentalController();


}
