/*
 * One-shot layout listener for a snackbar. On the first layout, it detaches itself and then either
 * animates the snackbar in or marks it as shown directly.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarLayoutChangeListener implements Snackbar.SnackbarLayout.OnLayoutChangeListener {

    final Snackbar snackbar;

    public SnackbarLayoutChangeListener(final Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    @Override
    public void onLayoutChange(final View v, final int left, final int top, final int right, final int bottom) {
        // Removed first so that later layout passes do not start the entry animation again.
        Snackbar.getView(snackbar).setOnLayoutChangeListener(null);
        if (Snackbar.callShouldAnimate(snackbar)) {
            Snackbar.callAnimateViewIn(snackbar);
        } else {
            Snackbar.callOnViewShown(snackbar);
        }
    }

}
