/*
 * Robolectric tests drive the owner's car screens against one StubServer shared by the class,
 * signing in before each test. One test walks an expired car from the owner centre through
 * renewing its photos and vehicle licence, then checks the car record the server stored and the 下架
 * action. The others open the car's settings directly: one toggles weekend closed days on its
 * calendar, and one changes its order conditions and picks its position on the map. Every result
 * is read back from the first car of the third user's carOwner in the server's JSON world. Helpers
 * lay out the car list so its rows exist, tap a word where it shows on screen, and drag the
 * licence date wheel by one row with real touch events.
 */
package com.zendalia.qhzc.ui.usercenter.master;

import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.usercenter.CenterActivity;
import com.zendalia.qhzc.ui.usercenter.master.fragment.MasterCarListFragment;
import com.zendalia.qhzc.view.calendar.MasterCalendarPickerView;

import app.util.AppConstants;
import app.util.DateUtils2;
import app.util.LoadingDialog;
import qhzc.zendalia.com.model.CarAdjustReq;
import qhzc.zendalia.com.model.OwneredCarExtendListResp;
import qhzc.zendalia.com.widget.WheelView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.List;

import stubserver.StubServer;

/** Job 45: the owner renews the expired vehicle licence of one of the owner's cars, and closes days on its calendar. */
@RunWith(RobolectricTestRunner.class)
public class MasterCarActivityTest {

    /**
     * Shared by all tests and edited in place, so changes one test makes to the world stay visible
     * to the others.
     */
    private static StubServer server;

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
        // Each test begins signed in as the same account.
        SignIn.as("13700137000", "abc12345");
    }

    /** Drags the wheel up by one row, as a finger would, so that the next entry is chosen. */
    private static void dragUpOneRow(View wheel) throws Exception {
        // rowHeight is private, so it is read by reflection. If the field were absent,
        // getDeclaredField would throw and the test would error through the declared throws.
        java.lang.reflect.Field rowHeight = WheelView.class.getDeclaredField("rowHeight");
        rowHeight.setAccessible(true);
        float row = rowHeight.getInt(wheel);
        long now = android.os.SystemClock.uptimeMillis();
        // DOWN at four rows' height, then MOVE to three rows' height, drags exactly one row
        // upward. For example, with rowHeight 40 the finger goes from y 160 to y 120.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 4 * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 10, 3 * row, 0));
        // UP at the same y as the last MOVE ends the gesture with no further movement. The 50 ms
        // steps give the events increasing times.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 3 * row, 0));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void expiredLicenceIsRenewed() throws Exception {
        CenterActivity center = Robolectric.buildActivity(CenterActivity.class).setup().get();
        idle();
        center.findViewById(R.id.ll_change_master).performClick();
        CarMasterActivity owner = follow(center, CarMasterActivity.class);
        owner.findViewById(R.id.rl_master_car).performClick();
        MasterCarActivity cars = follow(owner, MasterCarActivity.class);
        // carList lays out the list, because its rows have no view holders until then.
        RecyclerView list = carList(cars);
        assertEquals(1, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        MasterCarInfoActivity info = follow(cars, MasterCarInfoActivity.class);
        // The licence entry reads 已过期 before anything is renewed; this is the state the rest of
        // the test changes.
        assertEquals("已过期", ((TextView) info.findViewById(R.id.tv_driving_license_upload)).getText().toString());

        // The expired licence must be renewed first.
        info.findViewById(R.id.btn_commit).performClick();
        // While the licence is expired, the commit is refused with this toast and nothing is sent.
        assertEquals("请先重新上传行驶证信息", ShadowToast.getTextOfLatestToast());

        // Each entry opens its upload screen from its word.
        View page = info.getWindow().getDecorView();
        tapWord(page, "保险");
        assertEquals(MasterUploadInsuranceActivity.class.getName(),
                shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tapWord(page, "车辆照片");
        ShadowActivity.IntentForResult photos = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MasterUploadCarPicsActivity.class.getName(), photos.intent.getComponent().getClassName());
        // its five photos, each taken and cropped as the camera and the crop screen would, and uploaded
        Screens.forgetFileProviderRoots();
        // Points external storage at the parent of AppConstants.ROOT_DIR, so the app's root
        // directory falls inside it.
        ShadowEnvironment.setExternalStorageDirectory(new File(AppConstants.ROOT_DIR).getParentFile().toPath());
        // Grants camera and storage permissions up front, so the photo path does not stop on a
        // permission check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Built from the captured intent, so the upload screen receives the extras the info screen
        // sent.
        MasterUploadCarPicsActivity pics = Robolectric.buildActivity(MasterUploadCarPicsActivity.class, photos.intent).setup().get();
        // a picture's sample shows the sample and its words; its close image, tapped, closes it, and so does 确定
        for (int close : new int[] {R.id.iv_close, R.id.btn_ok}) {
            assertEquals("示例", ((TextView) pics.findViewById(R.id.tv_pic_left1_sample)).getText().toString());
            Screens.tap(pics, R.id.tv_pic_left1_sample);
            idle();
            Dialog sample = ShadowDialog.getLatestDialog();
            ViewGroup sheet = (ViewGroup) sample.getWindow().getDecorView();
            assertTrue(sample.findViewById(R.id.iv_car).getHeight() > 0);
            assertTrue(Screens.withText(sheet, "正面45度 示例照片").getHeight() > 0);
            Screens.touch(sheet, sample.findViewById(close));
            assertTrue(!sample.isShowing());
        }
        // All five photo slots are filled, which is the count checked after the screen is
        // reopened.
        for (int slot : new int[]{R.id.iv_pic_left1, R.id.iv_pic_right1, R.id.iv_pic_left2, R.id.iv_pic_right2, R.id.iv_pic_left3}) {
            pics.findViewById(slot).performClick();
            Screens.clickInDialog("拍照");
            // The first result answers the camera. A JPEG is then written to getCarPicPath(10)
            // before the second result, which answers the crop screen.
            shadowOf(pics).receiveResult(shadowOf(pics).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            try (FileOutputStream out = new FileOutputStream(MasterUploadCarPicsActivity.getCarPicPath(10))) {
                Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(pics).receiveResult(shadowOf(pics).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
            // Waits for the upload's loading dialog to close, so the next slot is clicked only
            // after this photo's upload has finished.
            Screens.until(() -> !LoadingDialog.isLoadingShowing());
        }
        pics.findViewById(R.id.btn_commit).performClick();
        // Robolectric does not return results between activities it built separately, so the
        // upload screen's result code and intent are handed to the info screen by hand.
        shadowOf(info).receiveResult(photos.intent, shadowOf(pics).getResultCode(), shadowOf(pics).getResultIntent());

        // A new validity date for the licence pictures on file, chosen in the date picker.
        tapWord(page, "行驶证");
        ShadowActivity.IntentForResult started = shadowOf(info).getNextStartedActivityForResult();
        MasterUploadDrivingLicenseActivity licence = Robolectric.buildActivity(MasterUploadDrivingLicenseActivity.class,
                started.intent).setup().get();
        idle();
        licence.findViewById(R.id.tv_driving_license_validity).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Dragging up one row chooses the year after the one shown. The text read back below is
        // whatever the picker then sets.
        dragUpOneRow(picker.findViewById(R.id.wvYear)); // next year
        picker.findViewById(R.id.btn_ok).performClick();
        // The displayed validity is kept to compare with what the server stores.
        String validity = ((TextView) licence.findViewById(R.id.tv_driving_license_validity)).getText().toString();
        licence.findViewById(R.id.btn_commit).performClick();
        // A valid commit finishes the licence screen with RESULT_OK, and that result is handed
        // back to the info screen like the photos' result.
        assertTrue(licence.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(licence).getResultCode());
        shadowOf(info).receiveResult(started.intent, shadowOf(licence).getResultCode(), shadowOf(licence).getResultIntent());

        // With the photos and licence renewed, the commit that was refused earlier now goes
        // through.
        info.findViewById(R.id.btn_commit).performClick();
        idle();
        JsonObject car = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject()
                .getAsJsonObject("carOwner").getAsJsonArray("cars").get(0).getAsJsonObject();
        // The server keeps the chosen date with a time of day appended: a validity text V is
        // stored as V followed by " 00:00:00".
        assertEquals(validity + " 00:00:00", car.get("licenseValidityTimeStr").getAsString());
        assertEquals("0", car.get("isExpired").getAsString());

        // Reopened, the car's 车辆照片 shows the five photos.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The bean is parsed from the world's car JSON, so the reopened screen shows what was
        // saved, not what the first screen held.
        MasterCarInfoActivity.start(from, new Gson().fromJson(car, OwneredCarExtendListResp.OwneredCarBean.class), null);
        MasterCarInfoActivity reopened = follow(from, MasterCarInfoActivity.class);
        tapWord(reopened.getWindow().getDecorView(), "车辆照片");
        CarAdjustReq shown = shadowOf(reopened).getNextStartedActivityForResult().intent.getParcelableExtra("carAdjustReq");
        // The car list handed to the photo screen holds the five uploaded photos.
        assertEquals(5, shown.getCarList().size());

        // Renewed, the listed car's row offers 下架, which takes it off the market.
        owner.findViewById(R.id.rl_master_car).performClick();
        // Reopens the car list from the same owner screen and takes the renewed car's first row.
        View row = carList(follow(owner, MasterCarActivity.class)).findViewHolderForAdapterPosition(0).itemView;
        control(row, "下架").performClick();
        idle();
        // car is the live JsonObject in the world, so the server's change to state shows here
        // without reloading.
        assertEquals("0", car.get("state").getAsString());
    }

    /** Taps the screen at the middle of {@code word}, as a finger would: the entry lying over the word takes the tap. */
    private static void tapWord(View page, String word) {
        // Fails with the missing word in the message, rather than a NullPointerException, when the
        // word is not on screen.
        View shown = Screens.withText(page, word);
        assertNotNull("no " + word + " on screen", shown);
        Screens.touch((ViewGroup) page, shown);
    }

    /** The car list of the owner's cars screen, laid out as on a 1080x1920 screen. */
    private static RecyclerView carList(MasterCarActivity cars) {
        // Stays null if no MasterCarListFragment is attached, and measure then throws a
        // NullPointerException. If several match, the last one's list is used.
        RecyclerView list = null;
        for (Fragment fragment : cars.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MasterCarListFragment) {
                list = fragment.getView().findViewById(R.id.rvCarList);
            }
        }
        // Measured and laid out at exactly 1080x1920, so the adapter's rows are bound and their
        // view holders can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The car's calendar, as its settings' 可租时间 opens it: 周六 then 周日 close both, choosing 周日 again reopens the Sundays, 确定 stores the Saturdays. */
    @Test
    public void weekendQuickChoicesToggleClosedDays() throws Exception {
        // The world's car object, read after the test through the same reference.
        JsonObject car = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject()
                .getAsJsonObject("carOwner").getAsJsonArray("cars").get(0).getAsJsonObject();
        MasterCarSettingActivity settings = settings(car);
        control(settings.getWindow().getDecorView(), "可租时间").performClick();
        MasterCalandarActivity calendar = follow(settings, MasterCalandarActivity.class);
        View page = calendar.getWindow().getDecorView();
        MasterCalendarPickerView days = calendar.findViewById(R.id.calendar_view);
        // The expected closed dates come from DateUtils2 with the same argument, 60, so they match
        // whatever dates the calendar works from.
        List<Date> saturdays = DateUtils2.getSaturdaysFrom(60);
        control(page, "周六").performClick();
        control(page, "周日").performClick();
        // After 周六 and 周日, both sets are closed. For example, 9 Saturdays and 8 Sundays give 17
        // close dates.
        assertEquals(saturdays.size() + DateUtils2.getSundaysFrom(60).size(), days.getCloseDates().size());
        // Choosing 周日 a second time reopens the Sundays and leaves only the Saturdays closed.
        control(page, "周日").performClick();
        control(page, "确定").performClick();
        idle();
        // The server stores the closed days as the Saturdays' formatted dates joined by commas, in
        // list order.
        assertEquals(String.join(",", DateUtils2.formatDates(saturdays)), car.get("unRentDays").getAsString());
    }

    /** The car's position, set on the map within its city (the car's settings screen, as declared: nothing opens it). */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void carPositionIsSetWithinItsCity() {
        JsonObject car = server.world().data().getAsJsonArray("users").get(2).getAsJsonObject()
                .getAsJsonObject("carOwner").getAsJsonArray("cars").get(0).getAsJsonObject();
        // Opened directly through settings, since no owner screen leads to it.
        MasterCarSettingActivity setting = settings(car);
        // its other entries open their screens
        View entries = setting.getWindow().getDecorView();
        control(entries, "租金设置").performClick();
        assertNotNull(Screens.started(setting, MasterCarRentPriceActivity.class));
        control(entries, "订单条件").performClick();
        // Unlike the first and third entries, which are only checked to start their screens, the
        // order-condition screen is opened so its form can be submitted.
        MasterCarOrderConditionActivity condition = Screens.open(Screens.started(setting, MasterCarOrderConditionActivity.class));
        idle();
        // the order hours' switch, tapped with a finger, turns the hours on, and 提交 keeps them
        Screens.tap(condition, R.id.iv_switch);
        ((EditText) condition.findViewById(R.id.et_day)).setText("7");
        control(condition.getWindow().getDecorView(), "提交").performClick();
        idle();
        assertEquals("23:00:00", car.getAsJsonObject("conditions").get("startTimeText").getAsString());
        control(entries, "接单设置").performClick();
        assertNotNull(Screens.started(setting, MasterAcceptBusinessSettingActivity.class));
        // The address entry is found by the car's stored address text.
        control(entries, "四川省成都市武侯区天府大道北段1700号").performClick();
        idle();
        ShadowActivity.IntentForResult started = shadowOf(setting).getNextStartedActivityForResult();
        MasterSetCarAddressActivity map = Robolectric.buildActivity(MasterSetCarAddressActivity.class, started.intent).setup().get();
        idle();

        // the search finds a place of the car's city; the map moves there and it is chosen
        ((EditText) map.findViewById(R.id.et_search)).setText("春熙路");
        idle();
        ListView found = map.findViewById(R.id.listView);
        assertTrue(found.getAdapter().getCount() > 0);
        // Clicking position 0 with a null view chooses the first result, as a tap on that row
        // would.
        found.performItemClick(null, 0, 0);
        idle();
        map.findViewById(R.id.btn_select_address).performClick();
        idle();
        // Choosing the address finishes the map with RESULT_OK and saves the place.
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("510100", car.get("cityId").getAsString());
        // The stored latitude is compared within 0.001, so small rounding in the chosen point
        // still passes.
        assertEquals(30.65718, car.get("latitude").getAsDouble(), 0.001);
    }

    /** The settings screen of that car (as declared: nothing in the owner's screens opens it). */
    private static MasterCarSettingActivity settings(JsonObject car) {
        // A plain Activity starts the settings screen through MasterCarSettingActivity.start,
        // using a bean parsed from the world's car JSON.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        MasterCarSettingActivity.start(from, new Gson().fromJson(car, OwneredCarExtendListResp.OwneredCarBean.class));
        return follow(from, MasterCarSettingActivity.class);
    }
}
