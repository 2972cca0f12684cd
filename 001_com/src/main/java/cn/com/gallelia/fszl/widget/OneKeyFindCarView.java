/*
 * A panel with location, one-key find car, refresh and help buttons. The first three share this
 * view as their click listener. Each click builds an AspectJ join point and hands a closure, with
 * the method's SingleClick annotation, to SingleClickAspect's around advice. When that closure
 * runs, onClickAroundBody passes the owner and the clicked view to the registered
 * OnOneKeyFindCarListener. The help button skips that path and opens the help center page through
 * the ServiceGateway from ActivityRouter.
 */
package cn.com.gallelia.fszl.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.gallelia.parkmap.R;
import cn.com.gallelia.fszl.navigation.ActivityRouter;
import cn.com.gallelia.fszl.navigation.ServiceGateway;
import cn.com.gallelia.fszl.url.WebUrls;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class OneKeyFindCarView extends FrameLayout implements View.OnClickListener {
    /**
     * Built once in the static initializer and reused as the static part of each click's join
     * point.
     */
    private static JoinPoint.StaticPart onClickStaticPart;
    /**
     * Looked up by reflection on the first click and cached for later clicks.
     */
    private static Annotation singleClickAnnotation;
    private CompoundButton.OnCheckedChangeListener listener;
    private ImageView ivLocation;
    private TextView tvOneKeyFindCar;
    private ImageView ivRefreshParks;
    private OnOneKeyFindCarListener onOneKeyFindCarListener;

    static {
        // Runs once when the class loads, before any instance can receive a click.
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("OneKeyFindCarView.java", OneKeyFindCarView.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.com.gallelia.fszl.widget.OneKeyFindCarView", "android.view.View", "v", "", "void"), 81);
    }

    public OneKeyFindCarView(@NonNull Context context) {
        this(context, null);
    }

    public OneKeyFindCarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(this.getContext()).inflate(R.layout.fs_view_one_key_find_car, this);
        this.initViews();
        this.initListeners();
    }

    private void initViews() {
        /*************
         * 处理一键找车的view
         */
        this.ivLocation = (ImageView) this.findViewById(R.id.iv_location);
        this.tvOneKeyFindCar = (TextView) this.findViewById(R.id.tv_one_key_find_car);
        this.ivRefreshParks = (ImageView) this.findViewById(R.id.iv_refresh_parks);
    }

    private void initListeners() {
        this.ivLocation.setOnClickListener(this);
        this.tvOneKeyFindCar.setOnClickListener(this);
        this.ivRefreshParks.setOnClickListener(this);
        // The context is cast to Activity, so this needs the view to be created with an Activity
        // context. A null context or gateway skips the action.
        this.findViewById(R.id.iv_server_help).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (OneKeyFindCarView.this.getContext() == null) {
                    return;
                }

                ServiceGateway serviceGateway = ActivityRouter.getService();
                if (serviceGateway == null) {
                    return;
                }
                serviceGateway.go2h5((Activity) OneKeyFindCarView.this.getContext(), WebUrls.getHelpCenterUrl(OneKeyFindCarView.this.getContext()));
            }
        });
    }

    public void setOnRedpackage(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    static final void onClickAroundBody(OneKeyFindCarView owner, View v, JoinPoint joinPoint) {
        // The listener is read when the closure runs, and it receives the clicked view so it can
        // tell the three buttons apart.
        OnOneKeyFindCarListener onOneKeyFindCarListener = owner.onOneKeyFindCarListener;
        if (onOneKeyFindCarListener != null) {
            onOneKeyFindCarListener.onclick(owner, v);
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            // The order owner, view, then join point must match what OneKeyFindCarClickClosure.run
            // unpacks.
            Object[] objArr = new Object[]{this, v, joinPoint};
            ProceedingJoinPoint linkClosureAndJoinPoint = new OneKeyFindCarClickClosure(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = singleClickAnnotation;
            if (annotation == null) {
                annotation = OneKeyFindCarView.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            aspectOf.aroundSingleClick(linkClosureAndJoinPoint, (SingleClick) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void setOnOneKeyFindCarListener(OnOneKeyFindCarListener onOneKeyFindCarListener) {
        this.onOneKeyFindCarListener = onOneKeyFindCarListener;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public interface OnOneKeyFindCarListener {
        public void onclick(OneKeyFindCarView owner, View v);
    }
}
