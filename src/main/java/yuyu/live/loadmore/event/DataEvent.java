/*
 * Carries one page of generic list items with more-pages and empty flags.
 */
package yuyu.live.loadmore.event;

import java.util.List;

public class DataEvent<T> {
	public List<T> dataList;
	public boolean hasMore;
	public boolean isEmpty;
}
