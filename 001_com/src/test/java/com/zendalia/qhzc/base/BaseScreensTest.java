package com.zendalia.qhzc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.MyIllegalActivity;
import com.zendalia.qhzc.ui.invoice.AddressListActivity;
import com.zendalia.qhzc.view.MyStateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import app.util.LoadingDialog;

/**
 * A screen on each base class, opened as its caller opens it, with the app pointed at a port where
 * no server answers: the screen shows its layout and its loading state, and the failed request
 * ends in its error toast.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Before
    public void pointAtDeadServer() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("app.server.url", "http://127.0.0.1:" + port + "/");
        Network.init(RuntimeEnvironment.getApplication());
    }

    /** UserInformationActivity opens the invoice addresses; BaseActivity sets its layout and views. */
    @Test
    public void baseActivityScreenShowsLayoutLoadingAndErrorToast() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class);
        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();

        assertNotNull(activity.findViewById(R.id.listView));
        assertTrue(LoadingDialog.isLoadingShowing());
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse(LoadingDialog.isLoadingShowing());
    }

    /** EntranceActivity opens the violations; the state view loads, then shows the error state. */
    @Test
    public void asynScreenLoadsThenShowsErrorStateAndToast() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyIllegalActivity.class);
        MyIllegalActivity activity = Robolectric.buildActivity(MyIllegalActivity.class, intent).setup().get();

        MyStateView stateView = activity.getStateView();
        assertEquals(MyStateView.ResultState.LODING, stateView.getCurrentState());
        waitFor(() -> stateView.getCurrentState() != MyStateView.ResultState.LODING);
        assertEquals(MyStateView.ResultState.ERROR, stateView.getCurrentState());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
