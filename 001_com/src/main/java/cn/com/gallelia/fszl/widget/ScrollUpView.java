/*
 * Hosts four panels and switches which one is visible: the one-key find-car view, the
 * cl_no_loc_city panel with its location and help buttons, the simple take-car countdown and the
 * simple use-car view. The show methods pick a panel through the visibility helpers, which hide
 * and, where asked, reset the others. The class also listens to its three child views and forwards
 * their clicks and the countdown end to the EventTracker as a category and action pair. The
 * location button's click passes through SingleClickAspect before onClickBody records it.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.callback.EventTracker;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class ScrollUpView extends RelativeLayout implements OneKeyFindCarView.OnOneKeyFindCarListener, SimpleTakeCarView.OnSimpleTakeCarListener, SimpleUseCarView.OnSimpleUseCarListener {
    private ConstraintLayout clNoLocCity;
    private ImageView ivNoLocCityLocation, ivService;
    private OneKeyFindCarView oneKeyFindCarView;
    private SimpleTakeCarView simpleTakeCarView;
    private SimpleUseCarView simpleUseCarView;
    /**
     * Receives every tracking event. Each use is null-checked, so events are dropped until
     * setOnScrollUpListener is called.
     */
    protected EventTracker scrollUpListener;

    public ScrollUpView(@NonNull Context context) {
        this(context, null);
    }

    public ScrollUpView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Order matters: initListeners needs the child views that initViews finds in the inflated
        // layout.
        initViews();
        initListeners();
        initDatas();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.fs_view_scroll_up, this);
        clNoLocCity = findViewById(R.id.cl_no_loc_city);
        ivNoLocCityLocation = findViewById(R.id.iv_no_loc_city_location);
        ivService = findViewById(R.id.iv_no_loc_city_service);
        oneKeyFindCarView = findViewById(R.id.oneKeyFindCarView);
        simpleTakeCarView = findViewById(R.id.simpleTakeCarView);
        simpleUseCarView = findViewById(R.id.simpleUseCarView);
    }

    private void initListeners() {
        oneKeyFindCarView.setOnOneKeyFindCarListener(this);
        simpleTakeCarView.setOnSimpleTakeCarListener(this);
        simpleUseCarView.setOnSimpleUseCarListener(this);
        ivNoLocCityLocation.setOnClickListener(new LocationClickListener(this));
        ivService.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null) {
                    return;
                }
                ServiceGateway gateway = ActivityRouter.getService();
                if (gateway == null) {
                    return;
                }
                // The context is cast to Activity, so this click needs the view to live in an
                // Activity context. A null gateway from ActivityRouter makes the click do nothing.
                gateway.go2h5((Activity) getContext(), WebUrls.getHelpCenterUrl(getContext()));
            }
        });
    }

    private void initDatas() {
    }

    /*--------------------------------------------简约用车界面的对外接口--------------------------------------------*/

    /**
     * 简约取车页面，是否在计算时间
     */
    public boolean isStartTimer4TakeCar() {
        // False both when the child view is missing and when no countdown object exists. A
        // finished countdown still counts until the view is reset.
        return simpleTakeCarView != null && simpleTakeCarView.isStartTimer();
    }

    /**
     * 简约取车页面开始倒计时（小于0时按-1处理，只显示00:00:00）
     */
    public void startTimer4TakeCar(long millisInFuture) {
        if (simpleTakeCarView == null) {
            return;
        }
        // Example: -5000 becomes -1, so SimpleTakeCarView only writes 00:00:00 and creates no
        // timer, leaving isStartTimer4TakeCar false. Zero is passed through unchanged. If a
        // countdown already exists, the child ignores the call.
        if (millisInFuture < 0) {
            millisInFuture = -1;
        }
        simpleTakeCarView.startTimer(millisInFuture);
    }

    /**
     * 获取用车页面的数据
     */
    public BleControlBean getData4UseCar() {
        return simpleUseCarView == null ? null : simpleUseCarView.getBleControlBean();
    }

    /**
     * 设置用车页面的数据
     */
    public void setData4UseCar(BleControlBean bleControlBean) {
        if (simpleUseCarView != null) {
            simpleUseCarView.setDatas(bleControlBean);
        }
    }

    /**
     * 简约用车页面，是否在计算时间
     */
    public boolean isStartTimer4UseCar() {
        return simpleUseCarView != null && simpleUseCarView.isStartTimer();
    }

    /*--------------------------------------------一键寻车界面的对外接口--------------------------------------------*/

    /**
     * 一键寻车顶部
     * 是否显示一键寻车页面
     */
    public void showOneKeyFindCarView(boolean isNoLoc) {
        // True shows the one-key find-car view and hides cl_no_loc_city, and false does the
        // reverse. Both branches hide and reset the take-car and use-car views, which also cancels
        // the take-car countdown.
        if (isNoLoc) {
            onekeyFindCarViewVisibility(true);
            noLocCityViewVisibility(false);
        } else {
            onekeyFindCarViewVisibility(false);
            noLocCityViewVisibility(true);
        }
        takeCarViewVisibility(false, true);
        useCarViewVisibility(false, true);
    }

    /**
     * 显示简约取车页面
     */
    public void showTakeCarView() {
        onekeyFindCarViewVisibility(false);
        noLocCityViewVisibility(false);
        // Only the use-car view is reset here. The take-car view is shown without a reset, so a
        // running countdown keeps going.
        takeCarViewVisibility(true, false);
        useCarViewVisibility(false, true);
    }

    /**
     * 显示简约用车页面
     */
    public void showUseCarView() {
        onekeyFindCarViewVisibility(false);
        noLocCityViewVisibility(false);
        // Here the take-car view is hidden and reset, which cancels its countdown, while the
        // use-car view is shown as it is.
        takeCarViewVisibility(false, true);
        useCarViewVisibility(true, false);
    }

    /**
     * Each visibility helper calls setVisibility only when the state actually changes and skips a
     * view that was not found in the layout.
     */
    private void noLocCityViewVisibility(boolean isVisibility) {
        if (isVisibility) {
            if (clNoLocCity != null && clNoLocCity.getVisibility() != View.VISIBLE) {
                clNoLocCity.setVisibility(View.VISIBLE);
            }
        } else {
            if (clNoLocCity != null && clNoLocCity.getVisibility() != View.GONE) {
                clNoLocCity.setVisibility(View.GONE);
            }
        }
    }

    private void onekeyFindCarViewVisibility(boolean isVisibility) {
        if (isVisibility) {
            if (oneKeyFindCarView != null && oneKeyFindCarView.getVisibility() != View.VISIBLE) {
                oneKeyFindCarView.setVisibility(View.VISIBLE);
            }
        } else {
            if (oneKeyFindCarView != null && oneKeyFindCarView.getVisibility() != View.GONE) {
                oneKeyFindCarView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * When hiding, reset runs whenever isReset is true, even if the view is already GONE. Showing
     * never resets.
     */
    private void takeCarViewVisibility(boolean isVisibility, boolean isReset) {
        if (isVisibility) {
            if (simpleTakeCarView != null && simpleTakeCarView.getVisibility() != View.VISIBLE) {
                simpleTakeCarView.setVisibility(View.VISIBLE);
            }
        } else {
            if (simpleTakeCarView != null) {
                if (isReset) {
                    simpleTakeCarView.reset();
                }
                if (simpleTakeCarView.getVisibility() != View.GONE) {
                    simpleTakeCarView.setVisibility(View.GONE);
                }
            }
        }
    }

    private void useCarViewVisibility(boolean isVisibility, boolean isReset) {
        if (isVisibility) {
            if (simpleUseCarView != null && simpleUseCarView.getVisibility() != View.VISIBLE) {
                simpleUseCarView.setVisibility(View.VISIBLE);
            }
        } else {
            if (simpleUseCarView != null) {
                if (isReset) {
                    simpleUseCarView.reset();
                }
                if (simpleUseCarView.getVisibility() != View.GONE) {
                    simpleUseCarView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onclick(OneKeyFindCarView oneKeyFindCarView, View v) {
        if (scrollUpListener != null) {
            // Maps the clicked child id to a tracking action, and clicks on other ids are not
            // tracked. A click on iv_location yields the same event as the location button handled
            // by LocationClickListener.
            int id = v.getId();
            if (id == R.id.iv_location) {
                scrollUpListener.track(this, "one_key_find_car", "click_location");
            } else if (id == R.id.tv_one_key_find_car) {
                scrollUpListener.track(this, "one_key_find_car", "click_one_key_find_car");
            } else if (id == R.id.iv_refresh_parks) {
                scrollUpListener.track(this, "one_key_find_car", "click_refresh_parks");
            }
        }
    }

    @Override
    public void onFinish(SimpleTakeCarView simpleTakeCarView) {
        if (scrollUpListener != null) {
            scrollUpListener.track(this, "take_car", "take_car_finish");
        }
    }

    @Override
    public void go2takeCar(SimpleTakeCarView scrollUpView) {
        if (scrollUpListener != null) {
            scrollUpListener.track(this, "take_car", "go_take_car");
        }
    }

    @Override
    public void go2useCar(SimpleUseCarView scrollUpView) {
        if (scrollUpListener != null) {
            scrollUpListener.track(this, "use_car", "go_use_car");
        }
    }

    /**
     * 是否显示红包入口的方法
     */
    public void showRedPackage(boolean isShow) {
        // Sets the same view that onekeyFindCarViewVisibility controls, with no null check, so it
        // can override the panel chosen by the show methods.
        oneKeyFindCarView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setOnRedpackage(CompoundButton.OnCheckedChangeListener listener) {
        oneKeyFindCarView.setOnRedpackage(listener);
    }

    public void setOnScrollUpListener(EventTracker listener) {
        this.scrollUpListener = listener;
    }

    /**
     * Holds the view it reports for. Its onClick does not track directly. It packs itself, the
     * clicked view and a JoinPoint into an OnClickClosure and hands that to
     * SingleClickAspect.aroundSingleClick, which decides whether the closure runs onClickBody.
     */
    static class LocationClickListener implements View.OnClickListener {
        final ScrollUpView scrollUpView;

        LocationClickListener(ScrollUpView scrollUpView) {
            this.scrollUpView = scrollUpView;
        }

        @SingleClick
        @Override
        public void onClick(View v) {
            try {
                JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart,this,this,v);
                SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
                Object[] args = new Object[]{this,v, joinPoint};
                ProceedingJoinPoint linkClosureAndJoinPoint = new OnClickClosure(args).linkClosureAndJoinPoint(69648);
                // The SingleClick annotation is looked up by reflection on the first click and
                // cached in a static field shared by all instances.
                Annotation annotation = singleClickAnnotation;
                if (annotation == null) {
                    Method enclosingMethod = LocationClickListener.class.getDeclaredMethod("onClick", View.class);
                    annotation = enclosingMethod.getAnnotation(SingleClick.class);
                    singleClickAnnotation = annotation;
                }
                aspectOf.aroundSingleClick(linkClosureAndJoinPoint, (SingleClick) annotation);
            } catch (Throwable throwable) {
                // Any throwable, checked ones included, leaves onClick unchanged through rethrow.
                throw rethrow(throwable);
            }
        }

        static final void onClickBody(LocationClickListener clickListener,View v,JoinPoint joinPoint){
            // The actual click handling: it tracks the location click if a listener is set.
            if (clickListener.scrollUpView.scrollUpListener != null) {
                clickListener.scrollUpView.scrollUpListener.track(clickListener.scrollUpView, "one_key_find_car", "click_location");
            }
        }

        // rethrows any throwable, checked ones included, without wrapping it
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        private static Annotation singleClickAnnotation;

        /**
         * Built once when the class is initialised, and reused by every onClick to create its
         * JoinPoint.
         */
        private static JoinPoint.StaticPart joinPointStaticPart;
        static {
            initJoinPoints();
        }

        private static void initJoinPoints() {
            Factory factory = new Factory("ScrollUpView.java", LocationClickListener.class);
            joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.com.gallelia.fszl.widget.ScrollUpView$LocationClickListener", "android.view.View", "v", "", "void"), 67);
        }

        public static class OnClickClosure extends AroundClosure {
            public OnClickClosure(Object[] args) {
                super(args);
            }

            @Override
            public Object run(Object[] args) {
                // The state array is the args array given to the constructor, in the order
                // listener, view, JoinPoint.
                Object[] state = this.state;
                LocationClickListener.onClickBody((LocationClickListener) state[0], (View)state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
