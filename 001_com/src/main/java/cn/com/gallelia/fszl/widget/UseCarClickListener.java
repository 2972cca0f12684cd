/*
 * A click listener for the use-car button of NewSimpleUseCarView that sends each click through
 * SingleClickAspect's around advice. When the advice proceeds through UseCarClickClosure, it calls
 * the owner's OnSimpleUseCarListener with the owner view. The join point's static part is built
 * once when the class loads, and the SingleClick annotation is cached after the first reflective
 * lookup.
 */
package cn.com.gallelia.fszl.widget;

import android.view.View;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

class UseCarClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart onClickStaticPart;
    private static Annotation singleClickAnnotation;
    final NewSimpleUseCarView owner;

    UseCarClickListener(NewSimpleUseCarView owner) {
        this.owner = owner;
    }

    static final void onClickAroundBody(UseCarClickListener clickListener, View v, JoinPoint joinPoint) {
        // The owner's listener is read at this moment, so a listener set after the view was built
        // still applies, and the clicked view is not passed on.
        if (clickListener.owner.simpleUseCarListener != null) {
            clickListener.owner.simpleUseCarListener.go2useCar(clickListener.owner);
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, v);
            SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            // The order listener, view, then join point must match what UseCarClickClosure.run
            // unpacks.
            Object[] objArr = new Object[]{this, v, joinPoint};
            ProceedingJoinPoint linkClosureAndJoinPoint = new UseCarClickClosure(objArr).linkClosureAndJoinPoint(69648);
            Annotation annotation = singleClickAnnotation;
            if (annotation == null) {
                annotation = UseCarClickListener.class.getDeclaredMethod("onClick", new Class[]{View.class}).getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            aspectOf.aroundSingleClick(linkClosureAndJoinPoint, (SingleClick) annotation);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static void initStaticPart() {
        Factory factory = new Factory("NewSimpleUseCarView.java", UseCarClickListener.class);
        onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.com.gallelia.fszl.widget.UseCarClickListener", "android.view.View", "v", "", "void"), 60);
    }

    static {
        initStaticPart();
    }
}
