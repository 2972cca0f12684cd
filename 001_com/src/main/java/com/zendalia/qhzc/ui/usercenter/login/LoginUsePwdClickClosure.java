package com.zendalia.qhzc.ui.usercenter.login;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * AroundClosure that calls LoginUsePwdActivity.handleClick. The state array must hold activity,
 * View and JoinPoint in that order.
 */
public class LoginUsePwdClickClosure extends AroundClosure {
    public LoginUsePwdClickClosure(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginUsePwdActivity.handleClick((LoginUsePwdActivity) state[0],(View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
