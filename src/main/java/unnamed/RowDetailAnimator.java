/*
 * Animates a row between its normal and expanded heights and moves its contents to match.
 * toggleDetail picks the direction from the row's current height and starts a one-second
 * RowHeightAnimation. It also attaches a RowAnimationListener, which shows or hides the detail
 * views at the start and calls animateViews. The animation calls applyHeight on each frame.
 */
package unnamed;

import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnerex.a_lock.R;
import java.util.concurrent.TimeUnit;

public class RowDetailAnimator {
    public void revertSwitch(final CompoundButton cb, final Fragment fragment) {
        // Turns the switch back off and shows a hint asking for the app to be locked first.
        cb.setChecked(false);
        AppUtils.showSnackbar(fragment, R.string.hint_lock_app_first);
    }

    public void toggleDetail(final InstalledRowAppLayoutBinding binding) {
        final int expandedHeight = (int) binding.getRoot().getResources().getDimension(R.dimen.row_height_expanded);
        final int minHeight = (int) binding.getRoot().getResources().getDimension(R.dimen.row_height);
        final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();
        // True only when the current height equals the expanded height exactly; the row then
        // shrinks toward row_height and the detail views are hidden. Any other height, such as
        // row_height, makes the row grow.
        final boolean isExpanding = expandedHeight == layoutParams.height;
        final DecelerateInterpolator interpolator = new DecelerateInterpolator();

        binding.getItem().setVisible(isExpanding);

        final Animation animation = new RowHeightAnimation(this, binding, layoutParams, expandedHeight, isExpanding, interpolator, minHeight);
        animation.setInterpolator(interpolator);
        animation.setDuration(TimeUnit.SECONDS.toMillis(1));
        animation.setAnimationListener(createAnimationListener(binding.getRoot(), isExpanding));
        binding.getRoot().startAnimation(animation);
    }

    final void animateViews(final SwitchCompat statusSwitch, final ImageView icon, final TextView title, final int topPx,
                            final boolean isExpanding) {
        final DecelerateInterpolator interpolator = new DecelerateInterpolator();

        // When shrinking, title and switch move back to 0 and the icon returns to scale 1.0. When
        // growing, they move down by topPx and the icon scales to 1.1, all over one second.
        title.animate().translationY(isExpanding ? 0 : topPx)
                .setInterpolator(interpolator)
                .setDuration(TimeUnit.SECONDS.toMillis(1))
                .start();
        statusSwitch.animate().translationY(isExpanding ? 0 : topPx)
                .setInterpolator(interpolator)
                .setDuration(TimeUnit.SECONDS.toMillis(1))
                .start();
        icon.animate().scaleX(isExpanding ? 1.0f : 1.1f)
                .scaleY(isExpanding ? 1.0f : 1.1f)
                .setDuration(TimeUnit.SECONDS.toMillis(1))
                .setInterpolator(interpolator)
                .start();
    }

    private Animation.AnimationListener createAnimationListener(final View view, final boolean isExpanding) {
        return new RowAnimationListener(this, view, isExpanding);
    }

    void setDetailVisibility(final View view, final int visibility) {
        view.findViewById(R.id.detail_a).setVisibility(visibility);
        view.findViewById(R.id.detail_text_1).setVisibility(visibility);
        view.findViewById(R.id.option_toggle_alternate).setVisibility(visibility);
        view.findViewById(R.id.detail_text_2).setVisibility(visibility);
        view.findViewById(R.id.detail_b).setVisibility(visibility);
        view.findViewById(R.id.detail_text_3).setVisibility(visibility);
    }

    final void applyHeight(final View view, final RecyclerView.LayoutParams layoutParams, final int height, final int minHeight) {
        // Clamps to minHeight: the computed 0 at the first frame of growth becomes row_height, so
        // the row never drops below its normal size.
        layoutParams.height = height < minHeight ? minHeight : height;
        view.setLayoutParams(layoutParams);
    }
}
