/*
 * Signs in, creates the live group R1001 under anchor1, and asks GoLdyPageProxy for
 * "watchLiveShow" from a plain activity. The started intent must name TCAudienceActivity, which is
 * then built from it. One long test follows the screen through these steps: the player url for
 * R1001, the like and viewer counts and a like tap, and a goods card pushed as a group message
 * whose link opens WebviewActivity. Then come three shares from the dialog menu (WeChat
 * registered, QQ not, SMS through a SENDTO activity) and a subscribe stored on the server's user.
 * Finally the server's rooms are flipped so that only R1002 is live, and a fresh screen from the
 * same intent must play R1002.
 */
package com.zendalia.live.audience;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.GoLdyPageProxy;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Job 50: the home's "watchLiveShow" link opens the audience screen, which plays the first live room and
 * subscribes to it;
 * job 51: its share button shares the room to WeChat and by SMS; QQ (not installed) reports a failure.
 */
@RunWith(RobolectricTestRunner.class)
public class TCAudienceActivityTest {

    /**
     * Static, so one server serves the class. Its room data is rewritten at the end of the only
     * test here.
     */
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
    public void watchLiveShowPlaysTheRoomAndSharesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SignIn.asVerifiedUser();
        // Created before the screen opens, using the anchor and room ids that the later goods
        // message reuses.
        TIMManager.getInstance().createGroup("anchor1", "R1001");
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();

        // The start is polled with await rather than read once, so a start that doesn't happen at
        // once is still caught.
        GoLdyPageProxy.getInstance().goPage(home, "4", "watchLiveShow", null, null);
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(TCAudienceActivity.class.getName(), started[0].getComponent().getClassName());

        TCAudienceActivity audience = Robolectric.buildActivity(TCAudienceActivity.class, started[0]).setup().get();
        TXCloudVideoView video = audience.findViewById(R.id.anchor_video_view);
        // The url is awaited because playback only begins once the room is known.
        await(() -> video.getPlayingUrl() != null);
        assertTrue(video.getPlayingUrl(), video.getPlayingUrl().endsWith("live/R1001.flv"));

        // the counts on entry: the room's likes, and its viewers (120) with the members of its group
        TextView likes = audience.findViewById(R.id.anchor_tv_praise_counts);
        TextView viewers = audience.findViewById(R.id.anchor_tv_member_counts);
        await(() -> "36点赞".contentEquals(likes.getText()));
        assertEquals("36点赞", likes.getText().toString());
        // All non-digits are stripped before comparing with 121, which is the room's 120 viewers
        // plus at least one group member.
        assertTrue(viewers.getText().toString(), Integer.parseInt(viewers.getText().toString().replaceAll("\\D", "")) >= 121);
        // a tap on the heart adds the viewer's own like to the count
        audience.findViewById(R.id.btn_like).performClick();
        // Read right after performClick with no wait, so the count must go from 36 to 37 at once.
        assertEquals("37点赞", likes.getText().toString());

        // the anchor pushes a goods card (its link in market_price, as the room hands it on); a finger on it opens its page
        String goods = "{\"cmd\": \"notifyPushGoods\", \"data\": {\"id\": \"G01\", \"picUrl\": \"" + server.url()
                + "files/goods-holder.png\", \"name\": \"车载手机支架\", \"points\": \"0\", \"price\": \"9.9\","
                + " \"market_price\": \"https://m.rental.example/goods/G01.html\"}}";
        // Sent as anchor1 to group R1001, the group the screen joined for this room.
        TIMManager.getInstance().sendGroupMessageFrom("anchor1", "R1001", new TIMMessage(goods), null);
        View card = audience.findViewById(R.id.push_goods_item_view);
        await(card::isShown);
        // The price shows as 9.9 followed by 元, even though points is "0".
        assertEquals("9.9元", ((TextView) card.findViewById(R.id.tv_goods_point)).getText().toString());
        assertTrue(card.getWidth() > 0 && card.getHeight() > 0);
        // A real touch through the decor view, after checking the card has a size, so it lands on
        // the card as a finger would.
        Screens.touch((ViewGroup) audience.getWindow().getDecorView(), card);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        // The link from market_price is passed to WebviewActivity under the Constans.X extra.
        assertEquals("https://m.rental.example/goods/G01.html", page.getStringExtra(Constans.X));
        Screens.touch((ViewGroup) audience.getWindow().getDecorView(), card.findViewById(R.id.iv_close_goods));
        // The close control on the card must hide it.
        assertFalse(card.isShown());

        // WeChat is installed: the room link goes to it
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.tencent.mm", "com.tencent.mm.Share"));
        // Gives the WeChat activity the text/plain SEND filter from filter(), so the share
        // resolves to package com.tencent.mm.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.tencent.mm", "com.tencent.mm.Share"),
                filter());
        RecyclerView menu = openShareMenu(audience);
        // Position 0 of the menu is used for WeChat here, as 2 is for QQ and 4 for SMS below.
        click(menu, 0);
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mm", shared.getPackage());
        // The shared text must carry the room as roomNo=R1001.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).contains("roomNo=R1001"));
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // WeChat answers through the app's entry, which has no screen of its own: it hands the reply on and closes
        android.os.Bundle reply = new android.os.Bundle();
        new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp().toBundle(reply);
        // A WeChat SendMessageToWX.Resp is packed into the intent's extras, and WXEntryActivity
        // must already be finishing once setup ends.
        assertTrue(Robolectric.buildActivity(com.zendalia.qhzc.wxapi.WXEntryActivity.class, new Intent().putExtras(reply)).setup().get().isFinishing());

        // QQ is not installed: the share fails and the screen says so
        click(openShareMenu(audience), 2);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the system's own text share (SMS)
        ComponentName sms = new ComponentName("com.android.mms", "com.android.mms.Compose");
        // The SMS app is modelled as an activity that takes SENDTO with the smsto scheme.
        IntentFilter smsto = new IntentFilter(Intent.ACTION_SENDTO);
        smsto.addCategory(Intent.CATEGORY_DEFAULT);
        smsto.addDataScheme("smsto");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(sms);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(sms, smsto);
        // Position 4 is the system text share.
        click(openShareMenu(audience), 4);
        Intent texted = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, texted.getAction());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());

        // subscribing is kept by the server for this user (the room's state was asked for long before)
        TextView subscribe = audience.findViewById(R.id.tv_subscribe_live);
        // Read without a wait because the room's subscribe state was loaded long before this
        // point.
        assertEquals("关注直播间", subscribe.getText().toString());
        subscribe.performClick();
        await(() -> "已关注".contentEquals(subscribe.getText()));
        assertEquals("已关注", subscribe.getText().toString());
        // The server's user record must now hold liveSubscribeStatus "1".
        assertEquals("1", server.world().user().get("liveSubscribeStatus").getAsString());

        // with only R1002 live, the entry plays R1002
        com.google.gson.JsonArray rooms = server.world().data().getAsJsonObject("live").getAsJsonArray("rooms");
        // Rewrites the server's room list in place, so the first room stops and the second goes
        // live.
        rooms.get(0).getAsJsonObject().addProperty("living", false);
        rooms.get(1).getAsJsonObject().addProperty("living", true);
        // R1002's group is created before the new screen opens, as R1001's was.
        TIMManager.getInstance().createGroup("anchor2", "R1002");
        // The same intent is reused, so the screen picks the live room itself.
        TXCloudVideoView second = Robolectric.buildActivity(TCAudienceActivity.class, started[0]).setup().get().findViewById(R.id.anchor_video_view);
        await(() -> second.getPlayingUrl() != null);
        assertTrue(second.getPlayingUrl(), second.getPlayingUrl().endsWith("live/R1002.flv"));
    }

    /**
     * The filter given to the WeChat activity: SEND in the DEFAULT category for text/plain.
     */
    private static IntentFilter filter() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        return filter;
    }

    /**
     * The dialog shown last is recorded before the click, so the wait can tell the new share
     * dialog from an older one; each call opens a fresh menu.
     */
    private static RecyclerView openShareMenu(TCAudienceActivity audience) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        audience.findViewById(R.id.btn_share).performClick();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        assertNotNull(menu);
        return menu;
    }

    @SuppressWarnings("unchecked")
    private static void click(RecyclerView menu, int position) {
        RecyclerView.Adapter adapter = menu.getAdapter();
        RecyclerView.ViewHolder item = adapter.createViewHolder(menu, adapter.getItemViewType(position));
        adapter.bindViewHolder(item, position);
        item.itemView.findViewById(R.id.ll_share_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms each round, so about 5 s at
     * most. On timeout it returns quietly and the caller's assertion reports the failure. The
     * final idle runs work posted by the last change.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
