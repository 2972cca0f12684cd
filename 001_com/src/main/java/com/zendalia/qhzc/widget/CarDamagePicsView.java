/*
 * Shows tappable labels for car parts. On a tap it fetches the damage types for that part, then
 * either lists them in a bottom sheet for picking or, when there are none, goes straight to the
 * photo step. Clicks flow from onClick through requestDamageTypes to loadDamageTypes, which
 * answers from typeCache keyed by part code or from the network, caching each network answer. The
 * chosen part and types reach the host through OnCarDamagePicsListener. typeCache survives
 * recreation as JSON in SavedState, and detaching cancels the pending request and closes the
 * sheet.
 */
package com.zendalia.qhzc.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.gallelia.fszl.util.AppUtils2;

import com.google.gson.reflect.TypeToken;
import com.zendalia.qhzc.R;
import com.zendalia.qhzc.rx.ProgressSubscriber;
import com.zendalia.qhzc.rx.ResponseTransformer;
import com.zendalia.qhzc.bean.AuditDamagedPositionType;
import com.zendalia.qhzc.bean.CarDamagePicBean;
import com.zendalia.qhzc.model.OutMessage;
import com.zendalia.qhzc.network.Network;
import com.zendalia.qhzc.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qhzc.zendalia.com.model.AuditDamagedTypeReq;
import qhzc.zendalia.com.model.AuditDamagedTypeResp;
import app.util.SubscriptionUtils;
import qhzc.zendalia.com.widget.MBottomSheetDialog;

import rx.Observable;
import rx.Subscription;

public class CarDamagePicsView extends ConstraintLayout implements View.OnClickListener {
    private TextView plateNoView;
    private TextView carFaultView;
    private TextView carInteriorView;
    private TextView leftMirrorView;
    private TextView frontBumperView;
    private TextView rightMirrorView;
    private TextView engineLidView;
    private TextView leftFrontView;
    private TextView rightFrontView;
    private TextView leftFrontWheelView;
    private TextView rightFrontWheelView;
    private TextView leftDoorView;
    private TextView rightDoorView;
    private TextView leftBehindWheelView;
    private TextView rightBehindWheelView;
    private TextView leftBehindView;
    private TextView rightBehindView;
    private TextView trunkView;
    private TextView carTopView;
    private TextView behindBumperView;

    /**
     * Latest damage-type request; it is replaced on each click and cancelled on detach, so only
     * the newest tap's answer is handled.
     */
    private Subscription requestSubscription;
    /**
     * The sheet shown most recently, kept so that a new tap or detachment can close it.
     */
    private MBottomSheetDialog bottomSheetDialog;
    /**
     * May be null; photo callbacks are skipped until a host registers one.
     */
    private OnCarDamagePicsListener listener;
    // 车损类型本地缓存
    private Map<String, List<AuditDamagedTypeResp.AuditDamagedTypeBean>> typeCache = new HashMap(20);

    public CarDamagePicsView(Context context) {
        this(context, null);
    }

    public CarDamagePicsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Must run once, as the constructor does. Each of the 20 labels gets this view as its click
     * listener and its AuditDamagedPositionType as its tag, which onClick later reads back to know
     * which part was tapped.
     */
    public void initViews(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_car_damage_pics, this);
        plateNoView = findViewById(R.id.tvCarPlateNo);
        carFaultView = findViewById(R.id.tvCarFault);
        carInteriorView = findViewById(R.id.tvCarInterior);
        leftMirrorView = findViewById(R.id.tvLeftMirror);
        frontBumperView = findViewById(R.id.tvFrontBumper);
        rightMirrorView = findViewById(R.id.tvRightMirror);
        engineLidView = findViewById(R.id.tvEngineLid);
        leftFrontView = findViewById(R.id.tvLeftFront);
        rightFrontView = findViewById(R.id.tvRightFront);
        leftFrontWheelView = findViewById(R.id.tvLeftFrontWheel);
        rightFrontWheelView = findViewById(R.id.tvRightFrontWheel);
        leftDoorView = findViewById(R.id.tvLeftDoor);
        rightDoorView = findViewById(R.id.tvRightDoor);
        leftBehindWheelView = findViewById(R.id.tvLeftBehindWheel);
        rightBehindWheelView = findViewById(R.id.tvRightBehindWheel);
        leftBehindView = findViewById(R.id.tvLeftBehind);
        rightBehindView = findViewById(R.id.tvRightBehind);
        trunkView = findViewById(R.id.tvTrunk);
        carTopView = findViewById(R.id.tvCarTop);
        behindBumperView = findViewById(R.id.tvBehindBumper);
        plateNoView.setOnClickListener(this);
        carFaultView.setOnClickListener(this);
        carInteriorView.setOnClickListener(this);
        leftMirrorView.setOnClickListener(this);
        frontBumperView.setOnClickListener(this);
        rightMirrorView.setOnClickListener(this);
        engineLidView.setOnClickListener(this);
        leftFrontView.setOnClickListener(this);
        rightFrontView.setOnClickListener(this);
        leftFrontWheelView.setOnClickListener(this);
        rightFrontWheelView.setOnClickListener(this);
        leftDoorView.setOnClickListener(this);
        rightDoorView.setOnClickListener(this);
        leftBehindWheelView.setOnClickListener(this);
        rightBehindWheelView.setOnClickListener(this);
        leftBehindView.setOnClickListener(this);
        rightBehindView.setOnClickListener(this);
        trunkView.setOnClickListener(this);
        carTopView.setOnClickListener(this);
        behindBumperView.setOnClickListener(this);
        plateNoView.setTag(AuditDamagedPositionType.CAR_PLATE_NO);
        carFaultView.setTag(AuditDamagedPositionType.CAR_FAULT);
        carInteriorView.setTag(AuditDamagedPositionType.CAR_INTERIOR);
        leftMirrorView.setTag(AuditDamagedPositionType.LEFT_MIRROR);
        frontBumperView.setTag(AuditDamagedPositionType.FRONT_BUMPER);
        rightMirrorView.setTag(AuditDamagedPositionType.RIGHT_MIRROR);
        engineLidView.setTag(AuditDamagedPositionType.Engine_Lid);
        leftFrontView.setTag(AuditDamagedPositionType.LEFT_FRONT);
        rightFrontView.setTag(AuditDamagedPositionType.RIGHT_FRONT);
        leftFrontWheelView.setTag(AuditDamagedPositionType.LEFT_FRONT_WHEEL);
        rightFrontWheelView.setTag(AuditDamagedPositionType.RIGHT_FRONT_WHEEL);
        leftDoorView.setTag(AuditDamagedPositionType.LEFT_DOOR);
        rightDoorView.setTag(AuditDamagedPositionType.RIGHT_DOOR);
        leftBehindWheelView.setTag(AuditDamagedPositionType.LEFT_BEHIND_WHEEL);
        rightBehindWheelView.setTag(AuditDamagedPositionType.RIGHT_BEHIND_WHEEL);
        leftBehindView.setTag(AuditDamagedPositionType.LEFT_BEHIND);
        rightBehindView.setTag(AuditDamagedPositionType.RIGHT_BEHIND);
        trunkView.setTag(AuditDamagedPositionType.TRUNK);
        carTopView.setTag(AuditDamagedPositionType.CAR_TOP);
        behindBumperView.setTag(AuditDamagedPositionType.BEHIND_BUMPER);
    }

    /**
     * 根据车损所属部位，请求后台返回相应的二级类型。每个部位的二级类型会缓存。
     */
    private Observable<List<AuditDamagedTypeResp.AuditDamagedTypeBean>> loadDamageTypes(AuditDamagedPositionType type) {
        // A cached entry may be an empty list, since extractList stores one for a null response
        // list; that part then skips the network and goes straight to the photo step.
        if (typeCache.containsKey(type.getpCode())) {
            // Emits the cached list once on subscription, with no network call.
            return Observable.just(typeCache.get(type.getpCode()));
        }

        AuditDamagedTypeReq req = new AuditDamagedTypeReq();
        req.setPlaceNo(type.getpCode());
        // Only successful responses reach cacheTypes, so a failed request caches nothing and the
        // next tap on that part retries.
        return Network.getBNApi().queryAuditDamagedType(new OutMessage<>(req))
                .compose(new ResponseTransformer(getContext(), 111).<AuditDamagedTypeResp>transformer())
                .map(CarDamagePicsView::extractList)
                .map(list -> cacheTypes(type, list));
    }

    /**
     * 提取出车损类型列表。
     */
    private static List extractList(AuditDamagedTypeResp resp) {
        // A null list becomes an empty one, so cacheTypes and the subscriber never get null from
        // the network path.
        if (resp.list() != null) {
            return resp.list();
        } else {
            return new ArrayList();
        }
    }

    /**
     * 把后台返回的车损类型缓存到Map中，方便用户以后再次选择时可以直接从Map中取，而不用再次请求网络。
     */
    private List cacheTypes(AuditDamagedPositionType type, List list) {
        // Overwrites any earlier entry for the same part code and passes the list on unchanged to
        // the subscriber.
        typeCache.put(type.getpCode(), list);
        return list;
    }

    @Override
    public void onClick(View v) {
        // Only the tagged part labels trigger a request.
        if (v.getTag() != null && v.getTag() instanceof AuditDamagedPositionType) {
            AuditDamagedPositionType type = (AuditDamagedPositionType) v.getTag();
            requestDamageTypes(type);
        }
    }

    private void requestDamageTypes(AuditDamagedPositionType type) {
        // Cancels the previous request first, so tapping two parts quickly handles only the second
        // part's result.
        SubscriptionUtils.unsubscribe(requestSubscription);
        requestSubscription = loadDamageTypes(type)
                .subscribe(new ProgressSubscriber<List<AuditDamagedTypeResp.AuditDamagedTypeBean>>(getContext(), false) {
                    @Override
                    public void _onNext(List<AuditDamagedTypeResp.AuditDamagedTypeBean> o) {
                        handleTypes(o);
                    }

                    public void handleTypes(List<AuditDamagedTypeResp.AuditDamagedTypeBean> o) {
                        // An empty or null list means the part has no subtypes. The host is asked
                        // for a photo with both type beans null, and no sheet opens.
                        if (o == null || o.size() == 0) {
                            // 后台返回的车损类型列表数据为空，跳拍照页面
                            if (listener != null) {
                                listener.onTakePhoto(CarDamagePicsView.this, type, null, null);
                            }
                            return;
                        }
                        showDamageDialog(type, o);
                    }

                    @Override
                    public void _onError(String code, String message) {
                        // Errors only show a toast; nothing is cached and no listener call is
                        // made.
                        ToastUtils.makeToast(CarDamagePicsView.this.getContext(), message);
                    }
                });
    }

    /**
     * 点击部位后，显示部位对应的车损类型列表
     */
    private void showDamageDialog(AuditDamagedPositionType type, @NonNull List<AuditDamagedTypeResp.AuditDamagedTypeBean> list) {
        // Closes a sheet still open from an earlier tap, so only one shows at a time.
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        // Each sheet gets its own dialog, and the callbacks capture that local. Closing or
        // confirming therefore acts on the sheet they belong to, even after bottomSheetDialog
        // points to a newer one.
        MBottomSheetDialog dialog = new MBottomSheetDialog(getContext());
        CarDamageView contentView = new CarDamageView(getContext());
        contentView.setOnCarDamageListener(new CarDamageView.OnCarDamageListener() {
            @Override
            public void onClose(CarDamageView view) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CarDamageView view, AuditDamagedPositionType positionType,
                                  AuditDamagedTypeResp.AuditDamagedTypeBean typeBean, AuditDamagedTypeResp.AuditDamagedTypeBean subTypeBean) {
                // Guarded because the sheet may already have been dismissed, for instance by a
                // newer tap or by detachment.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (listener != null) {
                    listener.onTakePhoto(CarDamagePicsView.this, positionType, typeBean, subTypeBean);
                }
            }
        });
        contentView.setData(type, list);
        dialog.setContentView(contentView);
        dialog.show();
        // Recorded only after show, so that onDetachedFromWindow and the next tap can close it.
        bottomSheetDialog = dialog;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops a late response from opening a sheet or calling the host for a
        // view no longer on screen.
        SubscriptionUtils.unsubscribe(requestSubscription);
        if (bottomSheetDialog != null && bottomSheetDialog.isShowing()) {
            bottomSheetDialog.dismiss();
        }
        super.onDetachedFromWindow();
    }

    @Nullable
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        // The framework saves view state only for views that have an id, so the cache survives
        // recreation only when this view has one.
        SavedState ss = new SavedState(superState);
        // 保存一级类型和二级类型
        try {
            // Serialisation failures are swallowed, leaving json null so that restore keeps the
            // current cache.
            ss.json = AppUtils2.getGson().toJson(typeCache);
        } catch (Exception ex) {
        }
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState above; any other Parcelable type throws
        // ClassCastException here.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        try {
            // With no saved JSON the existing cache is kept. Otherwise the whole map is replaced
            // by the parsed one, and parse errors are swallowed.
            if (!TextUtils.isEmpty(ss.json)) {
                // The anonymous TypeToken subclass keeps the generic map and list element types,
                // so Gson builds AuditDamagedTypeBean objects rather than plain maps.
                Type listType = new TypeToken<HashMap<String, List<AuditDamagedTypeResp.AuditDamagedTypeBean>>>() {
                }.getType();
                typeCache = AppUtils2.getGson().fromJson(ss.json, listType);
            }
        } catch (Exception ex) {
        }
    }

    public void setOnCarDamagePicsListener(OnCarDamagePicsListener listener) {
        this.listener = listener;
    }

    public void showPicture(CarDamagePicBean bean) {
    }

    /**
     * Called with both beans null when a part has no damage types, or with the sheet's choices
     * after confirmation.
     */
    public interface OnCarDamagePicsListener {
        void onTakePhoto(CarDamagePicsView view, AuditDamagedPositionType positionType,
                         AuditDamagedTypeResp.AuditDamagedTypeBean typeBean, AuditDamagedTypeResp.AuditDamagedTypeBean subTypeBean);
    }

    /**
     * Carries the superclass state plus the cache JSON; the Parcel constructor must read fields in
     * the order writeToParcel writes them.
     */
    static class SavedState extends BaseSavedState {
        String json;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.json = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.json);
        }

        /**
         * Required for the framework to rebuild SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR =
                new Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }
}
