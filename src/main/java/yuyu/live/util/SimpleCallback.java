/*
 * Generic one-method callback reporting a success flag with a typed result.
 */
package yuyu.live.util;

/**
 * 简单通用回调
 */
public interface SimpleCallback<T> {

    void onResult(boolean success, T result);

}
