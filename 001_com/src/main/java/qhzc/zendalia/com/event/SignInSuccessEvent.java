/*
 * Marker event with no fields; receivers distinguish it by type alone.
 */
package qhzc.zendalia.com.event;

/**
 * 登录成功
 */

public class SignInSuccessEvent {
    public SignInSuccessEvent() {

    }

}
