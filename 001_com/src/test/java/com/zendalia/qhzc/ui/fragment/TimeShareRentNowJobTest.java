package com.zendalia.qhzc.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.BookCarActivity;
import com.zendalia.qhzc.ui.activity.BookCarSuccessActivity;
import com.zendalia.qhzc.ui.activity.FSNowConfirmOrderActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import cn.com.gallelia.fszl.activity.CancelOrderReasonActivity;
import cn.com.gallelia.fszl.activity.TakeCarActivity;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.SearchCarByParkNoReq;
import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import stubserver.StubServer;

/** Job 16: rent a time-share car now (a park's partner car -> BookCarActivity -> FSNowConfirmOrderActivity -> order). */
@RunWith(RobolectricTestRunner.class)
public class TimeShareRentNowJobTest {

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
    @Config(qualifiers = "w411dp-h891dp")
    public void opensTheCarsGuideFromItsRelativeAddress() {
        SearchCarByParkNoReq req = new SearchCarByParkNoReq();
        req.setParkNo("P001");
        req.setAdCode("510100");
        List<SearchCarByParkNoResp.CarListBean> cars = Network.getBNApi().searchNearParkCarList(new OutMessage<>(req)).toBlocking().single().model.getCarList();
        // the guide's address as the server gives it: a path under the H5 domain, with a query
        cars.get(0).setDrivingGuideUrl("app/carGuide/guide.html?model=M01");
        ActivityController<BookCarActivity> book = bookCar(cars);
        try {
            Screens.control(book.get().getWindow().getDecorView(), "用车指南").performClick();
            assertEquals("https://m.carshare.example/app/carGuide/guide.html?model=M01",
                    shadowOf(book.get()).getNextStartedActivity().getStringExtra(Constans.htmlUrlKey));
        } finally {
            // the screen leaves the app's event bus, as it does when it closes
            book.destroy();
        }
    }

    /** P001's cars handed to the car's page as the car list hands them on, the first one shown. */
    private static ActivityController<BookCarActivity> bookCar(List<SearchCarByParkNoResp.CarListBean> cars) {
        ParkBean park = new ParkBean();
        park.setParkNo("P001");
        SelectCarListLocal.BookcarBaseInfoBean base = new SelectCarListLocal.BookcarBaseInfoBean();
        base.setParkNo("P001");
        base.setAdCode("510100");
        base.setParkBean(park);
        SelectCarListLocal carList = new SelectCarListLocal();
        carList.setList(cars);
        carList.setBookcarBaseInfoBean(base);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityRouter.getService().go2bookCar(new Intent().putExtra("park_datas", carList).putExtra("index", 0)
                .putExtra("return_car_park", park), home);
        return Robolectric.buildActivity(BookCarActivity.class,
                Screens.started(home, BookCarActivity.class)).setup();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aCarAfterARedPacketCarOfItsModelKeepsItsPackages() {
        // C001 at P001 carries a red packet; C003 at P002 is of the same model without one
        JsonObject redCar = server.world().data().getAsJsonArray("cars").get(0).getAsJsonObject();
        redCar.addProperty("redEnvelopeTaskId", "RT1");
        SearchCarByParkNoReq req = new SearchCarByParkNoReq();
        req.setParkNo("P001");
        req.setAdCode("510100");
        List<SearchCarByParkNoResp.CarListBean> cars = Network.getBNApi().searchNearParkCarList(new OutMessage<>(req)).toBlocking().single().model.getCarList();
        redCar.remove("redEnvelopeTaskId");
        req.setParkNo("P002");
        cars.add(1, Network.getBNApi().searchNearParkCarList(new OutMessage<>(req)).toBlocking().single().model.getCarList().get(0));
        ActivityController<BookCarActivity> book = bookCar(cars);
        try {
            ViewPager pager = book.get().findViewById(R.id.viewPager);
            View red = ((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
            RecyclerView redRules = red.findViewById(R.id.rvFsList);
            // the red packet car offers the minute price alone: no packages, no day rent
            Screens.until(() -> redRules.getAdapter() != null && redRules.getAdapter().getItemCount() == 1);
            assertFalse(red.findViewById(R.id.tv_right_label).isShown());
            // the next car of that model still offers its 3-hour package and day rent
            pager.setCurrentItem(1);
            View plain = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
            RecyclerView rules = plain.findViewById(R.id.rvFsList);
            Screens.until(() -> rules.getAdapter() != null && rules.getAdapter().getItemCount() > 0);
            assertEquals(2, rules.getAdapter().getItemCount());
            assertTrue(plain.findViewById(R.id.tv_right_label).isShown());
        } finally {
            book.destroy();
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void rentsATimeShareCarNowOnAnHourPackage() {
        // the park's cars as the car list view hands them on (NowUseCarListView.goToBookCar)
        ParkBean park = new ParkBean();
        park.setParkNo("P001");
        park.setParkName("天府三街站");
        park.setCityId("510100");
        SelectCarListLocal.BookcarBaseInfoBean base = new SelectCarListLocal.BookcarBaseInfoBean();
        base.setParkNo("P001");
        base.setParkName("天府三街站");
        base.setAdCode("510100");
        base.setCityName("成都");
        base.setLat(30.5735);
        base.setLon(104.0672);
        base.setParkBean(park);
        // the park's cars as the stand-in lists them to the car list view (searchNearParkCarList)
        SearchCarByParkNoReq req = new SearchCarByParkNoReq();
        req.setParkNo("P001");
        req.setAdCode("510100");
        List<SearchCarByParkNoResp.CarListBean> cars = Network.getBNApi().searchNearParkCarList(new OutMessage<>(req)).toBlocking().single().model.getCarList();
        // the second is a partner's car (purpose "5"), priced as such
        assertFalse(cars.get(1).isSelfCar());
        SelectCarListLocal carList = new SelectCarListLocal();
        carList.setList(cars);
        carList.setBookcarBaseInfoBean(base);
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // the car list's row shows the range left: 400 km full, at 92% power
        View row = new cn.com.gallelia.fszl.adapter.ParkCarListAdapter(home, cars).getView(1, null, null);
        assertEquals("续航368公里", ((TextView) row.findViewById(R.id.tv_endurance)).getText().toString());
        // the user tapped the second car
        ActivityRouter.getService().go2bookCar(new Intent().putExtra("park_datas", carList).putExtra("index", 1)
                .putExtra("return_car_park", park), home);
        BookCarActivity book = Screens.follow(home, BookCarActivity.class);
        BookCarFragment page = (BookCarFragment) book.getSupportFragmentManager().getFragments().get(1);
        // 日租, tapped by a finger, shows the model's day package at its day price; 时租 goes back
        ViewGroup window = (ViewGroup) book.getWindow().getDecorView();
        Screens.touch(window, page.getView().findViewById(R.id.tv_right_label));
        RecyclerView days = page.getView().findViewById(R.id.rvDzList);
        assertTrue(days.isShown());
        days.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        days.layout(0, 0, 1080, 2000);
        assertEquals("日租", ((TextView) days.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) days.getChildAt(0).findViewById(R.id.tv_fee)).getText().toString().contains("198"));
        Screens.touch(window, page.getView().findViewById(R.id.tv_left_label));

        // the price rules: by the minute (chosen first), then the 3-hour package, which the user picks
        RecyclerView rules = page.getView().findViewById(R.id.rvFsList);
        assertEquals(2, rules.getAdapter().getItemCount());
        rules.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rules.layout(0, 0, 1080, 2000);
        rules.getChildAt(1).performClick();
        // not signed in yet: 立即预订, under the title bar and the map, tapped by a finger, is refused and the sign-in opens
        View booking = page.getView().findViewById(R.id.btn_booking_car);
        assertTrue(booking.isShown() && booking.getHeight() > 0);
        Screens.touch((ViewGroup) book.getWindow().getDecorView(), booking);
        assertEquals(LoginPreActivity.class.getName(), shadowOf(book).getNextStartedActivity().getComponent().getClassName());

        SignIn.asVerifiedUser();
        // a user with a paid deposit whose face is on record
        server.world().user().addProperty("depositBalance", "500.00");
        server.world().user().addProperty("faceImage", "files/face.png");
        // signing in reloads the prices, which selects the minute rule again: the user picks the package again
        Screens.idle();
        rules.layout(0, 0, 1080, 2000);
        rules.getChildAt(1).performClick();
        Screens.touch((ViewGroup) book.getWindow().getDecorView(), booking);
        FSNowConfirmOrderActivity confirm = Screens.follow(page.getActivity(), FSNowConfirmOrderActivity.class);
        // 跨城试算 by its word opens the price calculator
        Screens.control(confirm.getWindow().getDecorView(), "跨城试算").performClick();
        assertTrue(shadowOf(confirm).getNextStartedActivity().getStringExtra(Constans.htmlUrlKey).contains("priceCalculator"));

        // the deposit already paid rather than the default Sesame credit, by a finger on a phone's screen
        Screens.tap(confirm, R.id.cb_pay_deposit);
        Screens.tap(confirm, R.id.btn_book_car);
        Screens.idle();

        JsonArray orders = server.world().data().getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("C002", order.get("carNo").getAsString());
        assertEquals("fs", order.get("orderType").getAsString());
        assertEquals("HP-M02-3", order.get("hourPackageNo").getAsString());
        // the partner's car makes a partner's order
        assertEquals("1", order.get("orderManageType").getAsString());
        // the success page closes into the pick-up screen, which finds the booked car waiting
        BookCarSuccessActivity success = Screens.follow(confirm, BookCarSuccessActivity.class);
        assertEquals("下单成功，请尽快前往车辆所在网点取车", ((TextView) success.findViewById(R.id.tv_tip)).getText().toString());
        Screens.control(success.getWindow().getDecorView(), "确定").performClick();
        TakeCarActivity take = Screens.follow(success, TakeCarActivity.class);
        assertFalse(take.isFinishing());
        // the car whistles when asked; cancelling asks for the reason of this order
        Screens.control(take.getWindow().getDecorView(), "寻车").performClick();
        // the result is asked for 2 s after the command is taken
        Screens.until(Duration.ofSeconds(1), () -> "寻车成功".equals(ShadowToast.getTextOfLatestToast()));
        Screens.control(take.getWindow().getDecorView(), "取消订单").performClick();
        Intent cancel = shadowOf(take).getNextStartedActivityForResult().intent;
        assertEquals(CancelOrderReasonActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals(order.get("orderNo").getAsString(), cancel.getStringExtra("orderNo"));
    }
}
