package com.zendalia.qhzc.ui.usercenter.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AroundClosure that calls LoginSecurityActivity.onViewClick. The state array must hold activity,
 * View and JoinPoint in that order.
 */
public class LoginSecurityClickClosure extends AroundClosure {
    public LoginSecurityClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((LoginSecurityActivity) state[0]).onViewClick((View) state[1]);
        return null;
    }
}
