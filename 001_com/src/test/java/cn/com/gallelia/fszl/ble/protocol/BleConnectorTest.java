package cn.com.gallelia.fszl.ble.protocol;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.inuker.bluetooth.library.search.SearchResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.com.gallelia.fszl.ble.search.SearchAdapter;
import cn.com.gallelia.fszl.ble.search.SearchCallback;

/**
 * Job 24 by Bluetooth: the car box protocol of the control screens (BleConnector, driven in the
 * order BleController drives it) finds the car that app.ble.car names, authenticates twice and opens
 * and locks the doors with the app's own frames; the box refuses a wrong pin.
 */
@RunWith(RobolectricTestRunner.class)
public class BleConnectorTest {
    private final List<String> steps = new ArrayList<>();

    private BleConnector connect(String pin) {
        System.setProperty("app.ble.car", "QH-CAR-0001");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final BleConnector connector = new BleConnector(activity, "QH-CAR-0001", pin);
        connector.setConnectionStateListener(state -> {
            steps.add("auth" + state.getErrorCode() + (state.isConnected() ? "+" : "-"));
            if (state.getErrorCode() == 3 && state.isConnected()) {
                connector.enableNotify(new SearchAdapter() {
                    @Override
                    public void onStart() {
                        connector.startFirstAuth();
                    }
                });
            }
        });
        connector.setDeviceRecordListener(record -> steps.add("door" + record.getDeviceType() + (record.isActive() ? "+" : "-")));
        connector.startSearchWithType(9000, 1, new SearchCallback() {
            @Override
            public void onDeviceFounded(SearchResult result) {
                connector.connect(null);
            }
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return connector;
    }

    @After
    public void clearCar() {
        System.clearProperty("app.ble.car");
        System.clearProperty("app.ble.car.pin");
    }

    @Test
    public void unlocksAndLocksTheCar() {
        System.setProperty("app.ble.car.pin", "A1B2C3");
        BleConnector connector = connect("A1B2C3");
        connector.sendOpenCommand();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        connector.sendLockCommand();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("auth3+", "auth8+", "auth9+", "door1+", "door2+"), steps);
    }

    @Test
    public void aWrongPinLeavesTheDoorsShut() {
        System.setProperty("app.ble.car.pin", "A1B2C3");
        BleConnector connector = connect("999999");
        connector.sendOpenCommand();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("auth3+", "auth8-", "door1-"), steps);
    }
}
