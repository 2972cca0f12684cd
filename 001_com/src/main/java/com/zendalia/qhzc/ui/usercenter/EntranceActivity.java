/*
 * A menu screen that shows a title and up to three tappable rows, all taken from the launching
 * Intent, and opens a different screen for each row depending on an integer click type. initView
 * looks up the views, and initData fills them, so initData relies on initView having run first.
 * Any row whose label extra is missing or empty is hidden. The click handlers use the click type
 * to choose between native screens, web pages opened in WebviewActivity and the invoice screen.
 * The invoice screen is opened for a result, and this screen closes itself when that screen
 * returns OK.
 */
package com.zendalia.qhzc.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.utils.LogUtil;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.ui.activity.MyIllegalActivity;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.ui.invoice.MyNotesActivity;
import com.zendalia.qhzc.ui.marketing.InviteFriendsActivity;
import com.zendalia.qhzc.ui.marketing.MyCouponTicketActivity;
import com.zendalia.qhzc.view.TitleView;

import app.umeng.Statistics;

import qhzc.zendalia.com.model.SelfMessageModel;

/**
 * @ClassName: EntranceActivity
 * @Description: 入口activity
 */
public class EntranceActivity extends BaseActivity {

    //点击item的类型 3我的优惠卷 4邀请有礼 5发票
    private int clickType;
    /**
     * Passed when the invoice screen is opened so that onActivityResult can recognise its result
     * among others.
     */
    private static final int REQUEST_CODE_INVOICE = 4321;


    private TitleView titleBar;
    private ImageView headBack;
    private RelativeLayout fsRentItem;
    private TextView tvFsRent;
    private RelativeLayout shortRentItem;
    private TextView tvShortRent;
    private RelativeLayout zgItem;
    private TextView tvZg;

    private SelfMessageModel.ModelBean userInfo;
    private String entranceTitle;
    private String itemFs;
    private String itemDz;
    private String itemZg;

    @Override
    protected void initView() {
        titleBar = (TitleView) findViewById(R.id.title_bar);
        headBack = (ImageView) findViewById(R.id.head_back);
        fsRentItem = (RelativeLayout) findViewById(R.id.fs_rent_item);
        tvFsRent = (TextView) findViewById(R.id.tv_fs_rent);
        shortRentItem = (RelativeLayout) findViewById(R.id.short_rent_item);
        tvShortRent = (TextView) findViewById(R.id.tv_short_rent);
        zgItem = (RelativeLayout) findViewById(R.id.zg_item);
        tvZg = (TextView) findViewById(R.id.tv_zg);
    }

    @Override
    protected void initListener() {
        headBack.setOnClickListener(this);
        fsRentItem.setOnClickListener(this);
        shortRentItem.setOnClickListener(this);
        zgItem.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_entrance;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Any missing string extra comes back as null. A missing click_type becomes -1, which
        // matches no case in any of the three row handlers, so tapping a row then does nothing.
        entranceTitle = getIntent().getStringExtra("entrance_title");
        itemFs = getIntent().getStringExtra("item_fs");
        itemDz = getIntent().getStringExtra("item_dz");
        itemZg = getIntent().getStringExtra("item_zg");
        clickType = getIntent().getIntExtra("click_type", -1);
        userInfo = (SelfMessageModel.ModelBean) getIntent().getSerializableExtra("userInfo");
        titleBar.setTitle(entranceTitle);
        // TextUtils.isEmpty treats both null and "" as empty, so a row is hidden both when its
        // extra is absent and when it is blank.
        fsRentItem.setVisibility(TextUtils.isEmpty(itemFs) ? View.GONE : View.VISIBLE);
        tvFsRent.setText(itemFs);
        shortRentItem.setVisibility(TextUtils.isEmpty(itemDz) ? View.GONE : View.VISIBLE);
        tvShortRent.setText(itemDz);
        zgItem.setVisibility(TextUtils.isEmpty(itemZg) ? View.GONE : View.VISIBLE);
        tvZg.setText(itemZg);
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.fs_rent_item:
                onFsRentClick();
                break;
            case R.id.short_rent_item:
                onShortRentClick();
                break;
            case R.id.zg_item:
                onZgClick();
                break;
        }
    }

    /**
     * This row only reacts to type 5 (invoice, then an analytics event) and type 1 (traffic
     * violations). Any other type ignores the tap.
     */
    private void onFsRentClick() {
        switch (clickType) {
            case 5:
                // Opened with REQUEST_CODE_INVOICE so that an OK result can close this screen in
                // onActivityResult.
                ActivityRouter.openInvoice(this, REQUEST_CODE_INVOICE);
                Statistics.INSTANCE.orderEvent(context, "invoice_rentmin");
                break;
            case 1:
                ActivityRouter.openTrafficViolation(this);
                break;
        }

    }

    /**
     * The same click type leads to a different screen here than on the first row. For example,
     * type 5 opens the invoice screen there but MyNotesActivity here, and type 1 opens
     * MyIllegalActivity here.
     */
    private void onShortRentClick() {
        switch (clickType) {
            case 6:
                startTargetActivity(Constans.SHORT_RENT_WEB_URL, WebviewActivity.class);
                break;

            case 1://跳转违章列表
                startActivity(new Intent(this, MyIllegalActivity.class));
                break;
            case 3:
                startActivity(new Intent(this, MyCouponTicketActivity.class));
                break;
            case 5:
                startActivity(new Intent(this, MyNotesActivity.class));//跳转到 我的票据界面
                Statistics.INSTANCE.orderEvent(context, "invoice_rentday");
                break;
            case 4:
                startActivity(new Intent(this, InviteFriendsActivity.class));
                break;
            default:
                break;
        }
    }


    /**
     * Only type 0 acts, opening a fixed web address in WebviewActivity. Every other type leaves
     * the tap without effect.
     */
    private void onZgClick() {
        switch (clickType) {
            case 0: //进入租购订单页面
                startTargetActivity("https://refinance.rental.example/zugou-m/modules/info/info.html#/orderlist?from=app", WebviewActivity.class);
                break;
            default:
                break;
        }
    }


    //跳转至目标activity的公共方法
    private void startTargetActivity(String url, Class<?> targetIntentClasss) {
        // The target class is generic, and the address travels under the Constans.EXTRA_WEB_URL
        // key.
        Intent intentWeb = new Intent(this, targetIntentClasss);
        intentWeb.putExtra(Constans.EXTRA_WEB_URL, url);
        startActivity(intentWeb);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.d(EntranceActivity.class.getSimpleName(), "TAG onDestroy");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are required. A cancelled invoice screen, or a result for another request
        // code, leaves this screen open. The isFinishing check skips a second finish when the
        // screen is already closing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_INVOICE) {
            if (!isFinishing())
                finish();
        }
    }
}
