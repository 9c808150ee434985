// Stand-in for the design library's ValueAnimatorCompat: a 0..1 animation reporting each frame.
package unnamed;

import android.animation.ValueAnimator;

public class Animation2 {
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public interface FractionListener {
        void onAnimationUpdate(Animation2 animation);
    }

    public Animation2(final FractionListener listener, long duration) {
        animator.setDuration(duration);
        animator.addUpdateListener(a -> listener.onAnimationUpdate(this));
        animator.start();
    }

    public float getAnimatedFraction() {
        return animator.getAnimatedFraction();
    }
}
