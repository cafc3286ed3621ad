package yuyu.live.mvp.dataObj;

/**
 * Access token and openid returned by a QQ sign-in.
 */
public class QQLoginData {

    private String token;
    private String openid;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
