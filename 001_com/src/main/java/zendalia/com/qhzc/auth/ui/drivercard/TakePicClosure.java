/*
 * Holds the arguments of an AspectJ around-advice call and, when run, passes them on to the
 * presenter's static take-picture method.
 */
package zendalia.com.qhzc.auth.ui.drivercard;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Closure封装了调用方法的(Join point)
 */
public class TakePicClosure extends AroundClosure {
    public TakePicClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The captured state must hold, in slots 0 to 3, the presenter, the File, a boxed int that
        // Conversions.intValue unwraps, and the JoinPoint, in that order.
        DrivercardEditPresenter.invokeTakePicture((DrivercardEditPresenter) state[0], (File) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
