package unnamed;

/**
 * Listener of the events fired by an {@link EventSource}.
 */
public interface EventListener<E extends Event> {

	void onDetectorEvent(E event);
}
