package com.zendalia.live.common.widget.danmaku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import master.flame.danmaku.ui.widget.DanmakuView;

/** Danmu as the live screen sends them: shown as "name：text" on the danmaku view. */
@RunWith(RobolectricTestRunner.class)
public class TCDanmuMgrTest {

    @Test
    public void showsDanmuWithSenderName() {
        DanmakuView view = new DanmakuView(RuntimeEnvironment.getApplication());
        TCDanmuMgr mgr = new TCDanmuMgr(RuntimeEnvironment.getApplication());
        mgr.setDanmakuView(view);

        mgr.addDanmu("", "小蓝", "你好");
        mgr.addDanmu("", "", "没有昵称");
        mgr.addDanmu("", "小蓝", "");
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 50; i++) longText.append('字');
        mgr.addDanmu("", "小蓝", longText.toString());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, view.getShownDanmakus().size());
        assertEquals("小蓝：你好", view.getShownDanmakus().get(0).toString());
        assertEquals("观众：没有昵称", view.getShownDanmakus().get(1).toString());
        assertEquals("小蓝：" + longText.substring(0, TCDanmuMgr.MAX_TEXT_LENGTH) + "…", view.getShownDanmakus().get(2).toString());
    }

    /** While the screen is paused nothing new is drawn; after destroy the view is emptied. */
    @Test
    public void pauseDropsAndDestroyReleases() {
        DanmakuView view = new DanmakuView(RuntimeEnvironment.getApplication());
        TCDanmuMgr mgr = new TCDanmuMgr(RuntimeEnvironment.getApplication());
        mgr.setDanmakuView(view);
        mgr.addDanmu("", "a", "one");
        shadowOf(Looper.getMainLooper()).idle();
        mgr.pause();
        mgr.addDanmu("", "a", "two");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, view.getShownDanmakus().size());
        mgr.resume();
        mgr.destroy();
        assertTrue(view.getShownDanmakus().isEmpty());
    }
}
