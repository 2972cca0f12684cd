package com.zendalia.qhzc.ui.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import cn.com.gallelia.fszl.event.LabelHolder;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.RentSubmitReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Jobs 28-33 and 37 on a day rental: orders, details, cancel, change, extend, settle and pay, rate, debts. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        SignIn.asVerifiedUser();
    }

    /** A day rental of car C001 at park P001, as the booking screens submit it (unpaid: S01). */
    static String booking() {
        RentSubmitReq req = new RentSubmitReq();
        req.carModel = "C001";
        req.carOutPointId = "P001";
        req.carInPointId = "P001";
        req.rentDay = "1";
        req.businessType = "0";
        req.orderManageType = "0";
        return Network.getBNApi().rentSubmit(new OutMessage<>(req)).toBlocking().single().model.orderNo;
    }

    /** Centre -> my orders -> the order's row -> its details. */
    static OrderDetailsMixActivity details(String orderNo) {
        OrderListActivity list = Screens.fromCenter(R.id.rl_center_order, OrderListActivity.class);
        EventBus.getDefault().post(new LabelHolder());
        Screens.idle();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_order)).getRefreshableView();
        int row = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        OrderDetailsMixActivity details = Screens.follow(list, OrderDetailsMixActivity.class);
        assertEquals(orderNo, details.getIntent().getStringExtra("orderinfoid"));
        return details;
    }

    @Test
    public void job32_myOrdersAndDetails() {
        String orderNo = booking();
        OrderDetailsMixActivity details = details(orderNo);
        assertEquals("待支付", ((TextView) details.findViewById(R.id.order_status)).getText().toString());
    }
}
