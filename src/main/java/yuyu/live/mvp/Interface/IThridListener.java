package yuyu.live.mvp.Interface;

/**
 * 提供给第三方回调
 */

public interface IThridListener {

    /**
     * sucess
     */
    void onSucess(Object data);

    /**
     * fail
     */
    void onFail();
}
