/*
 * About screen that shows the installed version name, asks the server whether that version is the
 * latest, and offers three entries: rating the app in a market, an about page in the in-app web
 * view, and the version screen. The version request starts from initData and reveals a new-version
 * icon when the server's answer says the installed version is not the latest. Clicks on the three
 * rows all come back through onViewClick, which picks the action by view id.
 */
package com.zendalia.qhzc.ui.usercenter.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.base.BaseActivity;
import com.zendalia.qhzc.bean.VersionModel;
import com.zendalia.qhzc.constant.Constans;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.model.VersionReq;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.ui.activity.WebviewActivity;
import com.zendalia.qhzc.utils.AppUtils;
import com.zendalia.qhzc.utils.ToastUtils;
import com.zendalia.qhzc.view.TitleView;

import java.util.ArrayList;

public class AboutAsActivity extends BaseActivity {
    private static final String TAG = "AboutAsActivity";
    /**
     * Made visible by handleVersionModel when the server reports that the installed version is not
     * the latest.
     */
    ImageView newVersionIcon;
    TextView currentVersionView;
    private TitleView titleBar;
    private RelativeLayout makeGradeItem;
    private RelativeLayout aboutUsItem;
    private RelativeLayout versionItem;

    @Override
    protected void initData(Bundle savedInstanceState) {
        requestVersion();
    }

    // 查询当前版本是否为最新版本
    private void requestVersion() {
        VersionReq version = new VersionReq();
        // The request carries the installed version name, the same value shown in
        // currentVersionView.
        version.versionNo = AppUtils.getVersionName(this);
        subscriptions.add(Network.getBNApi().findLatestAppInfo(new OutMessage<VersionReq>(version))
                .compose(new ResponseTransformer(this,111).transformer())
                .subscribe(new ProgressSubscriber<VersionModel.ModelBean>(this,true) {
                    @Override
                    public void _onNext(VersionModel.ModelBean modelBean) {
                        handleVersionModel(modelBean);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // A failed request only shows a toast; the new-version icon keeps whatever
                        // state it had.
                        ToastUtils.makeToast(AboutAsActivity.this, "获取版本号失败");
                    }
                }));
    }

    /**
     * 处理获取到的版本号的内容
     *
     * @param modelBean 获取到的版本号
     */
    public void handleVersionModel(VersionModel.ModelBean modelBean) {
        // Only the exact string "false" shows the icon, and nothing in this screen hides it again.
        if (modelBean.getLatest().equals("false")) {
            newVersionIcon.setVisibility(View.VISIBLE);
        }
    }
    @Override
    protected void initListener() {
        // The activity itself is the click listener for every row; each view is routed by its id
        // in onViewClick.
        makeGradeItem.setOnClickListener(this);
        aboutUsItem.setOnClickListener(this);
        versionItem.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        makeGradeItem = findViewById(R.id.make_grade);
        aboutUsItem = findViewById(R.id.about_us);
        versionItem = findViewById(R.id.version_item);
        currentVersionView = findViewById(R.id.tv_current_version_name);
        newVersionIcon = findViewById(R.id.iv_new);
        currentVersionView.setText("当前版本  " + AppUtils.getVersionName(this));
        initTitle();
    }

    private void initTitle() {
        titleBar.setTitle("关于我们");
        titleBar.setTitleRightGone();
    }

    @Override
    protected void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.make_grade:
                openMarketRating();
                break;
            case R.id.about_us:
                openWebPage(Constans.aboutUsUrl);
                break;
            case R.id.version_item:
                openActivity(VersionActivity.class,false);
                break;

        }
    }

    private void openMarketRating() {
        try {
            ArrayList<String> strings = AppUtils.getInstalledMarketPkgs(activity);
            // When the only market installed is the package com.android.vending, rating is refused
            // with a toast before any intent is built.
            if (strings != null && strings.size() == 1 && TextUtils.equals("com.android.vending", strings.get(0))) {
                ToastUtils.makeToast(activity, "打分失败，请安装其他应用市场！");
                return;
            }
            // The market: URI names this app's own package, so the market opens on this app's
            // details page.
            Uri uri = Uri.parse("market://details?id=" + AppUtils.getPackageNames(this));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // 验证是否有能进入应用市场的activity
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            } else {
                ToastUtils.makeToast(activity, "没有安装应用市场，打分失败！");
            }
        } catch (Exception e) {
            // Any failure while listing markets or starting the intent ends in the same toast as
            // the single-market case.
            e.printStackTrace();
            ToastUtils.makeToast(activity, "打分失败，请安装其他应用市场！");
        }

    }

    private void openWebPage(String url) {
        Intent intent = new Intent(this, WebviewActivity.class);
        // The page address is passed under the extra key Constans.htmlUrlKey.
        intent.putExtra(Constans.htmlUrlKey,url);
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about_us;
    }
}
