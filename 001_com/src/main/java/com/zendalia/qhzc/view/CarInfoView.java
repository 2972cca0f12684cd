/*
 * Shows one car's summary in a layout inflated from view_car_info. The constructor reads
 * visibility flags from the CarInfoView styleable, initView finds the children and applies those
 * flags through the set...Status methods, and setCarInfoBean then fills text, image and colours. A
 * section's flag both hides it up front and decides whether setCarInfoBean touches it, so with the
 * flag off the child keeps whatever its setter last applied. Taps on the whole view, and on the
 * car picture when the image flag was on at construction, go to the one listener stored by
 * setOnClickListener. Tapping the pickup-site line opens a web page for the bound car's park
 * through the service gateway.
 */
package com.zendalia.qhzc.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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

import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.home3.BookCarTagsView;

import java.util.HashMap;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.ParkBean;
import app.util.HtmlTextUtils;
import app.util.UrlUtils;

public class CarInfoView extends ConstraintLayout {

    /**
     * Last bound car, null until setCarInfoBean runs; the pickup-site click reads it at tap time,
     * so the click always follows the latest binding.
     */
    private CarInfoBean carInfoBean;
    private ImageView carModelPics;
    private ImageView carPic;
    private TextView distanceText;
    private TextView carModelText;
    private TextView carModelDetailText;
    private TextView proprietaryText;
    private TextView highPriorityText;
    private TextView carTypeText;
    private TextView reduceText;
    private TextView plateNoText;
    private TextView feeText;
    private TextView takeCarParkText;
    private TextView carStatusText;
    private TextView parkLocDistanceText;
    private BookCarTagsView tagsView;
    private ImageView rightIcon;
    /**
     * Resolved once in initView; setCarInfoBean picks warningColor when the bean flags a warning
     * status, else baseColor.
     */
    private int warningColor;
    private int baseColor;
    /**
     * Section flags: seeded from XML attributes in the constructor, overwritten by each
     * set...Status call, and checked by setCarInfoBean before it updates that section.
     */
    private boolean rightVisible;//右侧
    private boolean distanceVisible;//距离
    private boolean proprietaryVisible;//自营标识
    private boolean highPriorityVisible;//优先选显示
    private boolean carModelDetailVisible;//车型详细
    private boolean feeVisible;//费用
    private boolean reduceVisible;//优惠
    private boolean plateNoVisible;//车牌
    private boolean carCurrentVisible;//车辆状态
    private boolean imageVisible;
    private boolean tagsViewVisible;//车辆描述标签
    /**
     * Not read from attributes, so it starts false and the park distance line is only filled by a
     * bind after setParkLocDistanceStatus(true).
     */
    private boolean parkLocDistanceVisible;//车辆据停车点地址
    /**
     * Receives taps routed from this view and, when enabled, from the car picture; while it is
     * null those taps are dropped.
     */
    private View.OnClickListener clickListener;

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        clickListener = l;
    }

    public CarInfoView(Context context) {
        this(context, null);
    }

    public CarInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each getBoolean reads one attribute by its positional index in the CarInfoView
        // styleable, with the default given beside it; attributes missing from XML, or all of them
        // when attrs is null as from the one-argument constructor, take those defaults.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CarInfoView);
        rightVisible = typedArray.getBoolean(9, true);
        distanceVisible = typedArray.getBoolean(3, true);
        proprietaryVisible = typedArray.getBoolean(7, true);
        highPriorityVisible = typedArray.getBoolean(5, false);
        carModelDetailVisible = typedArray.getBoolean(1, true);
        feeVisible = typedArray.getBoolean(4, true);
        reduceVisible = typedArray.getBoolean(8, true);
        plateNoVisible = typedArray.getBoolean(6, true);
        carCurrentVisible = typedArray.getBoolean(0, false);
        imageVisible = typedArray.getBoolean(2, false);
        tagsViewVisible = typedArray.getBoolean(10, false);
        // Recycled before initView, which only uses the booleans already copied out.
        typedArray.recycle();

        // Must run after the flags are read, because initView applies them to the inflated
        // children.
        initView(context);
    }

    private void initView(Context context) {
        // Replaces any layout params from the parent XML with match-parent width and wrap-content
        // height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Inflates view_car_info with this view as parent, so the findViewById lookups below
        // resolve against its children.
        LayoutInflater.from(context).inflate(R.layout.view_car_info, this);
        carModelPics = (ImageView) findViewById(R.id.ivCarModelPics);
        carPic = (ImageView) findViewById(R.id.iv_car_pic);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        carModelText = (TextView) findViewById(R.id.tv_car_model);
        carModelDetailText = (TextView) findViewById(R.id.tv_car_model_detail);
        proprietaryText = (TextView) findViewById(R.id.tv_proprietary);
        highPriorityText = (TextView) findViewById(R.id.tv_high_priority);
        carTypeText = (TextView) findViewById(R.id.tv_car_type);
        reduceText = (TextView) findViewById(R.id.tv_reduce);
        plateNoText = (TextView) findViewById(R.id.tv_plate_no);
        feeText = (TextView) findViewById(R.id.tv_fee);
        takeCarParkText = (TextView) findViewById(R.id.tv_take_car_park);
        carStatusText = (TextView) findViewById(R.id.tv_car_status);
        rightIcon = (ImageView) findViewById(R.id.iv_right);

        parkLocDistanceText= (TextView)  findViewById(R.id.tv_park_location_distance);
        tagsView = (BookCarTagsView) findViewById(R.id.book_car_tags);

        // Applies the constructor's flags; the park distance line is not set here and keeps the
        // visibility the layout gives it until its setter runs.
        setRightStatus(rightVisible);
        setDistanceStatus(distanceVisible);
        setProprietaryStatus(proprietaryVisible);
        setHighPriorityStatus(highPriorityVisible);
        setCarModelDetailStatus(carModelDetailVisible);
        setFeeStatus(feeVisible);
        setReduceStatus(reduceVisible);
        setPlateNoStatus(plateNoVisible);
        setCarCurrentStatus(carCurrentVisible);
        setTagsViewStatus(tagsViewVisible);
        // The model picture has no setter, so its visibility is fixed by the attribute read at
        // construction.
        carModelPics.setVisibility(imageVisible ? View.VISIBLE : View.GONE);

        warningColor = ContextCompat.getColor(getContext(), R.color.text_red);
        baseColor = ContextCompat.getColor(getContext(), R.color.color_base);

        takeCarParkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing unless a gateway is registered and the bound car has a park, so
                // taps before setCarInfoBean or for a car without a park are ignored.
                ServiceGateway serviceGateway = ActivityRouter.getService();
                if (serviceGateway != null && carInfoBean != null && carInfoBean.getParkBean() != null) {
                    ParkBean parkBean = carInfoBean.getParkBean();
                    HashMap<String, String> params = new HashMap<>();
                    // r is the current time in milliseconds as text, so it differs on each tap;
                    // parkNo comes from the bound park and naviType is a fixed value.
                    params.put("r", System.currentTimeMillis() + "");
                    params.put("parkNo", parkBean.getParkNo());
                    params.put("naviType", "1");
                    // The context is cast to Activity, so this view must be created with an
                    // Activity context or the tap throws ClassCastException.
                    serviceGateway.go2h5((Activity) getContext(), UrlUtils.buildUrl("https://m.rental.example/app/siteDetail/siteDetail.html", params));
                }
            }
        });

        // Checked only here: turning the image flag on later does not add this listener to the
        // picture.
        if (imageVisible) {
            carPic.setOnClickListener(v -> notifyClickListener(v));
        }
        // Calls the ConstraintLayout version directly because the override only stores the
        // listener; this is what lets taps on the whole view reach clickListener.
        super.setOnClickListener(v -> onInfoClick(v));
    }

    /**
     * Forwards a car picture tap with the picture as the view argument; dropped when no listener
     * is set.
     */
    private void notifyClickListener(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    /**
     * Forwards a tap on the whole view with this view as the argument; dropped when no listener is
     * set.
     */
    private void onInfoClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    /**
     * Each set...Status method records its flag for later binds and shows or hides the child at
     * once, using GONE so a hidden section takes no space.
     */
    public void setRightStatus(boolean visible) {
        rightVisible = visible;
        rightIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDistanceStatus(boolean visible) {
        distanceVisible = visible;
        distanceText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProprietaryStatus(boolean visible) {
        proprietaryVisible = visible;
        proprietaryText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setHighPriorityStatus(boolean visible) {
        highPriorityVisible = visible;
        highPriorityText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCarModelDetailStatus(boolean visible) {
        carModelDetailVisible = visible;
        carModelDetailText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setFeeStatus(boolean visible) {
        feeVisible = visible;
        feeText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setReduceStatus(boolean visible) {
        reduceVisible = visible;
        reduceText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPlateNoStatus(boolean visible) {
        plateNoVisible = visible;
        plateNoText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setCarCurrentStatus(boolean visible) {
        carCurrentVisible = visible;
        carStatusText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setParkLocDistanceStatus(boolean visible) {
        parkLocDistanceVisible = visible;
        parkLocDistanceText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTagsViewStatus(boolean visible) {
        tagsViewVisible = visible;
        tagsView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public CarInfoBean getCarInfoBean() {
        return carInfoBean;
    }

    /**
     * Stores the car and, when it is non-null, loads its picture and updates each section whose
     * flag is on, showing the bean's text when non-empty and GONE otherwise. A null argument is
     * stored but leaves every child showing the previous car. The picture load casts the context
     * to Activity.
     */
    public void setCarInfoBean(CarInfoBean b) {
        carInfoBean = b;
        if (carInfoBean != null) {
            AppUtils2.loadImage(carInfoBean.getCarPic(), carPic, (Activity) getContext());
            if (distanceVisible) {
                if (!TextUtils.isEmpty(carInfoBean.getDistanceHandled())) {
                    distanceText.setText(carInfoBean.getDistanceHandled());
                    distanceText.setVisibility(View.VISIBLE);
                } else {
                    distanceText.setVisibility(View.GONE);
                }
            }
            // The pickup-site line sits inside this flag's block, so with the proprietary flag off
            // the site line is neither filled nor hidden by binding.
            if (proprietaryVisible) {
                if (!TextUtils.isEmpty(carInfoBean.getProprietaryName())) {
                    proprietaryText.setText(carInfoBean.getProprietaryName());
                    proprietaryText.setVisibility(View.VISIBLE);
                } else {
                    proprietaryText.setVisibility(View.GONE);
                }
                if (carInfoBean.getParkBean() != null) {//取车网点
                    // Wraps the park name in font and strong markup and hands it to HtmlTextUtils,
                    // so the name is styled apart from its label.
                    String txt = "取车网点: <font color=#0692fe><strong>" + carInfoBean.getParkBean().getParkName() + "</strong></font> ";
                    HtmlTextUtils.setHtmlText(takeCarParkText, txt);
                    takeCarParkText.setVisibility(View.VISIBLE);
                } else {
                    takeCarParkText.setVisibility(View.GONE);
                }
            }
            // Shown only for cars the bean marks as proprietary; for example, a non-proprietary
            // car with this flag on gets GONE.
            if (highPriorityVisible) {
                if (carInfoBean.isProprietary()){//自营车型 显示优先选
                    highPriorityText.setVisibility(VISIBLE);
                }else {
                    highPriorityText.setVisibility(GONE);
                }
            }

            // Car type has no flag: it shows whenever the bean has type text, and its selected
            // state follows isElectricCar, which state-list resources can use to style electric
            // cars differently.
            if (TextUtils.isEmpty(carInfoBean.getCarTypeText())) {
                carTypeText.setVisibility(View.GONE);
            } else {
                carTypeText.setVisibility(View.VISIBLE);
                carTypeText.setText(carInfoBean.getCarTypeText());
                carTypeText.setSelected(carInfoBean.isElectricCar());
            }
            if (reduceVisible) {
                if (!TextUtils.isEmpty(carInfoBean.getReduce())) {
                    reduceText.setText(carInfoBean.getReduce());
                    reduceText.setVisibility(View.VISIBLE);
                } else {
                    reduceText.setVisibility(View.GONE);
                }
            }
            if (plateNoVisible) {
                if (!TextUtils.isEmpty(carInfoBean.getCarPlateNo())) {
                    plateNoText.setText(carInfoBean.getCarPlateNo());
                    plateNoText.setVisibility(View.VISIBLE);
                } else {
                    plateNoText.setVisibility(View.GONE);
                }
            }
            // The model name is always set, with no emptiness check.
            carModelText.setText(carInfoBean.getCarModel());
            if (carModelDetailVisible) {
                if (!TextUtils.isEmpty(carInfoBean.getCarModelDetail())) {
                    carModelDetailText.setText(carInfoBean.getCarModelDetail());
                    carModelDetailText.setVisibility(View.VISIBLE);
                } else {
                    carModelDetailText.setVisibility(View.GONE);
                }
            }
            if (feeVisible) {
                if (!TextUtils.isEmpty(carInfoBean.getPriceHandled())) {
                    // Price text goes through HtmlTextUtils, so it is treated as markup rather
                    // than plain text.
                    HtmlTextUtils.setHtmlText(feeText, carInfoBean.getPriceHandled());
                    feeText.setVisibility(View.VISIBLE);
                } else {
                    feeText.setVisibility(View.GONE);
                }
            }
            if (carCurrentVisible) {
                if (!TextUtils.isEmpty(carInfoBean.getCarCurrentStatus())) {
                    carStatusText.setText(carInfoBean.getCarCurrentStatus());
                    carStatusText.setVisibility(View.VISIBLE);
                    // For example, a status whose bean reports isCarStatusWarningStatus true is
                    // drawn in text_red; any other status in color_base.
                    carStatusText.setTextColor(carInfoBean.isCarStatusWarningStatus() ? warningColor : baseColor);
                } else {
                    carStatusText.setVisibility(View.GONE);
                }
            }
            // Only reached after setParkLocDistanceStatus(true), since this flag starts false.
            if (parkLocDistanceVisible) {
                if (!TextUtils.isEmpty(carInfoBean.getSelectPark2TakeCarAddressDistanceHandled())) {
                    parkLocDistanceText.setText(carInfoBean.getSelectPark2TakeCarAddressDistanceHandled());
                    parkLocDistanceText.setVisibility(View.VISIBLE);
                } else {
                    parkLocDistanceText.setVisibility(View.GONE);
                }
            }
            if (tagsViewVisible) {
                // Tags show only for a non-null list with at least one entry; an empty list hides
                // the row.
                if(carInfoBean.getTpcLabelNames()!=null&&carInfoBean.getTpcLabelNames().size()>0){
                    tagsView.setData(carInfoBean.getTpcLabelNames());
                    tagsView.setVisibility(VISIBLE);
                }else{
                    tagsView.setVisibility(GONE);
                }
            }
        }
    }
}
