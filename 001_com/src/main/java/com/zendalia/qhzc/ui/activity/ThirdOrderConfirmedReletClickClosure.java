package com.zendalia.qhzc.ui.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ThirdOrderConfirmedReletClickClosure extends AroundClosure {
    public ThirdOrderConfirmedReletClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reruns the click body from the values stored at construction, in the order activity,
        // view, join point. The args passed to run go unused.
        ThirdOrderConfirmedReletActivity$3.onClickAroundBody((ThirdOrderConfirmedReletActivity$3) this.state[0], (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }
}
