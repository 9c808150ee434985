package unnamed;

/**
 * An event fired by an {@link EventSource}, carrying its type code.
 */
public class Event {

	private final int type;

	public Event(Object source, int type, long timestamp) {
		this.type = type;
	}

	public int getValue() {
		return type;
	}
}
