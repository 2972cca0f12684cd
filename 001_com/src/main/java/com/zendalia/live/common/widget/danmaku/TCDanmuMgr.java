package com.zendalia.live.common.widget.danmaku;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import master.flame.danmaku.controller.IDanmakuView;

/**
 * Function: 弹幕管理，把观众发出的弹幕（昵称：内容）交给弹幕视图显示；弹幕可能来自 IM 线程，统一切到主线程。
 */
public class TCDanmuMgr {
    /** A danmu longer than this is cut and ends with "…". */
    static final int MAX_TEXT_LENGTH = 40;
    private static final int NAME_COLOR = 0xFFFFD700;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IDanmakuView mDanmakuView;

    public TCDanmuMgr(Context context) {
    }

    public void setDanmakuView(IDanmakuView danmakuView) {
        mDanmakuView = danmakuView;
    }

    /**
     * @param headUrl  sender's avatar (the stand-in view draws text only, so it is not shown)
     * @param userName sender's nickname; empty names show as "观众"
     * @param text     the danmu; empty text is dropped
     */
    public void addDanmu(String headUrl, String userName, String text) {
        if (TextUtils.isEmpty(text)) return;
        String name = TextUtils.isEmpty(userName) ? "观众" : userName;
        String body = text.length() > MAX_TEXT_LENGTH ? text.substring(0, MAX_TEXT_LENGTH) + "…" : text;
        final SpannableStringBuilder danmu = new SpannableStringBuilder(name).append("：").append(body);
        danmu.setSpan(new ForegroundColorSpan(NAME_COLOR), 0, name.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mDanmakuView != null && !mDanmakuView.isPaused()) {
                    mDanmakuView.addDanmaku(danmu);
                }
            }
        });
    }

    public void pause() {
        if (mDanmakuView != null) mDanmakuView.pause();
    }

    public void resume() {
        if (mDanmakuView != null) mDanmakuView.resume();
    }

    public void destroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mDanmakuView != null) {
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }
}
