/*
 * Drives the booking screen against a stub server shared by the class. A signed-in verified user
 * opens it for one car and park, waits for the per-kilometre price, opens and closes the use
 * guide, and is refused while no deposit is paid. Once the server's user has a deposit balance,
 * the same button books the car, its status becomes rented and the pick-up screen follows.
 */
package cn.com.gallelia.fszl.activity;

import static com.zendalia.qhzc.testing.Screens.clickInDialog;
import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.tap;
import static com.zendalia.qhzc.testing.Screens.toast;
import static com.zendalia.qhzc.testing.Screens.touch;
import static com.zendalia.qhzc.testing.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.SignIn;

import cn.com.gallelia.fszl.widget.BleUseCarGuideDialog;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** Job 16 through the module's old booking screen (opened as declared: nothing live starts it): an unpaid deposit refuses the booking; paid, the car is booked and the pick-up screen opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BookCarJobTest {

    /**
     * One stub server for every test in the class, started before the first and stopped after the
     * last; its world state is what the assertions read and change.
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
    public void carIsBookedOnceTheDepositIsPaid() {
        SignIn.asVerifiedUser();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCarActivity.class)
                .putExtra("carName", "大众朗逸").putExtra("carPlateNumber", "川A12345")
                .putExtra("carNo", "C001").putExtra("parkNo", "P001");
        BookCarActivity screen = open(intent);
        TextView priceKm = screen.findViewById(R.id.tv_price_km);
        // The price text comes from the server asynchronously, so the test waits for it before
        // tapping anything.
        until(() -> "¥1.20/公里".contentEquals(priceKm.getText()));

        // the help picture, tapped, opens the use guide; its close picture, tapped, closes it
        tap(screen, R.id.iv_help);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof BleUseCarGuideDialog && guide.isShowing());
        touch((ViewGroup) guide.getWindow().getDecorView(), guide.findViewById(R.id.iv_close));
        assertFalse(guide.isShowing());

        // the verified user has not paid the deposit yet: the booking is refused with what is due
        control(screen.getWindow().getDecorView(), "立即订车").performClick();
        // Declining payment leaves the car free on the server, which shows the refusal booked
        // nothing.
        clickInDialog("暂不支付");
        assertEquals("free", car("C001").get("status").getAsString());

        // Giving the server-side user a deposit balance of 500.00 is what turns the same tap from
        // a refusal into a booking.
        server.world().user().addProperty("depositBalance", "500.00");
        control(screen.getWindow().getDecorView(), "立即订车").performClick();
        toast("恭喜您，订车成功");
        assertEquals("rented", car("C001").get("status").getAsString());
        follow(screen, TakeCarActivity.class);
    }

    /**
     * Finds a car in the server's data by its car number; an unknown number fails the test with
     * that number as the message.
     */
    private static JsonObject car(String carNo) {
        for (JsonElement car : server.world().data().getAsJsonArray("cars")) {
            if (carNo.equals(car.getAsJsonObject().get("carNo").getAsString())) {
                return car.getAsJsonObject();
            }
        }
        throw new AssertionError(carNo);
    }
}
