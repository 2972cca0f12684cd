/*
 * Nests the login view, model and presenter types. The presenter base binds to this view and
 * model, leaves init empty, and requires subclasses to implement login. The view's only callback
 * is showMessage.
 */
package com.zendalia.qhzc.mvp;

import com.zendalia.qhzc.mvp.base.BaseModel;
import com.zendalia.qhzc.mvp.base.BasePresenter;
import com.zendalia.qhzc.mvp.base.BaseView;

/**
 * 登陆需要的interface接口，是view和presenter沟通的桥梁
 */
public interface LoginContract {

    /**
     * view
     */
    public interface View extends BaseView{
        public void showMessage(String message);
    }

    /**
     * Model
     */
    public interface Model extends BaseModel{
        public boolean validate(String account,String pwd,String check);
    }

    /**
     * presenter
     */
    public abstract class LoginPresenter extends BasePresenter<LoginContract.Model,LoginContract.View>{
        @Override
        public void init() {

        }

        public abstract void login(String account,String pwd,String check);
    }
}
