/*
 * Records blow events from a microphone-driven wave detector and either collects them as a new
 * pattern or checks them against a stored one. startRegistration and checkBlowPattern need the
 * record-audio permission first, then go through startDetector, which resets the recorded list,
 * creates and starts the detector once, and picks the mode with showDialog. In registration mode
 * each detected value is appended and the running count is shown in a dialog whose callbacks
 * deliver or discard the values. In check mode values are compared with the expected list once the
 * counts match, or after a pause of three seconds or more. stop tears down the detector, adapter
 * and handler, and the next start builds them again.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alnerex.a_lock.R;
import com.alnerex.request_permissions.RequestPermissionActivity;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BlowCheckController implements WaveListener {

    public interface BlowListener {

        void onValues(ArrayList<Integer> values);

        void onAborted();

        void onCancelled();
    }

    public interface CheckListener {

        void onPass();

        void onFail();
    }

    public static final String lookupKey = String.valueOf(new char[]{'b', 'l', 'o', 'w'});

    private WaveDetector detector;
    private ArrayList<Integer> blowValues;
    private ArrayList<Integer> expectedValues;

    private CheckListener listener;
    private Handler handler;

    private boolean showDialog;
    /**
     * Time of the previous blow in milliseconds; -1 means none since the last initDetector, which
     * turns the pause check off.
     */
    private long lastBlowTime = -1;

    private MicrophoneSensorAdapter sensorAdapter;


    @Override
    public void onDetectorEvent(WaveEvent detectorEvent) {
        onBlowDetected(detectorEvent);
    }

    /**
     * The pause check runs before the new value is added. Example: three expected, two blows, then
     * a four-second pause: the next blow compares two values against three, fails, clears the list
     * and becomes the first value of a new attempt.
     */
    public void onBlowDetected(WaveEvent event) {
        // compare when nothing was detected for 3 seconds
        if (!showDialog && lastBlowTime != -1 &&
                Math.abs(lastBlowTime - System.currentTimeMillis()) >= TimeUnit.SECONDS.toMillis(3)) {
            // pass if both sequences match, otherwise fail
            compareBlows(expectedValues, blowValues, listener);
        }
        // After a failed comparison this value lands in an emptied list.
        blowValues.add(event.getValue());
        if (showDialog) {
            updateCount(blowValues.size());
        }
        // compare once as many blows as expected were recorded
        if (!showDialog && blowValues.size() == expectedValues.size()) {
            // pass if both sequences match, otherwise fail
            compareBlows(expectedValues, blowValues, listener);
        }
        lastBlowTime = System.currentTimeMillis();
    }

    /**
     * Set only by showBlowDialog; CountUpdater reads it to write the blow count.
     */
    AppDialog dialog;

    /**
     * Returns false without showing anything when the permission is missing. Otherwise it returns
     * true, even though with a registered pattern recording starts only after the user confirms
     * the hint dialog.
     */
    public boolean startRegistration(final Context context, boolean patternRegistered, BlowListener blowListener) {
        if (isPermissionGranted(context)) {
            // show the registered-blow hint before recording
            if (patternRegistered) {
                // Shared with the button callback so the dismiss listener reports an abort only
                // when no button was pressed.
                final boolean[] dismissed = {false};

                new AppDialog.AppDialogBuilder(context)
                        .content(R.string.hint_blow_registered)
                        .positiveText(R.string.hint_blow_registered_yes)
                        .negativeText(R.string.hint_blow_registered_no)
                        .callback(new RegisteredDialogListener(this, dismissed, context, blowListener))
                        .dismissListener(new RegisteredDismissListener(this, dismissed, blowListener))
                        .build()
                        .show();

            } else {
                startDetector(context, true, blowListener);
            }
            return true;
        }
        return false;
    }

    /**
     * Without the permission nothing starts, so the listener gets no callback.
     */
    public void checkBlowPattern(Context context, ArrayList<Integer> expectedValues, CheckListener listener) {
        if (isPermissionGranted(context)) {
            startDetector(context, false, expectedValues, listener);
        }
    }

    public void stop() {
        if (detector != null) {
            sensorAdapter.stop();
            try {
                detector.stop();
            } catch (NullPointerException e) {
                // ignored
            }
            detector.removeListener(this);
            detector = null;
            sensorAdapter = null;
            handler = null;
        }
    }

    /**
     * args is read by position. In dialog mode args[0] must be a BlowListener; otherwise args[0]
     * is the expected ArrayList<Integer> and args[1] the CheckListener, and any other type throws
     * ClassCastException.
     */
    void startDetector(Context context, boolean showDialog, Object... args) {
        initDetector(context);
        this.showDialog = showDialog;
        if (showDialog) {
            showBlowDialog(context, (BlowListener) args[0]);
        } else {
            expectedValues = (ArrayList<Integer>) args[0];
            listener = (CheckListener) args[1];
        }
    }

    private void showBlowDialog(final Context context, BlowListener listener) {
        final boolean[] dismissed = {false};

        dialog = new AppDialog.AppDialogBuilder(context)
                .customView(R.layout.blow_layout, false)
                .positiveText(R.string.hint_ok)
                .negativeText(R.string.hint_cancel)
                .callback(new BlowDialogCallback(this, dismissed, listener))
                .dismissListener(new BlowDismissListener(this, dismissed, listener))
                .show();
        // Posted through the main-looper handler, so the zero count is written after show() has
        // returned.
        updateCount(0);
    }

    /**
     * Counts equal values position by position, and the loop condition also requires equal sizes.
     * Example: registered [2,1,3] and current [2,1,3] give correct 3, a pass; current [2,3,1]
     * gives 1, a fail; current [2,1] never enters the loop and fails.
     */
    private void compareBlows(ArrayList<Integer> registered, ArrayList<Integer> current, CheckListener listener) {
        int correct = 0;
        for (int i = 0; i < registered.size() && registered.size() == current.size(); i++) {
            if (registered.get(i).equals(current.get(i))) {
                correct++;
            }
        }
        // Only a pass stops detection; after a fail, recording starts over with the next blow.
        if (correct == registered.size()) {
            stop();
            listener.onPass();
        } else {
            current.clear();
            listener.onFail();
        }
    }

    /**
     * Posts to the main-looper handler, because view changes must run on the main thread.
     */
    private void updateCount(int count) {
        handler.post(new CountUpdater(this, count));
    }

    /**
     * The values and pause timer reset on every start, but the detector, adapter and handler are
     * built only when none exist. A second start while running reuses the running detector.
     */
    private void initDetector(Context context) {
        lastBlowTime = -1;
        blowValues = new ArrayList<>();
        if (detector == null) {
            detector = new WaveDetector();
            sensorAdapter = new MicrophoneSensorAdapter(detector, context);
            detector.selectAdapter(sensorAdapter);
            detector.addListener(this);

            detector.start();
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Stops detection before returning, so the list gets no further values.
     */
    final ArrayList<Integer> getBlowValues() {
        stop();
        return blowValues;
    }

    /**
     * Reads the grant state for RECORD_AUDIO from the bundle built by the permission helper.
     */
    private boolean isPermissionGranted(Context context) {
        return RequestPermissionActivity.buildPermissionBundle(context, false, Manifest.permission.RECORD_AUDIO)
                .getBoolean("is_permission_granted");
    }
}
