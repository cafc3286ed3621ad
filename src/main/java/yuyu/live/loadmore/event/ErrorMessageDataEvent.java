package yuyu.live.loadmore.event;

/**
 * Pairs an error message with the tag of the data it concerns; source is the data model that
 * posted it, where the model sets it.
 */
public class ErrorMessageDataEvent {
	public String dataTag;
	public String message;
	public Object source;

	public ErrorMessageDataEvent(String dataTag, String msg) {
		this.dataTag = dataTag;
		this.message = msg;
	}
}
