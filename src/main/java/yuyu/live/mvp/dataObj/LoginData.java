package yuyu.live.mvp.dataObj;

/**
 * Phone number and password typed on a login panel.
 */
public class LoginData {

    public String number;
    public String Pwd;

    public String getNumber() {
        return number;
    }

    public String getPwd() {
        return Pwd;
    }
}
