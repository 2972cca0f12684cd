/*
 * Runs BleController inside a bare Robolectric activity with the location and Bluetooth
 * permissions granted. The car is chosen through the app.ble.car property and the pin it accepts
 * through app.ble.car.pin. Each controller event is recorded as its code plus "+" when flagged or
 * "-" when not, so a whole exchange compares as one list. One test connects, unlocks and locks;
 * the other expects no connection both when the named car differs and when the pin differs.
 */
package cn.com.gallelia.fszl.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import qhzc.zendalia.com.mylibrary.R;

/**
 * Job 24 by Bluetooth: the control screens' BleController finds the car that app.ble.car names,
 * authenticates twice with the box and opens and locks the doors through the app's own frames.
 */
@RunWith(RobolectricTestRunner.class)
public class BleControllerTest {
    /**
     * An instance field, so JUnit's fresh instance per test starts each test with an empty list.
     * The second test still clears it between its two connects.
     */
    private final List<String> events = new ArrayList<>();

    private BleController connect(String car, String pin) {
        // Set before the controller is built and opens Bluetooth, so the search already sees the
        // chosen car.
        System.setProperty("app.ble.car", car);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        BleController controller = new BleController(activity);
        controller.setDevice("QH-CAR-0001", pin);
        controller.setExternalEventListener(event -> events.add(event.getCode() + (event.isFlagged() ? "+" : "-")));
        controller.openBluetooth(false, true);
        // Thirty simulated seconds let the search, the connection and both authentication rounds
        // play out on the main looper before the caller reads isReady.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        return controller;
    }

    @After
    public void clearCar() {
        // Both properties are cleared after every test, so each test starts with no pin set. The
        // first connect of the second test relies on that.
        System.clearProperty("app.ble.car");
        System.clearProperty("app.ble.car.pin");
    }

    @Test
    public void unlocksAndLocksTheCar() {
        System.setProperty("app.ble.car.pin", "A1B2C3");
        // The controller asks for the car that is named and sends the pin the property holds, the
        // one case expected to become ready.
        BleController controller = connect("QH-CAR-0001", "A1B2C3");
        assertTrue(controller.isReady());
        controller.startBleClient();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        controller.stopBleClient();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // after opening and after locking the box reports its doors (6)
        assertEquals(Arrays.asList("2-", "1+", "3+", "6+", "4+", "6+"), events);
    }

    @Test
    public void reportsNoConnectionWhenTheCarIsNotNearOrRefusesThePin() {
        // QH-CAR-0002 is named through the property while the controller asks for QH-CAR-0001, so
        // no connection forms and the last event is 1-.
        assertFalse(connect("QH-CAR-0002", "A1B2C3").isReady());
        assertEquals("1-", events.get(events.size() - 1));
        events.clear();
        // The car now matches, but the property pin OTHER differs from the A1B2C3 the controller
        // sends.
        System.setProperty("app.ble.car.pin", "OTHER");
        BleController refused = connect("QH-CAR-0001", "A1B2C3");
        assertFalse(refused.isReady());
        assertEquals("1-", events.get(events.size() - 1));
        // Starting the client on a controller that isn't ready still emits event 3, unflagged.
        refused.startBleClient();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("3-", events.get(events.size() - 1));
    }
}
