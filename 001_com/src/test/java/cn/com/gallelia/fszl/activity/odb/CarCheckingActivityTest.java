package cn.com.gallelia.fszl.activity.odb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zendalia.qhzc.network.Network;
import qhzc.zendalia.com.mylibrary.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

import stubserver.StubServer;

/**
 * Job 49: the OBD one-key check, opened as the self-check screen opens it (plateNo, orderNo), reads the box's
 * status, warning lights and trips and hands back the score; the check's pages open the car's position and the
 * summary.
 */
@RunWith(RobolectricTestRunner.class)
public class CarCheckingActivityTest {

    private StubServer server;

    @Before
    public void signIn() throws Exception {
        server = StubServer.start();
        Network.init(RuntimeEnvironment.getApplication());
        SignIn.asVerifiedUser();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void scoresTheCarFromItsWarningLights() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarCheckingActivity.class)
                .putExtra("plateNo", "川B67890").putExtra("orderNo", "O20240001");
        CarCheckingActivity checking = Robolectric.buildActivity(CarCheckingActivity.class, intent).setup().get();
        // each step's answer is shown at least 1 s after its request; the last one closes the upkeep row:
        // 3,200 km to its upkeep
        TextView upkeep = checking.findViewById(R.id.tv_maintain_state_text);
        Screens.until(Duration.ofMillis(500), () -> "正常".contentEquals(upkeep.getText()));
        // the score (the ring's number, drawn as its sweep ends) and the three result rows are on the screen; a finger
        // on the first row opens its details
        View ring = checking.findViewById(R.id.progressView);
        TextView score = checking.findViewById(R.id.shadowTextView);
        Screens.until(Duration.ofMillis(500), () -> {
            ring.draw(new Canvas(Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888)));
            return "90".contentEquals(score.getText());
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int id : new int[] {R.id.shadowTextView, R.id.rl_system_problem, R.id.rl_maintain_state}) {
            Rect shown = new Rect();
            View view = checking.findViewById(id);
            assertTrue(view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight() && view.getHeight() > 0);
        }
        Screens.tap(checking, R.id.rl_car_state_info);
        Intent condition = shadowOf(checking).getNextStartedActivity();
        assertEquals(CarConditionActivity.class.getName(), condition.getComponent().getClassName());
        Robolectric.buildActivity(CarConditionActivity.class, condition).setup();
        Screens.tap(checking, R.id.iv_back);
        assertEquals(Activity.RESULT_OK, shadowOf(checking).getResultCode());
        // one warning light (tyre pressure) on: 100 - 10
        assertEquals("90", shadowOf(checking).getResultIntent().getStringExtra("score"));

        // 车辆位置, opened as the check's second page opens it: the car's row shows the plate, and a finger on each row
        // switches the page to it once the car is placed
        CarPositionActivity position = Screens.open(new Intent(RuntimeEnvironment.getApplication(), CarPositionActivity.class)
                .putExtra("plateNo", "川B67890").putExtra("orderNo", "O20240001").putExtra("orderType", (String) null));
        View page = position.getWindow().getDecorView();
        TextView title = position.findViewById(R.id.tv_title);
        assertSame(position.findViewById(R.id.ll_car_position), Screens.control(page, "川B67890"));
        assertSame(position.findViewById(R.id.ll_person_position), Screens.control(page, "我的位置"));
        Screens.until(Duration.ofMillis(500), () -> position.findViewById(R.id.tv_time).isShown());
        Screens.tap(position, R.id.ll_person_position);
        assertEquals("我的位置", title.getText().toString());
        Screens.tap(position, R.id.ll_car_position);
        assertEquals("车辆位置", title.getText().toString());
        // 用车总结, opened as the first page's report row opens it: each date row names its date and opens a picker
        SummaryActivity summary = Screens.open(new Intent(RuntimeEnvironment.getApplication(), SummaryActivity.class));
        View dates = summary.getWindow().getDecorView();
        assertSame(summary.findViewById(R.id.ll_summary_starttime), Screens.control(dates, "开始时间"));
        assertSame(summary.findViewById(R.id.ll_summary_endtime), Screens.control(dates, "结束时间"));
        Screens.tap(summary, R.id.ll_summary_endtime);
        assertTrue(Screens.dialogShows("选择出生日期"));
    }
}
