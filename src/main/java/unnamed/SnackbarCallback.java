/*
 * Animation callback bound to one Snackbar. When the show animation starts, it animates the
 * snackbar view's children in. When it ends, it passes the snackbar to Snackbar.callOnViewShown.
 */
package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarCallback extends BaseSnackbarCallback {
    final Snackbar snackbar;

    public SnackbarCallback(Snackbar snackbar){
        this.snackbar = snackbar;
    }

    @Override
    public void onAnimationStart(View view) {
        Snackbar.getView(this.snackbar).animateChildrenIn(70,180);
    }

    @Override
    public void onAnimationEnd(View view) {
        Snackbar.callOnViewShown(this.snackbar);
    }
}
