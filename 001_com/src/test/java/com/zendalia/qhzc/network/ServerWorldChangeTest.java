package com.zendalia.qhzc.network;

import static org.junit.Assert.assertEquals;

import com.zendalia.qhzc.bean.QueryUserBalanceResp;
import com.zendalia.qhzc.model.LoginByMobileReq;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.QueryUserBalanceReq;
import com.zendalia.qhzc.model.YzmReq;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import qhzc.zendalia.com.model.ApprechargeReq;
import qhzc.zendalia.com.model.ApprechargeResp;
import stubserver.StubServer;

/** A change made through the app's API shows in the next query to the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServerWorldChangeTest {

    private static final String PHONE = "13800138000";

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A top-up, as ChargeMoneyActivity asks for it, raises the balance once WeChat confirms the payment. */
    @Test
    public void topUpRaisesTheBalanceOnlyOncePaid() {
        Network.init(RuntimeEnvironment.getApplication());
        BNApi api = Network.getBNApi();
        YzmReq sms = new YzmReq();
        sms.otpType = "moblieMsgLogin";
        sms.phone = PHONE;
        api.sendSmsOtp(new OutMessage<>(sms)).toBlocking().single();
        LoginByMobileReq login = new LoginByMobileReq();
        login.phone = PHONE;
        login.code = server.world().smsCode(PHONE);
        api.loginByMobile(new OutMessage<>(login)).toBlocking().single();

        ApprechargeReq req = new ApprechargeReq();
        req.assoNo = "";
        req.txAmount = "100.0";
        req.payCode = "P01200";
        req.payPathNo = "T0020001";
        ApprechargeResp recharge = api.apprecharge(new OutMessage<>(req)).toBlocking().single().model;

        assertEquals("200.00", balance(api).getAvailableBalance());
        server.world().markPaid(recharge.getRechargeOrderNo());
        assertEquals("300.00", balance(api).getAvailableBalance());
    }

    private static QueryUserBalanceResp balance(BNApi api) {
        return api.queryUserBalance(new OutMessage<>(new QueryUserBalanceReq())).toBlocking().single().model;
    }
}
