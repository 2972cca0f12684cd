/*
 * AspectJ around-closure that, when run, calls WebviewFragment.picShareBody with the fragment, a
 * string and the join point saved in its state array.
 */
package com.zendalia.qhzc.ui.home;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebviewFragmentPicShareClosure extends AroundClosure {
    public WebviewFragmentPicShareClosure(Object[] state) {
        super(state);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        // The state order is fragment, string, join point; a different order fails the casts with
        // ClassCastException.
        WebviewFragment fragment = (WebviewFragment) state[0];
        WebviewFragment.picShareBody(fragment, (String) state[1], (JoinPoint) state[2]);
        return null;
    }
}
