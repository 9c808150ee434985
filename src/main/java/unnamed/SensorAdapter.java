package unnamed;

/**
 * A class that handles a sensor.<br/>
 * Sensor adapters connect a sensor to the sequence handler,
 * posting start and stop events into it.<br/>
 *
 */
public abstract class SensorAdapter {

	protected final String tag = "SnapbackSdk";
	/**
	 * notifyStart and notifyStop forward to this handler's queue, which drops events when full.
	 */
	protected SequenceHandler<?,?> handler;
	
	public SensorAdapter(SequenceHandler<?,?> handler) {
		this.handler = handler;
	}

	public abstract void stop();
	public abstract void start();
	public abstract boolean isAvailable();
	
	protected void notifyStart() {
		handler.postStartEvent();
	}
	
	protected void notifyStop() {
		handler.postStopEvent();
	}
}
