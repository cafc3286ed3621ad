package yuyu.live.mvp.Interface;

/**
 * 数据加载接口
 */

public interface IDataLoadListener<T> {

    /**
     * 数据请求成功时回调
     *
     * @param data
     */
    void onSuccess(T data);

    /**
     * 数据请求错误时回调
     *
     * @param result
     */
    void onError(String result);

    /**
     * 网络连接异常或是本地异常时回调
     *
     * @param result
     */
    void onNetError(String result);

    /**
     * DataCallBack-based models call this when the server answers with code "403", passing its
     * "msg".
     */
    void onLogout(String result);
}
