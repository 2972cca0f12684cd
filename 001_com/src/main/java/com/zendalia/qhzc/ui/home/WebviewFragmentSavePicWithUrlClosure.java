/*
 * AspectJ around-closure that, when run, calls WebviewFragment.savePicWithUrlBody with the
 * fragment, a string, a JsBridge CallBackFunction and the join point saved in its state array.
 */
package com.zendalia.qhzc.ui.home;

import com.github.lzyzsd.jsbridge.CallBackFunction;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class WebviewFragmentSavePicWithUrlClosure extends AroundClosure {
    public WebviewFragmentSavePicWithUrlClosure(Object[] state) {
        super(state);
    }

    @Override public Object run(Object[] args) {
        Object[] state = this.state;
        // The four state slots must be in exactly this order, or the casts throw
        // ClassCastException; run ignores its own args and returns null.
        WebviewFragment fragment = (WebviewFragment) state[0];
        WebviewFragment.savePicWithUrlBody(fragment, (String) state[1], (CallBackFunction) state[2], (JoinPoint) state[3]);
        return null;
    }
}
