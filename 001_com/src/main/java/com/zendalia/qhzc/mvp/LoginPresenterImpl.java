/*
 * Presenter that reports login success or failure to the view as a message.
 */
package com.zendalia.qhzc.mvp;

/**
 * 该类负责与view层交互，并实现业务逻辑
 */
public class LoginPresenterImpl extends LoginContract.LoginPresenter {

    @Override
    public void login(String account, String pwd, String check) {
        // attachView must run first so that view is set; a null account throws
        // NullPointerException here.
        if(account.equals(check)){
            this.view.showMessage("登陆成功");
        }else{
            this.view.showMessage("登陆失败");
        }
    }
}
