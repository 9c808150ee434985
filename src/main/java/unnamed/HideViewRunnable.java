package unnamed;

import android.view.View;

/**
 * Runs once from a Handler and sets GONE even if the view is already hidden. It keeps a reference
 * to the view until then.
 */
final class HideViewRunnable implements Runnable {
    final View view;

    HideViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setVisibility(View.GONE);
    }
}
