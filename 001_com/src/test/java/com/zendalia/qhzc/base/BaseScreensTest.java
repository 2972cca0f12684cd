/*
 * Opens screens built on the shared base activity classes, each with the intent its caller would
 * build, and checks that they do their job. Two tests pass the data in extras and read back the
 * result code and result intent. The other two point the network layer at a local socket that
 * never answers, check the loading state, then close the socket and wait for the error. waitFor
 * and pointAtSilentServer are shared by those two.
 */
package com.zendalia.qhzc.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.ui.activity.MyIllegalActivity;
import com.zendalia.qhzc.ui.activity.OccupationActivity;
import com.zendalia.qhzc.ui.activity.SelectDiscountActivity;
import com.zendalia.qhzc.ui.invoice.AddressListActivity;
import com.zendalia.qhzc.view.MyStateView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.Serializable;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.LoadingDialog;
import qhzc.zendalia.com.model.PromotionListBean;
import qhzc.zendalia.com.model.QueryMulitDicListResp;

/** A screen on each base class, opened with the intent its caller builds, doing its job. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /**
     * Beans are built from JSON strings, so the tests need no setters on the model classes.
     */
    private static final Gson GSON = new Gson();

    /** UserInformationActivity's occupation picker: BaseActivity finds the views before it loads the data. */
    @Test
    public void occupationPickerListsTheNamesAndReturnsThePickedIndex() {
        List<QueryMulitDicListResp.ConfigDictListBean.ProfessionBean> professions = new ArrayList<>();
        for (String name : Arrays.asList("教师", "医生", "工程师")) {
            // The JSON is built by concatenation; these three names contain no quote characters,
            // so each string stays valid JSON.
            professions.add(GSON.fromJson("{\"dictValue\":\"" + name + "\"}",
                    QueryMulitDicListResp.ConfigDictListBean.ProfessionBean.class));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OccupationActivity.class);
        // putExtra needs a Serializable here, and the ArrayList behind the List is one.
        intent.putExtra(OccupationActivity.EXTRA_OCCUPATIONS, (Serializable) professions);
        OccupationActivity activity = Robolectric.buildActivity(OccupationActivity.class, intent).setup().get();

        RecyclerView list = activity.findViewById(R.id.rv_occupation);
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView.Adapter adapter = list.getAdapter();
        // The holder is created and bound by hand, without any layout pass; position 1 holds the
        // second name.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals("医生", ((TextView) row.itemView.findViewById(R.id.tv_item_name)).getText().toString());
        // The click on the row's content view sets the result; the expected index is 1, and the -1
        // default makes a missing extra fail.
        row.itemView.findViewById(R.id.rl_content).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, shadowOf(activity).getResultIntent().getIntExtra(OccupationActivity.EXTRA_SELECT_OCCUPATION, -1));
    }

    /** OrderConfirmedActivity's promotion page: the state view loads, shows the list, and a pick returns. */
    @Test
    public void promotionPageLoadsIntoTheStateViewAndReturnsThePick() {
        ArrayList<PromotionListBean> promotions = new ArrayList<>();
        promotions.add(GSON.fromJson("{\"name\":\"满三天减50\",\"dateFromd\":\"2024-05-01 00:00:00\","
                + "\"dateTo\":\"2024-05-31 23:59:59\"}", PromotionListBean.class));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectDiscountActivity.class);
        // The extra keys are plain literals, so they must match exactly what the activity reads.
        intent.putExtra("discount_list", promotions);
        intent.putExtra("selected_id", SelectDiscountActivity.NO_SELECTED_ID);
        SelectDiscountActivity activity = Robolectric.buildActivity(SelectDiscountActivity.class, intent).setup().get();

        // The list arrives in the intent, so the state view reaches SUCCESS by the end of setup
        // without waiting on the network.
        assertEquals(MyStateView.ResultState.SUCCESS, activity.getStateView().getCurrentState());
        ListView list = activity.findViewById(R.id.lv_discount);
        assertNotNull(list);
        // Passing a null convertView makes the adapter inflate a new row for position 0, the only
        // promotion.
        list.getAdapter().getView(0, null, list).findViewById(R.id.item_layout).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(0, shadowOf(activity).getResultIntent().getIntExtra("position", -1));
    }

    /** UserInformationActivity opens the invoice addresses; BaseActivity sets its layout and views. */
    @Test
    public void baseActivityScreenShowsLayoutLoadingAndErrorToast() throws Exception {
        // The silent server is set up before the activity, so the request issued on create goes to
        // it and hangs.
        ServerSocket silent = pointAtSilentServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddressListActivity.class);
        AddressListActivity activity = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();

        assertNotNull(activity.findViewById(R.id.listView));
        // The loading dialog stays up only while the request hangs.
        assertTrue(LoadingDialog.isLoadingShowing());
        // The failure can only happen after the socket closes, so the checks before this point see
        // the loading state.
        silent.close();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast marks the failed request; by then the loading dialog must be gone.
        assertFalse(LoadingDialog.isLoadingShowing());
    }

    /** EntranceActivity opens the violations; the state view loads, then shows the error state. */
    @Test
    public void asynScreenLoadsThenShowsErrorStateAndToast() throws Exception {
        ServerSocket silent = pointAtSilentServer();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyIllegalActivity.class);
        MyIllegalActivity activity = Robolectric.buildActivity(MyIllegalActivity.class, intent).setup().get();

        MyStateView stateView = activity.getStateView();
        assertEquals(MyStateView.ResultState.LODING, stateView.getCurrentState());
        silent.close();
        // Waits for any state other than LODING, so the next assertion can tell ERROR apart from
        // any other outcome.
        waitFor(() -> stateView.getCurrentState() != MyStateView.ResultState.LODING);
        assertEquals(MyStateView.ResultState.ERROR, stateView.getCurrentState());
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    private static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of wall-clock time.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Idling the main looper runs the callbacks posted after the request finishes.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt becomes an AssertionError, so the method declares no checked
                // exception.
                throw new AssertionError(e);
            }
        }
        // The condition is checked once more after the loop, so a timeout fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Points the app at a port that takes connections and never answers; closing it fails the request. */
    private static ServerSocket pointAtSilentServer() throws Exception {
        // Port 0 makes the system pick a free port; the bound socket accepts connections but
        // nothing ever reads or replies.
        ServerSocket socket = new ServerSocket(0);
        System.setProperty("app.server.url", "http://127.0.0.1:" + socket.getLocalPort() + "/");
        // The property is set first and Network.init runs after it, so init sees the new address.
        Network.init(RuntimeEnvironment.getApplication());
        return socket;
    }
}
