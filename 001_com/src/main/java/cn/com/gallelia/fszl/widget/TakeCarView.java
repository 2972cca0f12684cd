/*
 * Bottom panel for a car reservation. It inflates a fixed layout holding the cancel, take-car and
 * find-car buttons, plus a separately inflated detail block (photo, name, plate, distance,
 * address, navigation and panorama). Only setDatas or setDZMode places that block into
 * llScrollContent. After placing it, both post a runnable that reads the block's laid-out height
 * and hands it to the base class through setDatas(View, int, int) and reset(true). Every click is
 * passed with its view id to one OnTakeCarListener. initViews and loadScrollContent must both run
 * before initListeners, which loadScrollContent calls last.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.CarDetailInfo;
import cn.com.gallelia.fszl.util.AppUtils2;

import qhzc.zendalia.com.util.DecimalFormatUtils;

public class TakeCarView extends BaseScrollControlView implements View.OnClickListener {

    //界面控件变量
    private ImageView ivCarPhoto;
    private TextView tvCarName;
    private TextView tvCarPlateNo;
    private TextView tvDistance;
    private TextView tvAddress;

    private TextView tvNavi;//导航
    private TextView tvPanorama;//查看全景
    private TextView tvCancelOrder;//取消预约
    private TextView tvTakeCar;//开始取车
    private TextView tvFindCar;//找车

    private LinearLayout llScrollContent;
    private View vScrollContent;

    private CarDetailInfo detailInfo;

    public TakeCarView(@NonNull Context context) {
        this(context, null);
    }

    public TakeCarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_take_car, this);
        initViews();
        loadScrollContent();
    }

    private void initViews() {
        tvCancelOrder = (TextView) findViewById(R.id.tv_cancel_order);
        tvTakeCar = (TextView) findViewById(R.id.tv_take_car);
        tvFindCar = (TextView) findViewById(R.id.tv_find_car);

        llScrollContent = (LinearLayout) findViewById(R.id.ll_scroll_content);
    }

    private void initListeners() {
        tvNavi.setOnClickListener(this);
        tvPanorama.setOnClickListener(this);
        tvCancelOrder.setOnClickListener(this);
        tvTakeCar.setOnClickListener(this);
        tvFindCar.setOnClickListener(this);
    }

    private void loadScrollContent() {
        // Inflated without a parent, so the block stays detached until setDatas or setDZMode adds
        // it.
        vScrollContent = LayoutInflater.from(getContext()).inflate(R.layout.fs_view_take_car_scroll_content, null);

        ivCarPhoto = (ImageView) vScrollContent.findViewById(R.id.iv_car_photo);
        tvCarName = (TextView) vScrollContent.findViewById(R.id.tv_car_name);
        tvCarPlateNo = (TextView) vScrollContent.findViewById(R.id.tv_car_plate_number);
        tvNavi = (TextView) vScrollContent.findViewById(R.id.tv_navigation);
        tvPanorama = (TextView) vScrollContent.findViewById(R.id.tv_panorama);
        tvDistance = (TextView) vScrollContent.findViewById(R.id.tv_distance);
        tvAddress = (TextView) vScrollContent.findViewById(R.id.tv_address);

        // Called here because tvNavi and tvPanorama only exist after this inflation, and the three
        // buttons from initViews must already be assigned.
        initListeners();
    }

    public CarDetailInfo getDatas() {
        return detailInfo;
    }

    public void setDatas(CarDetailInfo detailInfo) {

        // Only the first call fills the panel. Once detailInfo is set, later calls are ignored, so
        // new values must go through the individual setters.
        if (this.detailInfo == null) {
            llScrollContent.removeAllViews();
            llScrollContent.addView(vScrollContent);

            this.detailInfo = detailInfo;

            // 车图片
            setCarPic(detailInfo.carPhotoUrl1);
            // 车名称
            tvCarName.setText(detailInfo.carModelName);
            // 车牌号
            tvCarPlateNo.setText(detailInfo.carPlateNo);
            // 距离位置
            setDistance(detailInfo.distance);
            // 地址
            tvAddress.setText(detailInfo.detailAddress);

            // The height is zero until a layout pass has run, so it is read in a posted runnable
            // after the block has been added.
            post(new Runnable() {
                @Override
                public void run() {
                    int height = vScrollContent.getHeight();
                    Log.e("height", "==============================     height:" + height);
                    setDatas(llScrollContent, 0, height);
                    reset(true);
                }
            });

        }
    }

    public void setDZMode() {
        // Attaches the detail block without data and without setting detailInfo. It therefore runs
        // again on each call, and a later setDatas still fills the panel.
        if (detailInfo == null) {
            llScrollContent.removeAllViews();
            llScrollContent.addView(vScrollContent);

            post(new Runnable() {
                @Override
                public void run() {
                    int height = vScrollContent.getHeight();
                    Log.e("height", "==============================     height:" + height);
                    setDatas(llScrollContent, 0, height);
                    reset(true);
                }
            });

        }
    }

    /**
     * 设置图片
     *
     * @param url
     */
    public void setCarPic(final String url) {
        Context context = getContext();
        // The image is loaded only for an Activity context that is not finishing; otherwise the
        // photo is left as it is.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            if (!activity.isFinishing()) {
                AppUtils2.loadImage(url, ivCarPhoto, activity);
            }
        }
    }

    /**
     * 车名称
     *
     * @param carName
     */
    public void setCarName(String carName) {
        if (tvCarName != null)
            tvCarName.setText(carName);
    }

    /**
     * 车牌号
     *
     * @param carPlateNo
     */
    public void setCarPlateNo(String carPlateNo) {
        if (tvCarPlateNo != null)
            tvCarPlateNo.setText(carPlateNo);
    }

    /**
     * 距离
     *
     * @param distance
     */
    public void setDistance(double distance) {
        // Keeps the stored data in step with the shown distance.
        if (detailInfo != null) {
            detailInfo.distance = distance;
        }
        String logDistance = "";
        // A value of 0 shows a placeholder. Values under 1000 are truncated to whole meters, so
        // 523.7 becomes 523米. Larger values are divided by 1000, so 2500 is formatted from 2.5
        // with 千米. Negative values fall into the meter branch.
        if (distance == 0) {
            logDistance = logDistance + "-.-米";
        } else if (distance < 1000) {
            logDistance = logDistance + (int) distance + "米";
        } else {
            double kilometer = distance / 1000;
            logDistance = logDistance + DecimalFormatUtils.format(kilometer) + "千米";
        }

        if (tvDistance != null)
            tvDistance.setText(logDistance);
    }

    /**
     * 地址
     *
     * @param address
     */
    public void setAddress(String address) {
        if (tvAddress != null)
            tvAddress.setText(address);
    }

    public String getAddress() {
        // Returns the trimmed shown text, or an empty string if the view was not found.
        return tvAddress != null ? tvAddress.getText().toString().trim() : "";
    }

    /**
     * 主流程按钮文字
     * @param btnName
     */
    public void setMainProcessBtnText(String btnName) {
        // Null or empty names are ignored, so the current button text stays.
        if (!TextUtils.isEmpty(btnName) && tvTakeCar != null) {
            tvTakeCar.setText(btnName);
        }
    }

    /**
     * 取消订单按钮文字
     * @param btnName
     */
    public void setCancelOrderBtnText(String btnName) {
        if (!TextUtils.isEmpty(btnName) && tvCancelOrder != null) {
            tvCancelOrder.setText(btnName);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while no listener is set. The listener tells the five views apart by
        // resId.
        if (takeCarListener != null) {
            takeCarListener.onclick(this, v.getId());
        }
    }

    private OnTakeCarListener takeCarListener;

    public interface OnTakeCarListener {
        void onclick(TakeCarView view, int resId);
    }

    public void setOnTakeCarListener(OnTakeCarListener takeCarListener) {
        this.takeCarListener = takeCarListener;
    }
}
