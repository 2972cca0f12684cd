package qhzc.zendalia.com.bean;

/**
 * 登录取消
 */
public class LoginCancelEvent {
}
