package cn.com.gallelia.fszl.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure: state holds the fragment, the clicked view and the join point.
public class ConfirmReturnCarViewClickClosure extends AroundClosure {

    public ConfirmReturnCarViewClickClosure(Object[] args) {
        super(args);
    }

    /**
     * The casts require state ordered as fragment, clicked view, join point. The result returned
     * is always null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ConfirmReturnCarFragment.onViewClickedBody((ConfirmReturnCarFragment)state[0],(View)state[1],(JoinPoint)state[2]);
        return null;
    }
}
