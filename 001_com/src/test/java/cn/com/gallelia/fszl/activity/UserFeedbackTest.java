/*
 * Drives the feedback screen under Robolectric against one StubServer that both tests share. A
 * signed-in user opens the settings screen, follows its feedback row to UserFeedbackActivity and
 * submits text. The first test expects a blank submit to be refused with a toast, and a filled one
 * to reach the server's "feedbacks" array with its content and the user's number. The second test
 * expects two quick taps to add only one entry. The server's data outlives each test, so the
 * second test measures growth from its own starting count and then trims what it added.
 */
package cn.com.gallelia.fszl.activity;

import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.next;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.tap;
import static com.zendalia.qhzc.testing.Screens.toast;
import static com.zendalia.qhzc.testing.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.usercenter.setting.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Job 53: feedback from the settings; empty feedback is refused. */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackTest {

    /**
     * Static, so the server starts once for the class and its world data carries over from one
     * test to the next.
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
    public void feedbackReachesTheServer() {
        SignIn.asVerifiedUser();
        SettingActivity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.rl_setting_feelback).performClick();
        // The feedback row is clicked first, so next() has the screen that click started for open
        // to bring up.
        UserFeedbackActivity screen = open(next());
        // The field is still blank here, so only the "fill in your feedback" toast should follow.
        // The size check of 1 below relies on this submit sending nothing.
        screen.findViewById(R.id.btn_submit).performClick();
        toast("请填入您的反馈");

        ((EditText) screen.findViewById(R.id.et_feed)).setText("还车网点希望多一些");
        // 提交 below the text, tapped by a finger
        assertTrue(screen.findViewById(R.id.btn_submit).getTop() >= screen.findViewById(R.id.et_feed).getBottom());
        // Sent with tap rather than performClick, matching the layout check above that the button
        // sits below the field.
        tap(screen, R.id.btn_submit);
        toast("提交成功");
        // The screen finishing marks the submit as complete, so the server's data is read only
        // after that.
        until(screen::isFinishing);
        JsonArray feedbacks = server.world().data().getAsJsonArray("feedbacks");
        // Exactly one entry assumes the array starts empty, which the other test keeps true by
        // removing whatever it adds.
        assertEquals(1, feedbacks.size());
        assertEquals("还车网点希望多一些", feedbacks.get(0).getAsJsonObject().get("content").getAsString());
        // The stored entry carries umNo U10001, tying it to the signed-in user.
        assertEquals("U10001", feedbacks.get(0).getAsJsonObject().get("umNo").getAsString());
    }

    /** 提交 tapped again before the answer comes: the feedback is sent once. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aSecondTapWhileSendingSendsItOnce() {
        SignIn.asVerifiedUser();
        JsonArray feedbacks = server.world().data().getAsJsonArray("feedbacks");
        // The baseline is taken before any tap, since the shared array may already hold the other
        // test's entry.
        int before = feedbacks.size();
        SettingActivity settings = open(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
        settings.findViewById(R.id.rl_setting_feelback).performClick();
        UserFeedbackActivity screen = open(next());
        ((EditText) screen.findViewById(R.id.et_feed)).setText("取车网点不好找");
        tap(screen, R.id.btn_submit);
        // The second tap comes straight after the first, before the main looper has run the first
        // request's reply, which is the double submit this test covers.
        tap(screen, R.id.btn_submit);
        until(screen::isFinishing);
        // Runs any queued main-looper work, so a second send, if one was queued, is counted too.
        idle();
        // Counted before the cleanup: for example, before 1 and a size of 2 give sent 1.
        int sent = feedbacks.size() - before;
        // the other case counts the feedbacks from none
        while (feedbacks.size() > before) {
            // Removing at index before again and again drops only the appended tail, so the
            // entries that were there first stay.
            feedbacks.remove(before);
        }
        // Asserted only after the cleanup, so a failure still leaves the array as the test found
        // it.
        assertEquals(1, sent);
    }
}
