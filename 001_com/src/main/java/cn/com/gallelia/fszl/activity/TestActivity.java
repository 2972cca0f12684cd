/*
 * Manual test screen that opens several dialogs and fills a PayChannelsView with fixed sample
 * values. Each public method takes one View, the signature Android uses for onClick handlers
 * declared in a layout. None of the dialog listeners does any work except the car-out-park one,
 * which contacts customer service.
 */
package cn.com.gallelia.fszl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.widget.ExpenseRemindDialog;
import cn.com.gallelia.fszl.widget.FSBleOpenDialog;
import cn.com.gallelia.fszl.widget.FSBleReOpenDialog;
import cn.com.gallelia.fszl.widget.FSCarOutParkDialog;

import java.util.ArrayList;
import java.util.List;

import qhzc.zendalia.com.bean.PayChannelData;
import qhzc.zendalia.com.model.ReturnCarParkNoticeResp;
import app.util.HtmlTextUtils;
import app.util.WeChatHelper;
import qhzc.zendalia.com.widget.PayChannelsView;
import qhzc.zendalia.com.widget.TimeWheelDialog;

/**
 * 测试页面
 */

public class TestActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_test);

        // The sample text mixes a colored font tag and line breaks, so it checks that
        // HtmlTextUtils renders both.
        TextView tv = findViewById(R.id.textView);
        String testDataTmp = "1、您已成功提交行驶证预约申请，我司分公司工作人员将在<font " +
                "color=#0692fe>2-3个工作日内</font>审核处理，如有疑问，您可通过违章通知短信上的联系方式与工作人员取得联系。<br/><br/>2" +
                "、领取行驶证后，请您及时处理车辆违章，待行驶证归还，我司审核证件无误，行驶证押金将原路退还。";
        HtmlTextUtils.setHtml(tv, testDataTmp);

        setupPayChannels();
    }

    public void go2obd(View view) {
        // Builds ten sample fees whose titles end in 0 to 9 and whose amounts are the strings "10"
        // to "19".
        List<ReturnCarParkNoticeResp.FeeBean> predictedList=new ArrayList<>();
        for (int i=0;i<10;i++){
            ReturnCarParkNoticeResp.FeeBean bean=new ReturnCarParkNoticeResp.FeeBean();
            bean.setFeeTitle("aon："+i);
            bean.setFeeAmount(""+(i+10));
            predictedList.add(bean);
        }

        // The second setData argument is null, and the positive button does nothing.
        new ExpenseRemindDialog.Builder(this).setData(predictedList,null).setPositiveBtn(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        }).show();
    }

    public void bleOpen(View view) {
        // The content holds three numbered steps separated by newlines, so the dialog gets
        // multi-line text.
        new FSBleOpenDialog.Builder(this).setContent("1、请点击车辆启动按钮，直至车辆显示屏断电；\n" +
                "2、使用app点击开门，确认开门成功；\n" +
                "3、再次尝试点火；").setOnIKownListener("开启", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    public void bleReOpen(View view) {
        new FSBleReOpenDialog.Builder(this).setOnIKownListener("我知道了", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();
    }

    public void carOutPark(View view) {
        new FSCarOutParkDialog.Builder(this).setOnMethod3Listener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatHelper.contactCustomerService(mActivity);
            }
        }).show();
    }

    public void bookTime(View view) {
        List<String> times = new ArrayList<>();
        // i runs from 10 to 29 and yields 20 entries such as "10:30". Each multiple of 5 (10, 15,
        // 20 and 25) is marked as fully booked.
        for (int i = 10; i < 30; i++) {
            String timeSection = i + ":" + (i + 20);
            if (i % 5 == 0) {
                timeSection += "（预约已满）";
            }
            times.add(timeSection);
        }
        // The default index is 20 / 2 = 10, which is the i = 20 entry "20:40（预约已满）", a fully
        // booked slot.
        new TimeWheelDialog.TimeWheelDialogBuilder(this)
                .setDefaultIndex(times.size() / 2)
                .setItems(times)
                .setListener(new TimeWheelDialog.OnTimeSelectListener() {
                    @Override
                    public void onSelect(TimeWheelDialog dialog, int index, String content) {

                    }
                }).show();
    }

    public void setWaitPayMoney100(View view) {
        // Changes the amount after setup to see how the view redraws.
        PayChannelsView payChannelsView = findViewById(R.id.payChannelsView);
        payChannelsView.setWaitPayMoney(100);
    }

    public void setWaitPayMoney200(View view) {
        PayChannelsView payChannelsView = findViewById(R.id.payChannelsView);
        payChannelsView.setWaitPayMoney(200);
    }

    private void setupPayChannels() {
        PayChannelsView payChannelsView = findViewById(R.id.payChannelsView);
        // Sample setup with a wait-pay amount of 30, the account option given 110, each wallet
        // setter called once with a promo text and once with null, and a default channel
        // preselected.
        PayChannelData data = new PayChannelData.Builder()
                .setNeedTitle(true)
                .setHasAccountPay(false, true, 110)
                .setWaitPayMoney(30)
                .setHasWeChatPay(false, true, "微信随机立减，最高减免99元")
                .setHasWeChatPay(false, true, null)
                .setHasAliPay(false, true, "支付宝随机立减，最高减免99元")
                .setHasAliPay(false, true, null)
                .setHasCMBInOnePay(false, true, "一网通随机立减，最高减免99元")
                .setHasCMBInOnePay(false, true, null)
                .setNeedDefaultPayChannelSelected(true)
                .setShowBalanceInsufficient(false,50,30,30,100)
                .build();
        payChannelsView.setData(data);
    }
}
