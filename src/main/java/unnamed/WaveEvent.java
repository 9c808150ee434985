package unnamed;

/**
 * An event fired by {@link WaveDetector detectors} and raised
 * as a wave happened.<br>
 * Used to notify the successful detection of a wave to
 * {@link WaveListener listeners}.
 *
 */
public class WaveEvent extends Event {

	/**
	 * type holds one of the wave codes 0 to 5 posted by WaveDetector.
	 */
	public WaveEvent(WaveDetector detector, int type, long timestamp) {
		super(detector, type, timestamp);
	}
}
