package unnamed;

/**
 * Represents a BlowEvent that is originated by analyzing the audio signal produced by the microphone.
 *
 */
public class BlowEvent {

	/**
	 * Fields are public and mutable. Listeners that compare type against start treat every other
	 * value as a stop.
	 */
	public BlowEventType type;
	public long timestamp;

	public enum BlowEventType {
		/**It represents the start of BlowEvent*/
		SOUND_START_EVENT_TYPE, 
		/**It represents the stop of BlowEvent*/
		SOUND_STOP_EVENT_TYPE
	}

	/**
	 * 
	 * @param type BlowEvent type, not null
	 * @param timestamp event timestamp
	 */
	public BlowEvent(BlowEventType type, long timestamp) {
		this.type = type;
		this.timestamp = timestamp;
	}

	@Override
	public String toString() {
		// Produces, for example, "BlowEvent [type=SOUND_START_EVENT_TYPE, ts=123]".
		StringBuilder builder = new StringBuilder(getClass().getSimpleName()).append(" [type=").append(type).append(", ts=")
				.append(timestamp).append("]");

		return builder.toString();
	}
}
