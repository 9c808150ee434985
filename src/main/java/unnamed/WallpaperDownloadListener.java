/*
 * Receives image-loader results for the wallpaper chain and drives it forward. Each loaded bitmap
 * is saved as filesDir/images/<index>.jpg, progress advances, and the next index is requested from
 * WallpaperLoader until index 7. Completion writes the current time under the "timestamp"
 * preference that loadIfDue reads. A failed load ends the chain through finishLoad with error
 * true. One instance serves all indices, with setIndex called before each load.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.FileOutputStream;
import java.io.IOException;

public class WallpaperDownloadListener implements ImageLoadingListener {
    private WallpaperLoader loader;
    private Context context;
    private int index;
    /**
     * Must match WallpaperLoader's prefKey, because loadIfDue reads the completion time under that
     * key.
     */
    private final String timestampKey = "timestamp";
    private WallpaperLoader.LoadCallback callback;
    private AppDialog dialog;

    public WallpaperDownloadListener(Context context, WallpaperLoader loader, WallpaperLoader.LoadCallback callback,
                                     AppDialog dialog){
        this.dialog = dialog;
        this.context = context;
        this.callback = callback;
        this.loader = loader;
    }

    public void setIndex(int index){
        this.index = index;
    }

    /**
     * With a dialog starting at 0, each saved image adds 14, so images 1 through 7 reach 98 and
     * trigger completion. Without a dialog, completion is keyed to index 7 instead.
     */
    private void advanceProgress(WallpaperLoader.LoadCallback callback) {
        if (dialog != null) {
            dialog.setProgress(dialog.getCurrentProgress() + 14);
            if (dialog.getCurrentProgress() == 98) {
                dialog.dismiss();
                callback.onImageSaved();
                PreferenceManager.getDefaultSharedPreferences(context)
                        .edit().putLong(timestampKey, System.currentTimeMillis()).apply();
            }
        } else if (index == 7) {
            callback.onImageSaved();
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putLong(timestampKey, System.currentTimeMillis()).apply();
        }
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        // Any failed image aborts the whole chain as an error and dismisses the dialog.
        loader.finishLoad(true, callback);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Once finishLoad has set finished, late results from a cancelled chain are discarded.
        if (loader.finished)
            return;
        //save bitmap
        try {

            // The images folder is created by WallpaperLoader.startDownload before the first
            // fetch. Each index always writes the same file, overwriting the previous download.
            FileOutputStream out = new FileOutputStream(context.getFilesDir().getPath()+"/images/"+index+".jpg");
            loadedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();

            advanceProgress(callback);

            // Index 7 is the last. Below it the next index is fetched, so one chain downloads
            // images 1 to 7 one after another.
            if(index >= 7){
                if(dialog != null)
                    dialog.dismiss();
            }else
                loader.fetchWallpaper(index + 1, callback);

        } catch (IOException e) {
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
