package yuyu.live.mvp.dataObj;

/**
 * Phone, new password and SMS code typed on the forgot-password panel.
 */
public class FindPwdData {

    public String num;
    public String pwd;
    public String code;
}
