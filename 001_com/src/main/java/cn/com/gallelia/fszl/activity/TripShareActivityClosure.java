/*
 * Wraps the captured state of an AspectJ around-advice call; run unpacks the activity and
 * JoinPoint, calls TripShareActivity.doShowShare and returns null.
 */
package cn.com.gallelia.fszl.activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class TripShareActivityClosure extends AroundClosure {
  public TripShareActivityClosure(Object[] args) {
    super(args);
    
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    TripShareActivity.doShowShare((TripShareActivity)state[0],(JoinPoint)state[1]);
    return null;
  }
}
