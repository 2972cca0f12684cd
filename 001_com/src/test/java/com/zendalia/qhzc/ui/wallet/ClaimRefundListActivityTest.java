/*
 * Runs the wallet's claim-refund flow under Robolectric against a stub server. It seeds the first
 * claim's refund progress, opens the wallet from the user centre and picks the first claim row. It
 * checks the detail screen's plate, time and step layout, then uploads one generated picture as a
 * voucher and checks what the server stored. It ends on the bank card screen's city picker. The
 * static server's world data is written before the screens open and read back after the
 * submission, so the seeding has to come first.
 */
package com.zendalia.qhzc.ui.wallet;

import static com.zendalia.qhzc.testing.Screens.clickInDialog;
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
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.ClaimRefundDetailActivity;
import com.zendalia.qhzc.ui.activity.UploadClaimVoucherActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubserver.StubServer;

/** Job 36: claim the refund of an insurance claim with its vouchers, from the wallet. */
@RunWith(RobolectricTestRunner.class)
public class ClaimRefundListActivityTest {

    /**
     * Static so one server serves every test in the class; it is started before the first test and
     * stopped after the last.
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
        // Runs before each test, so every screen opens for a signed-in verified user.
        SignIn.asVerifiedUser();
    }

    /**
     * The qualifiers give a 411dp by 891dp window, so the height and position checks below measure
     * a phone-sized layout.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void claimVouchersAreSent() throws Exception {
        // the claim's four refund steps, the claim at the second
        com.google.gson.JsonArray progress = new com.google.gson.JsonArray();
        String[] names = {"报案", "立案", "定损", "退款"};
        for (int i = 0; i < names.length; i++) {
            JsonObject step = new JsonObject();
            step.addProperty("processName", names[i]);
            step.addProperty("processDesc", names[i] + "说明");
            step.add("claimState", new com.google.gson.JsonArray());
            // Each step's claimState holds its own index as a string: step 0 gets "0", step 1 gets
            // "1", and so on.
            step.getAsJsonArray("claimState").add(String.valueOf(i));
            progress.add(step);
        }
        // Attached to the first claim in the stub world, which is the claim the test later opens
        // from the list.
        server.world().data().getAsJsonArray("claims").get(0).getAsJsonObject().add("claimRefundProgressList", progress);
        WalletActivity wallet = fromCenter(R.id.rl_center_wallet, WalletActivity.class);
        wallet.findViewById(R.id.rl_wallet_claim).performClick();
        ClaimRefundListActivity claims = follow(wallet, ClaimRefundListActivity.class);
        ListView rows = ((PullToRefreshListView) claims.findViewById(R.id.listView)).getRefreshableView();
        // The position skips the pull-to-refresh list's header views: with one header, position 1
        // is the first data row.
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        ClaimRefundDetailActivity detail = follow(claims, ClaimRefundDetailActivity.class);
        assertEquals("川A24680", ((TextView) detail.findViewById(R.id.tv_plate_no)).getText().toString());
        assertEquals("2024-05-01 10:05:00", ((TextView) detail.findViewById(R.id.tv_claim_time)).getText().toString());
        // the progress's step lines leave the claim's plate and time shown under it on the phone
        assertTrue(detail.findViewById(R.id.tv_plate_no).getHeight() > 0 && detail.findViewById(R.id.tv_claim_time).getHeight() > 0);
        // each step's title stands to the right of its circle, level with it, the current one marked
        assertEquals("立案(当前状态)", ((TextView) detail.findViewById(R.id.tv_two_title)).getText().toString());
        int[][] steps = {{R.id.iv_one_circle, R.id.tv_one_title}, {R.id.iv_two_circle, R.id.tv_two_title},
                {R.id.iv_three_circle, R.id.tv_three_title}, {R.id.iv_four_circle, R.id.tv_four_title}};
        for (int[] row : steps) {
            android.view.View circle = detail.findViewById(row[0]);
            android.view.View title = detail.findViewById(row[1]);
            // The circle must have been laid out with a width, and the title must start past the
            // circle's right edge.
            assertTrue(circle.getWidth() > 0 && title.getLeft() > circle.getRight());
            // With circle top 10 and bottom 30 the middle is 20, so the title passes only if its
            // top is above 20 and its bottom below it.
            int middle = (circle.getTop() + circle.getBottom()) / 2;
            assertTrue(title.getTop() < middle && title.getBottom() > middle);
        }

        // Vouchers: none is refused; one picture from the album is uploaded and sent.
        detail.findViewById(R.id.btn_requer_back).performClick();
        UploadClaimVoucherActivity upload = follow(detail, UploadClaimVoucherActivity.class);
        upload.findViewById(R.id.btn_commit).performClick();
        // The first commit, made before any voucher is chosen, must be refused with this toast.
        assertEquals("请先上传凭证", ShadowToast.getTextOfLatestToast());
        ((RelativeLayout) upload.findViewById(R.id.rl_voucher_pics)).getChildAt(0).performClick();
        clickInDialog("从相册选择");
        // The album choice starts an activity for a result; its intent is kept so the test can
        // answer that same request.
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        File picture = new File(upload.getCacheDir(), "voucher.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 40 bitmap written as PNG gives a real file for the picker's result to point
            // at.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers with RESULT_OK and the file's uri as data, as an album pick would; idle() then
        // lets the queued main-looper work finish.
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        // 查看申请理赔示例, tapped by a finger, opens the claim's sample page; 提交 below the vouchers
        Screens.tap(upload, Screens.control(upload.getWindow().getDecorView(), "查看申请理赔示例").getId());
        assertEquals(cn.com.gallelia.fszl.url.WebUrls.claimSampleUrl, Screens.started(upload,
                com.zendalia.qhzc.ui.activity.WebviewActivity.class).getStringExtra(com.zendalia.qhzc.constant.Constans.X));
        // The commit button's top at or below the voucher area's bottom means it sits under the
        // vouchers.
        assertTrue(upload.findViewById(R.id.btn_commit).getTop() >= upload.findViewById(R.id.rl_voucher_pics).getBottom());
        Screens.tap(upload, R.id.btn_commit);
        BankUploadActivity bank = follow(upload, BankUploadActivity.class);
        // The first claim's proof record as the server holds it after the commit.
        JsonObject proof = server.world().data().getAsJsonArray("claims").get(0).getAsJsonObject().getAsJsonObject("carClaimProofDTO");
        assertEquals("1", proof.get("proofStatus").getAsString());
        assertEquals(1, proof.getAsJsonArray("urlList").size());
        // The proof passed to the bank screen as the carClaimProofDTO extra must carry the
        // proofClaimId the server stored.
        assertEquals(proof.get("proofClaimId").getAsString(), bank.getIntent().getSerializableExtra("carClaimProofDTO") == null
                ? null : ((qhzc.zendalia.com.model.ClaimRefundResp.CarClaimProofDTO) bank.getIntent().getSerializableExtra("carClaimProofDTO")).getProofClaimId());

        // the bank card's city: a finger on its row opens the picker, whose 确定 shows its word and picks the city shown
        Screens.tap(bank, R.id.ll_openbank_city);
        // The picker is a PopupWindow, so it is found as the application's latest shown popup.
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        TextView ok = (TextView) Screens.control(picker.getContentView(), "确定");
        // The confirm control must be at least as wide as its text's measured width, so its word
        // is not clipped.
        assertTrue(ok.getWidth() >= ok.getPaint().measureText("确定"));
        // The touch is dispatched from the popup's root view, so the event goes through normal
        // view dispatch.
        Screens.touch((ViewGroup) picker.getContentView().getRootView(), ok);
        // After the tap the popup must be closed and the city field must hold some text.
        assertTrue(!picker.isShowing() && ((TextView) bank.findViewById(R.id.tv_openbank_city)).getText().length() > 0);
    }
}
