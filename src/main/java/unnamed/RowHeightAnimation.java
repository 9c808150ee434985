/*
 * Sets a row's height on each frame through RowDetailAnimator.applyHeight. It shrinks from
 * targetHeight when expanding is true and grows toward it otherwise.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

class RowHeightAnimation extends Animation {
    final RowDetailAnimator outer;
    final InstalledRowAppLayoutBinding item;
    final RecyclerView.LayoutParams layoutParams;
    final int targetHeight;
    final boolean expanding;
    final DecelerateInterpolator interpolator;
    final int minHeight;

    RowHeightAnimation(final RowDetailAnimator outer,
                       final InstalledRowAppLayoutBinding binding, final RecyclerView.LayoutParams layoutParams,
                       final int targetHeight, final boolean isExpanding,
                       final DecelerateInterpolator interpolator, final int minHeight) {
        super();
        this.outer = outer;
        this.item = binding;
        this.layoutParams = layoutParams;
        this.targetHeight = targetHeight;
        this.expanding = isExpanding;
        this.interpolator = interpolator;
        this.minHeight = minHeight;
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        final View view = item.getRoot();
        final float interpolatedValue = expanding ? 1.0f : 0.0f;
        // Let f be interpolatedTime, already eased by the animation's interpolator. When expanding,
        // |1 - f| runs from 1 to 0; otherwise |0 - f| runs from 0 to 1. With targetHeight 300 and
        // f = 0.4, that gives 180 or 120 px.
        final float finalValue = Math.abs(interpolatedValue - interpolatedTime);
        // The (int) cast drops the fraction, and applyHeight clamps the result. With targetHeight
        // 300 and minHeight 100, shrinking holds at 100 once f passes about 0.67, and growing
        // stays at 100 until f reaches about 0.33.
        outer.applyHeight(view, layoutParams, (int) (finalValue * targetHeight), minHeight);
    }
}
