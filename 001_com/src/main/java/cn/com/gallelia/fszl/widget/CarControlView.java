/*
 * A compound control bar for three car modes: 0 finds a car, 1 books one and 2 takes one. The
 * constructor inflates the layout, caches the child views and routes clicks from eight of them to
 * one OnCarControlListener, tagged with the clicked view's id. findCar, bookCar and takeCar each
 * switch the visible views and record controlState. controlCarInfoBar expands or collapses the
 * info bar using the isOpenCarInfor flag that those methods also set. setCarDetailInfo fills the
 * info bar and needs the view's context to be an Activity.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.R;
import cn.com.gallelia.fszl.bean.CarDetailInfo;
import cn.com.gallelia.fszl.utils.CommonUtils;
import cn.com.gallelia.fszl.utils.NetworkUtils;

public class CarControlView extends FrameLayout implements View.OnClickListener {
    private OnCarControlListener listener;
    private TextView mTvCntrolcar;
    private ImageView mIvRefreshparks;
    private TextView mTv_carInfor;
    private RelativeLayout mRl_carInfor;
    private RelativeLayout mRlCancleOder;
    private ImageView mIvLocation;
    private TextView mTvLocation;
    private RelativeLayout mRlLocation;
    private RelativeLayout mRlBlow;
    private LinearLayout mLlcarinforbar;
    private ImageView mIvCarPhoto;
    private TextView mTvCarmodel;
    private TextView mTvCarPlatenumbers;
    private ImageView mIvPriceRule;
    private TextView mTvRangemileagle;
    private TextView mTvAddress;
    /**
     * Starts at 0, so a first call to findCar() does nothing, because every mode method returns
     * early when already in its mode. The XML layout stays as inflated until another mode is
     * entered.
     */
    private int controlState = 0;//0-找车 1-订车 2-取车
    private ImageView mIvCarBarBg;

    /**
     * True while the car info bar is expanded. bookCar and takeCar set it, findCar clears it, and
     * controlCarInfoBar flips it.
     */
    private boolean isOpenCarInfor = false;

    private CheckBox mCkbSdew;


    public boolean isSdewCheck() {
        return mCkbSdew.isChecked();
    }

    public void setSdewCheck(boolean sdewCheck) {
        mCkbSdew.setChecked(sdewCheck);
    }

    public int getControlState() {
        return controlState;
    }

    /**
     * Stores the value without touching any view. For example, setControlState(1) followed by
     * bookCar() leaves the views unchanged, because bookCar sees state 1 and skips.
     */
    public void setControlState(int controlState) {
        this.controlState = controlState;
    }

    public boolean isOpenCarInfor() {
        return isOpenCarInfor;
    }

    /**
     * Only changes what the next controlCarInfoBar call does: true makes it collapse the bar,
     * false makes it expand.
     */
    public void setOpenCarInfor(boolean openCarInfor) {
        isOpenCarInfor = openCarInfor;
    }

    public CarControlView(@NonNull Context context) {
        this(context, null);
    }

    private View divider;
    private View divider2;

    public CarControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Inflating with this as the parent attaches the layout, so initViews can look up children
        // through this view and ignores its root argument.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.fs_view_car_control, this);
        initViews(root);
        initListeners();

    }

    private void initViews(View root) {
        mIvCarBarBg = (ImageView) findViewById(R.id.iv_carbarbg);
        mTvCntrolcar = (TextView) findViewById(R.id.tv_controlcar);
        mIvRefreshparks = (ImageView) findViewById(R.id.iv_refreshparks);
        mTv_carInfor = (TextView) findViewById(R.id.tv_carinfor);
        mRl_carInfor = (RelativeLayout) findViewById(R.id.rl_carinfor);
        mRlCancleOder = (RelativeLayout) findViewById(R.id.rl_cancleOrder);
        mIvLocation = (ImageView) findViewById(R.id.iv_location);
        mTvLocation = (TextView) findViewById(R.id.tv_location);
        mRlLocation = (RelativeLayout) findViewById(R.id.rl_location);
        mRlBlow = (RelativeLayout) findViewById(R.id.rl_blow);
        mLlcarinforbar = (LinearLayout) findViewById(R.id.ll_carinforbar);
        mIvCarPhoto = (ImageView) findViewById(R.id.iv_carphoto);
        mTvCarmodel = (TextView) findViewById(R.id.tv_carmodel);
        mTvCarPlatenumbers = (TextView) findViewById(R.id.tv_car_platenumbers);
        mIvPriceRule = (ImageView) findViewById(R.id.iv_pricerule);
        mTvRangemileagle = (TextView) findViewById(R.id.tv_rangemileagle_distance);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        divider = findViewById(R.id.view);
        divider2 = findViewById(R.id.view2);
        mCkbSdew = (CheckBox) findViewById(R.id.ckb_sdew);
    }

    private void initListeners() {
        mTvCntrolcar.setOnClickListener(this);
        mIvRefreshparks.setOnClickListener(this);
        mRlLocation.setOnClickListener(this);
        mRl_carInfor.setOnClickListener(this);
        mIvPriceRule.setOnClickListener(this);
        mIvCarBarBg.setOnClickListener(this);
        mRlCancleOder.setOnClickListener(this);
        mRlBlow.setOnClickListener(this);
    }

    /**
     * Every registered child reports here with its own id. Clicks are dropped when no listener is
     * set. The checkbox is not registered, so toggling it is not reported.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (listener != null) {
            listener.onCarControl(this, id);
        }

    }

    public void setCarDetailInfo(CarDetailInfo carDetailnfo) {
        // The checkbox label embeds the per-hour rate taken from the car details.
        mCkbSdew.setText("购买不计免赔" + carDetailnfo.regardlessFranchise + "元 / 小时");
        mTvAddress.setText(carDetailnfo.detailAddress);
        String m_str = CommonUtils.joinBrandAndModel(carDetailnfo.carBrandName, carDetailnfo.carModelName);
        mTvCarmodel.setText(m_str);
        mTvCarPlatenumbers.setText(carDetailnfo.carPlateNo);
        String str = "";
        // A distance of 0 shows a placeholder. Below 1000 the value is cut to whole metres, so 999
        // shows as "999 米". From 1000 up it is divided by 1000 and formatted as kilometres.
        if (carDetailnfo.distance == 0) {
            str = "与您距离 " + "-.- 米";
        } else if (carDetailnfo.distance < 1000) {
            str = "与您距离 " + (int) carDetailnfo.distance + " 米";
        } else {
            double dis = carDetailnfo.distance / 1000;
            str = "与您距离 " + NetworkUtils.formatDecimal(dis) + " 千米";
        }
        mTvRangemileagle.setText(str);
        // Casts the context to Activity, which throws if the view was inflated with any other kind
        // of Context.
        CommonUtils.loadImage(carDetailnfo.carPhotoUrl1, mIvCarPhoto, (Activity) getContext());

    }

    /**
     * Replaces the distance text computed by setCarDetailInfo with a caller-supplied string.
     */
    public void setDis(String dis) {
        mTvRangemileagle.setText(dis);
    }

    /**
     * Enters mode 0. It collapses the info bar, shows the refresh and location icons, hides the
     * cancel-order and horn rows, and re-checks the checkbox each time this mode is entered.
     */
    public void findCar() {
        if (controlState != 0) {
            isOpenCarInfor = false;
            controlState = 0;
            mTvCntrolcar.setText("找车");

            mIvCarBarBg.setBackgroundResource(R.drawable.fs_icon_bg_carbar);

            mIvRefreshparks.setVisibility(VISIBLE);
            //修改位置标识
            mRlLocation.setVisibility(VISIBLE);
            mTvLocation.setVisibility(GONE);
            mIvLocation.setImageResource(R.drawable.fs_icon_location);
            //结束取消和吹鸣
            mRl_carInfor.setVisibility(GONE);
            mTv_carInfor.setVisibility(GONE);
            mRlCancleOder.setVisibility(GONE);
            mRlBlow.setVisibility(GONE);
            mLlcarinforbar.setVisibility(GONE);

            divider2.setVisibility(GONE);
            divider.setVisibility(VISIBLE);

            mCkbSdew.setVisibility(VISIBLE);
            mCkbSdew.setChecked(true);

        }

    }

    //订车
    public void bookCar() {

        // Enters mode 1. It opens the info bar with the location label shown and keeps the
        // checkbox visible without resetting whether it is checked.
        if (controlState != 1) {
            isOpenCarInfor = true;
            controlState = 1;
            mTvCntrolcar.setText("订车");
            mIvCarBarBg.setBackgroundResource(R.drawable.fs_icon_bg_carbar2);

            mIvRefreshparks.setVisibility(GONE);
            //修改位置标识
            mRl_carInfor.setVisibility(VISIBLE);
            mTv_carInfor.setVisibility(VISIBLE);
            mRlLocation.setVisibility(VISIBLE);
            mTvLocation.setVisibility(VISIBLE);
            mIvLocation.setImageResource(R.drawable.fs_icon_location2);
            mRlCancleOder.setVisibility(GONE);
            mRlBlow.setVisibility(GONE);
            mLlcarinforbar.setVisibility(VISIBLE);
            divider2.setVisibility(GONE);
            divider.setVisibility(VISIBLE);

            mCkbSdew.setVisibility(VISIBLE);
        }

    }

    //取车
    public void takeCar() {

        // Enters mode 2. It hides refresh, location and the car-info toggle, shows the
        // cancel-order and horn rows, swaps which divider is visible, and hides the checkbox.
        if (controlState != 2) {

            isOpenCarInfor = true;
            controlState = 2;
            mTvCntrolcar.setText("取车");
            mIvCarBarBg.setBackgroundResource(R.drawable.fs_icon_bg_carbar2);

            mIvRefreshparks.setVisibility(GONE);
            //修改位置标识
            mRl_carInfor.setVisibility(GONE);
            mTv_carInfor.setVisibility(GONE);
            mRlLocation.setVisibility(GONE);
            mTvLocation.setVisibility(GONE);
            mIvLocation.setImageResource(R.drawable.fs_icon_location);

            //开启取消和吹鸣
            mRlCancleOder.setVisibility(VISIBLE);
            mRlBlow.setVisibility(VISIBLE);
            mLlcarinforbar.setVisibility(VISIBLE);
            divider2.setVisibility(VISIBLE);
            divider.setVisibility(GONE);
            mCkbSdew.setVisibility(GONE);

        }
    }


    //控制车辆信息栏的显示和隐藏
    public void controlCarInfoBar() {

        // The current flag decides the direction. When open, the bar, its label and the location
        // text are hidden and the background changes; when closed, the same views are shown.
        if (isOpenCarInfor) {
            mLlcarinforbar.setVisibility(GONE);
            mTv_carInfor.setVisibility(GONE);
            mTvLocation.setVisibility(GONE);
            mIvCarBarBg.setBackgroundResource(R.drawable.fs_icon_bg_carbar);

        } else {
            mLlcarinforbar.setVisibility(VISIBLE);
            mTv_carInfor.setVisibility(VISIBLE);
            mTvLocation.setVisibility(VISIBLE);
            mIvCarBarBg.setBackgroundResource(R.drawable.fs_icon_bg_carbar2);

        }
        // Flips the flag after the views are updated, so each call undoes the previous one.
        isOpenCarInfor = !isOpenCarInfor ? true : false;
    }


    public void setOnCarControlListener(OnCarControlListener listener) {
        this.listener = listener;
    }

    /**
     * The id passed is the clicked child's resource id, so the receiver picks its action by
     * comparing against R.id values.
     */
    public interface OnCarControlListener {
        void onCarControl(CarControlView view, int id);
    }
}
