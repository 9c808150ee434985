/*
 * Runs on the LockScreen handler and starts the slide-out animation on the current screen's view.
 * The listener it attaches dismisses the overlay and runs the hide callback once the animation
 * ends.
 */
package unnamed;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.alnerex.a_lock.R;

import java.util.concurrent.TimeUnit;

class HideAnimationTask implements Runnable {

    final LockScreen owner;
    final Context context;
    final LockScreen.LockCallback listener;

    HideAnimationTask(LockScreen lockScreen, Context context, LockScreen.LockCallback lockCallback) {

        owner = lockScreen;
        this.context = context;
        listener = lockCallback;
    }

    @Override
    public void run() {

        // With no view the task does nothing, so no listener is attached and dismiss is not
        // reached from here.
        if (owner.currentScreen.getView() != null) {

            if (owner.bottomToTopAnim == null) {

                owner.bottomToTopAnim = AnimationUtils.loadAnimation(context, R.anim.bottom_to_top);
            }

            // The animation is loaded once and reused, but its listener is set again on each run
            // so that it carries this hide's callback.
            owner.bottomToTopAnim.setDuration(TimeUnit.MILLISECONDS.toMillis(300));
            owner.bottomToTopAnim.setAnimationListener(owner.createAnimListener(listener));
            owner.currentScreen.getView().startAnimation(owner.bottomToTopAnim);
            owner.handler.removeCallbacks(this);
        }
    }
}
