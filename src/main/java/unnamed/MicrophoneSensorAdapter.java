package unnamed;

import android.content.Context;
import android.util.Log;

/**
 * A concrete implementation of a sensor adapter that exploits the microphone as starting event
 * for the wave detection process.
 * 
 * Fires events for {@link BlowDetector blow detector} events.
 *
 */
public class MicrophoneSensorAdapter extends SensorAdapter implements BlowEventListener {
	private Context context;
	private BlowDetector detector;


	public MicrophoneSensorAdapter(SequenceHandler<WaveEvent, WaveListener> handler, Context context) {
		super(handler);
		this.context = context;
	}

	@Override
	public boolean isAvailable() {
		return MicrophoneChecker.hasMicrophone(context);
	}

	@Override
	public void start() {
		// A new detector is made on every start because stop discards the previous one.
		detector = new BlowDetector();
		detector.addListener(this);
		detector.start();
	}

	@Override
	public void stop() {
		// Must follow start(); before that, detector is null.
		detector.removeListener(this);
		detector.stop();
		detector = null;
	}

	@Override
	public void onBlowEvent(BlowEvent event) {
		// Any type other than start is treated as a stop.
		if (event.type == BlowEvent.BlowEventType.SOUND_START_EVENT_TYPE) {
			Log.d(tag, "BLOW START");
			notifyStart();
		} else {
			Log.d(tag, "BLOW STOP");
			notifyStop();
		}
	}

}
