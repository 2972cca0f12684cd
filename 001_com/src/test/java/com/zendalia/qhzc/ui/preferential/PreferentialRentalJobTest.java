package com.zendalia.qhzc.ui.preferential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.AsynPayRihtNowActivity;
import com.zendalia.qhzc.ui.activity.PreferentialCalendarActivity;
import com.zendalia.qhzc.ui.activity.PreferentilOrderConfirmedActivity;
import com.zendalia.qhzc.ui.home.ChooseCityActivity;
import com.zendalia.qhzc.ui.order.OrderDetailsMixActivity;
import com.zendalia.qhzc.ui.order.OrderListActivity;
import com.zendalia.qhzc.utils.DataBean;
import com.zendalia.qhzc.utils.LoginUtils;
import com.zendalia.qhzc.view.calendar.CalendarPickerReletView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import stubserver.StubServer;

/** Job 22: rent a special-offer car (home entry "特惠租车" -> list -> book with dates -> confirm -> pay). */
@RunWith(RobolectricTestRunner.class)
public class PreferentialRentalJobTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static Date day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** Taps the list's city box (it shows its hint), picks the city in the city list and hands the choice back. */
    private static void chooseCity(PreferentialCarListActivity list, int box, String hint, String city) {
        TextView view = list.findViewById(box);
        assertTrue(hint.contentEquals(view.getHint()) && view.isShown() && view.getHeight() > 0);
        view.performClick();
        ChooseCityActivity chooser = Screens.follow(list, ChooseCityActivity.class);
        ListView cities = chooser.findViewById(R.id.listview);
        Screens.until(() -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
        int row = 0;
        while (!(cities.getAdapter().getItem(row) instanceof DataBean && city.equals(((DataBean) cities.getAdapter().getItem(row)).getName()))) {
            row++;
        }
        cities.performItemClick(null, row, row);
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                shadowOf(chooser).getResultIntent());
        Screens.idle();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void booksASpecialOfferCarAndGoesToPay() {
        SignIn.asVerifiedUser();
        // a second offer, the other way: 北京 -> 成都
        server.world().data().getAsJsonArray("preferenceCars").add(JsonParser.parseString("{\"preferenceCode\": \"PF02\","
                + " \"carModelNo\": \"M02\", \"carModelName\": \"比亚迪秦EV\", \"plateNo\": \"京A13579\", \"outCity\": \"110100\","
                + " \"outCityName\": \"北京\", \"inCityVoList\": [{\"inCity\": \"510100\", \"inCityName\": \"成都\"}],"
                + " \"reduceAmount\": 80.0, \"locationParkNo\": \"P003\", \"locationParkName\": \"国贸站\"}"));
        // the first offer returns to 北京 or 重庆
        server.world().data().getAsJsonArray("preferenceCars").get(0).getAsJsonObject().getAsJsonArray("inCityVoList")
                .add(JsonParser.parseString("{\"inCity\": \"500100\", \"inCityName\": \"重庆\"}"));
        // a user with a paid deposit whose face is on record
        server.world().user().addProperty("depositBalance", "500.00");
        server.world().user().addProperty("faceImage", "files/face.png");
        // the home's "特惠租车" entry (NewMainFragment4: icon 60 / layout_kcth)
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        LoginUtils.go2AppointNeedLoginActivity(home, PreferentialCarListActivity.class, true);
        PreferentialCarListActivity list = Screens.follow(home, PreferentialCarListActivity.class);

        // with no city chosen both offers are listed, each row as high as its content, so both are on the screen
        RecyclerView cars = list.findViewById(R.id.rvCarList);
        View screen = list.getWindow().getDecorView();
        assertEquals(2, cars.getAdapter().getItemCount());
        Screens.control(screen, "比亚迪秦EV");
        // its return cities show in a sheet; its close image, tapped, closes it
        Screens.control(screen, "大众朗逸").performClick();
        Screens.idle();
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        Screens.touch((ViewGroup) sheet.getWindow().getDecorView(), sheet.findViewById(R.id.iv_close));
        assertTrue(!sheet.isShowing());
        // opened again, its list is as high as its row of cities, and 北京, tapped, books it
        Screens.control(screen, "大众朗逸").performClick();
        Screens.idle();
        ViewGroup cities = (ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View beijing = Screens.control(cities, "北京");
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) beijing.getLayoutParams();
        assertEquals(beijing.getHeight() + margins.topMargin + margins.bottomMargin, cities.findViewById(R.id.rv_back_cities).getHeight());
        for (String city : new String[] {"北京", "重庆"}) {
            Rect shown = new Rect();
            View row = Screens.control(cities, city);
            assertTrue(city, row.getGlobalVisibleRect(shown) && shown.height() == row.getHeight());
        }
        Screens.touch(cities, Screens.control(cities, "北京"));
        PreferentialCarBookActivity book = Screens.follow(list, PreferentialCarBookActivity.class);
        assertEquals("北京", ((TextView) book.findViewById(R.id.tv_back_address)).getText().toString());

        // the park row holds the pick-up city and park; a finger on it opens the park's details
        TextView takeAddress = book.findViewById(R.id.tv_take_address);
        Screens.until(() -> takeAddress.length() > 0);
        assertEquals("成都  天府三街站", takeAddress.getText().toString());
        Screens.tap(book, R.id.ll_take_park);
        Intent park = shadowOf(book).getNextStartedActivity();
        assertEquals(com.zendalia.qhzc.ui.activity.WebviewActivity.class.getName(), park.getComponent().getClassName());
        assertTrue(park.getStringExtra(com.zendalia.qhzc.constant.Constans.htmlUrlKey).contains("parkNo=P001"));
        // 还车网点, tapped by a finger, lists the parks of the return city
        Screens.tap(book, Screens.control(book.getWindow().getDecorView(), "还车网点").getId());
        Intent backParks = shadowOf(book).getNextStartedActivity();
        assertEquals(com.zendalia.qhzc.ui.activity.LookParksActivity.class.getName(), backParks.getComponent().getClassName());
        assertEquals("北京", ((qhzc.zendalia.com.bean.OpenedCityBean) backParks.getParcelableExtra("current_city")).getCityName());

        // dates (a finger on the rent days): a pick-up after the car's last pick-up day is refused by the calendar, then a valid one
        ViewGroup bookScreen = (ViewGroup) book.getWindow().getDecorView();
        Screens.touch(bookScreen, book.findViewById(R.id.cl_rent_day));
        PreferentialCalendarActivity calendar = Screens.follow(book, PreferentialCalendarActivity.class);
        CalendarPickerReletView days = calendar.findViewById(R.id.calendar_view);
        days.performDateTap(day(5));
        days.performDateTap(day(7));
        calendar.findViewById(R.id.bn_sure).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("该车最晚取车时间为"));
        days.performDateTap(day(1));
        days.performDateTap(day(3));
        calendar.findViewById(R.id.bn_sure).performClick();
        Intent picked = shadowOf(calendar).getResultIntent();
        shadowOf(book).receiveResult(shadowOf(book).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
        assertEquals("2", ((android.widget.TextView) book.findViewById(R.id.tv_rent_day)).getText().toString());

        Screens.touch(bookScreen, Screens.control(bookScreen, "下一步"));
        PreferentilOrderConfirmedActivity confirm = Screens.follow(book, PreferentilOrderConfirmedActivity.class);
        assertNotNull(Screens.withText(confirm.getWindow().getDecorView(), "租期 【共2天】"));
        // the offer's 100 comes off the two days at 168.00
        assertEquals("236.00", ((android.widget.TextView) confirm.findViewById(R.id.total_cost_all)).getText().toString());
        // a finger on the return store row (under the title bar) shows the parks of the return city
        Screens.tap(confirm, R.id.ll_back_car_store);
        Intent returnParks = shadowOf(confirm).getNextStartedActivity();
        assertEquals(com.zendalia.qhzc.ui.activity.LookParksActivity.class.getName(), returnParks.getComponent().getClassName());
        assertEquals("北京", ((qhzc.zendalia.com.bean.OpenedCityBean) returnParks.getParcelableExtra("current_city")).getCityName());
        // 取消规则, tapped by a finger, opens the refund rules' page
        Screens.tap(confirm, Screens.control(confirm.getWindow().getDecorView(), "取消规则").getId());
        assertTrue(Screens.started(confirm, com.zendalia.qhzc.ui.activity.WebviewActivity.class)
                .getStringExtra(com.zendalia.qhzc.constant.Constans.X).contains("refund-rules.html"));
        // the deposit is paid already: the user picks that way, then 去支付 at the bottom
        confirm.findViewById(R.id.cb_pay_deposit).performClick();
        Screens.tap(confirm, R.id.go_to_pay);
        Screens.idle();

        JsonObject order = server.world().data().getAsJsonArray("orders").get(1).getAsJsonObject();
        assertEquals("S01", order.get("orderStatus").getAsString());
        assertEquals("2", order.get("rentDay").getAsString());
        assertEquals("236.00", order.get("orderAmount").getAsString());
        Intent pay = shadowOf(confirm).getNextStartedActivity();
        assertNotNull(pay);
        assertEquals(AsynPayRihtNowActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(order.get("orderNo").getAsString(), pay.getStringExtra("orderInfoNumber"));

        // my orders -> the order's details: 成都 -> 北京, the offer's return city
        OrderListActivity orders = Screens.fromCenter(R.id.rl_center_order, OrderListActivity.class);
        ListView rows = ((PullToRefreshListView) orders.findViewById(R.id.lv_order)).getRefreshableView();
        Screens.until(Duration.ofMillis(100), () -> rows.getAdapter() != null && rows.getAdapter().getCount() > rows.getHeaderViewsCount());
        int row = rows.getHeaderViewsCount();
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        OrderDetailsMixActivity details = Screens.follow(orders, OrderDetailsMixActivity.class);
        assertEquals(order.get("orderNo").getAsString(), details.getIntent().getStringExtra("orderinfoid"));
        android.widget.TextView backCity = details.findViewById(R.id.tv_back_city);
        Screens.until(() -> backCity.getText().length() > 0);
        assertEquals("北京", backCity.getText().toString());

        // back in the list, choosing 北京 -> 成都 lists the offer of that trip only
        chooseCity(list, R.id.tv_back_car_city_expand, "还车城市", "成都");
        Screens.until(() -> cars.getAdapter().getItemCount() == 1);
        chooseCity(list, R.id.tv_take_car_city_expand, "取车城市", "北京");
        assertEquals(1, cars.getAdapter().getItemCount());
        Screens.control(screen, "比亚迪秦EV");
        assertNull(Screens.withText(screen, "大众朗逸"));
    }
}
