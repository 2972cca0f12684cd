/*
 * Carries a click from SingleClickAspect back to OneKeyFindCarView.onClickAroundBody, unpacking
 * the owner, the clicked view and the join point from the state array in that order.
 */
package cn.com.gallelia.fszl.widget;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OneKeyFindCarClickClosure extends AroundClosure {
    public OneKeyFindCarClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        OneKeyFindCarView.onClickAroundBody((OneKeyFindCarView) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
