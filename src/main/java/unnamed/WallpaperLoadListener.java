package unnamed;

import android.graphics.Bitmap;
import android.view.View;

class WallpaperLoadListener implements ImageLoadListener {

    final DailyWallpaperFragment fragment;

    WallpaperLoadListener(DailyWallpaperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadingStarted(String s, View view) {

    }

    @Override
    public void onLoadingFailed(String s, View view, LoadFailReason loadFailReason) {

    }

    @Override
    public void onLoadingComplete(String s, View view, Bitmap loadedBitmap) {
        fragment.binding.wallpaperImage.setImageBitmap(fragment.bitmap = loadedBitmap);
    }

    @Override
    public void onLoadingCancelled(String s, View view) {

    }
}
