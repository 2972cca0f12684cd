/*
 * Reacts to the outcome of a permission request for MainPresenter4: a grant goes straight on to
 * sChooseCity, while a denial at most shows a toast in the presenter's context.
 */
package com.zendalia.qhzc.ui.home4;

import android.support.annotation.NonNull;

import com.hjq.permissions.OnPermissionCallback;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.List;

class ChooseCityPermissionCallback implements OnPermissionCallback {

    final MainPresenter4 presenter;

    ChooseCityPermissionCallback(MainPresenter4 presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onGranted(@NonNull List<String> permissions, boolean all) {
        presenter.sChooseCity();
    }

    @Override
    public void onDenied(@NonNull List<String> permissions, boolean never) {
        // A permanent denial (never is true) shows nothing; only a denial that can still be asked
        // again gets the toast.
        if (!never) {
            ToastUtils.toast(presenter.mContext, "请手动授予星河租车后台定位位置权限");
        }
    }
}
