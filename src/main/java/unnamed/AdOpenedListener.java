/*
 * When an ad opens, runs the base handling, then logs an analytics select-content event using the
 * context of the lock screen's ad view.
 */
package unnamed;

import android.content.Context;

class AdOpenedListener extends AdEventListener {
   final LockScreen owner;

   AdOpenedListener(LockScreen lock) {
      this.owner = lock;
   }

   @Override
   public void onAdOpened() {
      super.onAdOpened();
      Context context = owner.adView.getContext();
      AnalyticsHelper.logSelectContent(context, "advertise", "click", "opening advertise");
   }
}
