package com.zendalia.qhzc.ui.marketing;

import static com.zendalia.qhzc.testing.Screens.next;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.toast;
import static com.zendalia.qhzc.testing.Screens.until;
import static com.zendalia.qhzc.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.utils.ShareUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import stubserver.StubServer;

/** Job 42: the invite page (as declared in the manifest) shows the code and its QR picture, sharing to a missing WeChat fails; its record lists the invited users, and pulling for more past the last one is answered. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void inviteCodeAndInvitedUsers() throws Exception {
        SignIn.asVerifiedUser();
        InviteFriendsActivity invite = open(new Intent(RuntimeEnvironment.getApplication(), InviteFriendsActivity.class));
        until(() -> invite.findViewById(R.id.erweima) != null);
        TextView code = invite.findViewById(R.id.invite_code);
        until(() -> code.getText().toString().contains("YQ10001"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.erweima)).getDrawable()).getBitmap();
        // a QR code: dark finder pattern in the top-left corner, light quiet zone around it
        assertEquals(0xff000000, qr.getPixel(qr.getWidth() / 20, qr.getHeight() / 20));
        assertEquals(0xffffffff, qr.getPixel(0, 0));

        // the bar on top; 立即分享, last, tapped by a finger, shares to WeChat, which this phone does not have:
        // the share fails and nothing opens
        android.graphics.Rect top = new android.graphics.Rect();
        assertTrue(invite.findViewById(R.id.title_bar).getGlobalVisibleRect(top) && top.top == 0);
        Screens.tap(invite, R.id.shadow_btn);
        until(() -> ShareUtils.Builder.getInstanse(invite).getPopupWindow().isShowing());
        View wechat = withText(ShareUtils.Builder.getInstanse(invite).getPopupWindow().getContentView(), "微信");
        while (!wechat.hasOnClickListeners()) {
            wechat = (View) wechat.getParent();
        }
        wechat.performClick();
        toast("分享失败");
        assertNull(next());

        // 推荐记录 in the bar, tapped by a finger; the record, once loaded, has its bar on top too
        ViewGroup screen = (ViewGroup) invite.getWindow().getDecorView();
        Screens.touch(screen, Screens.control(screen, "推荐记录"));
        InviteUserListActivity record = open(next());
        until(() -> withText(record.getWindow().getDecorView(), "李四") != null);
        assertTrue(record.findViewById(R.id.title_bar).getGlobalVisibleRect(top) && top.top == 0);
        PullToRefreshBase<?> list = record.findViewById(R.id.invite_user_listview);
        assertNotNull(list);

        // the user pulls for more, but the one invited user was the last
        Field pull = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        pull.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2) pull.get(list)).onPullDownToRefresh(list);
        toast("没有数据了");
    }
}
