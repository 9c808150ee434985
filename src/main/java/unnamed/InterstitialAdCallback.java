/*
 * Ad callback that dismisses the progress dialog when the ad closes. When the ad fails, it also
 * shows the error dialog.
 */
package unnamed;

import android.content.Context;

final class InterstitialAdCallback extends AdCallback {

    final Context context;
    final AppDialog dialog;

    InterstitialAdCallback(AppDialog dialog, final Context context) {
        super();
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onAdClosed(String zoneId) {
        super.onAdClosed(zoneId);
        this.dialog.dismiss();
    }

    /**
     * The super call runs first, then the dialog is dismissed before the error dialog opens.
     */
    @Override
    public void onAdFailed(String zoneId) {
        super.onAdFailed(zoneId);
        this.dialog.dismiss();
        AppHelper.showErrorDialog(this.context);
    }
}
