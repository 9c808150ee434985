// Stand-in for support-v4's ViewPropertyAnimatorListenerAdapter as the Snackbar uses it: told when
// the bar's slide-in starts and ends.
package unnamed;

import android.view.View;

public class BaseSnackbarCallback {
    public void onAnimationStart(View view) {
    }

    public void onAnimationEnd(View view) {
    }
}
