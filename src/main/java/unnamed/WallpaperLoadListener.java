/*
 * Receives image-loading events for DailyWallpaperFragment and acts only on completion, storing
 * the bitmap in the fragment's bitmap field and showing it in the bound wallpaper image view.
 * Start, failure and cancellation are ignored, so after a failed load the bitmap stays null.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

class WallpaperLoadListener implements ImageLoadingListener {

    final DailyWallpaperFragment fragment;

    WallpaperLoadListener(DailyWallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason loadFailReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedBitmap) {
        fragment.binding.wallpaperImage.setImageBitmap(fragment.bitmap = loadedBitmap);
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
