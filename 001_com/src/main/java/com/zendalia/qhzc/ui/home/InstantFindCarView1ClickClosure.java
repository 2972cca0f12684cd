package com.zendalia.qhzc.ui.home;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AspectJ around-advice closure. The state array holds the InstantFindCarView$1 instance, the View
 * and the JoinPoint, in that order, and args are ignored.
 */
public class InstantFindCarView1ClickClosure extends AroundClosure {
    public InstantFindCarView1ClickClosure(Object[] state) {
        super(state);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        InstantFindCarView$1 ajc$this = (InstantFindCarView$1) state[0];
        InstantFindCarView$1.onClickBody(ajc$this, (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
