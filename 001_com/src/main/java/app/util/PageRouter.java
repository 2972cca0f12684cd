/*
 * Routes a page jump described by a type code and a url. Web pages go through the global H5Bridge,
 * type "2" goes through the Alipay launcher, and type "3" opens a WeChat mini program. Type "4"
 * goes to one of the abstract native hooks that subclasses implement.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import webbridge.H5Bridge;

public abstract class PageRouter {
    public void goPage(Context context, String type, String url, String miniProgramId, String miniProgramPath) {
        // Nothing happens when either type or url is empty.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(url)) {
            return;
        }
        H5Bridge h;
        switch (type) {
            case "0":
            case "1":
                // If the global service is null, the jump is silently skipped.
                h = MiscUtils.getGlobalService();
                if (null != h) {
                    h.go2h5(context, url, false);
                }
                break;
            case "2":
                // miniProgramPath is used only here, and miniProgramId only in case "3".
                AlipayLauncher.getInstance().launch(context, url, miniProgramPath, null);
                break;
            case "3":
                WeChatHelper.launchMiniProgram(context, url, miniProgramId, null);
                break;
            case "4":
                // For type "4" the url holds a hook name; an unknown name does nothing.
                if (TextUtils.equals("watchLiveShow", url)) {
                    watchLiveShow();
                } else if (TextUtils.equals("go2useCenter", url)) {
                    go2useCenter();
                } else if (TextUtils.equals("go2accountRecharge", url)) {
                    go2accountRecharge();
                } else if (TextUtils.equals("goBookRentCar", url)) {
                    goBookRentCar();
                } else if (TextUtils.equals("go2LdyWallet", url)) {
                    go2LdyWallet();
                } else if (TextUtils.equals("goSelfServiceRentalHome", url)) {
                    goSelfServiceRentalHome();
                } else if (TextUtils.equals("goPolymericRentalHome", url)) {
                    goPolymericRentalHome();
                } else if (TextUtils.equals("goPolymerRentalList", url)) {
                    goPolymerRentalList();
                }
                break;
            // Any other type, including unknown codes, opens the url as a web page, as "0" and "1"
            // do.
            default:
                h = MiscUtils.getGlobalService();
                if (null != h) {
                    h.go2h5(context, url, false);
                }
                break;
        }
    }

    public abstract void watchLiveShow();

    public abstract void go2useCenter();

    public abstract void go2accountRecharge();

    public abstract void goBookRentCar();

    public abstract void goSelfServiceRentalHome();

    public abstract void goPolymericRentalHome();

    public abstract void go2LdyWallet();

    public abstract void goPolymerRentalList();
}
