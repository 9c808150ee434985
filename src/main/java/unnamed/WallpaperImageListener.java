package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.alnerex.a_lock.accessibility.LockAccessibility;

class WallpaperImageListener implements ImageLoadListener {

    final DailyWallpaperManager dailyWallpaperManager;
    final AppDialog dialog;

    WallpaperImageListener(final DailyWallpaperManager dailyWallpaperManager, final AppDialog dialog) {
        this.dailyWallpaperManager = dailyWallpaperManager;
        this.dialog = dialog;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, LoadFailReason failReason) {
        dailyWallpaperManager.dismissDialog(dialog);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        LockAccessibility.wallpaper = loadedImage;
        dailyWallpaperManager.saveBitmap(dialog, loadedImage);
        AnalyticsHelper.logSelectContent(dailyWallpaperManager.context, "settings", "set custom wallpaper", "setting custom wallpaper, uri: " + imageUri);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) { this.dailyWallpaperManager.dismissDialog(dialog); }
}
