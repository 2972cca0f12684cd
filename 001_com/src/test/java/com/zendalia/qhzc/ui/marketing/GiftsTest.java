package com.zendalia.qhzc.ui.marketing;

import static com.zendalia.qhzc.testing.Screens.answer;
import static com.zendalia.qhzc.testing.Screens.clickInDialog;
import static com.zendalia.qhzc.testing.Screens.next;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.touch;
import static com.zendalia.qhzc.testing.Screens.until;
import static com.zendalia.qhzc.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AdvertiResp;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.WebviewActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import stubserver.StubServer;

/** Job 43: the activities page (as declared in the manifest) lists the server's ads and opens them; the gift pop-up closes without gifts; a gift without a link opens nothing; the home's gift pop-up opens a gift by its picture. */
@RunWith(RobolectricTestRunner.class)
public class GiftsTest {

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
    public void activitiesOpenTheirPages() {
        SignIn.asVerifiedUser();
        MoreGiftActivity gifts = open(new Intent(RuntimeEnvironment.getApplication(), MoreGiftActivity.class));
        View[] row = new View[1];
        until(() -> (row[0] = withText(gifts.getWindow().getDecorView(), "周末特惠")) != null);
        // the bar on top; the list takes the rest, so the second ad's row is tapped by a finger at its middle
        android.graphics.Rect top = new android.graphics.Rect();
        assertTrue(gifts.findViewById(R.id.titleView_account_list).getGlobalVisibleRect(top) && top.top == 0);
        touch((ViewGroup) gifts.getWindow().getDecorView(), ((View) row[0].getParent()).findViewById(R.id.ll_bg));
        Intent page = next();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "app/activity/weekend.html", page.getStringExtra(Constans.X));
    }

    @Test
    public void giftPopupWithoutGiftsCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftShowActivity.class);
        intent.putParcelableArrayListExtra(GiftShowActivity.class.getSimpleName(), new ArrayList<AdvertiResp.AdvertListBean>());
        assertTrue(Robolectric.buildActivity(GiftShowActivity.class, intent).setup().get().isFinishing());
    }

    /** A gift picture without a link: tapping it opens nothing and the pop-up stays. */
    @Test
    public void giftWithoutLinkOpensNothing() {
        ArrayList<AdvertiResp.AdvertListBean> gifts = new ArrayList<>();
        gifts.add(new AdvertiResp.AdvertListBean());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftShowActivity.class);
        intent.putParcelableArrayListExtra(GiftShowActivity.class.getSimpleName(), gifts);
        GiftShowActivity popup = Robolectric.buildActivity(GiftShowActivity.class, intent).setup().get();
        View screen = popup.getWindow().getDecorView();
        assertNull(withText(screen, "查看详情"));
        assertNull(withText(screen, "查看更多礼品"));
        popup.findViewById(R.id.iv_moregift_show).performClick();
        assertNull(next());
        assertTrue(!popup.isFinishing());
    }

    /** The home's gift pop-up, from the launcher: a gift's picture opens it, and no 查看详情 button shows beside it. */
    @Test
    public void homeGiftOpensByItsPicture() {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        clickInDialog("同意");
        ViewGroup gifts = home.findViewById(R.id.giftview_home);
        until(() -> gifts.isShown() && gifts.findViewById(R.id.iv_moregift_show) != null);
        assertNull(withText(gifts, "查看详情"));
        // the optional update stands over the home: a finger puts it off first
        answer("取消");
        touch(gifts, gifts.findViewById(R.id.iv_moregift_show));
        Intent page = next();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(server.url() + "app/activity/newUser.html", page.getStringExtra(Constans.X));
    }
}
