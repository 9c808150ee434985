package unnamed;

import android.animation.ValueAnimator;
import android.support.design.widget.AnimationUtils;
import android.support.design.widget.TabLayout;

/**
 * Drives the tab indicator's left and right edges from one animation.
 */
public class TabColorAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    final TabLayout.SlidingTabStrip strip;
    final int startLeft;
    final int targetLeft;
    final int startRight;
    final int targetRight;

    public TabColorAnimatorListener(TabLayout.SlidingTabStrip strip, int startLeft, int targetLeft,
                                    int startRight, int targetRight) {
        this.strip = strip;
        this.startLeft = startLeft;
        this.targetLeft = targetLeft;
        this.startRight = startRight;
        this.targetRight = targetRight;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final float fraction = animation.getAnimatedFraction();
        // Both edges share one fraction, so they stay in step for the whole animation.
        TabLayout.SlidingTabStrip.callSetIndicatorPosition(strip, AnimationUtils.lerp(startLeft, targetLeft, fraction),
                AnimationUtils.lerp(startRight, targetRight, fraction));
    }
}
