/*
 * Writes the chosen wallpaper bitmap as PNG to a private file, clears the summary preference flag
 * and tells BackupManager that data changed, all on a background thread. Back on the UI thread, it
 * dismisses the dialog. A failed save calls notifyWallpaperChanged on the manager, and a
 * successful one calls updateSummary.
 */
package unnamed;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;

class WallpaperSaveTask extends AsyncTask<Void, Void, Boolean> {

    final Bitmap bitmap;
    final DailyWallpaperManager manager;
    final AppDialog dialog;

    WallpaperSaveTask(final DailyWallpaperManager manager, final Bitmap bitmap, final AppDialog dialog) {
        this.manager = manager;
        this.bitmap = bitmap;
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground(final Void... images) {
        // save bitmap to file
        final FileOutputStream fileOutStream;
        Boolean status;
        try {
            // MODE_PRIVATE replaces any previous file with the same name.
            fileOutStream = manager.context.openFileOutput(DailyWallpaperManager.wallpaperPathKey, Activity.MODE_PRIVATE);
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutStream);
            fileOutStream.close();
            this.manager.prefs.edit()
                    .putBoolean(this.manager.summaryPref.getKey(), false)
                    .apply();
            // dataChanged only asks for a backup to be scheduled. It does not back up immediately.
            new BackupManager(this.manager.context).dataChanged();
            status = true;
        } catch (final IOException exception) {
            status = false;
        }
        return status;
    }

    /**
     * Overrides AsyncTask's onPostExecute and runs on the UI thread.
     */
    protected void onPostExecute(final Boolean saveSuccessful) {
        this.onSaveResult(saveSuccessful);
    }

    protected void onSaveResult(final Boolean saveSuccessful) {
        super.onPostExecute(saveSuccessful);
        this.dialog.dismiss();
        // Unboxing cannot fail here because doInBackground sets a value on both the success and
        // the failure path.
        if (!saveSuccessful) {
            this.manager.notifyWallpaperChanged();
        } else {
            this.manager.updateSummary();
        }
    }
}
