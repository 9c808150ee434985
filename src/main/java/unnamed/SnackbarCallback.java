package unnamed;

import android.support.design.widget.Snackbar;
import android.view.View;

public class SnackbarCallback extends BaseSnackbarCallback {
    final Snackbar snackbar;

    public SnackbarCallback(Snackbar snackbar){
        this.snackbar = snackbar;
    }

    @Override
    public void onShown(View snackbar) {
        Snackbar.b(this.snackbar).a(70,180);
    }

    @Override
    public void onDismissed(View snackbar) {
        Snackbar.e(this.snackbar);
    }
}
