/*
 * Checks, under Robolectric, how an RxSubscriber created with a second argument of true reacts
 * when its source fails after connectivity is lost: the source records the dialog current at
 * subscription, clears the active network, then emits an IOException, and the test asserts on that
 * dialog and on the message handed to _onError.
 */
package com.zendalia.qhzc.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import rx.Observable;

/** The loading dialog and the error message of a request that RxSubscriber follows. */
@RunWith(RobolectricTestRunner.class)
public class RxSubscriberTest {

    /** The network drops while the request runs, then it fails: the loading dialog closes and the offline message shows. */
    @Test
    public void networkLostMidRequestClosesTheLoadingDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // One-element arrays let the anonymous code store results for the assertions, since
        // captured locals must be effectively final.
        String[] shown = new String[1];
        Dialog[] loading = new Dialog[1];
        Observable.<String>create(request -> {
            loading[0] = ShadowDialog.getLatestDialog();
            // The network is cleared before onError so the subscriber handles the failure while
            // offline.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            request.onError(new IOException("connection reset"));
        }).subscribe(new RxSubscriber<String>(activity, true) {
            @Override
            public void _onNext(String s) {
            }

            @Override
            public void _onError(String responseCode, String responseMessage) {
                shown[0] = responseMessage;
            }
        });
        assertTrue(loading[0] != null);
        assertFalse(loading[0].isShowing());
        assertEquals("未连接到互联网,请检查网络。", shown[0]);
    }
}
