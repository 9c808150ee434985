package unnamed;

import android.view.View;

/**
 * Runs once from a Handler and sets GONE even if the view is already hidden, unless a later hide
 * replaced it as the view's tag. It keeps a reference to the view until then.
 */
final class HideViewRunnable implements Runnable {
    final View view;

    HideViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.getTag() == this) {
            view.setVisibility(View.GONE);
        }
    }
}
