package yuyu.live.mvp.Interface;

/**
 * One method only. Each change of the search text arrives through onchange.
 */
public interface SearchListener {
    /**
     * 搜索框内容监听
     *
     * @param newText
     */
    void onchange(String newText);
}
