package com.zendalia.qhzc.ui.usercenter.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AroundClosure that calls LoginUsePwdActivity.onViewClick. The state array must hold activity,
 * View and JoinPoint in that order.
 */
public class LoginUsePwdClickClosure extends AroundClosure {
    public LoginUsePwdClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((LoginUsePwdActivity) state[0]).onViewClick((View) state[1]);
        return null;
    }
}
