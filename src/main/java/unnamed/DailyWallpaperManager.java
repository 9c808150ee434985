/*
 * Loads images through a shared Universal Image Loader singleton and turns a picked image into the
 * lock wallpaper while a non-cancelable progress dialog is shown. getImageLoader builds and
 * initialises the loader lazily, optionally with placeholder display options, and resetImageLoader
 * clears that cached static state so the next call rebuilds it. An instance holds the context,
 * preferences and summary preference. onImagePicked starts a load whose WallpaperImageListener
 * reaches the private dismissDialog and saveBitmap through the static call helpers, and saveBitmap
 * hands the bitmap to a WallpaperSaveTask.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.Preference;

import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class DailyWallpaperManager {

    /**
     * Preference key under which the chosen wallpaper path is stored and removed by other classes;
     * SettingsClickListener.resetWallpaper also uses it as a file name.
     */
    public static final String wallpaperPathKey = String.valueOf(new char[]{});
    Context context;
    private static ImageLoader imageLoader;
    private static DisplayImageOptions displayOptions;
    SharedPreferences prefs;
    Preference summaryPref;

    /**
     * Only the number of dailyImage arguments matters, never their values. Passing one requests
     * placeholder options; if those are not built yet, the cached loader is dropped so a new
     * configuration carrying them as defaults is passed to init. A call with no extra argument
     * reuses whatever loader exists. For example, getImageLoader(ctx) followed by
     * getImageLoader(ctx, true) rebuilds once, and a further getImageLoader(ctx, true) reuses that
     * loader.
     */
    public static ImageLoader getImageLoader(Context context, Boolean... dailyImage) {

        if(dailyImage.length > 0 && displayOptions == null) {
            imageLoader = null;
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.image_on_load).showImageOnFail(R.drawable.image_on_load)
                    .build();
        }

        if (imageLoader == null) {

            ImageLoaderConfiguration.Builder configBuilder = new ImageLoaderConfiguration.Builder(context);

            if(dailyImage.length > 0)
                configBuilder.defaultDisplayImageOptions(displayOptions);

            imageLoader = ImageLoader.getInstance();
            imageLoader.init(configBuilder.build());
        }

        return imageLoader;
    }

    public static void callDismissDialog(DailyWallpaperManager manager, AppDialog dialog) {
        manager.dismissDialog(dialog);
    }

    public static void callSaveBitmap(DailyWallpaperManager manager, AppDialog dialog, Bitmap bitmap) {
        manager.saveBitmap(dialog, bitmap);
    }

    /**
     * Clears both statics, so the next getImageLoader call builds a new configuration; the
     * placeholder options come back only if that call passes a dailyImage argument.
     */
    public static void resetImageLoader() {
        imageLoader = null;
        displayOptions = null;
    }

    public DailyWallpaperManager(Context context, SharedPreferences prefs, Preference summaryPref) {

        this.context = context;
        this.prefs = prefs;
        this.summaryPref = summaryPref;

        // The summary shows the current wallpaper state from the moment the manager is created.
        updateSummary();
    }

    public void onImagePicked(Uri uri) {
        // The progress dialog appears before the load starts, because showPickerDialog is
        // evaluated as an argument; the URI is passed in string form.
        getImageLoader(context).loadImage(String.valueOf(uri), showPickerDialog());
    }

    /**
     * Uses the gallery prompt while no wallpaper bitmap is held, and the change-picture summary
     * otherwise.
     */
    public void updateSummary() {

        boolean isWallpaperAbsent = LockAccessibility.wallpaper == null;
        summaryPref.setSummary(isWallpaperAbsent ? R.string.settings_select_from_galery
                : R.string.settings_change_picture_summary);
    }

    private ImageLoadingListener showPickerDialog() {

        final AppDialog dialog = new AppDialog.AppDialogBuilder(context)
                .content(R.string.settings_preparing_wallpaper).progress(true, 0)
                .cancelable(false).show();

        return new WallpaperImageListener(this, dialog);
    }

    private void dismissDialog(AppDialog dialog) {
        dialog.dismiss();
        // The snackbar targets SettingsFragment.instance, which is null after that fragment's
        // onDestroyView.
        notifyWallpaperChanged();
    }

    private void saveBitmap(final AppDialog dialog, final Bitmap bitmap) {
        // THREAD_POOL_EXECUTOR lets the save run in parallel with other AsyncTasks instead of
        // waiting in the default serial queue.
        new WallpaperSaveTask(this, bitmap, dialog).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void notifyWallpaperChanged() {
        AppUtils.showSnackbar(SettingsFragment.instance, R.string.accessibility_selected_alt_wallpaper);
    }
}
