/*
 * An AspectJ around-closure whose run takes the presenter at index 0 and the join point at index 1
 * of its captured state, calls IdcardPresenter.startFrontOcr with them, and returns null.
 */
package zendalia.com.qhzc.auth.ui.idcard;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CheckPermissionClosure extends AroundClosure {
    public CheckPermissionClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        IdcardPresenter.startFrontOcr((IdcardPresenter) state[0], (JoinPoint) state[1]);
        return null;
    }
}
