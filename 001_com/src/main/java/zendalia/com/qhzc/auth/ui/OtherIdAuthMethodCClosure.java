/*
 * AspectJ around closure: run takes the activity from state slot 0 and the join point from slot 1,
 * passes both to startDrivingLicenseCamera, and then returns null.
 */
package zendalia.com.qhzc.auth.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OtherIdAuthMethodCClosure extends AroundClosure {
    public OtherIdAuthMethodCClosure (Object[] vars){
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        OtherIdAuthenticationActivity activity = (OtherIdAuthenticationActivity)this.state[0];
        OtherIdAuthenticationActivity.startDrivingLicenseCamera(activity, (JoinPoint)this.state[1]);
        return null;
    }
}
