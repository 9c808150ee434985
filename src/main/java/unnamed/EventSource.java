package unnamed;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Keeps listeners and hands each fired event to all of them.
 */
public abstract class EventSource<E extends Event, L extends EventListener<E>> {

	private final Set<L> listeners = new CopyOnWriteArraySet<L>();

	public void addListener(L listener) {
		listeners.add(listener);
	}

	public void removeListener(L listener) {
		listeners.remove(listener);
	}

	protected void fireEvent(E event) {
		for (L listener : listeners) {
			listener.onDetectorEvent(event);
		}
	}
}
