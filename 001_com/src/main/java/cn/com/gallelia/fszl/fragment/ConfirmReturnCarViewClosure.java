package cn.com.gallelia.fszl.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure: state holds the fragment, the view and the join point.
public class ConfirmReturnCarViewClosure extends AroundClosure {

    public ConfirmReturnCarViewClosure(Object[] args) {
        super(args);
    }

    /**
     * state must hold the fragment, the view and the join point in that order, or the casts fail.
     * Returns null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ConfirmReturnCarFragment.clickConfirmBody((ConfirmReturnCarFragment)state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
