/*
 * Subscriber for a third-party city request made from NewMainFragment3. Success runs the supplied
 * action, and failure shows a notice dialog with the server message. Both steps happen only while
 * the fragment's activity is still alive.
 */
package com.zendalia.qhzc.ui.home3;

import android.content.Context;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.rx.ProgressSubscriber;

import qhzc.zendalia.com.model.ThirdpartyCityResp;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.functions.Action0;

class NewMainFragment3$ThirdpartyCityCallback extends ProgressSubscriber<ThirdpartyCityResp> {
    final NewMainFragment3 fragment;
    private final Action0 action;

    NewMainFragment3$ThirdpartyCityCallback(NewMainFragment3 fragment, Context context, boolean showProgress, Action0 action) {
        super(context, showProgress);
        this.fragment = fragment;
        this.action = action;
    }

    public void _onNext(ThirdpartyCityResp resp) {
        onCityResponse(resp);
    }

    /**
     * The response body is not read: success alone triggers the action, and a null action is
     * skipped.
     */
    public void onCityResponse(ThirdpartyCityResp resp) {
        if (AppUtils2.isActivityAlive(this.fragment.getContext())) {
            if (this.action != null) {
                this.action.call();
            }
        }
    }

    public void _onError(String code, String msg) {
        if (AppUtils2.isActivityAlive(this.fragment.getContext())) {
            new CustomAlertDialog.CustomAlertDialogBuilder(this.fragment.getContext()).setTitle("温馨提示").setSecondMessage(msg).setRightButton("我知道了", null).show();
        }
    }
}
