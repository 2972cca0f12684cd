/*
 * Model implementation whose validate ignores all three arguments and returns false.
 */
package com.zendalia.qhzc.mvp;

/**
 * 业务逻辑层
 */
public class LoginModel implements LoginContract.Model {

    public boolean validate(String account, String pwd,String check) {
        return false;
    }
}
