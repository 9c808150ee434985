/*
 * Shows the lock with the captured values plus the lock's current settings, reading the
 * fingerprint preference with false as the default, then drops any further queued posts of itself.
 */
package unnamed;

class ReadyRunnable implements Runnable {
   final ReadyCallback cb;

   ReadyRunnable(ReadyCallback callback) {
      this.cb = callback;
   }

   @Override
   public void run() {
      cb.owner.showLock(cb.context, null, null, LockScreen.pendingTag, cb.bitmap, null, cb.flagA, false, cb.owner.soundEnabled, cb.flagB, cb.prefs.getBoolean(LockScreen.fingerprintPrintKey, false), true, false, cb.owner.instantUnlock);
      cb.owner.handler.removeCallbacks(this);
   }
}
