/*
 * Carries a click from SingleClickAspect back to UseCarClickListener.onClickAroundBody, unpacking
 * the listener, the clicked view and the join point from its state array in that order.
 */
package cn.com.gallelia.fszl.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class UseCarClickClosure extends AroundClosure {
    public UseCarClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        UseCarClickListener.onClickAroundBody((UseCarClickListener) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
