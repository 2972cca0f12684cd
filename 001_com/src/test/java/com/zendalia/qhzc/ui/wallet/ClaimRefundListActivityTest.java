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
        SignIn.asVerifiedUser();
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void claimVouchersAreSent() throws Exception {
        WalletActivity wallet = fromCenter(R.id.rl_center_wallet, WalletActivity.class);
        wallet.findViewById(R.id.rl_wallet_claim).performClick();
        ClaimRefundListActivity claims = follow(wallet, ClaimRefundListActivity.class);
        ListView rows = ((PullToRefreshListView) claims.findViewById(R.id.listView)).getRefreshableView();
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        ClaimRefundDetailActivity detail = follow(claims, ClaimRefundDetailActivity.class);
        assertEquals("川A24680", ((TextView) detail.findViewById(R.id.tv_plate_no)).getText().toString());
        assertEquals("2024-05-01 10:05:00", ((TextView) detail.findViewById(R.id.tv_claim_time)).getText().toString());
        // the progress's step lines leave the claim's plate and time shown under it on the phone
        assertTrue(detail.findViewById(R.id.tv_plate_no).getHeight() > 0 && detail.findViewById(R.id.tv_claim_time).getHeight() > 0);

        // Vouchers: none is refused; one picture from the album is uploaded and sent.
        detail.findViewById(R.id.btn_requer_back).performClick();
        UploadClaimVoucherActivity upload = follow(detail, UploadClaimVoucherActivity.class);
        upload.findViewById(R.id.btn_commit).performClick();
        assertEquals("请先上传凭证", ShadowToast.getTextOfLatestToast());
        ((RelativeLayout) upload.findViewById(R.id.rl_voucher_pics)).getChildAt(0).performClick();
        clickInDialog("从相册选择");
        Intent pick = shadowOf(upload).getNextStartedActivityForResult().intent;
        File picture = new File(upload.getCacheDir(), "voucher.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
        upload.findViewById(R.id.btn_commit).performClick();
        BankUploadActivity bank = follow(upload, BankUploadActivity.class);
        JsonObject proof = server.world().data().getAsJsonArray("claims").get(0).getAsJsonObject().getAsJsonObject("carClaimProofDTO");
        assertEquals("1", proof.get("proofStatus").getAsString());
        assertEquals(1, proof.getAsJsonArray("urlList").size());
        assertEquals(proof.get("proofClaimId").getAsString(), bank.getIntent().getSerializableExtra("carClaimProofDTO") == null
                ? null : ((qhzc.zendalia.com.model.ClaimRefundResp.CarClaimProofDTO) bank.getIntent().getSerializableExtra("carClaimProofDTO")).getProofClaimId());

        // the bank card's city: a finger on its row opens the picker, whose 确定 shows its word and picks the city shown
        Screens.tap(bank, R.id.ll_openbank_city);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(picker.isShowing());
        TextView ok = (TextView) Screens.control(picker.getContentView(), "确定");
        assertTrue(ok.getWidth() >= ok.getPaint().measureText("确定"));
        Screens.touch((ViewGroup) picker.getContentView().getRootView(), ok);
        assertTrue(!picker.isShowing() && ((TextView) bank.findViewById(R.id.tv_openbank_city)).getText().length() > 0);
    }
}
