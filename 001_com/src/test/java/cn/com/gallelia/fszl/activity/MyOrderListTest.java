/*
 * Checks the order list screen: it appends a running copy of the stub's first order, waits for
 * both rows, then taps each. The running row must post a CurrentOrderEvent on the default EventBus
 * and start no activity, which a temporary subscriber records. The ended row must start the
 * completed-order screen, whose amount, times and the labels in its rating dialog are then read.
 * The server is shared by the class, started before it and stopped after it.
 */
package cn.com.gallelia.fszl.activity;

import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.com.gallelia.fszl.events.CurrentOrderEvent;
import stubserver.StubServer;

/** Job 32 in the time-share module's own order list, opened as declared (nothing in the app starts it). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MyOrderListTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** An ended order opens its details; a running one goes to the current order and opens nothing here. */
    @Test
    public void ordersOpenTheirDetailsOrTheCurrentOrder() {
        SignIn.asVerifiedUser();
        // deepCopy leaves the stored order untouched. The copy differs only in its number and
        // status 3, and the assertions below expect it listed first and shown as 用车中.
        JsonObject running = server.world().data().getAsJsonArray("orders").get(0).getAsJsonObject().deepCopy();
        running.addProperty("orderNo", "O20240099");
        running.addProperty("orderStatus", "3");
        server.world().data().getAsJsonArray("orders").add(running);

        MyOrderListActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), MyOrderListActivity.class));
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
        until(() -> list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        int first = list.getHeaderViewsCount();
        assertEquals("用车中", status(list, first));
        assertEquals("待评价", status(list, first + 1));

        CurrentOrders current = new CurrentOrders();
        // The subscriber is registered only around the click, and EventBus's default posting mode
        // calls it during post, so asked is set only if the tap posts the event right away.
        EventBus.getDefault().register(current);
        list.performItemClick(null, first, first);
        EventBus.getDefault().unregister(current);
        assertTrue(current.asked);
        // The running row's tap must not start any activity from this screen.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // rated meanwhile, with the label 车况一般
        server.world().data().getAsJsonArray("orders").get(0).getAsJsonObject().add("comment",
                com.google.gson.JsonParser.parseString("{\"star\": \"3\", \"detailList\": [\"L31\"]}"));
        // The ended order is the second data row.
        list.performItemClick(null, first + 1, first + 1);
        OrderCompletedActivity details = follow(screen, OrderCompletedActivity.class);
        // The details screen receives the tapped order's number in the orderNo extra.
        assertEquals("O20240001", details.getIntent().getStringExtra("orderNo"));
        // the trip's amount and its actual pick-up and return times
        until(() -> "73.2".equals(((TextView) details.findViewById(R.id.tv_money)).getText().toString()));
        assertEquals("2024-05-01 09:10", ((TextView) details.findViewById(R.id.tv_start_time)).getText().toString());
        assertEquals("2024-05-01 10:40", ((TextView) details.findViewById(R.id.tv_end_time)).getText().toString());
        // its rating, labels by name
        details.findViewById(R.id.btn_comment).performClick();
        Screens.idle();
        RecyclerView labels = ShadowDialog.getLatestDialog().findViewById(R.id.rvLabels);
        // RecyclerView creates its child views only during layout, so it is measured and laid out
        // at 1080×1000 before withText searches it for the label.
        labels.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        labels.layout(0, 0, 1080, 1000);
        assertTrue(Screens.withText(labels, "车况一般") != null);
        // Dismissed so the dialog does not stand over the list when the back arrow is tapped.
        ShadowDialog.getLatestDialog().dismiss();

        // the back arrow, tapped, leaves the list
        Screens.tap(screen, R.id.iv_back);
        assertTrue(screen.isFinishing());
    }

    private static String status(ListView list, int position) {
        // Builds a fresh row for the given adapter position; callers pass positions that already
        // include the header offset.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.order_status)).getText().toString();
    }

    public static class CurrentOrders {
        boolean asked;

        @Subscribe
        public void onEvent(CurrentOrderEvent event) {
            asked = true;
        }
    }
}
