/*
 * Wallpaper loader callback. Once a new image is saved, it forces a daily image refresh and, if a
 * lock secret is set, posts a notification that opens ChooseDailyWallpaperActivity.
 */
package unnamed;

import android.content.Context;

import com.alnerex.a_lock.R;
import com.alnerex.a_lock.fragments.settings.daily_images.activity.ChooseDailyWallpaperActivity;

final class DailyWallpaperCallback implements  WallpaperLoader.LoadCallback {

    final Context context;

    DailyWallpaperCallback(final Context context) {
        this.context = context;
    }

    @Override
    public void onImageSaved() {
        // set new image
        TaskScheduler.refreshDailyImage(this.context, true);
        // notify with notification
        TaskScheduler.notifyIfActive(this.context, R.string.notification_new_wallpaper_title, R.string.active_image_expired, true, ChooseDailyWallpaperActivity.class);
    }

    /**
     * Nothing happens at the end of loading, whether or not an error occurred.
     */
    @Override
    public void onFinished(boolean error) { }

}
