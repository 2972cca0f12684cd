package com.zendalia.qhzc.ui.home;

import static com.zendalia.qhzc.testing.Screens.clickInDialog;
import static com.zendalia.qhzc.testing.Screens.dialogShows;
import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.parkOnMap;
import static com.zendalia.qhzc.testing.Screens.started;
import static com.zendalia.qhzc.testing.Screens.webView;
import static com.zendalia.qhzc.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.gallelia.fszl.navigation.ActivityRouter;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.youth.banner.Banner;
import com.zendalia.live.audience.TCAudienceActivity;
import com.zendalia.live.videolist.TCVideoListActivity;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.changyouzu.ChangyouzuCarListActivity;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.LoginResp;
import com.zendalia.qhzc.nowUseCar.NowUseCarActivity;
import com.zendalia.qhzc.nowUseCar.NowUseCarListView;
import com.zendalia.qhzc.selfSupport.SelfSupportBookSelectCarActivity;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.BookCarActivity;
import com.zendalia.qhzc.ui.activity.CalendarActivity;
import com.zendalia.qhzc.ui.activity.ChooseCarTimeActivity;
import com.zendalia.qhzc.ui.activity.ProvisionTransparentDialogActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.home4.NowUseCarSelectNodeActivity;
import com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity;
import com.zendalia.qhzc.utils.DataBean;
import com.zendalia.qhzc.view.TitleView;
import com.zendalia.qhzc.view.calendar.CalendarPickerReletView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.util.DateUtils2;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.widget.WheelView;

import stubserver.StubServer;

/** Jobs 1, 2, 3, 5 and 52: the app opens from its launcher, the home screen, picking a city, the cars map, web pages from the home. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    private static StubServer server;
    private static ActivityController<HomeActivity> running;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Job 1: consent, then the welcome screen; once it is over, a signed-in user gets the new terms to accept. */
    @Test
    public void launcherAsksConsentThenWelcomesAndShowsNewTerms() {
        LoginResp user = SignIn.asVerifiedUser();
        // as the login screens do after LoginUtils.save
        ActivityRouter.startSelfCheck(RuntimeEnvironment.getApplication(), user.loginTicket, user.name, "", user.phone);
        HomeActivity home = launch();
        assertTrue(dialogShows("悦途行用户服务协议与隐私协议"));
        assertNull(home.mainFragment);

        clickInDialog("同意");
        assertTrue(home.getSharedPreferences("SETTING", 0).getBoolean("AGREE_PRIVACY_STATUS", false));
        passTime(11);
        idle();
        assertEquals(View.GONE, page(home).findViewById(R.id.welcomeview_main).getVisibility());
        StringBuilder started = new StringBuilder();
        Intent terms = null;
        for (Intent next; (next = shadowOf(home).getNextStartedActivity()) != null; ) {
            started.append(next.getComponent() == null ? next.getAction() : next.getComponent().getClassName()).append(' ');
            if (next.getComponent() != null && next.getComponent().getClassName().equals(ProvisionTransparentDialogActivity.class.getName())) {
                terms = next;
            }
        }
        assertNotNull(started.toString(), terms);

        // the pop-up's one button agrees: refused until the box is ticked, then the terms are accepted
        ProvisionTransparentDialogActivity popUp = Screens.open(terms);
        View agree = withText(popUp.getWindow().getDecorView(), "同意");
        agree.performClick();
        assertEquals("请勾选我已阅读并同意畅行法律条款及用车规则", ShadowToast.getTextOfLatestToast());
        popUp.<android.widget.CheckBox>findViewById(R.id.cb_provision).setChecked(true);
        agree.performClick();
        Screens.until(popUp::isFinishing);
        assertTrue(server.world().user().getAsJsonArray("acceptedProvisions").size() > 0);
    }

    /** Job 1, refused: without consent the app closes and no home is built. */
    @Test
    public void refusingConsentClosesTheApp() {
        HomeActivity home = launch();
        clickInDialog("不同意");
        assertTrue(home.isFinishing());
        assertNull(home.mainFragment);
        assertFalse(home.getSharedPreferences("SETTING", 0).getBoolean("AGREE_PRIVACY_STATUS", false));
    }

    /** Job 2: the home shows the located city, its nearest park, the banners, the service icons and the goods. */
    @Test
    public void homeShowsCityParkBannersAndGoods() {
        HomeActivity home = agreed();
        View page = page(home);
        assertEquals("成都", text(page, R.id.tv_home_select_city));
        assertEquals("天府三街站", text(page, R.id.tv_desms));
        Banner banner = page.findViewById(R.id.banner_newhome);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertNotNull(withText(page, "立即租车"));
        assertNotNull(withText(page, "车载手机支架"));

        // a service icon opens its page, the avatar and the message icon of a signed-out user lead to the login
        ((View) withText(page, "长租租车").getParent()).performClick();
        Intent icon = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), icon.getComponent().getClassName());
        assertEquals(server.url() + "app/rentLong/index.html", icon.getStringExtra(Constans.htmlUrlKey));
        // the live icon opens the live list
        ((View) withText(page, "直播").getParent()).performClick();
        assertEquals(TCVideoListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.iv_home_me).performClick();
        assertEquals("com.zendalia.qhzc.ui.usercenter.login.LoginPreActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        page.findViewById(R.id.iv_message_bg).performClick();
        Intent login = shadowOf(home).getNextStartedActivity(); // by its action, as the system resolves it
        assertEquals(LoginPreActivity.class.getName(),
                home.getPackageManager().resolveActivity(login, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        // the second banner names an in-app page by its key: the live room, once signed in
        ((ViewGroup) banner.getChildAt(0)).getChildAt(1).performClick();
        Intent[] live = {null};
        Screens.until(() -> (live[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(LoginPreActivity.class.getName(), live[0].getComponent().getClassName());
        assertEquals(TCAudienceActivity.class.getName(), live[0].getStringExtra("jump_activity_name"));
    }

    /** Job 1: the splash ad that the last start fetched shows on the next start and counts down to the home. */
    @Test
    public void splashAdShowsAndCountsDown() throws Exception {
        // each start is a new process, and AdView asks for the ad once a process
        Field requesting = AdView.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        requesting.set(null, false);
        agreed();
        AdView ad = page(launch()).findViewById(R.id.adview);
        assertEquals(View.VISIBLE, ad.getVisibility());
        passTime(1);
        assertTrue(text(ad, R.id.tv_skip), text(ad, R.id.tv_skip).matches("[1-3] 跳过"));
        passTime(4);
        assertEquals(View.GONE, ad.getVisibility());
    }

    /** Job 5: a signed-in user's choice of a car opens the cars map of the home's park, with the walk from here to it; on a phone the map and the park's car rows have a height, a finger on a car row books it and one on the close picture hides the list; the map fills the screen with its park above the list, and, zoomed out, a finger on 春熙路站 shows that park. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void carsMapDrawsTheWalkToThePark() {
        SignIn.asVerifiedUser();
        HomeActivity home = agreed();
        page(home).findViewById(R.id.textViewChooseCar).performClick();
        Intent next = started(home, NowUseCarActivity.class);
        assertNotNull("no cars map opened", next);
        NowUseCarActivity cars = Screens.open(next);
        AMap map = ((MapView) cars.findViewById(R.id.home_map)).getMap();
        Screens.until(() -> parkOnMap(map, "天府三街站") && !map.getPolylines().isEmpty());
        RecyclerView rows = cars.findViewById(R.id.recycler_view);
        Screens.until(() -> rows.getChildCount() > 0);
        assertTrue("map 0 px high", cars.findViewById(R.id.home_map).getHeight() > 0);
        assertTrue("row 0 px high", rows.getChildAt(0).getHeight() > 0);
        // the map fills the screen under the sheet, its camera on the park above the sheet
        MapView mapView = cars.findViewById(R.id.home_map);
        Point shown = map.getProjection().toScreenLocation(park(map, "天府三街站").getPosition());
        Rect sheetTop = new Rect();
        cars.findViewById(R.id.root).getGlobalVisibleRect(sheetTop);
        assertTrue("天府三街站 at " + shown, shown.x > 0 && shown.x < mapView.getWidth() && shown.y > 0 && shown.y < Math.min(mapView.getHeight(), sheetTop.top));
        // a row fills the sheet's width; its picture, model, plate, 自营, range and seats each have their own room in it
        ViewGroup row = (ViewGroup) rows.getChildAt(0);
        assertEquals(rows.getWidth(), row.getWidth());
        List<Rect> taken = new ArrayList<>();
        for (int id : new int[] {R.id.iv_car_pic, R.id.tv_car_name, R.id.tv_car_plate_number, R.id.tv_proprietary,
                R.id.tv_endurance, R.id.tv_sea_ting}) {
            View part = row.findViewById(id);
            Rect at = new Rect(0, 0, part.getWidth(), part.getHeight());
            row.offsetDescendantRectToMyCoords(part, at);
            String name = row.getResources().getResourceEntryName(id) + " " + at;
            assertTrue(name, part.isShown() && !at.isEmpty() && new Rect(0, 0, row.getWidth(), row.getHeight()).contains(at));
            for (Rect other : taken) {
                assertFalse(name, Rect.intersects(at, other));
            }
            taken.add(at);
        }
        Screens.touch((ViewGroup) cars.getWindow().getDecorView(), rows.getChildAt(0));
        Screens.until(() -> started(cars, BookCarActivity.class) != null);
        // the sheet's close picture, tapped, hides the car list
        Screens.tap(cars, R.id.iv_close);
        NowUseCarListView sheet = cars.findViewById(R.id.nowUseCarListView);
        Screens.until(Duration.ofMillis(100), () -> sheet.getBehaviorState() == BottomSheetBehavior.STATE_HIDDEN);
        // zoomed out as a pinch would, a finger on 春熙路站 shows its cars
        map.moveCamera(CameraUpdateFactory.zoomTo(12));
        Screens.touch((ViewGroup) cars.getWindow().getDecorView(), mapView, park(map, "春熙路站"));
        Screens.until(() -> withText(cars.findViewById(R.id.parkDetailView), "春熙路站") != null);
    }

    /** Job 5: signed in, once the version and ad pop-ups are closed, a finger on the home's pick-up park opens the parks map; after a place search the search pin stands over 春熙路站, and a finger on the station chooses it for the home. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void aFingerChoosesAParkUnderTheSearchPin() {
        SignIn.asVerifiedUser();
        HomeActivity home = agreed();
        // the version pop-up and the home's ad pop-up lie over the home until the user closes them
        clickInDialog("取消");
        Screens.touch((ViewGroup) home.getWindow().getDecorView(), page(home).findViewById(R.id.iv_moregift_close));
        Screens.tap(home, R.id.layout_loc);
        NowUseCarSelectNodeActivity parks = Screens.open(started(home, NowUseCarSelectNodeActivity.class));
        ViewGroup window = (ViewGroup) parks.getWindow().getDecorView();
        MapView mapView = parks.findViewById(R.id.mapView);
        // the home's park shows as chosen once all its markers are drawn
        Screens.until(() -> parkOnMap(mapView.getMap(), "天府三街站") && parks.findViewById(R.id.btn_set_park).isShown());
        // a place search drops its pin by another station
        ((TextView) parks.findViewById(R.id.et_search)).setText("春熙路");
        RecyclerView found = parks.findViewById(R.id.rv_search);
        Screens.until(() -> found.getChildCount() > 0);
        Screens.touch(window, Screens.control(found, "春熙路"));
        Screens.touch(window, mapView, park(mapView.getMap(), "春熙路站"));
        Screens.tap(parks, R.id.btn_set_park);
        assertEquals(Activity.RESULT_OK, shadowOf(parks).getResultCode());
        ParkBean chosen = (ParkBean) shadowOf(parks).getResultIntent().getSerializableExtra(NowUseCarSelectNodeActivity.EXTRA_PARK_INFO);
        assertEquals("春熙路站", chosen.getParkName());
    }

    /** Job 3: picking Beijing in the city list moves the home to Beijing and its park. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void choosingAnotherCityChangesTheHome() {
        HomeActivity home = agreed();
        View page = page(home);
        page.findViewById(R.id.tv_home_select_city).performClick();
        idle();
        Intent asked = shadowOf(home).getNextStartedActivity();
        assertEquals(ChooseCityActivity.class.getName(), asked.getComponent().getClassName());

        // the bar's back arrow, under a finger, closes the list
        ChooseCityActivity left = Robolectric.buildActivity(ChooseCityActivity.class, asked).setup().get();
        Screens.tap(left, R.id.head_back);
        assertTrue(left.isFinishing());
        ChooseCityActivity chooser = Robolectric.buildActivity(ChooseCityActivity.class, asked).setup().get();
        Screens.control(chooser.getWindow().getDecorView(), "当前定位 ");
        // the located city, as the list marks it
        Screens.until(() -> "成都".equals(text(chooser.getWindow().getDecorView(), R.id.tv_located_city)));
        ListView list = chooser.findViewById(R.id.listview);
        int beijing = position(list, "北京");
        list.performItemClick(null, beijing, beijing);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());

        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        idle();
        assertEquals("北京", text(page, R.id.tv_home_select_city));
        assertEquals("国贸站", text(page, R.id.tv_desms));
    }

    /** Job 52: the activities entry opens the web page with the common parameters under a title bar, whose back steps back in the page, then closes; the page fills the room below the bar; its bridge calls: "takePhoto" opens the camera and the photo reaches the page, "shareDialog" opens the share menu, "cancelRecord" closes the page. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void homeOpensAWebPageWithItsBridge() throws Exception {
        HomeActivity home = agreed();
        page(home).findViewById(R.id.iv_home_gifts).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());

        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        WebView view = webView(page);
        String url = shadowOf(view).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://m.rental.example/modules/act_list/activity.html"));
        assertTrue(url, url.contains("cityId=510100"));
        Uri address = Uri.parse(url);
        assertEquals("02", address.getQueryParameter("_channel_id"));
        assertNotNull(url, address.getQueryParameter("_client_version_no"));
        assertNotNull(url, address.getQueryParameter("_deviceId"));

        TitleView bar = (TitleView) ((ViewGroup) view.getParent()).getChildAt(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View content = page.findViewById(android.R.id.content);
        assertEquals(content.getHeight(), page.findViewById(R.id.fl_webview_root).getHeight());
        assertEquals(content.getHeight() - bar.getHeight(), view.getMeasuredHeight());
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, "周末活动");
        assertEquals("周末活动", bar.getTitle());
        shadowOf(view).pushEntryToHistory(url);
        shadowOf(view).pushEntryToHistory(url + "#rules");
        bar.findViewById(R.id.head_back).performClick();
        assertEquals(url, view.getUrl());
        assertFalse(page.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Object bridge = shadowOf(view).getJavascriptInterface("NativeBridge");
        Method call = bridge.getClass().getMethod("callHandler", String.class, String.class, String.class);
        call.setAccessible(true);
        call.invoke(bridge, "takePhoto", "{}", "1");
        idle();
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        String answer = shadowOf(view).getLastEvaluatedJavascript();
        assertTrue(answer, answer.contains("bridgeCallback(\"1\",\"data:image\\/jpeg;base64,"));

        call.invoke(bridge, "shareDialog", "{\"title\": \"周末活动\", \"url\": \"https://m.rental.example/a.html\"}", "2");
        idle();
        assertTrue(com.zendalia.qhzc.utils.ShareUtils.Builder.getInstanse(page).getPopupWindow().isShowing());
        call.invoke(bridge, "cancelRecord", null, "3");
        idle();
        assertTrue(page.isFinishing());
        WebviewActivity again = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        bar = (TitleView) ((ViewGroup) webView(again).getParent()).getChildAt(0);
        bar.findViewById(R.id.head_back).performClick();
        assertTrue(again.isFinishing());
    }

    /** Job 52: a link handed to the app from outside (link_type 1) opens as an in-app web page, routed by PageRouter, without the common parameters; a caller that hides the bar gets the page alone. */
    @Test
    public void linkFromOutsideOpensAsAWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("SETTING", 0).edit().putBoolean("AGREE_PRIVACY_STATUS", true).commit();
        String url = server.url() + "app/activity/weekend.html";
        Intent link = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .setData(Uri.parse("qhzc://open?link_type=1&linkUrl=" + Uri.encode(url)));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, link).setup().get();
        Intent web = started(home, WebviewActivity.class);
        assertNotNull("no web page opened", web);
        assertEquals(url, web.getStringExtra(Constans.X));
        WebviewActivity page = Robolectric.buildActivity(WebviewActivity.class, web).setup().get();
        assertEquals(url, shadowOf(webView(page)).getLastLoadedUrl());

        WebviewActivity.startClearingCookies(home, url, false);
        WebviewActivity bare = Robolectric.buildActivity(WebviewActivity.class, started(home, WebviewActivity.class)).setup().get();
        assertTrue(bare.getSupportFragmentManager().findFragmentById(R.id.fl_webview_root).getView() instanceof WebView);
    }

    /** The home's 取车时间 opens the pick-up and return picker; it refuses a return not after the pick-up, the chosen times show on the home, and its 去选车 opens the self-run car list for them. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void timesChosenFromTheHomeShowOnIt() {
        SignIn.asVerifiedUser();
        HomeActivity home = agreed();
        View page = page(home);
        View book = page.findViewById(R.id.nowbook_view);
        // the self-service panel shows the times, or the 去选车 row with its clock when the presenter takes the car now
        (book.isShown() ? book.findViewById(R.id.cl_rent_day) : page.findViewById(R.id.iv_times)).performClick();
        Intent asked = shadowOf(home).getNextStartedActivity();
        ChooseCarTimeActivity picker = Robolectric.buildActivity(ChooseCarTimeActivity.class, asked).setup().get();
        CalendarPickerReletView calendar = picker.findViewById(R.id.calendar_view);
        calendar.performDateTap(DateUtils2.parseDate(day(3)));
        calendar.performDateTap(DateUtils2.parseDate(day(3)));
        picker.findViewById(R.id.bn_sure).performClick();
        assertEquals("还车时间必须晚于取车时间", ShadowToast.getTextOfLatestToast());
        calendar.performDateTap(DateUtils2.parseDate(day(3)));
        calendar.performDateTap(DateUtils2.parseDate(day(7)));
        picker.findViewById(R.id.ll_back_car_time_bg).performClick();
        ((WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.wv_day)).setDefault(28); // 14:00
        clickInDialog("确定");
        picker.findViewById(R.id.bn_sure).performClick();
        assertTrue(picker.isFinishing());

        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        idle();
        assertTrue(book.isShown());
        assertEquals("5天", text(book, R.id.tv_rent_day));
        assertTrue(text(book, R.id.tv_rent_end_time).endsWith("14:00"));
        String start = text(book, R.id.tv_rent_start_time);
        assertTrue(start, start.startsWith(day(3).substring(5, 7) + "月" + day(3).substring(8) + "日"));

        withText(page, "去选车").performClick();
        idle();
        Intent store = started(home, SelfSupportBookSelectCarActivity.class);
        assertNotNull("no self-run car list opened", store);
        SelfSupportBookSelectCarActivity cars = Robolectric.buildActivity(SelfSupportBookSelectCarActivity.class, store).setup().get();
        idle();
        View storeDays = cars.findViewById(R.id.book_view);
        RecyclerView list = cars.findViewById(R.id.homeCarListView).findViewById(R.id.recycler_view);
        assertEquals("the self-run car (C002 is a partner's)", 1, list.getAdapter().getItemCount());
        assertEquals("5", text(storeDays, R.id.tv_rent_day));
        assertTrue(text(storeDays, R.id.tv_rent_start_time).startsWith(start.substring(0, 6)));
        // on a phone the store's booking panel leaves the car list its room, and a finger on its rent days opens the day picker
        assertTrue(cars.findViewById(R.id.homeCarListView).getHeight() > 0 && list.getChildAt(0).getHeight() > 0);
        Screens.touch((ViewGroup) cars.getWindow().getDecorView(), storeDays.findViewById(R.id.cl_rent_day));
        assertNotNull("no day picker opened", started(cars, CalendarActivity.class));
    }

    /** Job 2: while the located city has no park, the home's time row asks for a pick-up park instead of opening the picker. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void timeRowAsksForAParkWhileNoneIsMatched() {
        com.google.gson.JsonArray parks = server.world().data().getAsJsonArray("parks");
        com.google.gson.JsonArray all = parks.deepCopy();
        for (int i = parks.size() - 1; i >= 0; i--) {
            if ("510100".equals(parks.get(i).getAsJsonObject().get("cityId").getAsString())) {
                parks.remove(i);
            }
        }
        try {
            HomeActivity home = agreed();
            View page = page(home);
            View book = page.findViewById(R.id.nowbook_view);
            (book.isShown() ? book.findViewById(R.id.cl_rent_day) : page.findViewById(R.id.iv_times)).performClick();
            assertEquals("请先选择取车网点", ShadowToast.getTextOfLatestToast());
            assertNull(started(home, ChooseCarTimeActivity.class));
        } finally {
            server.world().data().add("parks", all);
        }
    }

    /** A marketing link to the running home switches it to the 聚合租车 tab once the home settings came; the range picked on its time row shows there, and its 去选车 opens the car list for it, its car level priced from its cheapest car and shown whole on a phone, 全部 with no price. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void polymericTabLeadsToItsCarList() {
        HomeActivity home = agreed();
        View page = page(home);
        HomeActivity.startWithMarketing(home, "goPolymericRentalHome");
        running.newIntent(started(home, HomeActivity.class));
        // the home retries the switch every 500 ms until its settings came
        Screens.until(Duration.ofMillis(100), () -> ((RadioButton) page.findViewById(R.id.rb_two)).isChecked()
                && page.findViewById(R.id.book_view).isShown());
        View book = page.findViewById(R.id.book_view);
        book.findViewById(R.id.cl_rent_day).performClick();
        Intent asked = started(home, CalendarActivity.class);
        CalendarActivity picker = Robolectric.buildActivity(CalendarActivity.class, asked).setup().get();
        CalendarPickerReletView calendar = picker.findViewById(R.id.calendar_view);
        calendar.performDateTap(DateUtils2.parseDate(day(4)));
        calendar.performDateTap(DateUtils2.parseDate(day(7)));
        picker.findViewById(R.id.bn_sure).performClick();
        shadowOf(home).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("3天", text(book, R.id.tv_rent_day));
        withText(page, "去选车").performClick();
        idle();
        Intent cars = started(home, ChangyouzuCarListActivity.class);
        assertNotNull("no car list opened", cars);
        assertEquals(day(4) + " 10:00:00", cars.getStringExtra("start_time"));
        assertEquals(day(7) + " 10:00:00", cars.getStringExtra("end_time"));
        assertEquals("3", cars.getStringExtra("rent_day"));
        // under 全部, the car level reads the lowest day price of its partner cars (here 比亚迪秦EV, 198.00)
        ChangyouzuCarListActivity list = Screens.open(cars);
        idle();
        View level = ((RecyclerView) list.findViewById(R.id.rv_cardype)).getLayoutManager().findViewByPosition(1);
        assertEquals("198元起", text(level, R.id.tv_price));
        assertTrue(level.findViewById(R.id.tv_price).isShown());
        // on a phone the level list shows that row whole
        Rect seen = new Rect();
        level.getGlobalVisibleRect(seen);
        assertEquals("198元起 row shows " + seen, level.getHeight(), seen.height());
        // 全部 shows no price
        View all = ((RecyclerView) list.findViewById(R.id.rv_cardype)).getLayoutManager().findViewByPosition(0);
        assertFalse(all.findViewById(R.id.tv_price).isShown());
    }

    /** A new intent to the running home (singleTask) reaches onNewIntent, which opens the screen it names: the login. */
    @Test
    public void newIntentToTheHomeOpensTheLogin() throws Exception {
        HomeActivity home = launch();
        HomeActivity.startWithActivityName(home, LoginPreActivity.class, new Intent()); // as RxResultHelper does when signed out
        Intent again = started(home, HomeActivity.class);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK,
                home.getPackageManager().getActivityInfo(again.getComponent(), 0).launchMode);
        running.newIntent(again);
        assertNotNull("the login did not open", started(home, LoginPreActivity.class));
    }

    /** A marketing link to the long-rent list reaches the running home, which opens that list once, when it is ready. */
    @Test
    public void rentalListLinkOpensTheListOnce() {
        HomeActivity home = agreed();
        HomeActivity.startWithMarketing(home, "goPolymerRentalList");
        running.newIntent(started(home, HomeActivity.class));
        List<Intent> lists = new ArrayList<>();
        Screens.until(Duration.ofMillis(100), () -> {
            for (Intent list; (list = started(home, ChangyouzuCarListActivity.class)) != null; ) {
                lists.add(list);
            }
            return !lists.isEmpty();
        });
        passTime(2);
        for (Intent list; (list = started(home, ChangyouzuCarListActivity.class)) != null; ) {
            lists.add(list);
        }
        assertEquals(1, lists.size());
    }

    private static Marker park(AMap map, String name) {
        Marker marker = Screens.parkMarker(map, name);
        assertNotNull("no marker of " + name, marker);
        return marker;
    }

    private static HomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        running = Robolectric.buildActivity(HomeActivity.class, launch).setup();
        idle();
        return running.get();
    }

    /** The home after the user agreed and the welcome screen is over. */
    private static HomeActivity agreed() {
        HomeActivity home = launch();
        clickInDialog("同意");
        passTime(11);
        idle();
        return home;
    }

    private static View page(HomeActivity home) {
        assertNotNull("no home page", home.mainFragment);
        return home.mainFragment.getView();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Lets {@code seconds} of app time go by in small steps, so animations and timers run. */
    private static void passTime(int seconds) {
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private static String day(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static int position(ListView list, String city) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof DataBean && city.equals(((DataBean) row).getName())) {
                return i;
            }
        }
        throw new AssertionError(city + " is not in the city list");
    }
}
