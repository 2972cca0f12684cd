package com.zendalia.qhzc.ui.usercenter.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AroundClosure that calls LoginUseSmsCodeActivity.onViewClick. The state array must hold
 * activity, View and JoinPoint in that order.
 */
public class LoginUseSmsCodeClickClosure extends AroundClosure {
    public LoginUseSmsCodeClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        ((LoginUseSmsCodeActivity) state[0]).onViewClick((View) state[1]);
        return null;
    }
}
