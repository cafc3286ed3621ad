// Stands in for cube-sdk 1.0.44's in.srain.cube.views.loadmore.LoadMoreUIHandler, with the member the app's changed
// copy had: onLoadError(container, errorCode, errorMessage), called by LoadMoreContainerBase.loadMoreError.
// All other members as in 1.0.44.
package in.srain.cube.views.loadmore;

public interface LoadMoreUIHandler {

    int STATUS_LOADED_EMPTY = 1;
    int STATUS_LOADED_NO_MORE = 1;

    void onLoading(LoadMoreContainer container);

    void onLoadFinish(LoadMoreContainer container, boolean empty, boolean hasMore);

    void onWaitToLoadMore(LoadMoreContainer container);

    void onLoadError(LoadMoreContainer container, int errorCode, String errorMessage);
}
