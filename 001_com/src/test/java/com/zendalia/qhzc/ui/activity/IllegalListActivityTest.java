/*
 * Drives the violation screens in one pass against a server started once for the class. The path
 * runs from the list opened from the centre page, through a row's order link and deposit notice,
 * to the detail page with its two tabs, the mailing of its papers, the proof upload, and finally
 * the wallet's deposit page. Several results are read from the server's stored data (mails,
 * violations) as well as from the screen, so the steps share that state and must run in this
 * order. Each test begins signed in as a verified user.
 */
package com.zendalia.qhzc.ui.activity;

import static com.zendalia.qhzc.testing.Screens.clickInDialog;
import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.follow;
import static com.zendalia.qhzc.testing.Screens.fromCenter;
import static com.zendalia.qhzc.testing.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.wallet.ViolationGuaranteeActivity;
import com.zendalia.qhzc.ui.wallet.WalletActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import cn.com.gallelia.fszl.activity.OrderCompletedActivity;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** Job 39: the user's traffic violation, its details, and the handling proof it asks for. */
@RunWith(RobolectricTestRunner.class)
public class IllegalListActivityTest {

    /**
     * Shared by the whole class; after each action its world().data() is read to check what the
     * screens sent.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started before any screen opens, because later checks read what the screens sent into
        // its data.
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void signIn() {
        // Runs before each test, so every screen opens for the same verified user.
        SignIn.asVerifiedUser();
    }

    /**
     * The w411dp-h891dp qualifiers give a phone-sized screen, so views below the list have real
     * positions; the finger touches and the getTop, getBottom and getHeight checks rely on that
     * layout.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void violationProofIsUploaded() throws Exception {
        IllegalListActivity list = fromCenter(R.id.rl_center_invoication, IllegalListActivity.class);
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.listView)).getRefreshableView();
        // Header views come before the data rows in the ListView's positions, so the first data
        // row sits at index getHeaderViewsCount(); with one header that is position 1.
        int first = rows.getHeaderViewsCount();
        // the row's order, tapped by a finger, a finished time-share rental, opens its completed page
        Screens.touch(rows, Screens.shownRow(rows, first).findViewById(R.id.rl_relation_order_no));
        // The order page may open after some delay, so this waits for the next started intent; the
        // null check covers the rounds in which nothing has started yet.
        Screens.until(() -> {
            Intent next = Screens.next();
            return next != null && OrderCompletedActivity.class.getName().equals(next.getComponent().getClassName());
        });
        // the row's 违章押金说明, tapped by a finger, explains the violation deposit
        Screens.touch(rows, control(Screens.shownRow(rows, first), "违章押金说明"));
        clickInDialog("我知道了");
        // performItemClick takes the same header-adjusted position, so it opens the detail of the
        // row tapped above.
        rows.performItemClick(null, first, 0);
        IllegalDetailActivity detail = follow(list, IllegalDetailActivity.class);
        // The detail must show the first violation's number, and its penalty with a yen sign and
        // two decimals.
        assertEquals("V001", ((TextView) detail.findViewById(R.id.tv_illegal_no)).getText().toString());
        assertEquals("¥ 100.00", ((TextView) detail.findViewById(R.id.tv_penal_money)).getText().toString());
        // the tabs switch between the violation's fields and the car's
        View violationNo = detail.findViewById(R.id.tv_illegal_no);
        View plate = detail.findViewById(R.id.tv_plate_no2);
        control(detail.getWindow().getDecorView(), "车辆信息").performClick();
        assertTrue(plate.isShown() && !violationNo.isShown());
        // the car's engine and frame numbers; 电子行驶证 opens the car's electronic licence page
        assertEquals("EA211-0824613", ((TextView) detail.findViewById(R.id.tv_engine_no)).getText().toString());
        assertEquals("LSVAU2180N2183467", ((TextView) detail.findViewById(R.id.tv_frame_no)).getText().toString());
        control(detail.getWindow().getDecorView(), "电子行驶证").performClick();
        // Screens.started returns the intent that launched WebviewActivity; the URL it carries
        // under Constans.htmlUrlKey must name the licence page and the car C003.
        String licence = Screens.started(detail, WebviewActivity.class).getStringExtra(Constans.htmlUrlKey);
        assertTrue(licence, licence.contains("checkDrivingLicense/index.html?") && licence.contains("carNo=C003"));
        control(detail.getWindow().getDecorView(), "违章信息").performClick();
        assertTrue(violationNo.isShown() && !plate.isShown());
        // 违章押金说明 explains the deposit and the penalty
        control(detail.getWindow().getDecorView(), "违章押金说明").performClick();
        // The dialog must show exactly the text IllegalDetailActivity.buildExtDes() builds, so
        // this check follows any change made to that text.
        assertTrue(Screens.dialogShows(IllegalDetailActivity.buildExtDes()));
        clickInDialog("我知道了");
        // its papers: the entry, tapped where it shows, asks for the address (the user's own) and mails them there
        View send = control(detail.getWindow().getDecorView(), "发送违章资料到邮箱");
        Screens.tap(detail, send.getId());
        clickInDialog("确认发送");
        // The mail reaches the server after some delay, so the test waits for a mails array before
        // reading the first subject, which carries the violation number V001.
        Screens.until(() -> server.world().data().has("mails"));
        assertEquals("违章资料 V001", server.world().data().getAsJsonArray("mails").get(0).getAsJsonObject().get("subject").getAsString());

        // Proof: sending none is refused; a picture from the album is uploaded and sent.
        detail.findViewById(R.id.btn).performClick();
        UploadVoucherActivity upload = follow(detail, UploadVoucherActivity.class);
        // Committing before any picture is chosen must only toast, and the page stays open.
        upload.findViewById(R.id.btn_commit).performClick();
        assertEquals("请先上传凭证", ShadowToast.getTextOfLatestToast());
        ((RelativeLayout) upload.findViewById(R.id.rl_voucher_pics)).getChildAt(0).performClick();
        clickInDialog("从相册选择");
        // The album choice starts ACTION_PICK for a result; that same intent is answered below
        // with the picture's Uri.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 40×40 PNG written to the cache dir serves as the picked picture; its file Uri is
        // handed back as the result's data.
        File picture = new File(upload.getCacheDir(), "receipt.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        // 查看示例, tapped by a finger, shows the voucher's sample; 提交 below the proof slots
        Screens.tap(upload, control(upload.getWindow().getDecorView(), "查看示例").getId());
        clickInDialog("我知道了");
        // On this screen size the commit button must start at or below the bottom of the picture
        // slots.
        assertTrue(upload.findViewById(R.id.btn_commit).getTop() >= upload.findViewById(R.id.rl_voucher_pics).getBottom());
        Screens.tap(upload, R.id.btn_commit);
        idle();
        // After the commit, the first violation on the server must have proStatus 1 and exactly
        // one refund file URL, the single picture sent.
        JsonObject violation = server.world().data().getAsJsonArray("violations").get(0).getAsJsonObject();
        assertEquals("1", violation.get("proStatus").getAsString());
        assertEquals(1, violation.getAsJsonArray("refundFileURLlist").size());
        assertTrue(upload.isFinishing());

        // the violation deposit (Wallet > 违章押金): the amounts under the pull-to-refresh, each picture beside one,
        // tapped by finger, explains it
        WalletActivity wallet = fromCenter(R.id.rl_center_wallet, WalletActivity.class);
        control(wallet.getWindow().getDecorView(), "违章押金").performClick();
        ViolationGuaranteeActivity deposit = follow(wallet, ViolationGuaranteeActivity.class);
        // A positive height shows the held amount is laid out, not hidden or collapsed.
        assertTrue(deposit.findViewById(R.id.tv_illegalHoldAmount).getHeight() > 0);
        // Each question-mark icon opens its own explanation, checked by text and closed before the
        // next one is tapped.
        Screens.tap(deposit, R.id.iv_arrears_what);
        assertTrue(Screens.dialogShows("产生违章后，客户需缴纳的违章押金金额"));
        clickInDialog("我知道了");
        Screens.tap(deposit, R.id.iv_frozen_what);
        assertTrue(Screens.dialogShows("客户未处理并且已经缴纳的违章押金金额"));
    }
}
