/*
 * Carries one search result: matched rooms and matched users, each with its own total and empty
 * flag.
 */
package yuyu.live.loadmore.event;

import java.util.List;

import yuyu.live.model.RoomList;
import yuyu.live.model.SearchUserData;

public class SearchEvent {
	public List<RoomList> roomList;
	public List<SearchUserData> userList;
	public int roomTotal;
	public int userTotal;
	public boolean roomEmpty;
	public boolean userEmpty;
}
