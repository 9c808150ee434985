/*
 * Image loader listener for a chosen wallpaper. On failure or cancellation, it dismisses the
 * dialog through the manager. On success, it keeps the bitmap in LockAccessibility.wallpaper,
 * passes it to the manager to be saved and logs the image URI.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class WallpaperImageListener implements ImageLoadingListener {

    final DailyWallpaperManager dailyWallpaperManager;
    final AppDialog dialog;

    WallpaperImageListener(final DailyWallpaperManager dailyWallpaperManager, final AppDialog dialog) {
        this.dailyWallpaperManager = dailyWallpaperManager;
        this.dialog = dialog;
    }

    /**
     * Nothing happens at the start of loading, and the dialog stays up until loading completes,
     * fails or is cancelled.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        DailyWallpaperManager.callDismissDialog(dailyWallpaperManager, dialog);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Set before saving, so the in-memory wallpaper is replaced even if writing the file later
        // fails.
        LockAccessibility.wallpaper = loadedImage;
        DailyWallpaperManager.callSaveBitmap(dailyWallpaperManager, dialog, loadedImage);
        AnalyticsHelper.logSelectContent(dailyWallpaperManager.context, "settings", "set custom wallpaper", "setting custom wallpaper, uri: " + imageUri);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) { DailyWallpaperManager.callDismissDialog(this.dailyWallpaperManager, dialog); }
}
