/*
 * Shows the order step for a selected park over a screenshot of the map. Park data and display
 * options come from the intent and go to ParkDetailInfoView, which reports a booking through
 * orderCar. A booking opens a success dialog whose button posts a BookCarEvent, opens
 * TakeCarActivity with the order number and closes this screen. The title bar opens the pricing
 * rules page or closes the screen, and finish always skips the exit animation.
 */
package cn.com.gallelia.fszl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.event.BookCarEvent;
import cn.com.gallelia.fszl.navigator.NavigatorProvider;
import cn.com.gallelia.fszl.navigator.PaymentNavigator;
import cn.com.gallelia.fszl.utils.ToastUtils2;
import cn.com.gallelia.fszl.widget.BookCarSuccessDialog;
import cn.com.gallelia.fszl.widget.ParkDetailInfoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.umeng.Statistics;

import org.greenrobot.eventbus.EventBus;

import qhzc.zendalia.com.widget.TitleBar;

/**
 * 下单页面
 * */
public class PlaceOrderActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mapBgImage; //地图截图背景图片
    private ParkDetailInfoView parkDetailInfoView;
    private BookCarSuccessDialog bookCarDialog;
    private TextView parkNameText;
    private TextView parkTypeText;
    private TextView parkFeatureText;
    private TextView parkDetailText;
    private SelectCarListLocal parkData;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fs_activity_place_order);

        initViews();
        bindListeners();
        loadIntentData();
    }

    @Override
    public void finish() {
        // Both transition animations are set to 0, so the screen closes without animation wherever
        // finish is called from.
        super.finish();
        //不显示动画
        this.overridePendingTransition(0,0);
    }

    private void initViews() {
        mapBgImage = (ImageView) this.findViewById(R.id.iv_map_bg);
        parkDetailInfoView = (ParkDetailInfoView) this.findViewById(R.id.parkDetailInfoView);
        parkNameText = (TextView) this.findViewById(R.id.tv_park_name);
        parkTypeText = (TextView) this.findViewById(R.id.tv_park_type);
        parkFeatureText = (TextView) this.findViewById(R.id.tv_park_desc);
        parkDetailText = (TextView) this.findViewById(R.id.tv_park_detail);
    }

    /**
     * Title bar clicks reach onClick, which tells its buttons apart by view id. Booking results
     * arrive through the park detail listener.
     */
    private void bindListeners() {
        ((TitleBar)this.findViewById(R.id.titleBar)).setOnClickListener(this);

        parkDetailInfoView.setOnParkDetailListener(new ParkDetailInfoView.OnParkDetailListener() {
            @Override
            public void orderCar(ParkDetailInfoView parkDetailInfoView, final String orderNo, final String carTypeName, final String carNo, final String parkName) {
                // Only one success dialog is kept: a dialog still open is dismissed before a new
                // one replaces the field.
                if (bookCarDialog != null && bookCarDialog.isShowing()) {
                    bookCarDialog.dismiss();
                }

                //显示预定成功对话框
                bookCarDialog = new BookCarSuccessDialog.Builder(mActivity)
                        .setDatas(orderNo, carTypeName, carNo, parkName)
                        .setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The event is posted on the default bus before this screen
                                // closes. The next screen receives only the order number.
                                EventBus.getDefault().post(new BookCarEvent(true, false));

                                //跳转到等待取车界面
                                startActivity(new Intent(mActivity, TakeCarActivity.class)
                                        .putExtra("orderNo", orderNo));
                                PlaceOrderActivity.this.finish();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * When an extra is absent, isLocCity defaults to true, index to 0 and bottomMargin to 0.
     * Missing park data only shows a toast and leaves the screen open with empty park fields.
     */
    private void loadIntentData() {
        //网点数据
        Intent intent = getIntent();
        parkData = (SelectCarListLocal) intent.getSerializableExtra("park_datas");
        boolean isLocCity = intent.getBooleanExtra("isLocCity",true);
        int selectedTypeIndex = intent.getIntExtra("index",0);
        int parkDetailisdismisstime = intent.getIntExtra("bottomMargin",0);
        String mapShotFilePath = intent.getStringExtra("map_shot_path");

        // Disk and memory caches are both skipped, so the image is read from the file at that path
        // each time rather than from a cached copy.
        Glide.with(this).load(mapShotFilePath)
                .asBitmap().diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true).dontAnimate().into(mapBgImage);

        if (parkData != null) {
            parkDetailInfoView.setDatas(parkData, selectedTypeIndex, parkDetailisdismisstime,isLocCity);
            showParkInfo(parkData);
        } else {
            ToastUtils2.show(this,"数据异常，请返回重试");
        }
    }

    private void showParkInfo(SelectCarListLocal parkData) {
        parkNameText.setText(parkData.getParkName());
        parkTypeText.setText(parkData.getParkTypeName());
        parkFeatureText.setText(parkData.getPayFeature());

        //站点详情
        parkDetailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // parkData is read when the link is tapped. An empty park number shows a toast
                // instead of opening the detail page.
                if (TextUtils.isEmpty(parkData.getParkNo())) {
                    ToastUtils2.show(mActivity, "暂无网点数据");
                } else {
                    PaymentNavigator navigator = NavigatorProvider.getNavigator();
                    if (navigator != null) {
                        // For parkNo "A", the parameter string is "parkNo=A&naviType=1".
                        String params = "parkNo=" + parkData.getParkNo() +
                                "&naviType=" + 1;
                        navigator.go2parkDetail(mActivity,params);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Opens the pricing rules in WebViewActivity with a fixed title and records a statistics
        // event.
        if (viewId == R.id.title_bar_right_pic) { //计价规则
            Intent intent = new Intent(this,WebViewActivity.class);
            intent.putExtra("url", "https://m.carsharing.example/modules/carSharing/pages/valuationRule.html");
            intent.putExtra("title", "计价规则");
            startActivity(intent);
            Statistics.INSTANCE.fszlOrderEvent(mActivity,"rentmin_meter");
        } else if (viewId == R.id.title_bar_back) { //标题栏左侧点击键监听
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still showing is dismissed when the activity is destroyed, because its window
        // belongs to this activity.
        if (bookCarDialog != null && bookCarDialog.isShowing()) {
            bookCarDialog.dismiss();
        }
    }
}
