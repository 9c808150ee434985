package unnamed;

import android.util.Log;

import java.util.concurrent.TimeUnit;

/**
 * Sequence handler that processes start and stop events
 * produced by a sensor adapter implementation
 * to fire {@link WaveEvent WaveEvents} as soon as the expected wave is recongnized.
 *
 */
public class WaveDetector extends SequenceHandler<WaveEvent, WaveListener> {

	private long singleWaveMaxDurationMs;
	private long gapMaxDurationMs;
	private long steadyEventRepeatIntervalMs;
	
	public WaveDetector() {
		// Defaults: a wave lasts at most 1000 ms, a gap at most 500 ms, and steady events repeat
		// every 1000 ms.
		this(1000, 500, 1000);
	}
	
	public WaveDetector(long singleWaveMaxDurationMs, long gapMaxDurationMs,
			            long steadyEventRepeatIntervalMs) {
		this.singleWaveMaxDurationMs = singleWaveMaxDurationMs;
		this.gapMaxDurationMs = gapMaxDurationMs;
		this.steadyEventRepeatIntervalMs = steadyEventRepeatIntervalMs;	
		
		// Zero is rejected because waitForStop(0) would block until an event instead of timing
		// out.
		if (singleWaveMaxDurationMs <= 0)
			throw new IllegalArgumentException("singleWaveMaxDurationMs should be > 0");
		// A gap of 0 turns off the second-wave check, so every short wave fires as a single wave
		// (2).
		if (gapMaxDurationMs < 0)
			throw new IllegalArgumentException("gapMaxDurationMs should be >= 0");
		// A repeat interval of 0 turns off the repeats (1 and 4): the steady wave then waits for its
		// end.
		if (steadyEventRepeatIntervalMs < 0)
			throw new IllegalArgumentException("steadyEventRepeatIntervalMs should be >= 0");
	}
	
	private void postWaveEvent(int type) {
		fireEvent(new WaveEvent(this, type, System.currentTimeMillis()));
	}
	
	/**
	 * Codes fired: 0 steady, 1 steady repeat, 2 single, 3 single steady, 4 single steady repeat, 5
	 * double. For example, start, then stop after 300 ms, then nothing for 500 ms gives 2.
	 */
	@Override
	protected void processNext() throws InterruptedException {
		// let's wait for a start sequence
		waitForStart(0);
		
		// there is actually a start sequence, now we decide what to do
		Integer event = null;
		if (waitForStop(singleWaveMaxDurationMs)) {
		
			// a stop sequence happened: now we wait for a gap before a start
			// either there is another sequence before gapMaxDurationMs or
			// you have to fire a single wave event
			if (gapMaxDurationMs > 0 && waitForStart(gapMaxDurationMs)) {
				
				// we got a start sequence, now we wait for max singleWaveMaxDurationMs:
				// either there is a stop sequence before singleWaveMaxDurationMs milliseconds
				// or there are no more events to handle
				
				if (waitForStop(singleWaveMaxDurationMs)) {
					// a second stop sequence happened
					Log.d("SnapbackSdk", "double wave fired");
					postWaveEvent(5);
				} else {
					// the stop sequence should not happen now:
					// this means that we have to fire a single steady
					// sequence event
					Log.d("SnapbackSdk", "single steady wave fired");
					postWaveEvent(3);
					
					while (event == null) {
						// The event that ends the repeats is consumed without checking its type;
						// the next processNext waits for a start.
						event = steadyEventRepeatIntervalMs == 0 ? eventQueue.take() : eventQueue.poll(steadyEventRepeatIntervalMs, TimeUnit.MILLISECONDS);
						
						if (event == null) {
							// the stop sequence should not happen now: we fire a repeat single
							// steady sequence
							Log.d("SnapbackSdk", "single steady sequence repeat fired");
							postWaveEvent(4);
						}
					}
				}
								
			} else {
				// no valid start sequence happened after the stop sequence:
				// this means that we have to fire a single wave sequence
				// then simply stop
				Log.d("SnapbackSdk", "single wave fired");
				postWaveEvent(2);
				
			}
		} else {

			// the stop sequence should not have happened: this means that
			// we are in a steady wave
			Log.d("SnapbackSdk", "steady wave fired");
			postWaveEvent(0);
			
			while (event == null) {
				// Same as the single steady loop: the first queued event ends the repeats and is
				// consumed unchecked.
				event = steadyEventRepeatIntervalMs == 0 ? eventQueue.take() : eventQueue.poll(steadyEventRepeatIntervalMs, TimeUnit.MILLISECONDS);
				
				if (event == null) {
					// the stop sequence should not have happened: this means that
					// we are in a steady wave
					Log.d("SnapbackSdk", "steady wave repeat fired");
					postWaveEvent(1);
				}
			}
		}
	}
	
	/**
	 * Waits for an event, accepts only start events (0)
	 * @param timeDurationMs - the duration to be waited for an event to happen. If 0, this
	 *                         function waits until an event is raised.
	 * @throws IllegalStateException - if any other event is raised
	 * @return true if a start event happened before timeDurationMs milliseconds, false otherwise
	 * @throws InterruptedException 
	 */
	private boolean waitForStart(long timeDurationMs) throws InterruptedException {
		Integer toReturn;
		
		// 0 means wait without a time limit; otherwise null is returned on timeout.
		if (timeDurationMs == 0)
			toReturn = eventQueue.take();
		else
			toReturn = eventQueue.poll(timeDurationMs, TimeUnit.MILLISECONDS);
		
		if (toReturn == null)
			return false;
		
		// A wrong event has already been taken from the queue, so it is lost when this throws.
		if (toReturn.intValue() != 0)
			throw new IllegalStateException("processSequenceStart discarded a non SEQUENCE_START_EVENT event");
		
		return true;
	}
	
	/**
	 * Waits for an event, accepts only stop events (1)
	 * @param timeDurationMs - the duration to be waited for an event to happen. If 0, this
	 *                         function waits until an event is raised.
	 * @throws IllegalStateException - if any other event is raised
	 * @return true if a stop event happened before timeDurationMs milliseconds, false otherwise
	 * @throws InterruptedException
	 */
	private boolean waitForStop(long timeDurationMs) throws InterruptedException {
		Integer toReturn;
		
		if (timeDurationMs == 0)
			toReturn = eventQueue.take();
		else
			toReturn = eventQueue.poll(timeDurationMs, TimeUnit.MILLISECONDS);
		
		if (toReturn == null)
			return false;
		
		// As in waitForStart, the unexpected event is consumed before the exception.
		if (toReturn.intValue() != 1)
			throw new IllegalStateException("processSequenceStop discarded a non SEQUENCE_STOP_EVENT event");
		
		return true;
	}
}
