package cn.com.gallelia.fszl.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure handed to the around advice. run() calls the listener's click body with the saved
 * listener, view and join point.
 */
public class SimpleTakeCarView$1$OnClickClosure extends AroundClosure {
    public SimpleTakeCarView$1$OnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        SimpleTakeCarView$1.onClickBody((SimpleTakeCarView$1) state[0], (View)state[1], (JoinPoint) state[2]);
        return null;
    }
}
