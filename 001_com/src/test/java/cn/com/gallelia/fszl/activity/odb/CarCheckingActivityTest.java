package cn.com.gallelia.fszl.activity.odb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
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

import java.time.Duration;

import stubserver.StubServer;

/**
 * Job 49: the OBD one-key check, opened as the self-check screen opens it (plateNo, orderNo), reads the box's
 * status, warning lights and trips and hands back the score.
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
    public void scoresTheCarFromItsWarningLights() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarCheckingActivity.class)
                .putExtra("plateNo", "川B67890").putExtra("orderNo", "O20240001");
        CarCheckingActivity checking = Robolectric.buildActivity(CarCheckingActivity.class, intent).setup().get();
        // each step's answer is shown at least 1 s after its request; the last one closes the upkeep row:
        // 3,200 km to its upkeep
        TextView upkeep = checking.findViewById(R.id.tv_maintain_state_text);
        Screens.until(Duration.ofMillis(500), () -> "正常".contentEquals(upkeep.getText()));
        checking.findViewById(R.id.rl_car_state_info).performClick();
        Intent condition = shadowOf(checking).getNextStartedActivity();
        assertEquals(CarConditionActivity.class.getName(), condition.getComponent().getClassName());
        Robolectric.buildActivity(CarConditionActivity.class, condition).setup();
        checking.findViewById(R.id.iv_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(checking).getResultCode());
        // one warning light (tyre pressure) on: 100 - 10
        assertEquals("90", shadowOf(checking).getResultIntent().getStringExtra("score"));
    }
}
