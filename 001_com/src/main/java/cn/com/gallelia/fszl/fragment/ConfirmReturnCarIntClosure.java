package cn.com.gallelia.fszl.fragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

// AspectJ around-advice closure: state holds the fragment, an int argument and the join point.
public class ConfirmReturnCarIntClosure extends AroundClosure {

    public ConfirmReturnCarIntClosure(Object[] args) {
        super(args);
    }

    /**
     * Unpacks state in the packed order: fragment, boxed int, join point. Any other order fails
     * the casts. Always returns null.
     */
    @Override
    public Object run( Object[] args) {
        Object[] state = this.state;
        ConfirmReturnCarFragment.openCameraBody((ConfirmReturnCarFragment)state[0],Conversions.intValue(state[1]),(JoinPoint)state[2]);
        return null;
    }
}
