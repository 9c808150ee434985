/*
 * Finishes setting up SettingsFragment after onResume's 200 ms delay. It creates the
 * DailyWallpaperManager for the daily image preference, builds one SettingsClickListener and
 * attaches it to the preferences. On API 21 and above, when FingerprintHelper reports no support,
 * safeDrivePref is removed from its category and nulled; the fragment's later null checks rely on
 * this.
 */
package unnamed;

import android.app.backup.BackupManager;
import android.os.Build;
import android.preference.PreferenceCategory;

class SettingsSetupTask implements Runnable {

    final SettingsFragment fragment;

    SettingsSetupTask(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.wallpaperHelper = new DailyWallpaperManager(fragment.getActivity(), fragment.prefs, fragment.dailyImagePref);

        // The listener's pin, pattern and fingerprint slots receive disabledLockPref,
        // patternLockPref and safeDrivePref, and its wallpaper-chooser slot receives resetPref.
        fragment.clickHandler = new SettingsClickListener(fragment.prefs,
                new BackupManager(fragment.getActivity()), fragment.wallpaperHelper,
                fragment.disabledLockPref, fragment.patternLockPref, fragment.safeDrivePref, fragment.resetPref);

        fragment.patternLockPref.setOnPreferenceClickListener(fragment.clickHandler);
        fragment.disabledLockPref.setOnPreferenceClickListener(fragment.clickHandler);
        fragment.wallpaperPref.setOnPreferenceClickListener(fragment.clickHandler);
        fragment.lockedOnlyPref.setOnPreferenceClickListener(fragment.clickHandler);
        fragment.dailyImagePref.setOnPreferenceClickListener(fragment.clickHandler);
        fragment.lockScreenPref.setOnPreferenceClickListener(fragment.clickHandler);
        fragment.pinLockPref.setOnPreferenceClickListener(fragment.clickHandler);
        fragment.statusPref.setOnPreferenceClickListener(fragment.clickHandler);
        fragment.aboutPref.setOnPreferenceClickListener(fragment.clickHandler);
        fragment.customImagePref.setOnPreferenceClickListener(fragment.clickHandler);
        fragment.resetPref.setOnPreferenceClickListener(fragment.clickHandler);
        fragment.fingerprintPref.setOnPreferenceClickListener(fragment.clickHandler);

        // Below API 21, or when safeDrivePref is already null, that preference gets no click
        // listener here.
        if(Build.VERSION.SDK_INT >= 21 && fragment.safeDrivePref != null) {

            if(!new FingerprintHelper(fragment.getActivity()).isAvailable()) {

                PreferenceCategory category = (PreferenceCategory)fragment.findPreference(String.valueOf(new char[]{}));
                category.removePreference(fragment.safeDrivePref);
                fragment.safeDrivePref = null;

            } else
                fragment.safeDrivePref.setOnPreferenceClickListener(fragment.clickHandler);

        }

        // Drops any post of this same task still queued, so a second queued copy does not run.
        SettingsFragment.messageHandler.removeCallbacks(this);
    }
}
