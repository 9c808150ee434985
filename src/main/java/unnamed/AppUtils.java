package unnamed;

import com.alnerex.a_lock.R;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnerex.request_permissions.RequestPermissionActivity;
import com.alnerex.unlock_methods.custom_stuff.GridPattern;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

/**
 * Various functions for convenience purposes.
 */
public class AppUtils {
    /**
     * Saves a POJO to file storage.
     */
    public static synchronized void saveObject(Context context, String filename, Object data) {
        // The file is rewritten in MODE_PRIVATE, and backup is notified only after a successful
        // write. An IOException is swallowed, so callers cannot tell the save failed.
        try (FileOutputStream out = context.openFileOutput(filename, Context.MODE_PRIVATE);
             ObjectOutputStream os = new ObjectOutputStream(out)) {
            os.writeObject(data);
            os.close();
            new BackupManager(context).dataChanged();
        } catch (IOException ignored) {
            // file could not be written
        }
    }

    /**
     * Load a POJO from file storage.
     */
    public static synchronized Object loadObject(Context context, String filename) {
        // Any failure, including a missing file or a class that no longer deserializes, yields
        // null. Callers such as hasKeys treat null as absent.
        Object object = null;
        try (FileInputStream in = context.openFileInput(filename);
             ObjectInputStream os = new ObjectInputStream(in)) {
            object = os.readObject();
            os.close();
        } catch (Exception ignored) {
            // file could not be read or parsed
        }
        return object;
    }

    /**
     * Saves a string to shared preferences.
     */
    public static void saveString(Context context, final String key, final String value) {
        // commit() writes synchronously, so the value is on disk before backup is notified.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
        new BackupManager(context).dataChanged();
    }

    /**
     * Loads a string from shared preferences and deserializes it into an object of the given type.
     */
    public static Object loadPreference(Context context, final String key, Type type) {
        String data = PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
        // A missing key and a stored empty string both return null without calling the parser.
        return data.length() == 0 ? null : new com.google.gson.Gson().fromJson(data, type);
    }

    /**
     * Shows string resource as a {@link Snackbar} text.
     */
    public static void showSnackbar(final Fragment fragment, final int id) {
        showSnackbar(fragment.getView(), id);
    }

    /**
     * Shows a {@link Snackbar} at the bottom of given {@link View}.
     *
     * @param view the {@link View} on which {@link Snackbar} gets displayed
     * @param id   string resource to be used as text label
     */
    public static void showSnackbar(final View view, final int id) {
        Snackbar snackbar = Snackbar.make(view, id, Snackbar.LENGTH_LONG);
        // This cast requires the Snackbar's parent to give it FrameLayout params. Other params
        // throw ClassCastException.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) snackbar.getView().getLayoutParams();
        params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        snackbar.getView().setLayoutParams(params);
        snackbar.show();
    }

    /**
     * Shows Android {@link Toast}.
     */
    public static void showToast(final Context context, final int id) {
        final View layout = LayoutInflater.from(context).inflate(R.layout.toast_layout, null, false);
        ((TextView) layout.findViewById(R.id.toastText)).setText(id);
        // The null text is never shown because the custom layout replaces the toast's view.
        Toast mToast = Toast.makeText(context, null, Toast.LENGTH_SHORT);
        mToast.setView(layout);
        mToast.show();
    }

    public static void showToastView(final View view, final int id) {
        final View toast = view.findViewById(R.id.toast);
        ((TextView) view.findViewById(R.id.toastText)).setText(id);
        if (toast.getVisibility() == View.VISIBLE) {
            // hide and show again while the toast is already visible
            toast.setVisibility(View.GONE);
            toast.setVisibility(View.VISIBLE);
        } else {
            toast.setVisibility(View.VISIBLE);
        }
        // Each call posts its own 3-second hide. Only the latest one, kept as the toast's tag,
        // hides it. new Handler() needs a looper thread.
        final HideViewRunnable hide = new HideViewRunnable(toast);
        toast.setTag(hide);
        new Handler().postDelayed(hide, TimeUnit.SECONDS.toMillis(3));
    }

    /**
     * The length threshold separates plain from encrypted values. "1234" (4 chars) is used
     * directly, while a 2048-bit RSA ciphertext is 256 bytes, or 344 Base64 chars. Encrypted
     * values are only set when the task finishes, so right after this call the field still holds
     * its old value.
     */
    public static void updateAppLabel(final Context context, final String stored, final boolean isPattern) {
        if (stored == null) {
            if (isPattern) {
                GridPattern.storedPattern = "";
            } else {
                PinController.storedPin = "";
            }
        } else if (stored.length() < 11) {
            // short values are used as they are
            if (isPattern) {
                GridPattern.storedPattern = stored;
            } else {
                PinController.storedPin = stored;
            }
        } else {
            // longer values get decrypted in the background
            RsaUtils.loadLabelAsync(context, stored, isPattern);
        }
    }

    /**
     * Returns application label.
     *
     * @param context context to be used for fetching content
     * @param pkg     package name of application which label needs to be fetched
     * @return the application's display label or null if package can not be found
     */
    public static String getAppLabel(final Context context, final String pkg) {
        try {
            // Returns null, not an exception, for an uninstalled package.
            return context.getPackageManager().getApplicationInfo(pkg, 0).loadLabel(context.getPackageManager()).toString();
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    /**
     * Checks if the overlay permission is granted and requests permission if this isn't the case.
     *
     * @param context the context which will be used for starting the permission settings activity
     * @return true if the permission is already granted, false if it has been requested
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkOverlayPermission(Context context) {
        // Below API 23 (M) overlay permission is granted at install, so true is returned without
        // checking.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.canDrawOverlays(context)) {
            // request permission for drawing overlays
            RequestPermissionActivity.launchIntent(context,
                    Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + context.getPackageName()),
                    R.string.hint_overlay_permission);
            return false;
        }
        return true;
    }
}
