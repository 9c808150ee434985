/*
 * Handles a successful fingerprint match on a LockScreen. It sends the unlock broadcast with the
 * method "fingerprint", then hides the overlay and plays the unlock sound.
 */
package unnamed;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

class FingerprintCallback extends FingerprintManager.AuthenticationCallback {

    final LockScreen owner;
    final Context context;
    /**
     * Holds the package name passed in by startFingerprint, which the unlock broadcast sends as
     * its package extra.
     */
    final String lockType;

    FingerprintCallback(LockScreen lockScreen, Context context, String lockType) {

        owner = lockScreen;
        this.context = context;
        this.lockType = lockType;
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {

        super.onAuthenticationSucceeded(result);

        owner.sendUnlockBroadcast(context, lockType, "fingerprint");
        owner.hide(true);
    }
}
