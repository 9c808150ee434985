package unnamed;

/**
 * Defines a Listener for the events that are fired by a {@link BlowDetector}.<br/>
 * To receive the events that are fired by a BlowDetector object you need to create a class that implements this interface and override the callback.
 * Such class shall be registered on the {@link BlowDetector} object with the method
 * {@link BlowDetector#addListener(BlowEventListener)}.
 * 
 * In case you want to stop to get the events you need to unregister the class from the {@link BlowDetector} object with the method
 * {@link BlowDetector#removeListener(BlowEventListener)}.
 * @see BlowDetector
 * @see BlowEvent
 *
 */
public interface BlowEventListener {

	/**
	 * This method is the callback called every time a BlowEvent is fired by the detector.
	 * @param event
	 */
	public void onBlowEvent(BlowEvent event);
}
