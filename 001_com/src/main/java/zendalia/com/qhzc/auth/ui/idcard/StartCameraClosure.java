/*
 * An AspectJ around-closure whose run takes the presenter, a File, a boxed int unboxed through
 * Conversions.intValue, and the join point from state indexes 0 to 3, passes them to
 * IdcardPresenter.dispatchPicTaken, and returns null.
 */
package zendalia.com.qhzc.auth.ui.idcard;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class StartCameraClosure extends AroundClosure {
    public StartCameraClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        IdcardPresenter.dispatchPicTaken((IdcardPresenter) state[0], (File) state[1], Conversions.intValue(state[2]), (JoinPoint) state[3]);
        return null;
    }
}
