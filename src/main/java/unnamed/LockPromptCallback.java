/*
 * Receives the outcome of a WallpaperLoader run that starts when the daily wallpaper option is
 * switched on. onImageSaved enables the wallpaper chooser, marks backup data as changed and
 * refreshes the daily image schedule. onFinished first shows a snackbar if there was an error. It
 * then turns the option back off, removes its key and the stored wallpaper path, and sends message
 * 1201 to the accessibility handler.
 */
package unnamed;

import android.preference.Preference;

import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;

class LockPromptCallback implements WallpaperLoader.LoadCallback {

    final SettingsClickListener owner;
    final Preference preference;

    LockPromptCallback(SettingsClickListener owner, Preference preference) {
        this.owner = owner;
        this.preference = preference;
    }

    @Override
    public void onImageSaved() {
        owner.chooseWallpaperPref.setEnabled(true);
        owner.backupManager.dataChanged();
        TaskScheduler.refreshDailyImage(preference.getContext(), true);
    }

    @Override
    public void onFinished(boolean error) {

        if(error)
            AppUtils.showSnackbar(SettingsFragment.instance, R.string.image_load_unavailable);

        owner.chooseWallpaperPref.setEnabled(false);
        PreferenceUtils.setSwitchChecked(preference, false);
        owner.prefs.edit().remove(preference.getKey()).remove(DailyWallpaperManager.wallpaperPathKey).apply();
        owner.backupManager.dataChanged();
        LockAccessibility.handler.sendEmptyMessage(1201);
    }
}
