/*
 * Receives the PIN controller's outcome for a lock screen. Success clears the unlock flag,
 * broadcasts the unlock for the captured label and hides the lock; creating a PIN broadcasts the
 * new PIN for that label instead; failure restores the unlock state with the captured bitmap and
 * flag.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

class ImageCallback implements PinController.Callback {
   final LockScreen owner;
   final Context context;
   final String label;
   final Bitmap bitmap;
   final boolean flag;

   ImageCallback(LockScreen lock, Context context, String label, Bitmap bitmap, boolean flag) {
      this.owner = lock;
      this.context = context;
      this.label = label;
      this.bitmap = bitmap;
      this.flag = flag;
   }

   @Override
   public void onSuccess() {
      owner.clearUnlockFlag(owner.prefs);
      // Both success paths pass "code". onSuccess hides the lock with the unlock sound, onPinCreated without.
      owner.sendUnlockBroadcast(context, label, "code");
      owner.hide(true);
   }

   @Override
   public void onPinCreated(String pin) {
      owner.sendAppUnlockBroadcast(context, pin, this.label, "code", false);
      owner.hide(false);
   }

   @Override
   public void onFailure() {
      owner.restoreUnlock(context, bitmap, owner.prefs, flag);
   }
}
