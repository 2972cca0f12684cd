/*
 * AspectJ around-closure that, when run, calls WebviewFragment.cancelRecordBody with the fragment
 * and join point saved in its state array.
 */
package com.zendalia.qhzc.ui.home;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebviewFragmentCancelRecordClosure extends AroundClosure {
    public WebviewFragmentCancelRecordClosure(Object[] state) {
        super(state);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        // The state must hold the fragment at index 0 and the join point at index 1; run ignores
        // its own args and returns null.
        WebviewFragment fragment = (WebviewFragment) state[0];
        WebviewFragment.cancelRecordBody(fragment, (JoinPoint) state[1]);
        return null;
    }
}
