package com.zendalia.qhzc.ui.home;

import android.view.View;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Refresh-parks click listener. onClick hands the work to the single-click aspect, which decides
 * whether onClickBody runs.
 */
class InstantFindCarView$2 implements View.OnClickListener {
    private static Annotation singleClickAnnotation;
    private static JoinPoint.StaticPart onClickStaticPart;
    final InstantFindCarView findCarView;

    InstantFindCarView$2(InstantFindCarView findCarView){
        this.findCarView = findCarView;
    }

    // the actual click handling, run by the aspect's closure
    static final void onClickBody(InstantFindCarView$2 listener, View view, JoinPoint joinPoint) {
        // With no listener set, the click is ignored.
        if (listener.findCarView.clickListener != null) {
            listener.findCarView.clickListener.onRefreshParksClick();
        }
    }

    static {
        // Built once when the class loads, before any click needs the join point.
        initStaticPart();
    }

    private static void initStaticPart() {
        Factory factory = new Factory("InstantFindCarView.java", InstantFindCarView$2.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1","onClick","com.zendalia.qhzc.ui.home.InstantFindCarView$2","android.view.View","v","","void"),99);
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        try {
            JoinPoint makeJP = Factory.makeJP(onClickStaticPart, this, this, view);
            SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
            Object[] objArr = {this,view,makeJP};
            ProceedingJoinPoint linkClosureAndJoinPoint = new InstantFindCarView2ClickClosure(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = singleClickAnnotation;
            if (annotation == null) {
                // Looked up by reflection on the first click and cached for later clicks.
                annotation = InstantFindCarView$2.class.getDeclaredMethod("onClick",new Class[]{View.class}).getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            singleClickAspect.aroundSingleClick(linkClosureAndJoinPoint,(SingleClick) annotation);
        } catch (final Throwable x) {
            // Throwables from the aspect pass through unchanged, including checked ones that
            // onClick cannot declare.
            throw rethrow(x);
        }
    }

    // rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
