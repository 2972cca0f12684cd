package com.zendalia.qhzc.ui.home;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure. The state array holds the InstantFindCarView$2 instance, the View
 * and the JoinPoint, in that order, and args are ignored.
 */
public class InstantFindCarView2ClickClosure extends AroundClosure {
    public InstantFindCarView2ClickClosure(Object[] state) {
        super(state);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        InstantFindCarView$2 ajc$this = (InstantFindCarView$2) state[0];
        InstantFindCarView$2.onClickBody(ajc$this, (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
