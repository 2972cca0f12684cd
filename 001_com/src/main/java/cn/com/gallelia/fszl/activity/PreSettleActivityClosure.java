/*
 * Wraps the captured state of an AspectJ around-advice call; run unpacks the activity, clicked
 * View and JoinPoint and calls PreSettleActivity.handleClick with them, returning null.
 */
package cn.com.gallelia.fszl.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class PreSettleActivityClosure extends AroundClosure {
  public PreSettleActivityClosure(Object[] args) {
    super(args);
    
  }

  @Override
  public Object run(Object[] args) {
    Object[] state = this.state;
    PreSettleActivity.handleClick((PreSettleActivity)state[0],(View) state[1],(JoinPoint)state[2]);
    return null;
  }
}
