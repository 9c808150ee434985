/*
 * Central click handler for the settings screen's preferences. onPreferenceClick compares the
 * clicked key with resource key strings in order and dispatches to a toggle, an activity launch, a
 * message to the accessibility or fragment handler, or a reset. Keys that match nothing fall
 * through to handleUnlockMethod and are reported as unhandled. The listener keeps the preferences,
 * backup manager and wallpaper helper it was given until release clears them, and it exposes two
 * statics, unlockRequested and pendingKey.
 */
package unnamed;

import android.app.backup.BackupManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.SwitchPreference;

import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.accessibility.ReceiverUnlockApp;
import com.alnerex.a_lock.fragments.settings.daily_images.activity.ChooseDailyWallpaperActivity;

public class SettingsClickListener implements Preference.OnPreferenceClickListener {

    /**
     * Package-visible so LockPromptCallback and SafeDriveCallback can write preferences and
     * request backups through this listener.
     */
    SharedPreferences prefs;
    BackupManager backupManager;

    private DailyWallpaperManager wallpaperHelper;
    private CheckBoxPreference pinPref, patternPref, fingerprintPref;
    /**
     * Package-visible for LockPromptCallback, which enables or disables it after a daily wallpaper
     * load.
     */
    Preference chooseWallpaperPref;

    /**
     * Set when requestLockScreen sends its message to the accessibility handler; nothing in this
     * class resets it.
     */
    public static boolean unlockRequested = false;
    public static String pendingKey;

    public SettingsClickListener(
            SharedPreferences prefs,
            BackupManager backupManager,
            DailyWallpaperManager wallpaperHelper,
            CheckBoxPreference pinPref, CheckBoxPreference patternPref,
            CheckBoxPreference fingerprintPref, Preference chooseWallpaperPref) {

        this.prefs = prefs;
        this.backupManager = backupManager;
        this.wallpaperHelper = wallpaperHelper;

        this.pinPref = pinPref;
        this.patternPref = patternPref;
        this.fingerprintPref = fingerprintPref;
        this.chooseWallpaperPref = chooseWallpaperPref;
    }

    /**
     * After this call the listener must not handle clicks, because onPreferenceClick and its
     * helpers dereference prefs, backupManager and the preference fields without null checks.
     */
    public void release(){
        prefs = null;
        backupManager = null;
        wallpaperHelper = null;

        pinPref = null;
        patternPref = null;
        fingerprintPref = null;

        chooseWallpaperPref = null;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Each branch compares this key against one resource string, so the first matching branch
        // wins.
        String key = preference.getKey();
        boolean handled = true;

        if(key.equals(preference.getContext().getResources().getString(R.string.fpref_key_lock_screen))) {
            toggleDailyWallpaper(preference);
        }
        else if(key.equals(preference.getContext().getResources().getString(R.string.fpref_key_wallpaper))) {
            Intent intent = new Intent(preference.getContext(), ChooseDailyWallpaperActivity.class);
            preference.getContext().startActivity(intent);
        }
        else if(key.equals(preference.getContext().getResources().getString(R.string.fpref_key_request_unlock))) {
            requestLockScreen();
        }
        else if(key.equals(preference.getContext().getResources().getString(R.string.fpref_key_lock_sounds))) {
            toggleSounds(preference);
        }
        else if(key.equals(preference.getContext().getResources().getString(R.string.fpref_key_relock_delay))
                || key.equals(preference.getContext().getResources().getString(R.string.fpref_key_lock_timeout))) {
            // Both delay keys share this branch: the current checked state is saved under the
            // clicked key and a backup is requested.
            prefs.edit().putBoolean(preference.getKey(), isPrefChecked(preference)).apply();
            backupManager.dataChanged();
        }
        else if(key.equals(preference.getContext().getResources().getString(R.string.fpref_key_pick_wallpaper))) {
            // Message 4 makes MessageHandlerCallback call SettingsFragment.pickImage, which opens
            // the system image picker from the fragment.
            SettingsFragment.messageHandler.sendEmptyMessage(4);
        }
        else if(key.equals(preference.getContext().getResources().getString(R.string.fpref_key_reset_wallpaper))) {
            resetWallpaper(preference);
        }
        else if(key.equals(preference.getContext().getResources().getString(R.string.fpref_key_about))) {
            // Goes through SettingsFragment.instance, which is null once the fragment's view has
            // been destroyed.
            VerifyDialogHelper.showVerifyDialog(SettingsFragment.instance.getView(), "");
        }
        else if(key.equals(preference.getContext().getString(R.string.fpref_key_status))) {
            AppHelper.verifyRandomly(preference.getContext());
        }
        else {
            // Any unmatched key is treated as an unlock-method check box, and returning false
            // leaves the preference to its normal click handling.
            handled = false;
            handleUnlockMethod(preference);
        }

        return handled;
    }

    /**
     * The checked state is read after the click, so unchecked means the user just turned the
     * option off: the chooser is disabled, the stored wallpaper path is removed and message 1201
     * is sent. Turning it on starts a WallpaperLoader, and LockPromptCallback applies its result.
     */
    private void toggleDailyWallpaper(Preference preference) {
        if(!isPrefChecked(preference)) {
            chooseWallpaperPref.setEnabled(false);
            prefs.edit().remove(DailyWallpaperManager.wallpaperPathKey).apply();
            backupManager.dataChanged();
            LockAccessibility.handler.sendEmptyMessage(1201);
        } else {
            new WallpaperLoader(preference.getContext()).loadIfDue(true, new LockPromptCallback(this, preference));
        }
    }

    /**
     * Reads the checked state from a platform SwitchPreference or CheckBoxPreference; any other
     * type is cast to the backport SwitchPreference, so a preference of yet another class throws
     * ClassCastException.
     */
    private boolean isPrefChecked(Preference preference) {

        if(preference instanceof SwitchPreference) {
            return ((SwitchPreference) preference).isChecked();
        }
        else if(preference instanceof CheckBoxPreference) {
            return ((CheckBoxPreference) preference).isChecked();
        }
        else {
            return ((org.jraf.android.backport.switchwidget.SwitchPreference) preference).isChecked();
        }
    }

    /**
     * Does nothing while the accessibility handler is absent, so unlockRequested becomes true only
     * when message 1005 is actually sent.
     */
    private void requestLockScreen() {
        if (LockAccessibility.handler != null) {
            unlockRequested = true;
            LockAccessibility.handler.sendEmptyMessage(1005);
        }
    }

    private void toggleSounds(Preference preference) {
        prefs.edit().putBoolean(preference.getKey(), isPrefChecked(preference)).apply();
        backupManager.dataChanged();
        // The default true would apply only to a missing key, and the key was just written, so the
        // logged label follows the new state.
        AnalyticsHelper.logSelectContent(preference.getContext(), "settings", "lock sounds",
                prefs.getBoolean(preference.getKey(), true)?"enable sounds":"disable sounds");
    }

    /**
     * Clears the in-memory wallpaper, deletes the app file named by wallpaperPathKey and stores
     * true under the reset key. It then refreshes the picker summary, which shows the gallery
     * prompt because LockAccessibility.wallpaper is now null.
     */
    private void resetWallpaper(Preference preference) {
        LockAccessibility.wallpaper = null;
        SettingsFragment.instance.getActivity().getFileStreamPath(DailyWallpaperManager.wallpaperPathKey).delete();
        prefs.edit().putBoolean(preference.getKey(), true).apply();
        wallpaperHelper.updateSummary();
        backupManager.dataChanged();
        AnalyticsHelper.logSelectContent(preference.getContext(), "settings", "reset custom wallpaper",
                "resetting custom wallpaper");
    }

    private void handleUnlockMethod(Preference preference) {

        // The cast assumes every unmatched key belongs to a CheckBoxPreference; any other
        // preference type throws ClassCastException here.
        CheckBoxPreference checkPref = (CheckBoxPreference) preference;

        if (checkPref.getKey().equals(preference.getContext().getResources()
                .getString(R.string.fpref_key_safe_drive))) {

            // Ticked means the user is turning safe drive on: registration starts and receives
            // whether ids are already stored under lookupKey. If startRegistration returns false,
            // the box is unticked at once.
            if(checkPref.isChecked()) {
                BlowCheckController helper = new BlowCheckController();

                if(!helper.startRegistration(preference.getContext(), prefs.contains(BlowCheckController.lookupKey),
                        new SafeDriveCallback(this, checkPref, preference))) {
                    checkPref.setChecked(false);
                }
            } else {
                // Unticking clears only the in-memory ids; the saved JSON stays under lookupKey.
                LockAccessibility.lockIds = null;
            }
        }
        else if(checkPref.isChecked()) {

            if (checkPref.getKey().equals(preference.getContext().getResources()
                    .getString(R.string.fpref_key_select_pattern))) {
                AnalyticsHelper.logSelectContent(preference.getContext(), "settings", "set pattern unlock", "setting pattern unlock");
                // Pattern excludes PIN and fingerprint; fingerprintPref may be null, so it is
                // checked first.
                pinPref.setChecked(false);

                if (fingerprintPref != null)
                    fingerprintPref.setChecked(false);
            }

            if (checkPref.getKey().equals(preference.getContext().getResources()
                    .getString(R.string.fpref_key_select_pin))) {
                AnalyticsHelper.logSelectContent(preference.getContext(), "settings", "set pin unlock", "setting pin unlock");
                patternPref.setChecked(false);

                if (fingerprintPref != null)
                    fingerprintPref.setChecked(false);
            }

            if (checkPref.getKey().equals(preference.getContext().getResources()
                    .getString(R.string.fpref_key_select_fingerprint))) {
                pinPref.setChecked(false);
                patternPref.setChecked(false);
                // Fingerprint skips the lock prompt and stores -1 under extraFlagKey.
                // SettingsFragment.syncCheckBoxes ticks its two mode boxes only for 0 and 1, so -1
                // leaves both unticked.
                prefs.edit().putInt(LockScreen.extraFlagKey, -1).apply();
                AnalyticsHelper.logSelectContent(preference.getContext(), "settings", "set fingerprint", "set unlock with finger");
            } else {

                // Every other ticked unlock box opens the shared LockScreen prompt, which is
                // created on first use and kept in a static.
                if (SettingsFragment.unlockDialog == null)
                    SettingsFragment.unlockDialog = new LockScreen();

                // The first boolean is true only when the clicked box has patternPref's key; the
                // later flags come from LockAccessibility.disabled and
                // ReceiverUnlockApp.screenOff.
                SettingsFragment.unlockDialog.showLock(SettingsFragment.instance.getActivity(), "", null, "", LockAccessibility.wallpaper, null,
                        checkPref.getKey().equals(patternPref.getKey()), true, false, !LockAccessibility.disabled,
                        false, false, false, ReceiverUnlockApp.screenOff);
            }
        } else {
            // Clicking an already ticked unlock box ticks it again, so it cannot be turned off
            // this way.
            checkPref.setChecked(true);
        }
    }
}
