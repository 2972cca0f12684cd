package com.zendalia.qhzc.ui.home;

import cn.com.gallelia.fszl.util.ToastHelper;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * Share result listener: each outcome (success, error, cancel) maps to exactly one toast and
 * nothing else.
 */
class WebviewFragment$7 implements PlatformActionListener {

    final WebviewFragment fragment;

    WebviewFragment$7(WebviewFragment webviewFragment) {
        this.fragment = webviewFragment;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        ToastHelper.showToast(this.fragment.getActivity(), "分享成功");
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        ToastHelper.showToast(this.fragment.getActivity(), "分享失败");
    }

    @Override
    public void onCancel(Platform platform, int action) {
        ToastHelper.showToast(this.fragment.getActivity(), "分享取消");
    }
}
