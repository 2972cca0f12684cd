package cn.com.gallelia.fszl.utils;

import android.app.Activity;

import com.zendalia.qhzc.utils.ShareUtils;

import cn.com.gallelia.fszl.bean.ShareBean;

/**
 * Shares a ShareBean to its platform through the app's ShareUtils.
 */
public class ShareUtils2 {

    public static void share(Activity activity, ShareBean bean) {
        ShareUtils.Builder.getInstanse(activity).setTitle(bean.getTitle()).setText(bean.getContent())
                .setUrl(bean.getUrl()).showShare(activity, bean.getPlatform());
    }
}
