package unnamed;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.alnerex.request_permissions.RequestPermissionActivity;

/**
 * Function set for accessing Fingerprint hardware on newer Android devices.
 */
public class FingerprintHelper {

    private CancellationSignal cancellationSignal;
    private boolean supported;
    private Context context;
    private FingerprintManager fingerprintManager;

    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintHelper(Context context) {
        // Below API 23 (M), context and fingerprintManager stay null, so every public method
        // checks supported first.
        supported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (supported) {
            this.context = context;
            fingerprintManager = (FingerprintManager) context.getSystemService(Context.FINGERPRINT_SERVICE);
        }
    }

    /**
     * Starts fingerprint authentication process.
     *
     * @param callback the result of the authentication is reported to this
     *                 {@link FingerprintManager.AuthenticationCallback}
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void authenticate(FingerprintManager.AuthenticationCallback callback) {
        CancellationSignal cancellationSignal;
        // Without the permission nothing starts and the callback is never invoked, so callers get
        // no error report.
        if (supported && RequestPermissionActivity.buildPermissionBundle(context, false, Manifest.permission.USE_FINGERPRINT)
                .getBoolean("is_permission_granted")) {
            this.cancellationSignal = cancellationSignal = new CancellationSignal();
            // No crypto object, flags 0, and a null handler, so results are delivered on the main
            // looper.
            fingerprintManager.authenticate(null, cancellationSignal, 0, callback, null);
        }
    }

    /**
     * Stops fingerprint authentication process.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void cancel() {
        if (supported && cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
            fingerprintManager = null;
            // Without its manager the helper no longer counts as supported.
            supported = false;
        }
    }

    /**
     * Checks if the fingerprint permission is granted and fingerprint hardware is detected.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean isAvailable() {
        // Short-circuit order matters: the permission is checked before isHardwareDetected(),
        // which needs it.
        return supported && RequestPermissionActivity.buildPermissionBundle(context, false, Manifest.permission.USE_FINGERPRINT)
                .getBoolean("is_permission_granted") && fingerprintManager.isHardwareDetected();
    }
}
