package cn.com.gallelia.fszl.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-advice closure: state holds the fragment, an int argument and the join point.
public class TakeCarCheckIntClosure extends AroundClosure {

    public TakeCarCheckIntClosure(Object[] args) {
        super(args);
    }

    /**
     * Conversions.intValue unboxes state[1] for the body. The packed order must be fragment, int,
     * join point.
     */
    @Override
    public Object run( Object[] args) {
        Object[] state = this.state;
        TakeCarCheckFragment.openCameraBody((TakeCarCheckFragment)state[0],Conversions.intValue(state[1]),(JoinPoint)state[2]);
        return null;
    }
}
