package unnamed;

import android.support.design.widget.TabLayout;

/**
 * Drives the tab's colour and offset from one animation.
 */
public class TabColorAnimatorListener implements Animation2.FractionListener {
    final TabLayout.d tab;
    final int startColor;
    final int endColor;
    final int startOffset;
    final int endOffset;

    public TabColorAnimatorListener(TabLayout.d tab, int startColor, int endColor,
                                    int startOffset, int endOffset) {
        this.tab = tab;
        this.startColor = startColor;
        this.endColor = endColor;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }

    @Override
    public void onAnimationUpdate(Animation2 animation) {
        final float fraction = animation.getAnimatedFraction();
        // Both values share one fraction, so the colour and the offset stay in step for the whole
        // animation.
        TabLayout.d.a(tab, ColorInterpolator.lerp(startColor, endColor, fraction),
                ColorInterpolator.lerp(startOffset, endOffset, fraction));
    }
}
