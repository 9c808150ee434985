package unnamed;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Processes sequences of raw data events. A sequence is composed by
 * start and stop events posted by a sensor adapter. When all the expected events
 * that compose a sequence have been raised, the subclass fires the event
 * associated with it.
 *
 */
public abstract class SequenceHandler<E extends Event, L extends EventListener<E>>
		extends EventSource<E,L> {
	
	/**
	 * Replaced on every start and set to null on stop, so it is non-null only while running.
	 */
	protected SequenceHandler<E, L>.ProcessorThread processor;
	protected SensorAdapter sensorAdapter;
	
	/**
	 * Bounded to 256 pending events; when it is full, further events are dropped rather than
	 * blocking the sensor.
	 */
	protected LinkedBlockingQueue<Integer> eventQueue;
	protected boolean running = false;
	
	protected SequenceHandler() {
		this.eventQueue = new LinkedBlockingQueue<Integer>(256);
	}

	/**
	 * Called by the sensor adapter.</br>
	 * Posts a sequence start event (0) into the event queue.<br/>
	 */
	protected void postStartEvent() {
		// offer never blocks the calling sensor thread; with 256 events pending, this start event
		// is lost and only a warning is logged.
		if (!eventQueue.offer(0))
			Log.w("SnapbackSdk", "sensor adapter event discarded while enqueing");
	}
	
	/**
	 * Called by the sensor adapter.</br>
	 * Posts a sequence stop event (1) into the event queue.<br/>
	 */
	protected void postStopEvent() {
		if (!eventQueue.offer(1))
			Log.w("SnapbackSdk", "sensor adapter event discarded while enqueing");
	}
	
	/**
	 * Selects the first available sensor adapter to be used by this handler.
	 * @param adapters the candidate sensor adapters
	 * @return the selected sensor adapter, or null if none is available
	 */
	public SensorAdapter selectAdapter(SensorAdapter... adapters) {
		// The adapter cannot be swapped while running; stop first.
		if (isRunning())
			throw new IllegalStateException("handler already started");
		
		// Reset first so a call with no available adapter, or no arguments, leaves the handler
		// with none and returns null. The first available adapter in argument order wins.
		sensorAdapter = null;
		for (SensorAdapter adapter : adapters) {
			if (adapter.isAvailable()) {
				sensorAdapter = adapter;
				break;
			}
		}
		
		return sensorAdapter;
	}

	/**
	 * Tries to start the handler: starts the internal processor thread and
	 * the sensor adapter.
	 * @throws IllegalStateException if the handler is already running or no sensor adapter is set.
	 */
	public void start() {
		if (running)
			throw new IllegalStateException("handler already started");
		
		if (sensorAdapter == null)
			throw new IllegalStateException("sensor adapter non set");
		
		processor = new ProcessorThread();
		processor.startThread();
		sensorAdapter.start();
		
		running = true;
		Log.d("SnapbackSdk", "handler started");
	}
	
	/**
	 * Tries to stop the handler: stops the sensor adapter and the internal
	 * processor thread.
	 * @throws IllegalStateException if the handler is not running.
	 */
	public void stop() {
		if (!running)
			throw new IllegalStateException("handler not started");
		
		// The adapter stops before the processor, so no new events arrive while the thread is
		// shutting down.
		sensorAdapter.stop();
		processor.stopThread();
		processor = null;
		
		// Leftover events are dropped so that the next start begins with a fresh sequence.
		eventQueue.clear();
		running = false;
		Log.d("SnapbackSdk", "handler stopped");
	}
	
	/**
	 * Tells if this handler is running (between start and stop calls).
	 * @return true if this handler is running, false if not
	 */
	public boolean isRunning() {
		return running;
	}
	
	/**
	 * Thread that processes the sequences.
	 */
	class ProcessorThread implements Runnable {
		private Thread thread;
		private volatile boolean running = false;
		
		public ProcessorThread() {
			;
		}
		
		public void startThread() {
			if (thread != null)
				throw new IllegalStateException("processor already running");
			
			thread = new Thread(this, "SequenceProcessor");
			thread.setDaemon(true);
			running = true;
			thread.start();
		}
		
		public void stopThread() {
			running = false;
			// When called from the processor thread itself, join would wait on its own thread
			// forever, so interrupt and join are skipped.
			if (Thread.currentThread() != thread) {
				// Wakes a take or poll blocked in processNext; run then rechecks its running flag.
				thread.interrupt();
				try {
					thread.join();
				} catch (InterruptedException e) {;}
			}
			
			thread = null;
		}

		@Override
		public void run() {
			while (running) {
				try {
					processNext();
				} catch (InterruptedException e) {
					// The interruption is swallowed; only the running flag decides whether the
					// loop ends.
					;
				} catch (IllegalStateException e) {
					// An out-of-order event is logged, and the loop carries on with the next event
					// in the queue.
					Log.e("SnapbackSdk", "exception occurred: " + e.getMessage());
				}
			}
		}
	}
	
	/**
	 * Blocks while waiting for events from the event queue,
	 * then fires the event associated with the recognized sequence.
	 * 
	 * @throws InterruptedException
	 */
	protected abstract void processNext() throws InterruptedException;
}
