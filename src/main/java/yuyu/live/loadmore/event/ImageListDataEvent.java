package yuyu.live.loadmore.event;

import java.util.List;

import yuyu.live.model.BannerInfo;
import yuyu.live.model.RoomList;

/**
 * One page of rooms together with banners, paging flags and a total count, and the data model
 * that posted it, so that each list takes only its own pages.
 */
public class ImageListDataEvent {
	public List<RoomList> imageList;
	public List<BannerInfo> bannerInfoList;
	public boolean hasMore;
	public boolean isEmpty;
	public int total;
	public Object source;
}
