package yuyu.live.mvp.dataObj;

/**
 * What the two register panels collect: phone, SMS code, nickname, password, sex ("1" male,
 * "2" female) and the uploaded avatar URL.
 */
public class RegisterData {

    public String num;
    public String code;
    public String name;
    public String pwd;
    public String sex;
    public String imgurl;
}
