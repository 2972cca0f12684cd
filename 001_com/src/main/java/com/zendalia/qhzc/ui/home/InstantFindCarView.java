/*
 * Builds a home-screen panel by inflating its layout into this RelativeLayout, wiring click
 * handlers, and letting a host switch which controls are shown. Every click is forwarded to the
 * single ClickListener set by the host; the hb-task and search clicks also log a statistics event.
 * The find-car area and the embedded SimpleUseCarView are shown alternately: showFindCar hides and
 * resets the use-car view, and hideFindCarLayout shows it. Location and refresh clicks go through
 * nested listeners that pass each click to SingleClickAspect's around-advice, which decides
 * whether the forwarding body runs.
 */
package com.zendalia.qhzc.ui.home;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.gallelia.fszl.bean.BleControlBean;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;
import cn.com.gallelia.fszl.widget.SimpleUseCarView;

import com.zendalia.qhzc.R;
import com.opensource.svgaplayer.SVGAImageView;
import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;

import java.lang.annotation.Annotation;
import java.util.HashMap;

import app.umeng.Statistics;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

/**
 * @description 即时找车界面
 */
public class InstantFindCarView extends RelativeLayout implements SimpleUseCarView.OnSimpleUseCarListener {


    private ImageView locationIcon;
    private ImageView serverHelpIcon;
    private ImageView refreshParksIcon;
    private ImageView shadowIcon;
    private ImageView hbTaskSwitchIcon;
    private ConstraintLayout findCarLayout;
    private TextView oneKeyFindCarText;
    private SVGAImageView searchAnimView;
    private SVGAImageView hbTaskAnimView;
    private SimpleUseCarView useCarView;


    /**
     * Delegates with null attributes, so code-created instances get the same inflation and wiring
     * as XML-inflated ones.
     */
    public InstantFindCarView(@NonNull Context context) {
        this(context,null);
    }

    public InstantFindCarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // initViews must run before initListeners, because initListeners dereferences the fields
        // it fills and would throw NullPointerException otherwise.
        initViews();
        initListeners();
        initDefaults();
    }

    private void initDefaults() {
    }

    private void initViews(){
        // Inflates with this view as the parent and attaches the result, so the findViewById calls
        // below search the inflated children.
        LayoutInflater.from(getContext()).inflate(R.layout.view_instant_car,this);
        findCarLayout = findViewById(R.id.cl_findcar);
        locationIcon = findViewById(R.id.iv_location);
        serverHelpIcon = findViewById(R.id.iv_server_help);
        refreshParksIcon = findViewById(R.id.iv_refresh_parks);
        oneKeyFindCarText = findViewById(R.id.tv_one_key_find_car);
        hbTaskSwitchIcon = findViewById(R.id.iv_hb_task_switch);
        hbTaskSwitchIcon.setTag("N");//默认关闭

        shadowIcon = findViewById(R.id.iv_findcar_shodow);
        useCarView = findViewById(R.id.simpleUseCarView);
        searchAnimView = findViewById(R.id.svga_view_search);
        hbTaskAnimView = findViewById(R.id.svga_view_hb_task);
    }

    private void initListeners(){
        // Registers this panel for SimpleUseCarView callbacks; go2useCar receives them.
        useCarView.setOnSimpleUseCarListener(this);
        // Location and refresh use the nested listener classes so their clicks pass through the
        // single-click aspect; the other handlers are plain method references.
        locationIcon.setOnClickListener(new LocationClickListener(this));
        serverHelpIcon.setOnClickListener(this::onServerHelpClick);
        refreshParksIcon.setOnClickListener(new RefreshParksClickListener(this));
        oneKeyFindCarText.setOnClickListener(this::onOneKeyFindClick);
        hbTaskSwitchIcon.setOnClickListener(this::onHbSwitchClick);
        hbTaskAnimView.setOnClickListener(this::onHbTaskClick);
        searchAnimView.setOnClickListener(this::onSearchAddressClick);
    }

    private void onServerHelpClick(View view) {
        // Returns early when there is no context, because the help-center URL and the navigation
        // below both need it.
        if(getContext()==null){
            return;
        }
        ServiceGateway serviceGateway = ActivityRouter.getService();
        // The gateway may be null, and then the click does nothing.
        if(serviceGateway!=null){
            serviceGateway.go2h5((Activity) getContext(), WebUrls.getHelpCenterUrl(getContext()));
        }
    }

    private void onOneKeyFindClick(View view) {
        if(clickListener!=null){
            clickListener.onOneKeyFindCarClick();
        }
    }

    /**
     * Clicking the visible switch icon always reports the task as closed, with status 关. The host
     * is expected to re-arrange the views, for example through updateHbTaskVisibility.
     */
    private void onHbSwitchClick(View view) {
        if(clickListener == null){
            return;
        }
        // The map is sized for its single entry.
        HashMap<String, String> map = new HashMap<>(1);

        clickListener.onHbTaskSwitched(false);
        map.put("status", "关");

        Statistics.INSTANCE.fszlOrderEvent(getContext(), "redpackage_car_btn", map);
    }

    /**
     * Clicking the animated view is the opposite path: it always reports the task as opened, with
     * status 开, and logs the same event name as the switch icon.
     */
    private void onHbTaskClick(View view) {
        if(clickListener == null){
            return;
        }
        HashMap<String, String> map = new HashMap<>(1);
        map.put("status","开");

        clickListener.onHbTaskSwitched(true);
        Statistics.INSTANCE.fszlOrderEvent(getContext(), "redpackage_car_btn", map);

    }

    /**
     * Unlike the hb handlers, the statistics event is logged even when no ClickListener is set.
     */
    private void onSearchAddressClick(View view) {
        if(clickListener!=null){
            clickListener.onSearchClick();
        }

        HashMap<String, String> map = new HashMap<>(1);
        map.put("location","首页-现在");
        Statistics.INSTANCE.appExperienceEvent(getContext(), "search_address_entra", map);
    }


    /**
     * Returns null when the use-car view is missing; otherwise returns whatever bean that view
     * currently holds.
     */
    public BleControlBean getData4UseCar(){
        if(useCarView==null){
            return null;
        }
        return useCarView.getBleControlBean();
    }

    public void setData4UseCar(BleControlBean bean){
        if(useCarView!=null){
            useCarView.setDatas(bean);
        }
    }

    /**
     * Returns false rather than throwing when the use-car view is missing.
     */
    public boolean isUseCarTimerStarted(){
        return useCarView!=null&&useCarView.isStartTimer();
    }

    public boolean isHbTaskVisible(){
        // Checks only the switch icon. In animation mode, updateHbTaskVisibility(false, true)
        // leaves the icon GONE, so this returns false even though the animated view is showing.
        return hbTaskSwitchIcon.getVisibility() == VISIBLE;
    }

    /**
     * When visible is true, exactly one of the two hb views is shown: switch mode shows the icon,
     * otherwise the animation. When visible is false, both are hidden and isSwitchMode is ignored.
     */
    public void updateHbTaskVisibility(boolean isSwitchMode,boolean visible){
        if(!visible){
            hbTaskSwitchIcon.setVisibility(GONE);
            hbTaskAnimView.setVisibility(GONE);
            return;
        }
        if(isSwitchMode){
            hbTaskAnimView.setVisibility(GONE);
            hbTaskSwitchIcon.setVisibility(VISIBLE);
        }else{
            hbTaskAnimView.setVisibility(VISIBLE);
            hbTaskSwitchIcon.setVisibility(GONE);
        }
    }

    public void showFindCar(boolean needOneKey){
        // The visibility guards here and in the methods below skip redundant setVisibility calls.
        if(findCarLayout.getVisibility()!=VISIBLE){
            findCarLayout.setVisibility(VISIBLE);
        }
        // needOneKey toggles the one-key text, its shadow and the refresh icon together, so the
        // three always share one visibility.
        if(needOneKey){
            oneKeyFindCarText.setVisibility(VISIBLE);
            shadowIcon.setVisibility(VISIBLE);
            refreshParksIcon.setVisibility(VISIBLE);
        }else{
            oneKeyFindCarText.setVisibility(GONE);
            shadowIcon.setVisibility(GONE);
            refreshParksIcon.setVisibility(GONE);
        }
        // Showing the find-car area hides the use-car view and resets it, which discards its state
        // each time. For example, showFindCar(true) gives layout, one-key text, shadow, refresh
        // and search VISIBLE, with the use-car view GONE and reset.
        updateUseCarView(false,true);
        // Set last, so hideFindCarAndSearch can override it after calling this method.
        searchAnimView.setVisibility(VISIBLE);
    }

    /**
     * Leaves the find-car layout itself visible and hides only the one-key controls, the refresh
     * icon and the search animation, because showFindCar(false) forces the layout VISIBLE before
     * the search view is set GONE.
     */
    public void hideFindCarAndSearch(){
        showFindCar(false);
        searchAnimView.setVisibility(GONE);
    }

    public void hideFindCarLayout(){
        if(findCarLayout.getVisibility()!=GONE){
            findCarLayout.setVisibility(GONE);
        }
        // Shows the use-car view without resetting it, so data set earlier through setData4UseCar
        // stays in place.
        updateUseCarView(true,false);
    }

    /**
     * 更新用车界面
     */
    private void updateUseCarView(boolean visible,boolean reset){
        // reset is honoured only on the hide branch; a call with visible true ignores it. The
        // reset runs before the view is hidden, even when the view is already GONE.
        if(visible){
            if(useCarView!=null&&useCarView.getVisibility()!=VISIBLE){
                useCarView.setVisibility(VISIBLE);
            }
        }else{
            if(useCarView!=null){
                if(reset){
                    useCarView.reset();
                }
                if(useCarView.getVisibility()!=GONE){
                    useCarView.setVisibility(GONE);
                }
            }
        }
    }


    @Override
    public void go2useCar(SimpleUseCarView useCarView) {
        if(clickListener!=null){
            clickListener.onUseCarFinished();
        }
    }

    public interface ClickListener{
        void onOneKeyFindCarClick();
        void onHbTaskSwitched(boolean open);
        void onSearchClick();
        void onUseCarFinished();
        void onLocationClick();
        void onRefreshParksClick();
    }

    /**
     * Package-private so the nested listener classes can read it through their findCarView
     * reference. It stays null until setClickListener is called, and clicks before then are
     * dropped.
     */
    ClickListener clickListener;

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    static class LocationClickListener implements View.OnClickListener {
        /**
         * Both static fields are shared by every LocationClickListener. The annotation is looked
         * up on the first click, and the join-point static part is built once in the static
         * initializer.
         */
        private static Annotation singleClickAnnotation;
        private static JoinPoint.StaticPart onClickStaticPart;
        final InstantFindCarView findCarView;

        LocationClickListener(InstantFindCarView findCarView){
            this.findCarView = findCarView;
        }

        // the actual click handling, run by the aspect's closure
        static final void onClickBody(LocationClickListener listener, View view, JoinPoint joinPoint) {
            // Reached only if the aspect lets the click proceed. Only then is the host's
            // onLocationClick called, and only if a ClickListener is set.
            if (listener.findCarView.clickListener != null) {
                listener.findCarView.clickListener.onLocationClick();
            }
        }

        static {
            initStaticPart();
        }

        private static void initStaticPart() {
            Factory factory = new Factory("InstantFindCarView.java", LocationClickListener.class);
            // Describes onClick(View v) returning void as a method-execution join point. The
            // static part is built once and reused for every click, while makeJP creates a fresh
            // join point per click.
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1","onClick","com.zendalia.qhzc.ui.home.InstantFindCarView$LocationClickListener","android.view.View","v","","void"),82);
        }

        @Override
        @SingleClick
        public void onClick(View view) {
            try {
                // Each click gets its own join point carrying this listener as both this and
                // target, with the view as the only argument.
                JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
                SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
                // The order this, view, joinPoint must match the indices OnClickClosure.run reads
                // back.
                Object[] args = {this,view,joinPoint};
                ProceedingJoinPoint linkClosureAndJoinPoint = new OnClickClosure(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = singleClickAnnotation;
                if (annotation == null) {
                    // Reads the @SingleClick annotation from this class's own onClick by
                    // reflection. A NoSuchMethodException here would reach the catch below.
                    annotation = LocationClickListener.class.getDeclaredMethod("onClick",new Class[]{View.class}).getAnnotation(SingleClick.class);
                    singleClickAnnotation = annotation;
                }
                // The aspect receives the proceeding join point and the annotation. Whether
                // onClickBody runs depends on whether the advice proceeds.
                singleClickAspect.aroundSingleClick(linkClosureAndJoinPoint,(SingleClick) annotation);
            } catch (final Throwable x) {
                // Anything thrown by the aspect, the closure or the reflection leaves onClick
                // unwrapped. Checked exceptions included.
                throw rethrow(x);
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The unchecked cast to T lets a checked Throwable be thrown from a method that
            // declares none. The RuntimeException return type lets the caller write throw
            // rethrow(x).
            throw (T) thrown;
        }

        /**
         * AspectJ around-advice closure. The state array holds the LocationClickListener instance, the View
         * and the JoinPoint, in that order, and args are ignored.
         */
        public static class OnClickClosure extends AroundClosure {
            public OnClickClosure(Object[] state) {
                super(state);
            }

            @Override public Object run(Object[] args) {
                Object[] state = this.state;
                // The indices follow the args array built in onClick. Reordering either side
                // breaks the casts with ClassCastException.
                LocationClickListener listener = (LocationClickListener) state[0];
                LocationClickListener.onClickBody(listener, (View) state[1], (JoinPoint) state[2]);
                // Returns null because the advised onClick returns void.
                return null;
            }
        }
    }

    static class RefreshParksClickListener implements View.OnClickListener {
        private static Annotation singleClickAnnotation;
        private static JoinPoint.StaticPart onClickStaticPart;
        final InstantFindCarView findCarView;

        RefreshParksClickListener(InstantFindCarView findCarView){
            this.findCarView = findCarView;
        }

        // the actual click handling, run by the aspect's closure
        static final void onClickBody(RefreshParksClickListener listener, View view, JoinPoint joinPoint) {
            // Same flow as the location listener: the aspect must proceed, and a ClickListener
            // must be set, before the host's onRefreshParksClick is called.
            if (listener.findCarView.clickListener != null) {
                listener.findCarView.clickListener.onRefreshParksClick();
            }
        }

        static {
            initStaticPart();
        }

        private static void initStaticPart() {
            Factory factory = new Factory("InstantFindCarView.java", RefreshParksClickListener.class);
            // Built once for this class, separately from the location listener's static part, so
            // each join point names its own class.
            onClickStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1","onClick","com.zendalia.qhzc.ui.home.InstantFindCarView$RefreshParksClickListener","android.view.View","v","","void"),99);
        }

        @Override
        @SingleClick
        public void onClick(View view) {
            try {
                JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
                SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
                Object[] args = {this,view,joinPoint};
                // Wraps this, view and joinPoint in the same order OnClickClosure.run reads them.
                ProceedingJoinPoint linkClosureAndJoinPoint = new OnClickClosure(args).linkClosureAndJoinPoint(69648);
                Annotation annotation = singleClickAnnotation;
                if (annotation == null) {
                    // Cached in this class's own static field, not shared with
                    // LocationClickListener.
                    annotation = RefreshParksClickListener.class.getDeclaredMethod("onClick",new Class[]{View.class}).getAnnotation(SingleClick.class);
                    singleClickAnnotation = annotation;
                }
                singleClickAspect.aroundSingleClick(linkClosureAndJoinPoint,(SingleClick) annotation);
            } catch (final Throwable x) {
                // Rethrows unwrapped, exactly as the location listener does.
                throw rethrow(x);
            }
        }

        // rethrows any throwable without declaring it
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }

        /**
         * AspectJ around-advice closure. The state array holds the RefreshParksClickListener instance, the View
         * and the JoinPoint, in that order, and args are ignored.
         */
        public static class OnClickClosure extends AroundClosure {
            public OnClickClosure(Object[] state) {
                super(state);
            }

            @Override public Object run(Object[] args) {
                Object[] state = this.state;
                RefreshParksClickListener listener = (RefreshParksClickListener) state[0];
                // Calls this class's onClickBody, so refresh clicks never reach the location
                // callback.
                RefreshParksClickListener.onClickBody(listener, (View) state[1], (JoinPoint) state[2]);
                return null;
            }
        }
    }
}
