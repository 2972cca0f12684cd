/*
 * Runs the vehicle pick-up check screen: the user photographs the car at two fixed angles, sees up
 * to four damage photos as thumbnails, and then submits the check. Each capture goes to one shared
 * temporary file, which is compressed in place, uploaded, and recorded in pictureMap under a
 * request code from BASE_REQUEST_CODE to BASE_REQUEST_CODE + 5. picList mirrors the four damage
 * slots in thumbnail order, and savePicsInfo folds it back into pictureMap before storing the
 * whole map as JSON in SharedPreferences, which refreshPictures reads to rebuild the UI. The
 * pick-up button fetches a notice text, may show it in a dialog, then sends every stored URL for
 * the current order and calls the ViewController listener on success. For business types "1" and
 * "4", countdown values passed to startCountDown are held back until a short delay after showing
 * or scrolling has passed.
 */
package cn.com.gallelia.fszl.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.callback.ViewController;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.util.AppUtils2;
import cn.com.gallelia.fszl.util.RoundedBitmapTransformation;
import cn.com.gallelia.fszl.util.ToastHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zendalia.aspect.annotation.Permission;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import dialog.RentCarEvents;
import qhzc.zendalia.com.mylibrary.imageutil.CompressCallbackAdapter;
import qhzc.zendalia.com.mylibrary.imageutil.CompressTask;
import qhzc.zendalia.com.mylibrary.imageutil.ImageCompressor;
import qhzc.zendalia.com.model.ReinurseInfoReq;
import qhzc.zendalia.com.model.ReinurseInfoResp;
import qhzc.zendalia.com.model.ReturnCarPicBean;
import qhzc.zendalia.com.model.ValidateCarReq;
import net.LoggingResultCallback;
import app.util.AppConstants;
import app.util.LoadingDialog;
import app.util.MiscUtils;
import qhzc.zendalia.com.widget.CustomAlertDialog;
import qhzc.zendalia.com.widget.TakeCarCountDownView;
import qhzc.zendalia.com.widget.TitleBar2;

/**
 * 取车校验
 */

public class TakeCarCheckFragment extends BaseFragment2 implements View.OnClickListener {
    private View rootView;
    private NestedScrollView scrollView;
    private TitleBar2 titleBar;
    private ImageView ivFixedAngle1, ivFixedAngle2, ivThumb1, ivThumb2, ivThumb3, ivThumb4;
    private TextView tvThumbName1, tvThumbName2, tvThumbName3, tvThumbName4;
    private Button btnTakeCar, btnCarDamage;
    private TextView tvAuxiliaryFixedAngle;
    private TextView tvAuxiliaryVehicleDamage;
    private TakeCarCountDownView countDownView;
    private TextView tvTimerTip;
    /**
     * 计时器提示内容
     */
    private String tipText;
    /**
     * 到店时间内容
     */
    private String timeText;

    /**
     * Read from the arguments in onCreate; initData takes orderNo from it.
     */
    private BleControlBean controlBean;
    /**
     * Order number that every picture check uses; stamped on each uploaded picture and sent with
     * the final check. Stays null when no controlBean was passed.
     */
    private String orderNo;
    /**
     * Compared only against the strings "0", "1", "3" and "4"; it picks the countdown gating, the
     * countdown text in initData and the dictionary id in showCheckTipDialog.
     */
    private String businessType;
    /**
     * When equal to "2", showCheckTipDialog appends "_temp" to the dictionary id.
     */
    private String networkMappingCode;
    /**
     * Keyed by request code: BASE_REQUEST_CODE and +1 hold the fixed-angle photos, +2 to +5 the
     * damage photos. refreshPictures replaces it as a whole from the stored JSON; fixed-angle
     * uploads enter it directly, damage uploads only through savePicsInfo.
     */
    @SuppressLint("UseSparseArrays")
    private Map<Integer, ReturnCarPicBean> pictureMap = new HashMap<>(6);//用于控制ui显示
    /**
     * 最近一次传入的倒计时剩余时间
     */
    private long pendingCountDown = -1;
    /**
     * 计时器延迟后执行标识
     */
    private boolean countDownReady = false;
    /**
     * 拍摄照片的临时文件路径
     */
    private final String photoPath = AppConstants.PIC_DIR + "take_car_check.jpg";

    /**
     * Main-looper handler that runs readyRunnable; onDestroyView clears everything posted to it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Serializes pictureMap for SharedPreferences and parses it back in loadPicsInfo.
     */
    private final Gson gson = new Gson();
    /**
     * 固定角度拍摄索引基准值
     */
    public static final int BASE_REQUEST_CODE = 10000;

    /**
     * 延迟结束后允许刷新计时器
     */
    private final Runnable readyRunnable = new Runnable() {
        @Override
        public void run() {
            // The gate is opened first, so the startCountDown call below reaches the view instead
            // of only being recorded.
            countDownReady = true;
            // -1 means no remaining time has arrived yet. Otherwise the latest value withheld
            // during the delay is applied now, e.g. a 90000 received mid-scroll is shown 500 ms
            // after scrolling stops.
            if (pendingCountDown != -1) {
                startCountDown(pendingCountDown);
            }
        }
    };

    /**
     * Rebuilt from slots +2 to +5 by refreshPictures and kept in that order; index i matches
     * thumbnail i + 1 and the index that showPictureViewer receives.
     */
    private final List<ReturnCarPicBean> picList = new ArrayList<>();//保存已经拍摄的车辆损伤照片对象list

    /**
     * The listener gets start after a successful submission, refresh from the damage button and
     * stop from the back id; each call is skipped while it is null.
     */
    public void setListener(ViewController listener) {
        this.listener = listener;
    }

    private ViewController listener;

    /**
     * Reuses a fragment already registered under tag, so the arguments passed here only take
     * effect when it is first created. It is added to containerId if not yet added and otherwise
     * just shown, with the enter animation either way.
     */
    public static TakeCarCheckFragment showFragment(FragmentActivity activity, BleControlBean controlBean, @IdRes int containerId, String tag, String tip,
                                                    String businessType, String networkMappingCode) {
        TakeCarCheckFragment fragment = null;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        fragment = (TakeCarCheckFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = TakeCarCheckFragment.newInstance(controlBean,businessType, tip,networkMappingCode);

        }
        transaction.setCustomAnimations(R.anim.fs_translate_enter, 0);
        if (!fragment.isAdded()) {
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        return fragment;
    }

    /**
     * Same flow as showFragment, but a newly created fragment also gets time, which initData shows
     * in the countdown view for business types "0" and "3".
     */
    public static TakeCarCheckFragment showFragmentWithTime(FragmentActivity activity, BleControlBean controlBean, @IdRes int containerId, String tag, String tip,
                                                    String businessType, String time,String networkMappingCode) {
        TakeCarCheckFragment fragment = null;
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        fragment = (TakeCarCheckFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            fragment = TakeCarCheckFragment.newInstanceWithTime(controlBean,businessType, tip,time,networkMappingCode);

        }
        transaction.setCustomAnimations(R.anim.fs_translate_enter, 0);
        if (!fragment.isAdded()) {
            transaction.add(containerId, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        transaction.commit();
        return fragment;
    }

    /**
     * Hides rather than removes, so pictureMap and picList survive until showFragment shows the
     * fragment again; does nothing when no added fragment has this tag.
     */
    public static void hideFragment(FragmentActivity activity, String tag) {
        TakeCarCheckFragment fragment = (TakeCarCheckFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment != null && fragment.isAdded()) {
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(0, R.anim.fs_translate_exit);
            transaction.hide(fragment);
            transaction.commit();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible again, countdown values are held for 300 ms before
        // they reach the view.
        if (isCountDownEnabled() && !hidden) {
            postCountDown(300);
        }
    }

    /**
     * Packs the values that onCreate reads back; controlBean travels as a Serializable.
     */
    public static TakeCarCheckFragment newInstance(BleControlBean controlBean, String businessType, String tip,
                                                   String networkMappingCode) {
        Bundle args = new Bundle();
        args.putString("businessType", businessType);
        args.putString("networkMappingCode", networkMappingCode);
        args.putString("", tip);
        args.putSerializable("BleControlBean", controlBean);
        TakeCarCheckFragment fragment = new TakeCarCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static TakeCarCheckFragment newInstanceWithTime(BleControlBean controlBean, String businessType, String tip,
                                                   String time,String networkMappingCode) {
        Bundle args = new Bundle();
        args.putString("businessType", businessType);
        args.putString("networkMappingCode", networkMappingCode);
        args.putString("", tip);
        args.putString("time", time);
        args.putSerializable("BleControlBean", controlBean);
        TakeCarCheckFragment fragment = new TakeCarCheckFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, which leads to the non-countdown branch and an
        // empty countdown text in initData.
        if (getArguments() != null) {
            Bundle args = getArguments();
            businessType = args.getString("businessType");
            networkMappingCode = args.getString("networkMappingCode");
            tipText = args.getString("");
            timeText = args.getString("time");
            controlBean = (BleControlBean) args.getSerializable("BleControlBean");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fs_fragment_take_car_check, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views must be found before listeners and data are bound, because both dereference the
        // view fields.
        findViews();
        bindListeners();
        initData(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops a pending readyRunnable so it cannot touch countDownView after the view is gone.
        mainHandler.removeCallbacksAndMessages(null);
    }

    protected void findViews() {
        scrollView = rootView.findViewById(R.id.scrollview);
        titleBar = rootView.findViewById(R.id.titleBar);
        ivFixedAngle1 = rootView.findViewById(R.id.iv_01);
        ivFixedAngle2 = rootView.findViewById(R.id.iv_02);
        ivThumb1 = rootView.findViewById(R.id.iv_pic_1);
        ivThumb2 = rootView.findViewById(R.id.iv_pic_2);
        ivThumb3 = rootView.findViewById(R.id.iv_pic_3);
        ivThumb4 = rootView.findViewById(R.id.iv_pic_4);
        tvThumbName1 = rootView.findViewById(R.id.tvName1);
        tvThumbName2 = rootView.findViewById(R.id.tvName2);
        tvThumbName3 = rootView.findViewById(R.id.tvName3);
        tvThumbName4 = rootView.findViewById(R.id.tvName4);
        btnTakeCar = rootView.findViewById(R.id.btn_take_car);
        btnCarDamage = rootView.findViewById(R.id.btn_car_damage);
        tvAuxiliaryFixedAngle = rootView.findViewById(R.id.tv_auxiliary_fixed_angle);
        tvAuxiliaryVehicleDamage = rootView.findViewById(R.id.tv_auxiliary_vehicle_damage);
        countDownView = rootView.findViewById(R.id.takeCarCountDownView);
        tvTimerTip = rootView.findViewById(R.id.tv_timer_tip);
    }

    protected void bindListeners() {
        ivFixedAngle1.setOnClickListener(this);
        ivFixedAngle2.setOnClickListener(this);
        ivThumb1.setOnClickListener(this);
        ivThumb2.setOnClickListener(this);
        ivThumb3.setOnClickListener(this);
        ivThumb4.setOnClickListener(this);
        btnTakeCar.setOnClickListener(this);
        btnCarDamage.setOnClickListener(this);
        titleBar.setOnClickListener(this);
        // The scroll listener and the initial 300 ms hold exist only for countdown business types;
        // each scroll event pushes the gate back to 500 ms after the latest scroll.
        if (isCountDownEnabled()) {
            scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    postCountDown(500);
                }
            });
            postCountDown(300);
        }
    }

    protected void initData(Bundle bundle) {
        if (controlBean != null) {
            // orderNo must be set before refreshPictures below, because every slot is checked with
            // isExistPicture(orderNo).
            orderNo = controlBean.getmOrderNo();
        }
        if (!TextUtils.isEmpty(tipText)) {
            tvTimerTip.setText(tipText);
        }
        //计时器初始化
        if (TextUtils.equals(businessType, "3") || TextUtils.equals(businessType, "0")) {
            // Business types "3" and "0" show the passed time text, falling back to the literal
            // date-pattern text when none was given; all other types clear the countdown view.
            if(!TextUtils.isEmpty(timeText)){
                countDownView.setText(timeText);
            } else {
                countDownView.setText("yyyy-MM-dd HH:mm");
            }
        } else {
            countDownView.setText("");
        }
        refreshPictures();
    }

    /**
     * 延迟指定毫秒后才允许刷新计时器
     */
    private void postCountDown(long delayMillis) {
        // Closes the gate before rescheduling. Removing the previous readyRunnable means only the
        // last call's delay counts, e.g. scroll events at 0, 200 and 400 ms with a 500 ms delay
        // reopen it at 900 ms.
        countDownReady = false;
        mainHandler.removeCallbacks(readyRunnable);
        mainHandler.postDelayed(readyRunnable, delayMillis);
    }

    private boolean isCountDownEnabled() {
        // Countdown gating applies only to business types "1" and "4".
        return TextUtils.equals(businessType, "1") || TextUtils.equals(businessType, "4");
    }

    public void refreshPictures() {
        // The stored JSON wins here: in-memory changes that savePicsInfo has not yet written are
        // replaced.
        pictureMap = loadPicsInfo();
        // A missing context, no stored JSON or a parse failure all give null; the empty map that
        // replaces it makes the lookups below return null.
        if (pictureMap == null) {
            //索引从10000-10005，共6张图片
            pictureMap = new HashMap<>(6);
        }
        ReturnCarPicBean pic01 = pictureMap.get(BASE_REQUEST_CODE);
        ReturnCarPicBean pic02 = pictureMap.get(BASE_REQUEST_CODE + 1);
        ReturnCarPicBean pic03 = pictureMap.get(BASE_REQUEST_CODE + 2);
        ReturnCarPicBean pic04 = pictureMap.get(BASE_REQUEST_CODE + 3);
        ReturnCarPicBean pic05 = pictureMap.get(BASE_REQUEST_CODE + 4);
        ReturnCarPicBean pic06 = pictureMap.get(BASE_REQUEST_CODE + 5);
        // picList is rebuilt from the damage slots in key order, skipping missing ones, so gaps
        // close up: photos in slots +2 and +5 become thumbnails 1 and 2.
        picList.clear();

        // A slot counts only when its bean also passes isExistPicture for the current order;
        // otherwise the fixed-angle view is cleared.
        if (pic01 != null && pic01.isExistPicture(orderNo)) {
            loadImage(ivFixedAngle1, pic01.getUrl());
        } else {
            loadImage(ivFixedAngle1, null);
        }
        if (pic02 != null && pic02.isExistPicture(orderNo)) {
            loadImage(ivFixedAngle2, pic02.getUrl());
        } else {
            loadImage(ivFixedAngle2, null);
        }
        if (pic03 != null && pic03.isExistPicture(orderNo)) {
            picList.add(pic03);
        }
        if (pic04 != null && pic04.isExistPicture(orderNo)) {
            picList.add(pic04);
        }
        if (pic05 != null && pic05.isExistPicture(orderNo)) {
            picList.add(pic05);
        }
        if (pic06 != null && pic06.isExistPicture(orderNo)) {
            picList.add(pic06);
        }
        updateFixedAngleText();//更新文字提醒
        refreshThumbnails();//更新车损图
        logEvent("loadPics");
    }

    private void updateFixedAngleText() {
        ReturnCarPicBean pic01 = pictureMap.get(BASE_REQUEST_CODE);
        ReturnCarPicBean pic02 = pictureMap.get(BASE_REQUEST_CODE + 1);
        // Counts only the two fixed-angle slots, so the formatted hint shows 0, 1 or 2, e.g. 1
        // when only BASE_REQUEST_CODE holds a picture for this order.
        int count = 0;
        if (pic01 != null && pic01.isExistPicture(orderNo)) {
            count++;
        }
        if (pic02 != null && pic02.isExistPicture(orderNo)) {
            count++;
        }
        String text = String.format(getResources().getString(R.string.fs_auxiliary_fixed_angle), count);
        tvAuxiliaryFixedAngle.setText(text);
    }

    public void startCountDown(long remainTime) {
        // The value is always recorded, but it reaches the view only while the gate is open;
        // readyRunnable replays the recorded value when the gate reopens. Any exception is
        // swallowed.
        try {
            if (countDownView != null && countDownReady) {
                countDownView.updateRemaining(remainTime);
            }
            pendingCountDown = remainTime;
        } catch (Exception e) {

        }
    }

    /**
     * 是否有图片存在,true 存在
     */
    public boolean hasRequiredPictures() {
        // True as soon as any of the six slots holds a picture for the current order. Damage
        // photos count only after savePicsInfo or refreshPictures has put them into pictureMap. An
        // empty map or any exception gives false.
        try {
            if (pictureMap == null || pictureMap.size() == 0) {
                return false;
            }
            ReturnCarPicBean pic01 = pictureMap.get(BASE_REQUEST_CODE);
            ReturnCarPicBean pic02 = pictureMap.get(BASE_REQUEST_CODE + 1);
            ReturnCarPicBean pic03 = pictureMap.get(BASE_REQUEST_CODE + 2);
            ReturnCarPicBean pic04 = pictureMap.get(BASE_REQUEST_CODE + 3);
            ReturnCarPicBean pic05 = pictureMap.get(BASE_REQUEST_CODE + 4);
            ReturnCarPicBean pic06 = pictureMap.get(BASE_REQUEST_CODE + 5);
            if (pic01 != null && pic01.isExistPicture(orderNo)) {
                return true;
            }
            if (pic02 != null && pic02.isExistPicture(orderNo)) {
                return true;
            }
            if (pic03 != null && pic03.isExistPicture(orderNo)) {
                return true;
            }
            if (pic04 != null && pic04.isExistPicture(orderNo)) {
                return true;
            }
            if (pic05 != null && pic05.isExistPicture(orderNo)) {
                return true;
            }
            return pic06 != null && pic06.isExistPicture(orderNo);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // Fixed-angle views start a capture whose request code names the slot, thumbnails open the
        // viewer at their position, and the pick-up button goes through the notice request before
        // submitting.
        int viewId = view.getId();
        if (viewId == R.id.iv_01) {
            takePhoto(BASE_REQUEST_CODE);
        } else if (viewId == R.id.iv_02) {
            takePhoto(BASE_REQUEST_CODE + 1);
        } else if (viewId == R.id.iv_pic_1) {
            showPictureViewer(0);
        } else if (viewId == R.id.iv_pic_2) {
            showPictureViewer(1);
        } else if (viewId == R.id.iv_pic_3) {
            showPictureViewer(2);
        } else if (viewId == R.id.iv_pic_4) {
            showPictureViewer(3);
        } else if (viewId == R.id.btn_take_car) {
            showCheckTipDialog();
        } else if (viewId == R.id.btn_car_damage) {
            if (listener != null) {
                listener.refresh();
            }
        } else if (viewId == R.id.title_bar_back) {
            if (listener != null) {
                listener.stop();
            }
        }
    }

    private void showPictureViewer(int index) {
        // Sends all damage URLs in picList order so that index selects the tapped thumbnail; does
        // nothing when the gateway is null or there are no damage photos.
        ServiceGateway serviceGateway = ActivityRouter.getService();
        if (serviceGateway != null && picList.size() > 0) {
            ArrayList<String> urlList = new ArrayList<>(picList.size());
            for (int i = 0; i < picList.size(); i++) {
                urlList.add(picList.get(i).getUrl());
            }
            serviceGateway.go2lookPics(getActivity(), urlList, index);
        }
    }

    private void refreshThumbnails() {
        // One to four photos show that many thumbnails with position labels and set the rest
        // INVISIBLE, which keeps their layout space. Any other count, zero included, collapses all
        // four with GONE and clears their images.
        if (picList.size() == 1) {
            ivThumb1.setVisibility(View.VISIBLE);
            ivThumb2.setVisibility(View.INVISIBLE);
            ivThumb3.setVisibility(View.INVISIBLE);
            ivThumb4.setVisibility(View.INVISIBLE);

            loadImage(ivThumb1, picList.get(0).getUrl());
            ivThumb2.setImageResource(0);
            ivThumb3.setImageResource(0);
            ivThumb4.setImageResource(0);

            tvThumbName1.setText(picList.get(0).getPositionStr());
            tvThumbName1.setVisibility(View.VISIBLE);
            tvThumbName2.setVisibility(View.INVISIBLE);
            tvThumbName3.setVisibility(View.INVISIBLE);
            tvThumbName4.setVisibility(View.INVISIBLE);
        } else if (picList.size() == 2) {
            ivThumb1.setVisibility(View.VISIBLE);
            ivThumb2.setVisibility(View.VISIBLE);
            ivThumb3.setVisibility(View.INVISIBLE);
            ivThumb4.setVisibility(View.INVISIBLE);

            loadImage(ivThumb1, picList.get(0).getUrl());
            loadImage(ivThumb2, picList.get(1).getUrl());
            ivThumb3.setImageResource(0);
            ivThumb4.setImageResource(0);

            tvThumbName1.setText(picList.get(0).getPositionStr());
            tvThumbName2.setText(picList.get(1).getPositionStr());
            tvThumbName1.setVisibility(View.VISIBLE);
            tvThumbName2.setVisibility(View.VISIBLE);
            tvThumbName3.setVisibility(View.INVISIBLE);
            tvThumbName4.setVisibility(View.INVISIBLE);
        } else if (picList.size() == 3) {
            ivThumb1.setVisibility(View.VISIBLE);
            ivThumb2.setVisibility(View.VISIBLE);
            ivThumb3.setVisibility(View.VISIBLE);
            ivThumb4.setVisibility(View.INVISIBLE);

            loadImage(ivThumb1, picList.get(0).getUrl());
            loadImage(ivThumb2, picList.get(1).getUrl());
            loadImage(ivThumb3, picList.get(2).getUrl());
            ivThumb4.setImageResource(0);

            tvThumbName1.setText(picList.get(0).getPositionStr());
            tvThumbName2.setText(picList.get(1).getPositionStr());
            tvThumbName3.setText(picList.get(2).getPositionStr());
            tvThumbName1.setVisibility(View.VISIBLE);
            tvThumbName2.setVisibility(View.VISIBLE);
            tvThumbName3.setVisibility(View.VISIBLE);
            tvThumbName4.setVisibility(View.INVISIBLE);
        } else if (picList.size() == 4) {
            ivThumb1.setVisibility(View.VISIBLE);
            ivThumb2.setVisibility(View.VISIBLE);
            ivThumb3.setVisibility(View.VISIBLE);
            ivThumb4.setVisibility(View.VISIBLE);

            loadImage(ivThumb1, picList.get(0).getUrl());
            loadImage(ivThumb2, picList.get(1).getUrl());
            loadImage(ivThumb3, picList.get(2).getUrl());
            loadImage(ivThumb4, picList.get(3).getUrl());

            tvThumbName1.setText(picList.get(0).getPositionStr());
            tvThumbName2.setText(picList.get(1).getPositionStr());
            tvThumbName3.setText(picList.get(2).getPositionStr());
            tvThumbName4.setText(picList.get(3).getPositionStr());
            tvThumbName1.setVisibility(View.VISIBLE);
            tvThumbName2.setVisibility(View.VISIBLE);
            tvThumbName3.setVisibility(View.VISIBLE);
            tvThumbName4.setVisibility(View.VISIBLE);
        } else {
            ivThumb1.setVisibility(View.GONE);
            ivThumb2.setVisibility(View.GONE);
            ivThumb3.setVisibility(View.GONE);
            ivThumb4.setVisibility(View.GONE);
            ivThumb1.setImageResource(0);
            ivThumb2.setImageResource(0);
            ivThumb3.setImageResource(0);
            ivThumb4.setImageResource(0);
            tvThumbName1.setVisibility(View.GONE);
            tvThumbName2.setVisibility(View.GONE);
            tvThumbName3.setVisibility(View.GONE);
            tvThumbName4.setVisibility(View.GONE);
        }
        // The damage button and its question prompt appear only while no damage photo exists.
        if (picList.size() > 0) {
            btnCarDamage.setVisibility(View.GONE);
            tvAuxiliaryVehicleDamage.setText("");
        } else {
            btnCarDamage.setVisibility(View.VISIBLE);
            tvAuxiliaryVehicleDamage.setText("车辆是否存在损伤？");
        }
    }

    // takePhoto's body as the permission aspect's around-closure (TakeCarCheckIntClosure) runs it
    static void openCameraBody(TakeCarCheckFragment fragment, int requestCode, org.aspectj.lang.JoinPoint joinPoint) {
        // Passes the request code through unchanged, so the slot chosen in onClick is kept.
        fragment.takePhoto(requestCode);
    }

    @Permission(permissions = {Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE})
    private void takePhoto(final int requestCode) {
        // Every slot writes to the same photoPath, so each capture overwrites the previous
        // temporary file; only the request code tells onActivityResult which slot the file belongs
        // to.
        try {
            File dir = new File(AppConstants.PIC_DIR);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(photoPath);
            startActivityForResult(MiscUtils.createImageCaptureIntent(getContext(), file), requestCode);
        } catch (Exception e) {
            // Any exception while preparing the directory or launching the capture intent ends in
            // this toast asking for camera and storage permissions.
            ToastUtils.toast(getContext(), "请在设置中打开相机和读写权限！");
        }
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only codes BASE_REQUEST_CODE to +5 with RESULT_OK are handled; a cancelled capture
        // leaves all state as it was.
        if (resultCode == Activity.RESULT_OK && requestCode >= BASE_REQUEST_CODE && requestCode <= BASE_REQUEST_CODE + 5) {
            LoadingDialog.showLoadingCancelable(getContext(), false);
            // Input and output are both photoPath, so the compressed image replaces the captured
            // one in place.
            ImageCompressor.execute(new CompressTask(photoPath, photoPath, new CompressCallbackAdapter() {
                @Override
                public void onComplete() {
                    super.onComplete();
                    File file = new File(photoPath);
                    if (file.exists()) {
                        ReturnCarPicBean picBean;
                        if (pictureMap != null) {
                            picBean = pictureMap.get(requestCode);
                        } else {
                            picBean = null;
                        }
                        // When the slot already holds a picture for this order, its readKey is
                        // passed on so the upload can request deletion of the old file; a first
                        // upload passes null.
                        String readKey = null;
                        if (picBean != null && picBean.isExistPicture(orderNo)) {
                            readKey = picBean.getReadKey();
                        }
                        uploadPicture(requestCode, file, readKey);
                    } else {
                        // The loading dialog is closed here because no upload callback will run.
                        ToastUtils.toast(getContext(), "未选中需要上传的文件");
                        LoadingDialog.dismissLoading();
                    }
                }
            }));
        }
    }

    private void uploadPicture(final int requestCode, File compressFile, String readKey) {
        Map<String, RequestBody> params = new HashMap<>();
        RequestBody file = RequestBody.create(MediaType.parse("image/*"), compressFile);
        // The map key splices a filename into the part name text, so the part carries
        // compressFile's name.
        params.put("_file1\"; filename=\"" + compressFile.getName(), file);
        RequestBody internet = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "1");
        params.put("internet", internet);
        RequestBody userType = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), "");
        params.put("userType", userType);
        ServiceGateway serviceGateway = ActivityRouter.getService();
        // delReadKeys is added only when replacing a picture: the readKey is joined with the MD5
        // that the gateway computes for it, giving "key&digest".
        if (serviceGateway != null && !TextUtils.isEmpty(readKey)) {
            String md5 = serviceGateway.getMd5(readKey);
            readKey = readKey + "&" + md5;
            RequestBody keys = RequestBody.create(MediaType.parse("application/plain; charset=utf-8"), readKey);
            params.put("delReadKeys", keys);
        }
        MiscUtils.getApiService().uploadFiles(getActivity(), params, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object resp) {
                super.onSuccess(resp);
                LoadingDialog.dismissLoading();
                // The response is cast straight to ReturnCarPicBean and stamped with the current
                // orderNo, so it is stored tagged with this order.
                ReturnCarPicBean pic = (ReturnCarPicBean) resp;
                pic.setOrderNo(orderNo);
                // Order matters: setPicture must update picList before savePicsInfo folds it into
                // pictureMap and writes the JSON.
                setPicture(requestCode, pic);
                savePicsInfo();
                updateFixedAngleText();
                ToastUtils.toast(getContext(), "上传图片成功");
            }

            @Override
            public void onFailure(String resultCode, String message) {
                super.onFailure(resultCode, message);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(getContext(), message);
            }
        });
    }

    private void setPicture(int requestCode, ReturnCarPicBean pic) {
        // Fixed-angle codes load the image and go straight into pictureMap. Damage codes replace
        // the picList entry at position code - BASE_REQUEST_CODE - 2 and leave pictureMap to
        // savePicsInfo.
        if (requestCode == BASE_REQUEST_CODE) {
            loadImage(ivFixedAngle1, pic.getUrl());
        } else if (requestCode == BASE_REQUEST_CODE + 1) {
            loadImage(ivFixedAngle2, pic.getUrl());
        } else if (requestCode == BASE_REQUEST_CODE + 2) {
            // The entry at that position is removed before the insert, so an existing photo is
            // replaced rather than shifted; e.g. with three photos, code +3 removes index 1 and
            // inserts at 1, and the size stays 3.
            if (picList.size() >= 1) {
                picList.remove(0);
            }
            picList.add(0, pic);
        } else if (requestCode == BASE_REQUEST_CODE + 3) {
            if (picList.size() >= 2) {
                picList.remove(1);
            }
            picList.add(1, pic);
        } else if (requestCode == BASE_REQUEST_CODE + 4) {
            if (picList.size() >= 3) {
                picList.remove(2);
            }
            picList.add(2, pic);
        } else if (requestCode == BASE_REQUEST_CODE + 5) {
            if (picList.size() >= 4) {
                picList.remove(3);
            }
            picList.add(3, pic);
        }
        // The fixed-angle image views were already loaded above, so only damage changes need the
        // thumbnail refresh.
        if (requestCode >= BASE_REQUEST_CODE && requestCode <= BASE_REQUEST_CODE + 1) {
            pictureMap.put(requestCode, pic);
        } else {
            refreshThumbnails();
        }
    }

    public void loadImage(ImageView imageView, String url) {
        // A null or empty URL clears the view. Otherwise Glide center-crops the bitmap, then
        // RoundedBitmapTransformation rounds it with 14. Any exception leaves the view unchanged.
        if (imageView == null) return;
        try {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(0);
            } else {
                Glide.with(this).load(url).asBitmap()
                        .transform(new CenterCrop(getContext()), new RoundedBitmapTransformation(getContext(), 14))
                        .into(imageView);
            }
        } catch (Exception e) {

        }
    }

    private void savePicsInfo() {
        try {
            // Without a context it returns early, so neither pictureMap nor the stored JSON
            // changes; any later exception is swallowed as well.
            if (getContext() == null) return;
            logEvent("savePicsInfo 1111");
            // Clears keys +2 to +5 and re-inserts picList contiguously from +2: with two damage
            // photos they land at +2 and +3, and +4 and +5 are absent.
            if (pictureMap.size() > 0) {
                for (int i = BASE_REQUEST_CODE + 2; i <= BASE_REQUEST_CODE + 5; i++) {
                    pictureMap.remove(i);
                }
            }
            for (int i = 0; i < picList.size(); i++) {
                pictureMap.put(BASE_REQUEST_CODE + 2 + i, picList.get(i));
            }
            // The whole map, fixed-angle slots included, is stored as one JSON string under
            // take_car_check; apply writes it to disk asynchronously.
            String json = gson.toJson(pictureMap);
            SharedPreferences sp = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("take_car_check", json);
            editor.apply();
            logEvent("savePicsInfo 2222");
        } catch (Exception e) {
        }
    }

    private Map<Integer, ReturnCarPicBean> loadPicsInfo() {
        try {
            if (getContext() == null) return null;
            SharedPreferences sp = getContext().getSharedPreferences("", Context.MODE_PRIVATE);
            String json = sp.getString("take_car_check", null);
            if (!TextUtils.isEmpty(json)) {
                // The TypeToken lets Gson rebuild Integer keys and ReturnCarPicBean values instead
                // of generic maps. The method returns null without a context, without stored JSON,
                // or on any exception.
                Type type = new TypeToken<HashMap<Integer, ReturnCarPicBean>>() {
                }.getType();
                Map<Integer, ReturnCarPicBean> map = gson.fromJson(json, type);
                return map;
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void showCheckTipDialog() {
        LoadingDialog.showLoadingCancelable(getContext(), false);
        ReinurseInfoReq req = new ReinurseInfoReq();
        // The dictionary id follows businessType, and any value other than "0", "3" or "4" uses
        // the _1 id; e.g. businessType "4" with networkMappingCode "2" gives
        // Global_PickUpBusinessType_4_temp.
        if (TextUtils.equals("0", businessType)) {
            req.dictId = "Global_PickUpBusinessType_0";
        } else if (TextUtils.equals("3", businessType)) {
            req.dictId = "Global_PickUpBusinessType_3";
        } else if (TextUtils.equals("4", businessType)) {
            req.dictId = "Global_PickUpBusinessType_4";
        } else {
            req.dictId = "Global_PickUpBusinessType_1";
        }
        if (TextUtils.equals(networkMappingCode, "2")) {
            req.dictId += "_temp";
        }
        MiscUtils.getApiService().findGlobalAttr(getActivity(), req, null, new LoggingResultCallback() {
            @Override
            public void onSuccess(Object resp) {
                super.onSuccess(resp);
                ReinurseInfoResp result = (ReinurseInfoResp) resp;
                // A non-empty list shows the first entry's description as HTML in a dialog. An
                // empty or null list submits right away, with the loading dialog still open, and
                // submitCheckInfo shows it again.
                if (result.getList() != null && result.getList().size() > 0) {
                    LoadingDialog.dismissLoading();

                    Dialog dialog = new CustomAlertDialog.CustomAlertDialogBuilder(getContext())
                            .setCancelable(true, true)
                            .setTitle("")
                            .setMessageHtml(true)
                            .setMessage(result.getList().get(0).getDesc())
                            .setLeftButton("", new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog dialog, View id) {
                                    // Declining reports a pick-up event with false and an empty
                                    // message, and the check is not submitted.
                                    RentCarEvents.reportTakeCarWithPhoto(getContext(), businessType, false, "");
                                }
                            })
                            .setRightButton("", new CustomAlertDialog.OnButtonClickListener() {
                                @Override
                                public void onClick(CustomAlertDialog dialog, View id) {
                                    // Confirming is the only path from the dialog to
                                    // submitCheckInfo.
                                    submitCheckInfo();
                                }
                            }).create();
                    // Cancelling the dialog reports the same event as the left button.
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            RentCarEvents.reportTakeCarWithPhoto(getContext(), businessType, false, "");
                        }
                    });
                    dialog.show();
                } else {
                    submitCheckInfo();
                }
            }

            @Override
            public void onFailure(String resultCode, String message) {
                super.onFailure(resultCode, message);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(getContext(), message);
                // The failure event is reported only when a result code came back; the toast shows
                // in every case.
                if (!TextUtils.isEmpty(resultCode)) {
                    RentCarEvents.reportTakeCarWithPhoto(getContext(), businessType, false, "" + message);
                }
            }
        });

    }

    private void submitCheckInfo() {
        ValidateCarReq req = new ValidateCarReq();
        req.orderNo = orderNo;
        // Collects the URL of every slot that belongs to the current order, fixed-angle and damage
        // alike, in the map's iteration order. An empty map sends a null list instead of an empty
        // one.
        if (pictureMap.size() > 0) {
            List<String> urlList = new ArrayList<>();
            for (ReturnCarPicBean picBean : pictureMap.values()) {
                if (picBean != null && picBean.isExistPicture(orderNo)) {
                    urlList.add(picBean.getUrl());
                }
            }
            req.pictureList = urlList;
        } else {
            req.pictureList = null;
        }
        req.type = "02";//取车02
        req.businessType = businessType;
        LoadingDialog.showLoadingCancelable(getContext(), false);
        MiscUtils.getApiService().uploadCheckCarInfo(getActivity(), req, null, new LoggingResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // listener.start runs only while the activity is still alive and a listener is
                // set.
                if (AppUtils2.isActivityAlive(getActivity()) && listener != null) {
                    listener.start();
                }
            }

            @Override
            public void onFailure(String resultCode, String message) {
                super.onFailure(resultCode, message);
                LoadingDialog.dismissLoading();
                ToastHelper.showToast(getContext(), message);
                // Like the notice request, the failure event is reported only when a result code
                // is present.
                if (!TextUtils.isEmpty(resultCode)) {
                    RentCarEvents.reportTakeCarWithPhoto(getContext(), businessType, false, "" + message);
                }
            }
        });
    }

    /**
     * The body is empty, so the calls from refreshPictures and savePicsInfo have no effect.
     */
    private void logEvent(String msg) {
    }
}
