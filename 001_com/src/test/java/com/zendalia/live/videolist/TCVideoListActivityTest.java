/*
 * Drives the video list screen end to end under Robolectric against one StubServer shared by the
 * class, whose world data the test both seeds and inspects. It waits for the playback row and the
 * live entry to load, checks their on-screen layout, and taps the row to confirm that
 * TCPlaybackActivity starts and the server counted one click. It then builds the player from the
 * captured intent, taps the live entry to reach TCAudienceActivity, and walks through its nickname
 * dialog. Every wait goes through await, which pumps the main looper between short sleeps.
 */
package com.zendalia.live.videolist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.zendalia.live.R;
import com.zendalia.live.audience.TCAudienceActivity;
import com.zendalia.live.playback.TCPlaybackActivity;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Job 50: the home's live icon lists the playbacks and the live room; a playback plays, the room opens. */
@RunWith(RobolectricTestRunner.class)
public class TCVideoListActivityTest {

    /**
     * Started once before the tests and stopped after them all, so any change made to
     * server.world() stays visible to later tests.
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
    public void playsAPlaybackAndOpensTheLiveRoom() throws Exception {
        // Started activities are read from the application's shadow, so launches from any activity
        // built here show up in one queue.
        Application app = RuntimeEnvironment.getApplication();
        // Signs in before any activity is built, so the screens start with a user.
        SignIn.asVerifiedUser();
        // The bare Activity only serves as the context of the list's intent.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // NewMainFragment4's menu icon "50"
        TCVideoListActivity list = Robolectric.buildActivity(TCVideoListActivity.class,
                new Intent(home, TCVideoListActivity.class)).setup().get();
        RecyclerView playbacks = list.findViewById(R.id.rvVideoList);
        View living = list.findViewById(R.id.cl_living_container);
        // Both loads arrive asynchronously, so the test waits for the row and for the visible
        // entry together.
        await(() -> playbacks.getAdapter().getItemCount() == 1 && living.getVisibility() == View.VISIBLE);
        // await gives up silently after its rounds, so this assertion is what fails when the list
        // never loads.
        assertEquals(1, playbacks.getAdapter().getItemCount());

        // as laid out on the screen: the room entry with its name and count, and the playbacks below it
        assertTrue(living.getHeight() > 0 && list.findViewById(R.id.tv_living_name).getHeight() > 0
                && list.findViewById(R.id.tv_living_view_count).getHeight() > 0);
        // Index 1 of each array receives the y coordinate; for example, an entry at y=100 with
        // height 200 requires the rows to start at y=300 or lower.
        int[] entry = new int[2];
        int[] rows = new int[2];
        living.getLocationOnScreen(entry);
        playbacks.getLocationOnScreen(rows);
        assertTrue(playbacks.getHeight() > 0 && rows[1] >= entry[1] + living.getHeight());
        // a playback is a row of the list, not a screen of its own; with one, the empty note is hidden
        View row = playbacks.findViewHolderForAdapterPosition(0).itemView;
        // The row's height must equal exactly the cover, title and count heights added together,
        // e.g. 200+40+30=270, so no extra space is allowed around them.
        assertEquals(row.findViewById(R.id.anchor_iv_cover).getHeight() + row.findViewById(R.id.anchor_tv_title).getHeight()
                + row.findViewById(R.id.anchor_tv_view_count).getHeight(), row.getHeight());
        assertTrue(row.findViewById(R.id.anchor_iv_cover).getHeight() > 0);
        assertEquals(View.GONE, list.findViewById(R.id.tv_no_data_text).getVisibility());
        playbacks.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A one-element array lets the lambda hand back the intent it captures.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so it is stored inside the
        // condition rather than fetched a second time.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(TCPlaybackActivity.class.getName(), started[0].getComponent().getClassName());
        JsonObject playback = server.world().data().getAsJsonObject("live").getAsJsonArray("playbacks").get(0).getAsJsonObject();
        // One tap must raise the first playback's clicks counter in the server's data to exactly
        // 1.
        assertEquals(1, playback.get("clicks").getAsInt());

        TCPlaybackActivity player = Robolectric.buildActivity(TCPlaybackActivity.class, started[0]).setup().get();
        // Runs work posted during setup before the playing URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String playing = ((TXCloudVideoView) player.findViewById(R.id.playback_video_view)).getPlayingUrl();
        assertTrue(playing, playing.endsWith("vod/PB01.mp4"));
        assertEquals(View.GONE, player.findViewById(R.id.playback_cover).getVisibility());

        living.performClick();
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(TCAudienceActivity.class.getName(), started[0].getComponent().getClassName());

        // a viewer with no live nickname is asked for one: the clear image, tapped where it shows, empties the field
        server.world().user().remove("nickName");
        Robolectric.buildActivity(TCAudienceActivity.class, started[0]).setup();
        await(() -> Screens.dialogShows("设置昵称"));
        ViewGroup ask = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText name = ask.findViewById(R.id.et_nickname);
        name.setText("路人甲");
        // The tap is sent as a touch on the dialog's root at the image's position, so it only
        // counts if the image can actually be hit there.
        Screens.touch(ask, ask.findViewById(R.id.iv_nickname_cancel));
        assertEquals("", name.getText().toString());
        name.setText("小明");
        Screens.touch(ask, Screens.control(ask, "确定"));
        // The nickname is saved through the server, so the test waits until the stub's user has
        // it.
        await(() -> server.world().user().has("nickName"));
        assertEquals("小明", server.world().user().get("nickName").getAsString());
    }

    /**
     * Polls up to 250 times, idling the main looper and sleeping 20 ms each round (about 5 s in
     * all), and never fails on its own; callers assert afterwards.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle runs any work queued by the final check.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
