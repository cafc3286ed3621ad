/*
 * One page of follower entries with a more-pages flag, a total and the list kind.
 */
package yuyu.live.loadmore.event;

import java.util.List;

import yuyu.live.model.FansAttenionInfo;

public class FansDataEvent {
	public List<FansAttenionInfo> dataList;
	public boolean hasMore;
	public int total;
	public boolean isFans;
}
