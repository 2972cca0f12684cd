package com.zendalia.qhzc.ui.usercenter.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AroundClosure that calls LoginPreActivity.onViewClick. The state array must hold activity, View
 * and JoinPoint in that order.
 */
public class LoginPreClickClosure extends AroundClosure {
    public LoginPreClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((LoginPreActivity) state[0]).onViewClick((View) state[1]);
        return null;
    }
}
