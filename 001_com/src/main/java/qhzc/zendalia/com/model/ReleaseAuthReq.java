/*
 * Carries one id string that can be set but is not read here.
 */
package qhzc.zendalia.com.model;

/**
 * 无需人证页面解除授权的入参
 */
public class ReleaseAuthReq {

    private String id;


    public void setId(String id) {
        this.id = id;
    }
}
