/*
 * AspectJ around-closure holding the presenter, photo file, boxed request code and join point. run
 * ignores its arguments and unpacks that stored state to call invokeTakePicture.
 */
package zendalia.com.qhzc.auth.ui.drivercard;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class PermissionClosure extends AroundClosure {
    public PermissionClosure(Object[] args$) {
        super(args$);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        DrivercardEditPresenter.invokeTakePicture((DrivercardEditPresenter)state[0], (File)state[1], Conversions.intValue(state[2]), (JoinPoint)state[3]);
        return null;
    }
}
