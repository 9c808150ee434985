package unnamed;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Source of {@link BlowEvent events} that is originated by the real time audio analysis of the audio signal produced by the microphone.<br/>
 * Listeners can be registered on this object to receive the events when they happen.<br/>
 * 
 * @see {@link BlowEventListener event listeners} {@link BlowEvent events}
 *
 */
public class BlowDetector {
	public static final String TAG = BlowDetector.class.getSimpleName();

	private HandlerThread thread;
	private Handler handler;
	private AudioRecord recorder;
	private short[] buffer;
	private boolean blowing;
	private BlowAnalyzer analyzer;
	private int previousState;
	private int currentState;
	private Set<BlowEventListener> listeners;

	/**
	 * Creates the detector and initializes the audio handler.<br/>
	 * Call {@link #start()} to begin the recognition.
	 */
	public BlowDetector() {
		// Starts as "no blow" (1), so the first blow result fires a start and a first no-blow
		// result fires nothing.
		this.previousState = 1;
		this.currentState = 0;
		this.blowing = false;
		// Every recorder command runs in order on this one thread, so reads, stops and releases
		// never overlap.
		this.thread = new HandlerThread(getClass().getSimpleName());
		this.thread.start();
		this.handler = new Handler(this.thread.getLooper(), new DetectorHandlerCallback(this));

		int sampleRate = 16000;
		int channelConfig = AudioFormat.CHANNEL_IN_MONO;
		int encoding = AudioFormat.ENCODING_PCM_16BIT;
		int recBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, encoding);
		this.recorder = new AudioRecord(MediaRecorder.AudioSource.VOICE_RECOGNITION, sampleRate, channelConfig, encoding, recBufSize * 4);

		// 1024 samples is 64 ms of audio at 16 kHz.
		this.buffer = new short[1024];

		Log.d(TAG, "recBufSize: " + recBufSize);

		// 16 bits per sample
		this.analyzer = new BlowAnalyzer(sampleRate, 16);

		// We use a Set in order to create a copy on write set that make iterations fast and safe at the expense of
		// slow additions and deletions
		this.listeners = new CopyOnWriteArraySet<BlowEventListener>();
	}

	/**Adds a listener to the object. Can be called at any time.
	 * @param listener the listener to add to the object.
	 */
	public void addListener(BlowEventListener listener) {
		this.listeners.add(listener);
	}

	/**Removes a listener from the object. Can be called at any time.
	 * @param listener the listener to remove from the object.
	 */
	public void removeListener(BlowEventListener listener) {
		this.listeners.remove(listener);
	}

	/**
	 * Notifies all the registered listeners of the {@link BlowEvent event}.
	 * @param event
	 */
	private void notifyListeners(BlowEvent event) {
		// Iterates a snapshot, so listeners added or removed during a callback do not affect the
		// current pass.
		for (Iterator<BlowEventListener> iterator = this.listeners.iterator(); iterator.hasNext();) {
			BlowEventListener listener = iterator.next();
			listener.onBlowEvent(event);
		}
	}

	private boolean isRecording() {
		return this.recorder != null
				&& this.recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
	}

	/**
	 * Runs on the handler thread. Commands: 1 starts recording and falls through to a read, 2
	 * reads one frame, 3 stops, 4 stops and releases.
	 */
	boolean processMessage(Message msg) {
		switch (msg.what) {
		case 1: // start recording, then falls through to read
			if (!isRecording()) {
				this.recorder.startRecording();
			}
		case 2: // read and analyze the next audio frame
			if (isRecording()) {
				int cnt = this.recorder.read(this.buffer, 0, this.buffer.length);

				// Any negative count is a read error; the stop command makes the next read find
				// the recorder idle.
				if (cnt < 0) {
					// read error: stop recording
					postCommand(3);
				} else {
					if (cnt > 0) {
						this.currentState = this.analyzer.feed(this.buffer);

						// 0: analysis buffer not full yet, 2: blow, 1: no blow
						if (this.currentState != 0) {

							// Update the BlowEvent and Blow State
							if (this.currentState == 2) {
								setBlowing(true);
								// Events fire only on a change of state, so consecutive blow
								// frames produce one start event.
								if (this.previousState != this.currentState) {
									// Notify listeners that a blow event has started
									notifyListeners(new BlowEvent(BlowEvent.BlowEventType.SOUND_START_EVENT_TYPE, System.currentTimeMillis()));
									this.previousState = this.currentState;
								}
							} else {
								setBlowing(false);
								if (this.previousState != this.currentState) {
									// Notify listeners that a blow event has stopped
									notifyListeners(new BlowEvent(BlowEvent.BlowEventType.SOUND_STOP_EVENT_TYPE, System.currentTimeMillis()));
									this.previousState = this.currentState;
								}
							}
						}
					}

					// The read loop reposts itself one frame at a time until a stop makes
					// isRecording false.
					postCommand(2);
				}
			}

			break;
		case 3: // stop recording
			if (isRecording()) {
				this.recorder.stop();
			}

			break;
		case 4: // stop recording and release the recorder
			// A recorder already stopped by command 3 is released too. The thread then ends, so a
			// stopped detector takes no more commands.
			if (this.recorder != null) {
				this.recorder.stop();
				this.recorder.release();
				this.recorder = null;
			}
			this.thread.quit();

			break;
		default:
			break;
		}

		return true;
	}

	/**Starts the blow recognition.*/
	public void start() {
		setBlowing(false);
		postCommand(1);
		Log.d("BLOW-DETECTOR", "STARTING BLOW RECOGNITION...");
	}

	/**Stops the blow recognition.*/
	public void stop() {
		setBlowing(false);
		// Queued behind any pending read; that read then finds the recorder stopped and ends the
		// loop.
		postCommand(4);
		Log.d("BLOW-DETECTOR", "TERMINATING BLOW RECOGNITION...");
	}

	/**Sets whether there is a blow or not.
	 * @param blowing true if there is a blow, false otherwise.
	 */
	@Deprecated
	private synchronized void setBlowing(boolean blowing) {
		this.blowing = blowing;
	}

	/**Send a command message.
	 * @param msg the message to be sent.
	 */
	private void postCommand(int msg) {
		postCommandDelayed(msg, 0);
	}

	/** Send a command message.
	 * @param msg the message to be sent.
	 * @param delayMs the delay before to send the msg.
	 */
	private void postCommandDelayed(int msg, long delayMs) {
		Message message = this.handler.obtainMessage(msg);

		if (delayMs > 0) {
			this.handler.sendMessageDelayed(message, delayMs);
		} else {
			this.handler.sendMessage(message);
		}
	}
}
