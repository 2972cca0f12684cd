/*
 * Shows one car's summary inflated from view_change_car_info. The constructor reads visibility
 * flags from the CarInfoView styleable, initView locates the children and applies the flags
 * through the set...Status methods, and setCarInfoBean fills them from a CarInfoBean. Each flag
 * both hides its section up front and decides whether binding updates it, so a section turned off
 * keeps whatever its setter left. The only click handling is on the pickup-site line, which opens
 * the park's web page through the service gateway using the most recently bound car.
 */
package com.zendalia.qhzc.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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

import java.util.HashMap;

import qhzc.zendalia.com.bean.CarInfoBean;
import qhzc.zendalia.com.model.ParkBean;
import app.util.HtmlTextUtils;
import app.util.UrlUtils;

/**
 * 车辆简要信息
 */
public class ChangeCarInfoView extends ConstraintLayout {

    /**
     * Last bound car, null until the first bind; the pickup-site click reads it at tap time, so
     * the click follows the latest binding.
     */
    private CarInfoBean carInfoBean;

    private ImageView carPic;
    private TextView distanceText;
    private TextView carModelText;
    private TextView carModelDetailText;
    private TextView proprietaryText;
    private TextView carTypeText;
    private TextView reduceText;
    private TextView plateNoText;
    private TextView feeText;
    private TextView takeCarParkText;
    private TextView carStatusText;

    private ImageView rightIcon;

    /**
     * Resolved once in initView; status text uses warningColor when the bean reports a warning,
     * else baseColor.
     */
    private int warningColor;
    private int baseColor;

    /**
     * Flags seeded from attributes in the constructor, changed by the set...Status methods, and
     * checked by setCarInfoBean before it touches each section.
     */
    private boolean rightVisible;//右侧
    private boolean distanceVisible;//距离
    private boolean proprietaryVisible;//自营标识
    private boolean carModelDetailVisible;//车型详细
    private boolean feeVisible;//费用
    private boolean reduceVisible;//优惠
    private boolean plateNoVisible;//车牌
    private boolean carCurrentVisible;//车辆状态

    public ChangeCarInfoView(Context context) {
        this(context, null);
    }

    public ChangeCarInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads attributes by positional index in the CarInfoView styleable, each with its own
        // default; with attrs null, as from the one-argument constructor, every flag takes its
        // default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CarInfoView);
        rightVisible = typedArray.getBoolean(9, true);
        distanceVisible = typedArray.getBoolean(3, true);
        proprietaryVisible = typedArray.getBoolean(7, true);
        carModelDetailVisible = typedArray.getBoolean(1, true);
        feeVisible = typedArray.getBoolean(4, true);
        reduceVisible = typedArray.getBoolean(8, true);
        plateNoVisible = typedArray.getBoolean(6, true);
        carCurrentVisible = typedArray.getBoolean(0, false);
        // Recycled before initView, which only uses the booleans already copied out.
        typedArray.recycle();

        // Must follow the flag reads, because initView applies them to the inflated children.
        initView(context);
    }

    private void initView(Context context) {
        // Overrides layout params from XML with match-parent width and wrap-content height.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(R.layout.view_change_car_info, this);

        carPic = (ImageView) findViewById(R.id.iv_car_pic);
        distanceText = (TextView) findViewById(R.id.tv_distance);
        carModelText = (TextView) findViewById(R.id.tv_car_model);
        carModelDetailText = (TextView) findViewById(R.id.tv_car_model_detail);
        proprietaryText = (TextView) findViewById(R.id.tv_proprietary);
        carTypeText = (TextView) findViewById(R.id.tv_car_type);
        reduceText = (TextView) findViewById(R.id.tv_reduce);
        plateNoText = (TextView) findViewById(R.id.tv_plate_no);
        feeText = (TextView) findViewById(R.id.tv_fee);
        takeCarParkText = (TextView) findViewById(R.id.tv_take_car_park);
        carStatusText = (TextView) findViewById(R.id.tv_car_status);
        rightIcon = (ImageView) findViewById(R.id.iv_right);

        // Applies the constructor's flags; this must come after the findViewById calls, which the
        // setters depend on.
        setRightStatus(rightVisible);
        setDistanceStatus(distanceVisible);
        setProprietaryStatus(proprietaryVisible);
        setCarModelDetailStatus(carModelDetailVisible);
        setFeeStatus(feeVisible);
        setReduceStatus(reduceVisible);
        setPlateNoStatus(plateNoVisible);
        setCarCurrentStatus(carCurrentVisible);
        warningColor = ContextCompat.getColor(getContext(), R.color.text_red);
        baseColor = ContextCompat.getColor(getContext(), R.color.color_base);

        takeCarParkText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                ServiceGateway serviceGateway = ActivityRouter.getService();
                // Ignored unless a gateway exists and the bound car has a park, so taps before any
                // bind do nothing.
                if (serviceGateway != null && carInfoBean != null && carInfoBean.getParkBean() != null) {
                    ParkBean parkBean = carInfoBean.getParkBean();
                    HashMap<String, String> params = new HashMap<>();
                    // r is the current time in milliseconds, different on each tap; parkNo comes
                    // from the bound park and naviType is a fixed value.
                    params.put("r", System.currentTimeMillis() + "");
                    params.put("parkNo", parkBean.getParkNo());
                    params.put("naviType", "1");
                    // Casting the context to Activity requires this view to be created with an
                    // Activity context, or the tap throws ClassCastException.
                    serviceGateway.go2h5((Activity) getContext(), UrlUtils.buildUrl("https://m.rental.example/app/siteDetail/siteDetail.html", params));
                }
            }
        });
    }

    /**
     * Each setter records its flag for later binds and applies VISIBLE or GONE at once; GONE frees
     * the child's space in the layout.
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

    public CarInfoBean getCarInfoBean() {
        return carInfoBean;
    }

    /**
     * Stores the car and, when non-null, loads its picture and updates each flagged section:
     * non-empty text is shown, empty or null text hides the child. A null argument clears the
     * stored car, so later site taps do nothing, but the children keep the previous car's content.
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
            // The pickup-site line is nested under the proprietary flag, so with that flag off
            // binding neither fills nor hides it.
            if (proprietaryVisible) {
                if (!TextUtils.isEmpty(carInfoBean.getProprietaryName())) {
                    proprietaryText.setText(carInfoBean.getProprietaryName());
                    proprietaryText.setVisibility(View.VISIBLE);
                } else {
                    proprietaryText.setVisibility(View.GONE);
                }
                if (carInfoBean.getParkBean() != null) {//取车网点
                    // The park name is wrapped in font and strong markup and set through
                    // HtmlTextUtils so it stands apart from the label.
                    String txt = "取车网点: <font color=#0692fe><strong>" + carInfoBean.getParkBean().getParkName() + "</strong></font> ";
                    HtmlTextUtils.setHtmlText(takeCarParkText, txt);
                    takeCarParkText.setVisibility(View.VISIBLE);
                } else {
                    takeCarParkText.setVisibility(View.GONE);
                }
            }
            // No flag governs car type: it shows whenever the bean has type text, and its selected
            // state tracks isElectricCar for state-list styling.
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
            // Always set, with no emptiness check.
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
                    // Price goes through HtmlTextUtils, so it is treated as markup rather than
                    // plain text.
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
                    // For example, a warning status shows in text_red and any other status in
                    // color_base.
                    carStatusText.setTextColor(carInfoBean.isCarStatusWarningStatus() ? warningColor : baseColor);
                } else {
                    carStatusText.setVisibility(View.GONE);
                }
            }
        }
    }
}
