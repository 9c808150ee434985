/*
 * Finishes a hide once the slide-out animation ends: it dismisses the overlay, runs the optional
 * callback, then clears the unlock-in-progress flag.
 */
package unnamed;

import android.view.animation.Animation;

class HideAnimationListener implements Animation.AnimationListener {

    final LockScreen owner;
    final LockScreen.LockCallback listener;

    HideAnimationListener(LockScreen lockScreen, LockScreen.LockCallback lockCallback) {

        owner = lockScreen;
        listener = lockCallback;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {

        owner.dismiss();

        if (listener != null) {

            listener.onReady();
        }

        // Cleared last, so the flag that hide set stays true through both dismiss and the
        // callback.
        LockScreen.unlockInProgress = false;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
