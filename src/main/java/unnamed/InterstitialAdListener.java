/*
 * Ad listener that dismisses the progress dialog as soon as the ad starts and logs the view. If
 * the attempt ends without showing the ad, it shows the error dialog instead.
 */
package unnamed;

import android.content.Context;

final class InterstitialAdListener implements AdListener {

    final Context context;
    final AppDialog dialog;

    InterstitialAdListener(final AppDialog dialog, final Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdAttemptResult result) {
        // Only unshown attempts are handled here. A shown ad has already dismissed the dialog in
        // onAdColonyAdStarted.
        if (result.notShown()) {
            this.dialog.dismiss();
            AppHelper.showErrorDialog(this.context);
        }
    }

    @Override
    public void onAdColonyAdStarted(AdAttemptResult result) {
        this.dialog.dismiss();
        AnalyticsHelper.logSelectContent(this.context, "advertise", "click", "showing interstitial");
    }
}
