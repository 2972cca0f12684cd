/*
 * A bottom-sheet panel that lists the cars available at one park over the map and lets the user
 * book one, or ask to be notified when a car frees up. setCarList must run first: it stores the
 * map, the locations, the park and the car list in fields that the later click handlers read.
 * Tapping a car saves a map screenshot to a file and then sends an Intent with the park data to
 * the booking screen through the router. When the list is empty, the notify-me button first checks
 * for an existing reminder and then adds one, possibly after the user confirms a change.
 */
package com.zendalia.qhzc.nowUseCar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.gallelia.fszl.bean.SelectCarListLocal;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.util.AppUtils2;

import com.amap.api.maps.AMap;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.ui.activity.ReturnCarParksActivity;
import com.zendalia.qhzc.ui.home3.HomeCarListAdapter;
import com.zendalia.qhzc.ui.home3.HomeParkDetailView;
import com.zendalia.qhzc.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.umeng.Statistics;

import mqj.com.amap.MyLocation;

import qhzc.zendalia.com.bean.ApiReqData;
import qhzc.zendalia.com.bean.OpenedCityBean;
import net.LoggingResultCallback;
import qhzc.zendalia.com.model.AddParkFreeCarRemindReq;
import qhzc.zendalia.com.model.AddParkFreeCarRemindResp;
import qhzc.zendalia.com.model.CheckUmFreeCarRemindReq;
import qhzc.zendalia.com.model.CheckUmFreeCarRemindResp;
import qhzc.zendalia.com.model.ParkBean;
import qhzc.zendalia.com.model.SearchCarByParkNoResp.CarListBean;
import app.util.MiscUtils;
import app.util.LoadingDialog;
import app.util.DensityUtil;
import app.util.ItemType;
import qhzc.zendalia.com.widget.CustomAlertDialog;

import rx.functions.Action1;
import qhzc.zendalia.com.util.Constants;

/**
 * 首页可用车辆列表：
 *
 */
public class NowUseCarListView extends CoordinatorLayout {

    /**
     * Kept from the constructor and cast to Activity when the return-park screen is opened, so the
     * view must be built with an Activity context.
     */
    private Context context;

    // 数据
    private List<ItemType> carItems = new ArrayList<>();

    // 适配器
    private HomeCarListAdapter adapter;

    // 控件: 空白提示布局
    private RelativeLayout emptyView;
    // 控件: 列表控件
    private RecyclerView recyclerView;

    // 控件: 网点信息
    private HomeParkDetailView parkDetailView;

    // 控件: 查询还车网点
    private ConstraintLayout queryReturnParkLayout;

    // 控件: 关闭按钮
    private ImageView closeView;

    // 底部面板行为
    private BottomSheetBehavior<ConstraintLayout> bottomSheetBehavior;

    /**
     * Set only by setCarList; startCarSelection returns early while it is null, so no car can be
     * booked before setCarList runs.
     */
    private AMap aMap;

    /**
     * Both locations are passed through to ReturnCarParksActivity, and cityLocation also becomes
     * the return city extra; either may be null.
     */
    private MyLocation userLocation;
    private MyLocation cityLocation;

    // 网点信息
    private ParkBean park;
    // 网点车辆
    private SelectCarListLocal selectedCarList;

    /**
     * Delegates with null attributes so that creation from code and from XML both run init.
     */
    public NowUseCarListView(@NonNull Context context) {
        this(context, null);
    }

    public NowUseCarListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;

        // Inflates with this view as the parent, which is why the findViewById calls below can
        // find the children.
        LayoutInflater.from(context).inflate(R.layout.view_now_car_list, this);

        // 车辆列表面板
        ConstraintLayout nowUseCarSheet = findViewById(R.id.root);
        // BottomSheetBehavior.from throws unless the sheet's layout params carry a
        // BottomSheetBehavior, which the inflated layout must supply.
        bottomSheetBehavior = BottomSheetBehavior.from(nowUseCarSheet);
        // The collapsed sheet shows 260dp, converted to pixels for the current screen density.
        bottomSheetBehavior.setPeekHeight(DensityUtil.dp2px(getContext(), 260));
        // 设置是否可以隐藏
        bottomSheetBehavior.setHideable(true);
        // 隐藏幕布
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // 汽车列表
        recyclerView = findViewById(R.id.recycler_view);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(getResources().getDrawable(R.drawable.car_list_recyclerview_divider));
        recyclerView.addItemDecoration(itemDecoration);

        LinearLayoutManager llManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(llManager);
        // The adapter wraps the carItems list itself, so setCarList can refill that same list and
        // call notifyDataSetChanged instead of building a new adapter.
        if (adapter == null) {
            adapter = new HomeCarListAdapter(getContext(), carItems);
            recyclerView.setAdapter(adapter);
        }
        // The adapter reports an action code, the clicked view and the row position.
        adapter.setOnItemClickListener((code, v, index) -> onCarItemClick(code, v, index));

        emptyView = findViewById(R.id.rl_empty_view);
        Button pushMeBtn = findViewById(R.id.btn_notify_me);

        // 网点
        parkDetailView = findViewById(R.id.parkDetailView);
        queryReturnParkLayout = findViewById(R.id.cl_query_return_park);
        closeView = findViewById(R.id.iv_close);

        pushMeBtn.setOnClickListener(v -> onNotifyMeClick(v));
        // 关闭车辆列表
        closeView.setOnClickListener(v -> onCloseClick(v));
        // 查询还车网点
        queryReturnParkLayout.setOnClickListener(v -> onReturnParkClick(v));
    }


    // 点击车辆事件
    private void onCarItemClick(int code, View v, int index) {
        // Only code 101 is acted on, and other codes are ignored. The index reads carItems
        // directly, so it must equal the adapter position, and the cast assumes that row holds a
        // CarListBean.
        if (code == 101) { /*选择车辆*/
            startCarSelection(selectedCarList, (CarListBean) carItems.get(index), index);
        }
    }

    // 点击通知我事件
    private void onNotifyMeClick(View v) {
        checkFreeCarRemind();
    }

    // 关闭车辆列表视图
    private void onCloseClick(View v) {
        if (bottomSheetBehavior != null) { // 隐藏列表
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        }
    }

    // 点击还车网点
    private void onReturnParkClick(View v) {
        // Uses the park and locations stored by the last setCarList, which are still null if that
        // never ran.
        ReturnCarParksActivity.start((Activity) context, userLocation, null, cityLocation, park, -1);
        Statistics.INSTANCE.fszlOrderEvent(getContext(), "park_returnCarPark_query");
    }


    // ============================ behavior stuff ======================================
    public void setBottomSheetCallback(BottomSheetBehavior.BottomSheetCallback cb) {
        // Each behavior method checks for null, although init always sets the behavior during
        // construction.
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setBottomSheetCallback(cb);
        }
    }

    public void setBehaviorState(int state) {
        if (bottomSheetBehavior != null) {
            bottomSheetBehavior.setState(state);
        }
    }

    /**
     * Returns -1 when there is no behavior, a value outside BottomSheetBehavior's state constants.
     */
    public int getBehaviorState() {
        if (bottomSheetBehavior != null) {
            return bottomSheetBehavior.getState();
        }
        return -1;
    }


    // 设置车辆数据
    public void setCarList(final AMap aMap,
                           MyLocation userLocation,
                           MyLocation cityLocation,
                           ParkBean park,
                           SelectCarListLocal carList) {
        // A null map or list returns before any field changes, so the previously shown park and
        // cars stay as they were.
        if (aMap == null || carList == null) {
            return;
        }

        this.aMap = aMap;

        this.userLocation = userLocation;
        this.cityLocation = cityLocation;
        this.park = park;
        this.selectedCarList = carList;

        parkDetailView.setVisibility(VISIBLE);
        queryReturnParkLayout.setVisibility(VISIBLE);
        // 设置网点信息
        setParkInfo(carList);

        // carList.getList() is copied into a new list so that its size can be checked before
        // carItems is touched.
        final List<ItemType> list = new ArrayList<>();
        list.addAll(carList.getList());

        // Empty case: the empty view holding the notify-me button is shown, and the list is made
        // INVISIBLE, so it keeps its layout space.
        if (list.size() == 0) {
            emptyView.setVisibility(VISIBLE);
            recyclerView.setVisibility(INVISIBLE);
        } else {
            emptyView.setVisibility(GONE);
            recyclerView.setVisibility(VISIBLE);
            // Refills carItems in place rather than replacing it, because the adapter holds this
            // exact list instance.
            carItems.clear();
            carItems.addAll(list);
            // The adapter is created in init, so the notify branch is the normal path here.
            if (adapter == null) {
                adapter = new HomeCarListAdapter(getContext(), carItems);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }


    private void setParkInfo(SelectCarListLocal carList) {
        if (carList == null) {
            return;
        }
        // A fixed id is passed with the park number, name, type name and pay feature read from the
        // list's base info.
        String netId = "1";
        parkDetailView.setParkInfo(carList.getBookcarBaseInfoBean().getParkNo(),
                carList.getBookcarBaseInfoBean().getParkName(),
                carList.getBookcarBaseInfoBean().getParkTypeName()
                , carList.getBookcarBaseInfoBean().getPayFeature()
                , netId);
    }


    //////////////////////网点没有车的情况下进行预约/////////////////////////////////////////////
    //点击通知我
    private void checkFreeCarRemind() {
        // Needs the list, its base info, and a non-empty park name and number; otherwise it shows
        // a data-error toast and sends no request.
        if (selectedCarList == null
                || selectedCarList.getBookcarBaseInfoBean() == null
                || TextUtils.isEmpty(selectedCarList.getBookcarBaseInfoBean().getParkName())
                || TextUtils.isEmpty(selectedCarList.getBookcarBaseInfoBean().getParkNo())
                ) {
            ToastUtils.makeToast(getContext(), "数据异常，请稍后重试");
            return;
        }
        final String parkNo = selectedCarList.getBookcarBaseInfoBean().getParkNo();
        final String parkName = selectedCarList.getBookcarBaseInfoBean().getParkName();

        // From here the loading dialog stays up until a callback dismisses it, either directly or
        // through addFreeCarRemind's callbacks.
        LoadingDialog.showLoadingCancelable(getContext(), false);
        CheckUmFreeCarRemindReq req = new CheckUmFreeCarRemindReq();
        req.setParkNo(parkNo);
        req.setParkName(parkName);
        MiscUtils.getApiService().checkUmFreeCarRemind((Activity) getContext(), req, new ApiReqData(Constants.DONT_FINISH_WITH_CLOSE_DIALOG), new LoggingResultCallback() {

            // If the server returns earlier reminder content, a dialog shows it: Cancel does
            // nothing, and Confirm adds a new reminder. With no content the reminder is added at
            // once, and the loading dialog stays visible because addFreeCarRemind shows it again.
            public void handleCheckResult(CheckUmFreeCarRemindResp resp) {
                super.onSuccess(resp);
                // The response arrives asynchronously, so UI work is skipped if the context is no
                // longer valid.
                if (!MiscUtils.isContextValid(getContext())) {
                    return;
                }
                String lastRemindSetContent = resp.getLastRemindSetContent();
                if (!TextUtils.isEmpty(lastRemindSetContent)) {
                    LoadingDialog.dismissLoading();
                    new CustomAlertDialog.CustomAlertDialogBuilder(getContext()).setTitle("有车提醒").setMessage(lastRemindSetContent)
                            .setCancelable(true).setLeftButton("取消", null)
                            .setRightButton("确认变更", (dialog, v) -> onConfirmChange(parkNo, parkName, dialog, v)).show();
                } else {
                    addFreeCarRemind(parkNo, parkName);
                }

            }

            // On failure the loading dialog is dismissed and the server's description is shown as
            // a toast.
            @Override
            public void onFailure(String code,
                                  String desc) {
                super.onFailure(code, desc);
                if (!MiscUtils.isContextValid(getContext())) {
                    return;
                }
                LoadingDialog.dismissLoading();
                ToastUtils.makeToast(getContext(), desc);
            }


            private void onConfirmChange(String parkNo,
                                         String parkName, CustomAlertDialog dialog, View v) {
                addFreeCarRemind(parkNo, parkName);
            }


            // The callback receives a plain Object, which is cast and routed to handleCheckResult;
            // that method calls super.onSuccess so the base callback still sees the response.
            @Override
            public void onSuccess(Object o) {
                handleCheckResult((CheckUmFreeCarRemindResp) o);
            }
        });
        // Logged as soon as the request is sent, whatever its outcome.
        Statistics.INSTANCE.appExperienceEvent(getContext(), "networkStockOfCarAlert");
    }


    /**
     * Reached either directly or after the user confirms a change; on success it shows the
     * server's tips text in a dialog with a single button.
     */
    private void addFreeCarRemind(String parkNo,
                                  String parkName) {
        LoadingDialog.showLoadingCancelable(getContext(), false);
        AddParkFreeCarRemindReq req = new AddParkFreeCarRemindReq();
        req.setParkNo(parkNo);
        req.setParkName(parkName);
        MiscUtils.getApiService().addParkFreeCarRemind((Activity) getContext(), req, new ApiReqData(Constants.DONT_FINISH_WITH_CLOSE_DIALOG), new LoggingResultCallback() {

            public void handleAddResult(AddParkFreeCarRemindResp resp) {
                super.onSuccess(resp);
                if (!MiscUtils.isContextValid(getContext())) {
                    return;
                }
                LoadingDialog.dismissLoading();
                new CustomAlertDialog.CustomAlertDialogBuilder(getContext()).setTitle("有车提醒").setMessage(resp.getTips())
                        .setCancelable(true).setRightButton("我知道了", null).show();
            }

            @Override
            public void onFailure(String code,
                                  String desc) {
                super.onFailure(code, desc);
                if (!MiscUtils.isContextValid(getContext())) {
                    return;
                }
                LoadingDialog.dismissLoading();
                ToastUtils.makeToast(getContext(), desc);
            }

            @Override
            public void onSuccess(Object o) {
                handleAddResult((AddParkFreeCarRemindResp) o);
            }
        });
    }

    // 选择车辆
    public void selectCar(CarListBean car) {
        // Uses the car's own index instead of an adapter position, together with the list stored
        // by setCarList.
        startCarSelection(selectedCarList, car, car.getIndex());
    }

    // 选择车辆
    private void startCarSelection(SelectCarListLocal carList,
                                   CarListBean car,
                                   int index) {
        // With no map, no car or a dead Activity nothing happens, and the loading dialog is never
        // shown.
        if (aMap == null || car == null || !AppUtils2.isActivityAlive(getContext())) {
            return;
        }

        LoadingDialog.showLoadingCancelable(getContext(), false);

        // Navigation waits for the asynchronous screenshot, and goToBookCar dismisses the loading
        // dialog shown just above.
        captureMapShot(aMap, screenPath -> goToBookCar(carList, index, car, screenPath));
    }

    // 前往预约车辆
    private void goToBookCar(SelectCarListLocal carList,
                             int index,
                             CarListBean car,
                             String screenPath) {
        LoadingDialog.dismissLoading();

        Intent intent = new Intent();
        // The whole park list and the chosen index are both sent. The screenshot path is null when
        // capture or saving failed.
        intent.putExtra("park_datas", carList);
        intent.putExtra("index", index);
        intent.putExtra("map_shot_path", screenPath);

        // The city extra is set only when a city location is known; latitude and longitude become
        // strings, for example 31.23 becomes "31.23".
        if (cityLocation != null) {
            OpenedCityBean cityBean = new OpenedCityBean();
            cityBean.setCityId(cityLocation.getCitycode());
            cityBean.setCityName(cityLocation.getCity());
            cityBean.setLatitude(String.valueOf(cityLocation.getLat()));
            cityBean.setLongitude(String.valueOf(cityLocation.getLon()));
            intent.putExtra("return_car_city", cityBean);
        }

        // The park extra is added even when park is null.
        intent.putExtra("return_car_park", park);

        // With no router service, nothing is opened, but the selection event below is still
        // logged. overridePendingTransition(0, 0) turns off the transition animation.
        if (ActivityRouter.getService() != null) {
            ActivityRouter.getService().go2bookCar(intent, getContext());
            ((Activity) getContext()).overridePendingTransition(0, 0);
        }

        // Capacity 1 because exactly one attribute, the car model name, is recorded.
        HashMap<String, String> attr = new HashMap<>(1);
        attr.put("model", car.getCarModelName());
        Statistics.INSTANCE.fszlOrderEvent(getContext(), "rentmin_select_car", attr);
    }

    private void captureMapShot(AMap aMap, @NonNull Action1<String> callback) {
        // AMap offers two screenshot callbacks, and only the one that takes just the bitmap does
        // any work.
        aMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {
            @Override
            public void onMapScreenShot(Bitmap bitmap, int i) {

            }

            @Override
            public void onMapScreenShot(Bitmap bitmap) {

                // A null bitmap still triggers the callback with null, so goToBookCar runs and the
                // loading dialog is dismissed.
                if (bitmap == null) {
                    callback.call(null);
                    return;
                }

                FileOutputStream fos = null;
                try {
                    // A single fixed file in the app's private files directory is reused, so each
                    // screenshot replaces the last; any old file is deleted before writing.
                    String path = getContext().getFilesDir().getAbsolutePath() + File.separator + "map_shot.jpg";
                    File file = new File(path);
                    if (file.exists()) {
                        file.delete();
                    }
                    fos = new FileOutputStream(path);
                    // JPEG at quality 80; if compress returns false, the callback gets null
                    // instead of the path.
                    boolean compressSuccess = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                    // Flush and close errors are only printed, so the callback below still runs.
                    try {
                        fos.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    callback.call(compressSuccess ? path : null);

                } catch (FileNotFoundException e) {
                    callback.call(null);
                }
            }

        });


    }

}
