/*
 * On Android 7.0 and later, checks whether Data Saver restricts this app's background data. If it
 * does, the method either opens the per-app exemption settings or posts a notification that leads
 * to EnableActivity. Below that version it always reports true.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.alnerex.a_lock.EnableActivity;
import com.alnerex.a_lock.R;
import com.alnerex.request_permissions.RequestPermissionActivity;

public class BackgroundDataChecker {

    /**
     * The showSettings flag chooses between sending the user straight to the settings screen and
     * only notifying them.
     */
    public static boolean isBackgroundDataAllowed(final Context context, final boolean showSettings) {
        boolean isAllowed = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Log.e("background", String.valueOf(connectivityManager.getRestrictBackgroundStatus()));
            // Only STATUS_ENABLED counts as blocked. When the app is whitelisted, or Data Saver is
            // off, the method returns true.
            if (connectivityManager.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED) {
                // background data is restricted
                if (showSettings) {
                    // The package: URI makes the settings screen open on this app's own entry.
                    RequestPermissionActivity.launchIntent(context, Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, Uri.parse("package:" + context.getPackageName()), R.string.hint_background_data);
                } else {
                    NotificationHelper.showFormatted(context, R.string.notification_data_saver_title, R.string.notification_data_saver_text, true,
                            new Intent(context, EnableActivity.class).putExtra("is_notif_data_saver", true), true, null, null);
                }
                // Reported false in both branches, whether settings were opened or a notification
                // was shown.
                isAllowed = false;
            }
        }
        return isAllowed;
    }

}
