/*
 * Robolectric tests that drive the user centre and its profile screens against a stub server
 * started once for the class and stopped after it, so every test shares and can change that
 * server's data. Each test signs in first, opens a screen by intent, then acts through clicks,
 * finger taps, text entry and wheel drags. It checks both the views and the user data the stub
 * server stores. Results of child screens are passed back to the profile by hand with
 * receiveResult, as Robolectric does not route a finished activity's result to its caller.
 */
package com.zendalia.qhzc.ui.usercenter;

import static com.zendalia.qhzc.testing.Screens.control;
import static com.zendalia.qhzc.testing.Screens.next;
import static com.zendalia.qhzc.testing.Screens.open;
import static com.zendalia.qhzc.testing.Screens.toast;
import static com.zendalia.qhzc.testing.Screens.touch;
import static com.zendalia.qhzc.testing.Screens.until;
import static com.zendalia.qhzc.testing.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.testing.Screens;
import com.zendalia.qhzc.testing.SignIn;
import com.zendalia.qhzc.ui.activity.AuthenticationActivity;
import com.zendalia.qhzc.ui.activity.EnterpriseActivity;
import com.zendalia.qhzc.ui.activity.OccupationActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import app.util.SpUtil;
import qhzc.zendalia.com.widget.WheelView;

import stubserver.StubServer;

/**
 * Job 11: the profile, opened from the user centre: mail (a malformed one is refused), education and occupation;
 * the centre caches a new user's profile; the authentication screen shows the verified user's data; a member of an
 * enterprise leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Static and shared by every test of the class, so data one test changes, such as the saved
     * mail, is seen by tests that run after it.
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

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void mailEducationAndOccupationAreSaved() {
        SignIn.asVerifiedUser();
        CenterActivity centre = open(new Intent(RuntimeEnvironment.getApplication(), CenterActivity.class));
        // each entry of the centre and row of the profile is on screen, with its word
        for (String entry : new String[] {"我的订单", "我的钱包", "消息中心", "违章查询", "邀请好友", "在线客服", "法律条款"}) {
            control(centre.getWindow().getDecorView(), entry);
        }
        centre.findViewById(R.id.ll_usercenter).performClick();
        UserInformationActivity profile = open(next());
        TextView email = profile.findViewById(R.id.tv_information_email);
        // The verified user's address as the stub server serves it; the text is awaited rather
        // than asserted at once.
        until(() -> "zhangsan@mail.example".contentEquals(email.getText()));
        for (String row : new String[] {"认证管理", "手机号", "邮箱", "紧急联系人", "学历", "职业", "常用地址"}) {
            control(profile.getWindow().getDecorView(), row);
        }

        profile.findViewById(R.id.rl_information_email).performClick();
        Intent mailIntent = next();
        MailActivity mail = open(mailIntent);
        EditText input = mail.findViewById(R.id.et_mail);
        // No dot after the @, so the save below is expected to be refused with a format toast
        // while the mail screen stays open.
        input.setText("zhang@mail");
        // the bar on top, 保存 last and tapped by a finger
        android.graphics.Rect top = new android.graphics.Rect();
        // getGlobalVisibleRect is true only when part of the bar is visible, and top.top of 0 puts
        // it at the very top of the window; the same Rect is reused for the authentication bar
        // below.
        assertTrue(mail.findViewById(R.id.title_mail).getGlobalVisibleRect(top) && top.top == 0);
        Screens.tap(mail, R.id.save_btn);
        toast("请输入正确的邮箱格式");
        assertFalse(mail.isFinishing());
        input.setText("zhang@new.example");
        mail.findViewById(R.id.save_btn).performClick();
        toast("邮箱信息已修改");
        // The mail screen's result intent is handed to the profile with the intent that started
        // it, which runs the profile's result handling; the asserts then check both the shown text
        // and the address the stub server stored.
        shadowOf(profile).receiveResult(mailIntent, Activity.RESULT_OK, shadowOf(mail).getResultIntent());
        assertEquals("zhang@new.example", email.getText().toString());
        assertEquals("zhang@new.example", server.world().user().get("email").getAsString());

        // 认证管理 of the verified user: the bar on top, titled
        control(profile.getWindow().getDecorView(), "认证管理").performClick();
        AuthenticationInfoActivity auth = Screens.follow(profile, AuthenticationInfoActivity.class);
        until(() -> auth.findViewById(R.id.title_bar) != null);
        assertTrue(auth.findViewById(R.id.title_bar).getGlobalVisibleRect(top) && top.top == 0);
        assertTrue(withText(auth.findViewById(R.id.title_bar), "认证管理").getHeight() > 0);

        profile.findViewById(R.id.rl_infomation_occupation).performClick();
        Intent occupationIntent = next();
        OccupationActivity occupation = open(occupationIntent);
        RecyclerView list = occupation.findViewById(R.id.rv_occupation);
        // The adapter reports three occupations; the child count is awaited separately because the
        // list adds its rows only when laid out, and the second row, index 1, is the one the
        // asserts expect to show 教育.
        assertEquals(3, list.getAdapter().getItemCount());
        until(() -> list.getChildCount() == 3);
        list.getChildAt(1).findViewById(R.id.rl_content).performClick();
        shadowOf(profile).receiveResult(occupationIntent, Activity.RESULT_OK, shadowOf(occupation).getResultIntent());
        TextView shown = profile.findViewById(R.id.tv_information_occupaion);
        until(() -> "教育".contentEquals(shown.getText()));
        assertEquals("教育", server.world().user().get("profession").getAsString());

        // 学历: the wheel turns through the server's items, 确定 keeps the one picked, 取消 closes
        control(profile.getWindow().getDecorView(), "学历").performClick();
        // The latest dialog is the education sheet just opened; it is kept so the second tap on 学历
        // can be checked to show this same dialog again.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View sheet = dialog.getWindow().getDecorView();
        WheelView wheel = sheet.findViewById(R.id.wv_day);
        // drag works out its distance from the wheel's height, so it cannot run before layout
        // gives a height above zero.
        until(() -> wheel.getHeight() > 0);
        // Down 3.2 rows, then up 2.2 rows, a net move of one row; the fractions leave the finger
        // between rows, and each assert expects a whole item to be picked.
        drag(wheel, 3.2f);
        assertEquals("高中", wheel.getSelectedText());
        drag(wheel, -2.2f);
        assertEquals("本科", wheel.getSelectedText());
        control(sheet, "确定").performClick();
        TextView education = profile.findViewById(R.id.tv_information_education);
        until(() -> "本科".contentEquals(education.getText()));
        // A profile screen opened afresh must also show 本科, so the choice outlives the screen it
        // was made on.
        UserInformationActivity reopened = open(new Intent(RuntimeEnvironment.getApplication(), UserInformationActivity.class));
        until(() -> "本科".contentEquals(((TextView) reopened.findViewById(R.id.tv_information_education)).getText()));
        control(profile.getWindow().getDecorView(), "学历").performClick();
        assertTrue(dialog.isShowing());
        ArrayList<View> cancel = new ArrayList<>();
        // Only FIND_VIEWS_WITH_CONTENT_DESCRIPTION is passed, so 取消 is matched by its content
        // description, not by shown text; get(0) throws if nothing matches.
        sheet.findViewsWithText(cancel, "取消", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        touch((ViewGroup) sheet, cancel.get(0));
        assertFalse(dialog.isShowing());
    }

    /** Drags the wheel by that many of its five rows, down (positive) or up, as a finger would. */
    private static void drag(View wheel, float rows) {
        // Example: a wheel 500 px high gives 100 px a row, so rows 3.2 moves the finger 320 px;
        // down, move and up share x 10, start at y 10 and carry event times 0, 10 and 20 ms.
        float dy = rows * wheel.getHeight() / 5;
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 10 + dy, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 10 + dy, 0));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void enterpriseIsLeft() {
        // The enterprise name awaited below and the user record checked later both come from the
        // stub server's data for this number.
        SignIn.as("13700137000", "abc12345");
        CenterActivity centre = open(new Intent(RuntimeEnvironment.getApplication(), CenterActivity.class));
        TextView centreEnterprise = centre.findViewById(R.id.tv_center_enterprise);
        until(() -> "成都锦程物流有限公司".contentEquals(centreEnterprise.getText()) && centreEnterprise.isShown());
        Screens.tap(centre, R.id.ll_usercenter);
        UserInformationActivity profile = open(next());
        TextView row = profile.findViewById(R.id.tv_information_enterprise);
        until(() -> "成都锦程物流有限公司".contentEquals(row.getText()) && row.isShown());

        // the row opens the enterprise: its name and time, then 解除绑定 last, tapped by a finger
        Screens.tap(profile, R.id.rl_enterprise);
        Intent enterpriseIntent = next();
        EnterpriseActivity enterprise = open(enterpriseIntent);
        View time = withText(enterprise.getWindow().getDecorView(), "2024-04-01 09:00");
        assertTrue(withText(enterprise.getWindow().getDecorView(), "成都锦程物流有限公司").getBottom() <= time.getTop());
        View leave = control(enterprise.getWindow().getDecorView(), "解除绑定");
        assertTrue(leave.getTop() >= time.getBottom());
        touch((ViewGroup) enterprise.getWindow().getDecorView(), leave);
        until(enterprise::isFinishing);
        // Reads the third entry of the stub's users array by index, so the check depends on that
        // entry being this member; leaving must remove its entName key.
        assertFalse(server.world().data().getAsJsonArray("users").get(2).getAsJsonObject().has("entName"));

        // the profile and the centre no longer report it
        shadowOf(profile).receiveResult(enterpriseIntent, Activity.RESULT_OK, shadowOf(enterprise).getResultIntent());
        // The centre opened at the start is not reopened, so its enterprise name must be hidden in
        // place, along with the profile's enterprise row.
        until(() -> !profile.findViewById(R.id.rl_enterprise).isShown() && !centreEnterprise.isShown());
    }

    @Test
    public void centreCachesANewUsersProfile() {
        SignIn.as("13900139000", "abc12345");
        open(new Intent(RuntimeEnvironment.getApplication(), CenterActivity.class));
        // Opening the centre must cache the new user's level under KEY_CUSTOMER_LEVEL; the test
        // waits for the cached value "1".
        until(() -> "1".equals(SpUtil.getCache(RuntimeEnvironment.getApplication(), SpUtil.KEY_CUSTOMER_LEVEL)));
    }

    @Test
    public void authenticationShowsTheUsersData() {
        SignIn.asVerifiedUser();
        AuthenticationActivity screen = open(new Intent(RuntimeEnvironment.getApplication(), AuthenticationActivity.class));
        // withText is used here as giving null while no view shows the text, so the wait ends once
        // 张三 appears.
        until(() -> withText(screen.getWindow().getDecorView(), "张三") != null);
    }

    /** A valid mail address with a trailing space, as a keyboard leaves it, is saved trimmed. */
    @Test
    public void mailWithATrailingSpaceIsSaved() {
        SignIn.asVerifiedUser();
        MailActivity mail = open(new Intent(RuntimeEnvironment.getApplication(), MailActivity.class));
        ((EditText) mail.findViewById(R.id.et_mail)).setText("zhang@new.example ");
        mail.findViewById(R.id.save_btn).performClick();
        // This save expects 已保存, while the edit made from the profile expects 已修改.
        toast("邮箱信息已保存");
        // The stored address carries no trailing space.
        assertEquals("zhang@new.example", server.world().user().get("email").getAsString());
    }
}
