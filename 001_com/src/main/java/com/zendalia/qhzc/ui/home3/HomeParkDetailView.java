/*
 * Shows a park's name, an optional type and a description as one clickable card that opens the
 * park's detail page. setParkInfo fills the texts and stores the park number and navigation type,
 * which the click handler later puts into the page URL. Until a non-empty park number is stored, a
 * tap only shows a toast.
 */
package com.zendalia.qhzc.ui.home3;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.utils.ToastUtils;

import java.util.HashMap;

import app.umeng.Statistics;

import app.util.UrlUtils;

public class HomeParkDetailView extends ConstraintLayout {

    private TextView nameText;

    private TextView typeText;

    private TextView descText;

    private TextView detailText;

    /**
     * Both fields are written only by setParkInfo and read only by the click handler.
     */
    private String parkNo;
    private String naviType;

    public HomeParkDetailView(Context context) {
        this(context, null);
    }

    public HomeParkDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.home_park_detail_view, this);
        nameText = findViewById(R.id.tv_park_name);
        typeText = findViewById(R.id.tv_park_type);
        descText = findViewById(R.id.tv_park_desc);
        detailText = findViewById(R.id.tv_park_detail);

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至网点详情
                if (TextUtils.isEmpty(parkNo)) {
                    ToastUtils.makeToast(getContext(), "暂无网点数据");
                } else {
                    Statistics.INSTANCE.orderEvent(getContext(), "park_point_detail");

                    ServiceGateway gateway = ActivityRouter.getService();
                    // Without a gateway the tap ends here, after the statistics event has already
                    // been recorded.
                    if (gateway == null) {
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    // A current-millisecond timestamp under "r" makes each generated URL
                    // different.
                    params.put("r", System.currentTimeMillis() + "");
                    params.put("parkNo", parkNo);
                    params.put("naviType", naviType);
                    String url = "https://m.rental.example/app/siteDetail/siteDetail.html";
                    url = UrlUtils.appendParams(url, params);
                    // Casts the context to Activity, so the view must run in an Activity context
                    // or this tap throws ClassCastException.
                    gateway.go2h5((Activity) getContext(), url);
                }
            }
        });
    }

    public void setParkInfo(String parkNo, String name, String type, String desc, String naviType) {
        nameText.setText(name);
        // A null or empty type hides the type label instead of showing blank text.
        if (!TextUtils.isEmpty(type)) {
            typeText.setText(type);
            typeText.setVisibility(View.VISIBLE);
        } else {
            typeText.setVisibility(View.GONE);
        }
        descText.setText(desc);

        this.parkNo = parkNo;
        this.naviType =naviType;
    }
}
