/*
 * Shows a park's name, tag and description and, when tapped, opens the park detail H5 page through
 * the ActivityRouter gateway. setParkInfo fills the texts and stores the park number and
 * navigation type that the click handler reads later, so a tap before that call only shows a
 * toast. The context must be an Activity for the page to open.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;

import com.zendalia.qhzc.utils.ToastUtils;

import java.util.HashMap;

import app.umeng.Statistics;

import app.util.UrlUtils;

public class ParkDetailView extends ConstraintLayout {

    //业务逻辑
    private String mParkNo;
    private String mNaviType;

    private TextView tvParkName,tvParkType,tvParkDesc,tvParkDetail;

    public ParkDetailView(Context context) {
        this(context, null);
    }

    public ParkDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_park_detail, this);

        tvParkName = findViewById(R.id.tv_park_name);
        tvParkType = findViewById(R.id.tv_park_type);
        tvParkDesc = findViewById(R.id.tv_park_desc);
        tvParkDetail = findViewById(R.id.tv_park_detail);

        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty park number stops here with a toast, before the statistics event
                // is logged.
                if(TextUtils.isEmpty(mParkNo)) {
                    ToastUtils.makeToast(getContext(), "暂无网点数据");
                    return;
                }
                Statistics.INSTANCE.orderEvent(getContext(), "park_point_detail");
                ServiceGateway service = ActivityRouter.getService();
                if(service != null) {
                    HashMap<String, String> params = new HashMap<>();
                    // r carries the current time in milliseconds, so each opened URL differs.
                    // parkNo and naviType come from the last setParkInfo call.
                    params.put("r", System.currentTimeMillis() + "");
                    params.put("parkNo", mParkNo);
                    params.put("naviType", mNaviType);
                    service.go2h5((Activity) getContext(), UrlUtils.buildUrl("https://m.carshare.example/app/siteDetail/siteDetail.html", params));
                }
            }
        });
    }

    public void setParkInfo(String parkNo, String parkName, String parkTag, String parkDesc, String naviType){
        tvParkName.setText(parkName);
        // An empty tag hides the tag label, and a non-empty one shows it again.
        if(!TextUtils.isEmpty(parkTag)) {
            tvParkType.setText(parkTag);
            tvParkType.setVisibility(VISIBLE);
        } else {
            tvParkType.setVisibility(GONE);
        }
        tvParkDesc.setText(parkDesc);
        this.mParkNo = parkNo;
        this.mNaviType = naviType;
    }
}
