/*
 * AspectJ around closure: run takes the activity from state slot 0 and the join point from slot 1,
 * passes both to goTenCentAdvice, and returns null.
 */
package zendalia.com.qhzc.auth.ui;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class LivenessErrorMethodAClosure extends AroundClosure {
    public LivenessErrorMethodAClosure (Object[] vars){
        super(vars);
    }

    @Override
    public Object run(Object[] args) {
        LivenessErrorActivity activity = (LivenessErrorActivity)this.state[0];
        LivenessErrorActivity.goTenCentAdvice(activity, (JoinPoint)this.state[1]);
        return null;
    }
}
