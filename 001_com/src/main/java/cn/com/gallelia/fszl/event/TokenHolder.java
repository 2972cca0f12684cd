/*
 * Wraps a token string that is "1" unless one is given; ActivityRouter.postRefreshEvent posts an
 * instance with that default.
 */
package cn.com.gallelia.fszl.event;

public class TokenHolder {
    private String token = "1";

    public TokenHolder() {
    }

    public TokenHolder(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
