/*
 * Presenter that reports success only when the name equals the code, sending one of two messages
 * to its view either way.
 */
package com.zendalia.qhzc.mvp;

/**
 * 持有LoginContract.View的引用
 */
public class TestPresenter extends LoginContract.LoginPresenter{

    @Override
    public void login(String name, String psw, String code) {
        //实现登陆逻辑
        if(name.equals(code)){
            view.showMessage("登陆成功");//请求成功告诉ui
        }else{
            view.showMessage("登陆失败");//请求失败告诉ui
        }
    }

}
