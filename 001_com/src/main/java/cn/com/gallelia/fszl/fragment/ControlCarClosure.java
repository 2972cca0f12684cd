package cn.com.gallelia.fszl.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

// AspectJ around-advice closure: state holds the fragment and the join point.
public class ControlCarClosure extends AroundClosure {

    public ControlCarClosure(Object[] args) {
        super(args);
    }

    /**
     * state must hold the fragment at index 0 and the join point at index 1. Always returns null.
     */
    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ControlCarFragment.onViewClickedBody((ControlCarFragment)state[0],(JoinPoint)state[1]);
        return null;
    }
}
