package yuyu.live.loadmore.event;

/**
 * Pairs an error message with the tag of the data it concerns.
 */
public class ErrorMessageDataEvent {
	public String dataTag;
	public String message;

	public ErrorMessageDataEvent(String dataTag, String msg) {
		this.dataTag = dataTag;
		this.message = msg;
	}
}
