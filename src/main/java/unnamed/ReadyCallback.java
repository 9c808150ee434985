/*
 * When the lock is ready, posts a ReadyRunnable to the lock screen's handler, so showLock runs on
 * that handler's thread with the context, bitmap, two flags and preferences captured here.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

class ReadyCallback implements LockScreen.LockCallback {
   final LockScreen owner;
   final Context context;
   final Bitmap bitmap;
   final boolean flagA;
   final boolean flagB;
   final SharedPreferences prefs;

   ReadyCallback(LockScreen lock, Context ctx, Bitmap bitmap, boolean flagA, boolean flagB, SharedPreferences prefs) {
      this.owner = lock;
      this.context = ctx;
      this.bitmap = bitmap;
      this.flagA = flagA;
      this.flagB = flagB;
      this.prefs = prefs;
   }

   @Override
   public void onReady() {
      owner.handler.post(new ReadyRunnable(this));
   }
}
