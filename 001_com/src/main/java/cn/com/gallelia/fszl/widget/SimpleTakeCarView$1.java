package cn.com.gallelia.fszl.widget;

import android.view.View;

import com.zendalia.aspect.annotation.SingleClick;
import com.zendalia.aspect.apt.SingleClickAspect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Click listener for the go-take-car button. Its body runs only through SingleClickAspect's around
 * advice, which decides whether to proceed.
 */
class SimpleTakeCarView$1 implements View.OnClickListener {
    final SimpleTakeCarView simpleTakeCarView;

    SimpleTakeCarView$1(SimpleTakeCarView simpleTakeCarView) {
        this.simpleTakeCarView = simpleTakeCarView;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        try {
            JoinPoint joinPoint = Factory.makeJP(joinPointStaticPart,this,this,v);
            SingleClickAspect aspectOf = SingleClickAspect.aspectOf();
            // This order (listener, view, join point) must match the indices the closure's run()
            // reads.
            Object[] args = new Object[]{this,v, joinPoint};
            ProceedingJoinPoint linkClosureAndJoinPoint = new SimpleTakeCarView$1$OnClickClosure(args).linkClosureAndJoinPoint(69648);
            // The SingleClick annotation is found by reflection once and then cached in a static
            // field.
            Annotation annotation = singleClickAnnotation;
            if (annotation == null) {
                Method enclosingMethod = SimpleTakeCarView$1.class.getDeclaredMethod("onClick", View.class);
                annotation = enclosingMethod.getAnnotation(SingleClick.class);
                singleClickAnnotation = annotation;
            }
            aspectOf.aroundSingleClick(linkClosureAndJoinPoint, (SingleClick) annotation);
        } catch (Throwable throwable) {
            // Any throwable from the advice, checked ones included, is rethrown unchanged.
            throw rethrow(throwable);
        }
    }

    /**
     * The actual click handling, reached only when the advice proceeds. Nothing happens without a
     * listener set.
     */
    static final void onClickBody(SimpleTakeCarView$1 clickListener,View v,JoinPoint joinPoint){
        if (clickListener.simpleTakeCarView.simpleTakeCarListener != null) {
            clickListener.simpleTakeCarView.simpleTakeCarListener.go2takeCar(clickListener.simpleTakeCarView);
        }
    }

    // rethrows any throwable, checked ones included, without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Annotation singleClickAnnotation;

    private static org.aspectj.lang.JoinPoint.StaticPart joinPointStaticPart;
    static {
        initJoinPoints();
    }
    
    private static void initJoinPoints() {
        Factory factory = new Factory("SimpleTakeCarView.java", SimpleTakeCarView$1.class);
        joinPointStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "cn.com.gallelia.fszl.widget.SimpleTakeCarView$1", "android.view.View", "v", "", "void"), 57);
    }

}
