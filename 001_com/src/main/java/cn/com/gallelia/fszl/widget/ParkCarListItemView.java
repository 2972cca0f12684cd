/*
 * Renders one parked car as a card. The constructor reads the pcliv_* attributes, init inflates
 * the layout and applies them, and setData fills the views from a CarListBean through setInfo.
 * Clicks on the card, and on the car photo when picture search is on, all go to the single
 * listener kept by the overridden setOnClickListener. drivingGuide is called on its own to show or
 * hide the guide link, which opens an H5 page through ActivityRouter's gateway. Several paths cast
 * getContext() to Activity, so the view must be created with an Activity context.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.AppUtils2;

import qhzc.zendalia.com.model.SearchCarByParkNoResp;
import qhzc.zendalia.com.widget.OilProgressView;

public class ParkCarListItemView extends ConstraintLayout {

    //业务数据
    private SearchCarByParkNoResp.CarListBean data;
    private TextView tvDisinfection;

    /**
     * Listener given through setOnClickListener. It is only stored here, and the listener that
     * init registers with the superclass forwards to it, so it can be set or replaced at any time
     * after construction.
     */
    private View.OnClickListener clickListener;

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        this.clickListener = l;
    }

    private ImageView ivRight,ivCarModelPics,ivCarPic;
    private TextView tvCarName,tvCarPlateNumber,tvProprietary,tvCarType,tvEndurance,tvSeaTing,tvLimitLine,tvRedEnvelopeTaskFlag;

    private OilProgressView vOilClass;

    private TextView tvDrivingGuide;

    private ImageView ivDisinfection;

    private Drawable bgDrawable;
    private boolean rightStatus; // 显示右侧箭头
    private boolean picsSearch; // 显示图片搜索图标
    /**
     * Item height in pixels from park_car_list_item_height. It stays 0 if reading it in init
     * failed, and setData then tries again.
     */
    private int height;

    public ParkCarListItemView(@NonNull Context context) {
        this(context, null);
    }

    public ParkCarListItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before init because init uses rightStatus, picsSearch and
        // bgDrawable. The defaults show the arrow and hide picture search.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ParkCarListItemView);
        rightStatus = typedArray.getBoolean(R.styleable.ParkCarListItemView_pcliv_rightStatus, true);
        picsSearch = typedArray.getBoolean(R.styleable.ParkCarListItemView_pcliv_pics_search, false);

        bgDrawable = typedArray.getDrawable(R.styleable.ParkCarListItemView_pcliv_background);
        // Without a pcliv_background attribute, the white rounded pub_bg_white_14 drawable is
        // used.
        if (bgDrawable == null) bgDrawable = ContextCompat.getDrawable(context, R.drawable.pub_bg_white_14);

        typedArray.recycle();
        init();
    }

    private void init() {
        // Any failure while reading the dimension or setting params is swallowed, leaving the
        // default size and height at 0.
        try{

            height = (int) getResources().getDimension(R.dimen.park_car_list_item_height);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            setLayoutParams(params);
        }catch (Exception e){}

        setBackground(bgDrawable);

        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_park_car_item, this);
        ivRight = findViewById(R.id.iv_right);
        ivCarModelPics = findViewById(R.id.ivCarModelPics);

        ivCarPic = findViewById(R.id.iv_car_pic);
        tvCarName = findViewById(R.id.tv_car_name);
        tvCarPlateNumber = findViewById(R.id.tv_car_plate_number);
        tvProprietary = findViewById(R.id.tv_proprietary);
        tvCarType = findViewById(R.id.tv_car_type);
        tvSeaTing = findViewById(R.id.tv_sea_ting);
        tvLimitLine = findViewById(R.id.tv_limit_line);
        tvRedEnvelopeTaskFlag = findViewById(R.id.tv_red_envelope_task_flag);
        vOilClass = findViewById(R.id.v_oil_class);
        tvEndurance = findViewById(R.id.tv_endurance);
        tvDrivingGuide = findViewById(R.id.tvDrivingGuide);
        ivDisinfection = findViewById(R.id.iv_disinfection);
        tvDisinfection = findViewById(R.id.tv_disinfection);

        ivRight.setVisibility(rightStatus ? View.VISIBLE : View.GONE);

        ivCarModelPics.setVisibility(picsSearch ? View.VISIBLE : View.GONE);

        // The photo gets its own forwarding listener only when picture search is on, and the
        // listener then receives ivCarPic as v rather than this view.
        if(picsSearch) {
            ivCarPic.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
            });
        }

        // Registered through super because this class's setOnClickListener only stores the
        // listener. The null check lets clicks arrive before any listener is set.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickListener != null){
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * A null or empty url hides the guide link and returns, leaving any earlier click listener on
     * it in place. Otherwise each call replaces that listener with one for the new url.
     */
    public void drivingGuide(String url) {
        if(TextUtils.isEmpty(url)) {
            tvDrivingGuide.setVisibility(View.GONE);
            return;
        }
        tvDrivingGuide.setVisibility(View.VISIBLE);
        tvDrivingGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = url;
                // Anything not starting with http, which also covers https, is treated as a
                // relative path and appended to the H5 base address. For example, guide/a.html
                // becomes the base followed by guide/a.html.
                if(!link.startsWith("http")) {
                    //相对路径, 拼接H5域名
                    link = Uri.parse("https://m.carshare.example/").buildUpon().appendEncodedPath(link).build().toString();
                }
                ServiceGateway service = ActivityRouter.getService();
                // With no registered gateway, the click does nothing.
                if(service != null) {
                    service.go2h5((Activity) getContext(), link);
                }
            }
        });
    }

    public void setBgDrawable(Drawable bgDrawable) {
        // The field is updated along with the background so later reads match what is shown.
        this.bgDrawable = bgDrawable;
        setBackground(bgDrawable);
    }

    //设置数据
    public void setData(SearchCarByParkNoResp.CarListBean data){
        // Re-applies the configured item height to the current layout params, so a changed height
        // is reset before the data is shown. A null from getLayoutParams ends in the catch and
        // leaves the size as it is.
        try {
            //修改高度
            if (height == 0) {
                height = (int) getResources().getDimension(R.dimen.park_car_list_item_height);
            }

            ViewGroup.LayoutParams params = getLayoutParams();
            if (params.height != height) {
                params.height = height;
                setLayoutParams(params);
            }
        }catch (Exception e){}

        this.data = data;
        setInfo();
    }

    public SearchCarByParkNoResp.CarListBean getData() {
        return data;
    }

    //设置显示内容
    private void setInfo(){
        // Null data returns early and keeps whatever the views showed before.
        if(data == null) return;
        AppUtils2.loadImage(data.getCarPhotoUrl1(), ivCarPic, (Activity) getContext());//设置车辆图片
        tvCarName.setText(data.getCarModelName());
        tvCarPlateNumber.setText(data.getCarPlateNo());
        tvProprietary.setText(data.isSelfCar() ? "自营" : "合作");
        // Each optional field sets visibility in both branches, so a reused view does not keep a
        // label from earlier data.
        if(TextUtils.isEmpty(data.getCarTypeText())){
            tvCarType.setVisibility(View.GONE);
        }else{
            tvCarType.setVisibility(View.VISIBLE);
            tvCarType.setText(data.getCarTypeText());
            tvCarType.setSelected(data.isElectricCar());//如果是电动车
        }
        vOilClass.setLevel(data.getOilLevel(), data.isWarningLevel());
        // Range mileage is put into the fs_endurance format string with String.format, so that
        // format's placeholder must accept the type getRangeMileage returns.
        tvEndurance.setText(String.format(getResources().getString(R.string.fs_endurance), data.getRangeMileage()));
        if(!TextUtils.isEmpty(data.getSeaTing())){
            tvSeaTing.setVisibility(VISIBLE);
            // The seat count gets the 座 suffix, so 5 becomes 5座.
            String ts = data.getSeaTing() + "座";
            tvSeaTing.setText(ts);
        }else {
            tvSeaTing.setVisibility(GONE);
            tvSeaTing.setText("");
        }

        if (TextUtils.isEmpty(data.getTodayIsBanStr())) {
            tvLimitLine.setText("");
            tvLimitLine.setVisibility(GONE);
        } else {
            tvLimitLine.setVisibility(VISIBLE);
            tvLimitLine.setText(data.getTodayIsBanStr());
        }

        // Only the presence of a task id matters; no text is set on the flag here.
        if (TextUtils.isEmpty(data.getRedEnvelopeTaskId())) {
            tvRedEnvelopeTaskFlag.setVisibility(GONE);
        } else {
            tvRedEnvelopeTaskFlag.setVisibility(VISIBLE);
        }

        // The recondition text shows or hides the icon and the label together.
        if(!TextUtils.isEmpty(data.getReconditionStr())) {
            ivDisinfection.setVisibility(View.VISIBLE);
            tvDisinfection.setVisibility(View.VISIBLE);
            tvDisinfection.setText(data.getReconditionStr());
        }else {
            ivDisinfection.setVisibility(View.GONE);
            tvDisinfection.setVisibility(View.GONE);
        }
    }
}
