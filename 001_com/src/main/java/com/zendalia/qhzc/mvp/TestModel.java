/*
 * LoginContract.Model implementation whose validate ignores all of its arguments and always
 * returns false.
 */
package com.zendalia.qhzc.mvp;

public class TestModel implements LoginContract.Model{
    @Override
    public boolean validate(String name, String psw, String code) {
        return false;
    }
}
