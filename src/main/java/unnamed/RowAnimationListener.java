/*
 * Listener that RowDetailAnimator attaches to the row height animation. When the animation starts,
 * it sets the detail views' visibility and starts the switch, title and icon animations.
 */
package unnamed;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerex.a_lock.R;

class RowAnimationListener implements Animation.AnimationListener {
    final RowDetailAnimator outer;
    final View view;
    final boolean expanding;

    RowAnimationListener(final RowDetailAnimator outer, final View view, final boolean expanding) {
        this.outer = outer;
        this.view = view;
        this.expanding = expanding;
    }

    @Override
    public void onAnimationStart(final Animation animation) {
        // expanding is true when the row starts at the expanded height. The detail views are then
        // hidden as the row shrinks, and otherwise they are shown before it grows.
        outer.setDetailVisibility(view, expanding ? View.GONE : View.VISIBLE);
        final SwitchCompat statusSwitch = (SwitchCompat) view.findViewById(R.id.lock_switch);
        final int topPx = statusSwitch.getResources().getDimensionPixelSize(R.dimen.row_detail_offset);
        final ImageView icon = (ImageView) view.findViewById(R.id.icon);
        final TextView title = (TextView) view.findViewById(R.id.title);
        outer.animateViews(statusSwitch, icon, title, topPx, expanding);
    }

    /**
     * Nothing is reset when the animation ends; all changes are made at its start.
     */
    @Override
    public void onAnimationEnd(final Animation animation) {}

    @Override
    public void onAnimationRepeat(final Animation animation) {}
}
