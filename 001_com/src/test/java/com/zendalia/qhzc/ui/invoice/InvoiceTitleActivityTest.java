/*
 * Drives the invoice and mailing-address screens under Robolectric against one StubServer that
 * every test in the class shares, started before the first test and stopped after the last. Before
 * each test a verified user is signed in. Each test then moves from screen to screen by clicking
 * views and keeps a handle on every activity it opens. It checks both what the screens show and
 * what the server's world recorded in its user and data JSON. When a child screen finishes, the
 * test hands its result to the parent through receiveResult, because Robolectric does not deliver
 * results between activities on its own.
 */
package com.zendalia.qhzc.ui.invoice;

import static com.zendalia.qhzc.testing.Screens.clickInDialog;
import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.dialogShows;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.fromCenter;
import static com.zendalia.qhzc.testing.Screens.idle;
import static com.zendalia.qhzc.testing.Screens.shownRow;
import static com.zendalia.qhzc.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.bean.AddressList;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.server.DownLoadFileService;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.usercenter.UserInformationActivity;
import com.zendalia.qhzc.ui.wallet.InvoiceManagerActivity;
import com.zendalia.qhzc.ui.wallet.WalletActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.util.DensityUtil;
import cn.com.gallelia.fszl.activity.InvoiceActivity;
import cn.com.gallelia.fszl.activity.MakeoutInvoiceActivity;
import qhzc.zendalia.com.model.UserInvoiceAddressPageListResp;
import stubserver.StubServer;

/** Job 38: invoice titles, an invoice for a finished trip, its record and PDF, from the wallet's invoice entry; the mailing address from the profile. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTitleActivityTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The server starts once, before any test runs. If the start throws, every test in the
        // class fails.
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // The server stops once, after the last test, whether the tests passed or failed.
        server.stop();
    }

    @Before
    public void signIn() {
        // This runs before each test, so every screen opened below sees a signed-in verified user,
        // including the address forms built directly from intents.
        SignIn.asVerifiedUser();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void titleIsSavedAndInvoiceRequested() {
        // The fixed 411×891 dp qualifier gives the window a known size, so the layout positions
        // checked below, such as a top of 0, are stable.
        WalletActivity wallet = fromCenter(R.id.rl_center_wallet, WalletActivity.class);
        wallet.findViewById(R.id.rl_wallet_note).performClick();
        InvoiceManagerActivity manager = follow(wallet, InvoiceManagerActivity.class);

        // A personal title: an empty name is refused, then saved; the list reloads and shows it.
        control(manager.getWindow().getDecorView(), "发票抬头").performClick();
        InvoiceTitleListActivity titles = follow(manager, InvoiceTitleListActivity.class);
        titles.findViewById(R.id.btn_add).performClick();
        InvoiceTitleActivity title = follow(titles, InvoiceTitleActivity.class);
        title.findViewById(R.id.cb_others).performClick();
        // After cb_others is ticked, the title bar must sit at the very top of its parent, at
        // offset 0.
        assertEquals(0, title.findViewById(R.id.titleView).getTop());
        title.findViewById(R.id.bn_add_save).performClick();
        // With the name empty, the save stops at a toast and the form stays open.
        assertEquals("请填写抬头名称", ShadowToast.getTextOfLatestToast());
        ((EditText) title.findViewById(R.id.et_head)).setText("张三");
        ((EditText) title.findViewById(R.id.et_ratepayer)).setText("915101007234567890");
        // This save is a tap at the button's position rather than performClick, so it also proves
        // the button can be reached by touch.
        Screens.tap(title, R.id.bn_add_save);
        // idle lets the save request and its answer run. The form finishes only after that, which
        // the next line checks.
        idle();
        assertTrue(title.isFinishing());
        // The head is read back from the stub server's user record. Index 0 is the first head, and
        // in this flow the only one.
        JsonArray heads = server.world().user().getAsJsonArray("invoiceHeads");
        assertEquals("张三", heads.get(0).getAsJsonObject().get("name").getAsString());
        // The form's result goes to the list by hand, as the system would deliver it. The test
        // checks that the list shows the saved head next.
        shadowOf(titles).receiveResult(title.getIntent(), shadowOf(title).getResultCode(), shadowOf(title).getResultIntent());

        // Its edit icon renames it (the head keeps the id the list answered); the list reloads and shows the new name.
        ListView titleRows = ((PullToRefreshListView) titles.findViewById(R.id.listView)).getRefreshableView();
        // Row indexes count the pull-to-refresh header views too, so the first data row sits at
        // getHeaderViewsCount().
        View titleRow = shownRow(titleRows, titleRows.getHeaderViewsCount());
        assertEquals("张三", ((TextView) titleRow.findViewById(R.id.tv_name)).getText().toString());
        titleRow.findViewById(R.id.iv_edit).performClick();
        InvoiceTitleActivity rename = follow(titles, InvoiceTitleActivity.class);
        ((EditText) rename.findViewById(R.id.et_head)).setText("李四");
        rename.findViewById(R.id.bn_add_save).performClick();
        idle();
        assertTrue(rename.isFinishing());
        // The rename changes the entry at index 0 instead of adding a second head, so the edit
        // must carry the id of the head the list answered with.
        assertEquals("李四", heads.get(0).getAsJsonObject().get("name").getAsString());
        shadowOf(titles).receiveResult(rename.getIntent(), shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        // This polls until the first data row shows the new name, because the reload answers after
        // the result has been handed over.
        Screens.until(() -> "李四".contentEquals(((TextView) shownRow(titleRows, titleRows.getHeaderViewsCount()).findViewById(R.id.tv_name)).getText()));

        // An invoice for the finished trip O20240001, sent by e-mail.
        control(manager.getWindow().getDecorView(), "开具发票").performClick();
        InvoiceActivity trips = follow(manager, InvoiceActivity.class);
        // its row says when and where the car was picked up and returned
        Screens.until(Duration.ofMillis(100), () -> withText(trips.getWindow().getDecorView(), "2024-05-01 09:10:00 春熙路站") != null);
        assertTrue(withText(trips.getWindow().getDecorView(), "2024-05-01 10:40:00 天府三街站") != null);
        control(trips.getWindow().getDecorView(), "下一步").performClick();
        // Pressing 下一步 with no trip ticked is refused with a toast, and the screen does not move
        // on.
        assertEquals("请先选择要开发票的订单", ShadowToast.getTextOfLatestToast());
        // a finger on the trip's tick picks it
        Screens.tap(trips, R.id.iv_order_select);
        assertTrue(trips.findViewById(R.id.iv_order_select).isSelected());
        // cb_check_all is clicked after the single tick. O20240001 must still be among the chosen
        // trips, as the saved invoice's orderNos checks below.
        trips.findViewById(R.id.cb_check_all).performClick();
        control(trips.getWindow().getDecorView(), "下一步").performClick();
        MakeoutInvoiceActivity makeout = follow(trips, MakeoutInvoiceActivity.class);
        View form = makeout.getWindow().getDecorView();
        // The result is not used, so this line only looks the control up. It is not clicked.
        control(form, "更多信息");
        control(form, "个人").performClick();
        // the saved titles' wheel fills the form
        makeout.findViewById(R.id.iv_show_title_list).performClick();
        // The titles wheel opens as the application's latest popup window, and its content view
        // receives the touches below.
        View wheel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // A down and an up at the same point (10, 10), 10 ms apart and with no move between them,
        // make a tap. The tap picks the wheel's current row, which is the one saved head.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 10, 0));
        // The picked head fills et_address_notes with its renamed name and et_ratepayer with the
        // number saved earlier, so the wheel carries both fields.
        assertEquals("李四", ((EditText) makeout.findViewById(R.id.et_address_notes)).getText().toString());
        assertEquals("915101007234567890", ((EditText) makeout.findViewById(R.id.et_ratepayer)).getText().toString());
        ((EditText) makeout.findViewById(R.id.et_email)).setText("zhangsan@163.com");
        control(form, "下一步").performClick();
        idle();
        // The invoice is read from the server's shared data rather than the user record. There
        // must be exactly one invoice, titled with the renamed head and covering the finished
        // trip.
        JsonArray invoices = server.world().data().getAsJsonArray("invoices");
        assertEquals(1, invoices.size());
        JsonObject invoice = invoices.get(0).getAsJsonObject();
        assertEquals("李四", invoice.get("invoiceTitle").getAsString());
        assertEquals("O20240001", invoice.getAsJsonArray("orderNos").get(0).getAsString());
        // the success dialog says so; its 确定 closes the form with its result
        assertTrue(dialogShows("开票成功"));
        clickInDialog("确定");
        assertTrue(makeout.isFinishing());

        // History and PDF: the records screen as declared (its starter, FsImpl.go2invoiceRecords, is not built yet).
        Intent history = new Intent(manager, NotesRecordActivity.class).putExtra(NotesRecordActivity.STYPE_EXTRA_KEY, 1);
        NotesRecordActivity records = Robolectric.buildActivity(NotesRecordActivity.class, history).setup().get();
        idle();
        ListView rows = ((PullToRefreshListView) records.findViewById(R.id.pl_notes_record)).getRefreshableView();
        // getView with a null convertView builds a fresh row from the adapter, so the check does
        // not depend on the list having laid out its rows.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        // The amount is shown with ¥, a space and two decimals, as in "¥ 73.20".
        assertEquals("¥ 73.20", ((TextView) row.findViewById(R.id.tv_note_amount)).getText().toString());
        row.findViewById(R.id.tv_note_pdf).performClick();
        Intent pdf = shadowOf(records).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), pdf.getComponent().getClassName());
        // The WebviewActivity URL only has to contain the invoice number followed by ".pdf", so
        // the host and path around it are free.
        assertTrue(pdf.getStringExtra(Constans.X).contains(invoice.get("invoiceNo").getAsString() + ".pdf"));

        // The PDF's download service saves the file, then stops.
        Intent download = new Intent(records, DownLoadFileService.class)
                .putExtra("app_url", invoice.get("pdfUrl").getAsString()).putExtra("fileName", "assoNo.pdf");
        // Calling create() and then startCommand(0, 1) runs onCreate, then onStartCommand with
        // flags 0 and start id 1. That call starts the download from app_url.
        DownLoadFileService service = Robolectric.buildService(DownLoadFileService.class, download).create().startCommand(0, 1).get();
        // The test polls until the service has stopped itself. The file check that follows relies
        // on this having happened.
        Screens.until(() -> shadowOf(service).isStoppedBySelf());
        // The file is looked up in the ldy folder under external storage, using the fileName
        // extra. A length above 0 shows that bytes were written.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "ldy/assoNo.pdf").length() > 0);
    }

    @Test
    public void mailingAddressIsAdded() {
        UserInformationActivity profile = fromCenter(R.id.ll_usercenter, UserInformationActivity.class);
        profile.findViewById(R.id.rl_infomation_address).performClick();
        AddressListActivity addresses = follow(profile, AddressListActivity.class);
        addresses.findViewById(R.id.btn_new_address).performClick();
        AddNoteAddressActivity add = follow(addresses, AddNoteAddressActivity.class);
        // only the bar's back: the name field right under the bar
        assertEquals(add.findViewById(R.id.title_bar).getBottom(), add.findViewById(R.id.et_name).getTop());

        ((EditText) add.findViewById(R.id.et_name)).setText("张三");
        EditText street = add.findViewById(R.id.et_address);
        street.setText("天府大道100号");
        // the region row hides the keyboard of the field being typed in
        shadowOf(add).setCurrentFocus(street);
        add.findViewById(R.id.et_province).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // tv_ok accepts the picker's default choice. The assertion that follows fixes that default
        // as province, city and district joined.
        picker.getContentView().findViewById(R.id.tv_ok).performClick();
        assertEquals("四川省成都市锦江区", ((TextView) add.findViewById(R.id.et_province)).getText().toString());
        // A phone number with a digit missing is refused.
        ((EditText) add.findViewById(R.id.et_phone)).setText("1380013800");
        control(add.getWindow().getDecorView(), "添加").performClick();
        assertEquals("请输入正确的手机号码格式", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_phone)).setText("13800138000");
        control(add.getWindow().getDecorView(), "添加").performClick();
        idle();
        assertTrue(add.isFinishing());
        // The stored address keeps the city as its own field, separate from the joined text the
        // region row showed.
        JsonObject saved = server.world().user().getAsJsonArray("addresses").get(0).getAsJsonObject();
        assertEquals("成都市", saved.get("city").getAsString());
        assertEquals("13800138000", saved.get("phone").getAsString());

        // The address list reloads and shows the new address with its phone masked.
        shadowOf(addresses).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        ListView rows = ((PullToRefreshListView) addresses.findViewById(R.id.listView)).getRefreshableView();
        View row = shownRow(rows, rows.getHeaderViewsCount());
        // The middle four digits are masked: 13800138000 is shown as 138 + **** + 8000.
        assertEquals("138****8000", ((TextView) row.findViewById(R.id.tv_phone)).getText().toString());
        row.findViewById(R.id.iv_edit).performClick();
        // The edit icon passes the full, unmasked phone to the form in the noteInfo extra, so the
        // form gets 13800138000 and not the masked text.
        assertEquals("13800138000", ((UserInvoiceAddressPageListResp.UserInvoiceAddressPageBean)
                follow(addresses, AddNoteAddressActivity.class).getIntent().getSerializableExtra("noteInfo")).getPhone());
    }

    /** The older address form (ui.activity), opened by intent as its list opens it: a renamed address keeps its region. */
    @Test
    public void renamedAddressKeepsItsRegion() {
        // The server is seeded with address A1, which holds only an id and a region. The
        // assertions later read this very object, so the save's changes must show up in it.
        JsonObject stored = new JsonObject();
        stored.addProperty("id", "A1");
        stored.addProperty("province", "四川省");
        stored.addProperty("city", "成都市");
        stored.addProperty("zone", "锦江区");
        JsonArray addresses = new JsonArray();
        addresses.add(stored);
        server.world().user().add("addresses", addresses);
        // The bean copies the stored address and adds name, phone, street and zip code. It travels
        // as noteInfo with position 0.
        AddressList.ModelBean.Bean bean = new AddressList.ModelBean.Bean();
        bean.setId("A1");
        bean.setName("张三");
        bean.setPhone("13800138000");
        bean.setProvince("四川省");
        bean.setCity("成都市");
        bean.setZone("锦江区");
        bean.setAddress("天府大道100号");
        bean.setZipCode("610000");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), com.zendalia.qhzc.ui.activity.AddNoteAddressActivity.class)
                .putExtra("noteInfo", bean).putExtra("position", 0);
        Activity form = Robolectric.buildActivity(com.zendalia.qhzc.ui.activity.AddNoteAddressActivity.class, edit).setup().get();
        ((EditText) form.findViewById(R.id.et_name)).setText("李四");
        control(form.getWindow().getDecorView(), "保存").performClick();
        idle();
        assertTrue(form.isFinishing());
        // Only the name was edited. The stored province, city and zone must still join to the same
        // three parts.
        assertEquals("李四", stored.get("name").getAsString());
        assertEquals("四川省成都市锦江区", stored.get("province").getAsString() + stored.get("city").getAsString() + stored.get("zone").getAsString());
        // The form also returns the saved bean in its result's data extra, and that bean must keep
        // the same region.
        AddressList.ModelBean.Bean saved = (AddressList.ModelBean.Bean) shadowOf(form).getResultIntent().getSerializableExtra("data");
        assertEquals("四川省成都市锦江区", saved.getProvince() + saved.getCity() + saved.getZone());
    }

    /** The older form's picker: a county picked after the province changed takes its code from the city shown. */
    @Test
    public void countyAfterProvinceChangeKeepsItsCity() throws Exception {
        // The region tree the picker reads goes into sjAddress.txt in the app's files directory.
        // The first province has two cities, the second province has one city, and each city has
        // one county.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sjAddress.txt").toPath(), ("{\"model\":{\"fullAddressList\":["
                + "{\"province\":\"四川省\",\"provinceid\":\"510000\",\"cityLists\":["
                + "{\"city\":\"成都市\",\"cityid\":\"510100\",\"areaLists\":[{\"area\":\"锦江区\",\"areaid\":\"510104\"}]},"
                + "{\"city\":\"绵阳市\",\"cityid\":\"510700\",\"areaLists\":[{\"area\":\"涪城区\",\"areaid\":\"510703\"}]}]},"
                + "{\"province\":\"重庆市\",\"provinceid\":\"500000\",\"cityLists\":["
                + "{\"city\":\"重庆城区\",\"cityid\":\"500100\",\"areaLists\":[{\"area\":\"渝中区\",\"areaid\":\"500103\"}]}]}]}}")
                .getBytes(StandardCharsets.UTF_8));
        // The form is built with no extras, so it starts as a new, empty address.
        Activity form = Robolectric.buildActivity(com.zendalia.qhzc.ui.activity.AddNoteAddressActivity.class).setup().get();
        idle();
        form.findViewById(R.id.et_province).performClick();
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // a later city first, then the next province: its only city shows
        int row = DensityUtil.dp2px(form, 40);
        // The city wheel is dragged first, to the first province's second city at index 1. Then
        // the province wheel is dragged to the second province, which has only one city. The
        // county picked after that must be read from the city now shown, not from the index 1 left
        // behind by the first drag.
        for (int wheel : new int[]{R.id.city, R.id.province}) {
            // Each drag is a down at y 100, a move to 100 minus one row 10 ms later, and an up at
            // the same point 10 ms after that.
            picker.findViewById(wheel).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
            picker.findViewById(wheel).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 100 - row, 0));
            picker.findViewById(wheel).dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 100 - row, 0));
        }
        // A down and an up at the same point, with no move, pick the county the wheel currently
        // shows. Here that is the second province's only county.
        picker.findViewById(R.id.county).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        picker.findViewById(R.id.county).dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 10, 100, 0));
        picker.findViewById(R.id.box_btn_ok).performClick();
        ((EditText) form.findViewById(R.id.et_name)).setText("张三");
        ((EditText) form.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) form.findViewById(R.id.et_postcode)).setText("400010");
        ((EditText) form.findViewById(R.id.et_address)).setText("解放碑1号");
        form.findViewById(R.id.bn_add).performClick();
        idle();
        JsonObject saved = server.world().user().getAsJsonArray("addresses").get(0).getAsJsonObject();
        assertEquals("重庆市重庆城区渝中区", saved.get("province").getAsString() + saved.get("city").getAsString() + saved.get("zone").getAsString());
        // The codes must be those of the second province's city and county, 500100 and 500103.
        // They must not come from a city of the first province.
        assertEquals("500100 500103", saved.get("cityCode").getAsString() + " " + saved.get("zoneCode").getAsString());
    }

    /** The region row, tapped first while no field holds the focus, still opens its picker. */
    @Test
    public void regionPickerOpensWithNoFieldFocused() {
        UserInformationActivity profile = fromCenter(R.id.ll_usercenter, UserInformationActivity.class);
        profile.findViewById(R.id.rl_infomation_address).performClick();
        AddressListActivity addresses = follow(profile, AddressListActivity.class);
        addresses.findViewById(R.id.btn_new_address).performClick();
        AddNoteAddressActivity add = follow(addresses, AddNoteAddressActivity.class);
        // Nothing holds focus when the form opens. This is the case the region row must cope with.
        assertEquals(null, add.getCurrentFocus());
        add.findViewById(R.id.et_province).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup must exist and be showing. Either check failing means the row did not open its
        // picker.
        assertTrue(picker != null && picker.isShowing());
    }
}

