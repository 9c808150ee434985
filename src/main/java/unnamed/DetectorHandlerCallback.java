package unnamed;

import android.os.Handler;
import android.os.Message;

/**Message {@link android.os.Handler.Callback callback} for messages comming from {@link BlowDetector}.
 *
 */
class DetectorHandlerCallback implements Handler.Callback {
	/** The {@link BlowDetector}.*/
	final BlowDetector detector;

	/**Creates a new {@link Handler.Callback} applicable for the passed detector.
	 * @param detector the detector to which the messages will be passed to.
	 */
	DetectorHandlerCallback(BlowDetector detector) {
		this.detector = detector;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning true stops Handler from calling its own handleMessage; this runs on the
		// detector's HandlerThread.
		return this.detector.processMessage(msg);
	}
}
