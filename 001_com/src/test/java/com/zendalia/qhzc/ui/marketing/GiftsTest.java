package com.zendalia.qhzc.ui.marketing;

import static com.zendalia.qhzc.testing.Screens.next;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.until;
import static com.zendalia.qhzc.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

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

import java.util.ArrayList;

import stubserver.StubServer;

/** Job 43: the activities page (as declared in the manifest) lists the server's ads and opens them; the gift pop-up closes without gifts; a gift without a link opens nothing. */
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
    public void activitiesOpenTheirPages() {
        SignIn.asVerifiedUser();
        MoreGiftActivity gifts = open(new Intent(RuntimeEnvironment.getApplication(), MoreGiftActivity.class));
        View[] row = new View[1];
        until(() -> (row[0] = withText(gifts.getWindow().getDecorView(), "周末特惠")) != null);
        ((View) row[0].getParent()).findViewById(R.id.ll_bg).performClick();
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
        popup.findViewById(R.id.iv_moregift_show).performClick();
        assertNull(next());
        assertTrue(!popup.isFinishing());
    }
}
