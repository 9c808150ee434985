/*
 * Receives screen on/off broadcasts and the app's own lock, unlock and code actions, plus boot
 * completion, and updates the static lock state in LockAccessibility. An unlock broadcast sets an
 * app's unlockTime to 1, so it stays open. Screen off resets every app to 0, so each one locks
 * again on its next open. The code action stores either the global secret or a per-app code.
 * keyguardLocked and screenOff are static so LockAccessibility can read them when it decides to
 * record unlocks and when it shows locks.
 */
package com.alnerex.a_lock.accessibility;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.alnerex.a_lock.MainActivity;

import java.util.Map;

import unnamed.TaskScheduler;
import unnamed.AnalyticsHelper;
import unnamed.AppLockInfo;
import unnamed.AppUtils;
import unnamed.RsaUtils;
import unnamed.SettingsFragment;
import unnamed.AppHelper;
import unnamed.LockScreen;

public class ReceiverUnlockApp extends BroadcastReceiver {
    /**
     * Starts true, is set from the keyguard state at each screen off, and is cleared by
     * LockAccessibility after its first window-change check.
     */
    public static boolean keyguardLocked = true;
    /**
     * Process-wide guard, so scheduleGcmTasks runs at most once per process whether it is reached
     * from connection or from boot.
     */
    private static boolean bootHandled = false;
    private static String lastLockPackage;
    public static boolean screenOff = false;

    /**
     * Acts only when both errorKey and lockDeviceKey are on. If a lock screen is already up,
     * message 1009 is sent; otherwise a new LockScreen is shown with no package, using the global
     * code and pattern flag. LockAccessibility.handler must be non-null.
     */
    public static void showLockOnScreenOn(final Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (defaultSharedPreferences.getBoolean(LockScreen.errorKey, false)) {
            LockAccessibility.handler.sendEmptyMessage(1008);
            if (isLockEnabled(context, defaultSharedPreferences)) {
                if (LockScreen.locked) {
                    LockAccessibility.handler.sendEmptyMessage(1009);
                } else {
                    // The device lock still showing is not stacked over at screen on.
                    new LockScreen().showLock(context, null, null, LockAccessibility.lockSecret, LockAccessibility.wallpaper, null, defaultSharedPreferences.getInt(LockScreen.extraFlagKey, -1) == 1, false, defaultSharedPreferences.getBoolean(SettingsFragment.blankKey, true), !LockAccessibility.disabled, defaultSharedPreferences.getBoolean(LockScreen.fingerprintPrintKey, false), true, false, screenOff);
                }
            }
        }
    }

    /**
     * Returns true only when both errorKey and lockDeviceKey are set; a null preferences argument
     * falls back to the default preferences.
     */
    private static boolean isLockEnabled(final Context context, final SharedPreferences sharedPreferences) {
        boolean enabled = false;
        SharedPreferences preferences = sharedPreferences;
        if (sharedPreferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (preferences.getBoolean(LockScreen.errorKey, false)) {
            if (preferences.getBoolean(LockScreen.lockDeviceKey, false)) {
                enabled = true;
            }
        }
        return enabled;
    }

    public static void initBootServices( final Context context) {
        if (!ReceiverUnlockApp.bootHandled) {
            ReceiverUnlockApp.bootHandled = true;
            TaskScheduler.scheduleGcmTasks(context);
        }
    }

    /**
     * Always resets every app to locked. Only when errorKey is off does it also send messages 1009
     * and 1010, reset analytics and request garbage collection twice.
     */
    private void lockAfterScreenOff( final Context context) {
        this.resetLockState();
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(LockScreen.errorKey, false)) {
            LockAccessibility.handler.sendEmptyMessage(1009);
            LockAccessibility.handler.sendEmptyMessage(1010);
            AnalyticsHelper.reset();
            AppHelper.forceGarbageCollection();
            AppHelper.forceGarbageCollection();
        }
    }

    private void resetLockState() {
        this.markAllApps();
        LockAccessibility.currentLockPackage = "";
    }

    /**
     * An empty package extra means the global code: the encrypted value and the pattern flag
     * (stored as 1 or 0) are saved, then decrypted, and a decrypt failure clears lockSecret.
     * Otherwise a per-app entry replaces any old one with unlockTime 0, so that app locks on its
     * next open. The package extra must be present, since its length is read.
     */
    private void handleLockCommand( final Context context, final Intent intent) {
        final String packageName = intent.getStringExtra(LockScreen.packageExtraKey);
        if (packageName.length() == 0) {
            final String secret = intent.getStringExtra(LockScreen.patternExtraKey);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LockScreen.patternExtraKey, secret).putInt(LockScreen.extraFlagKey, intent.getBooleanExtra(LockScreen.extraFlagKey, false) ? 1 : 0).apply();
            try {
                LockAccessibility.lockSecret = RsaUtils.decrypt(context, secret);
                LockScreen.pendingTag = LockAccessibility.lockSecret;
            }
            catch (Exception ex) {
                LockAccessibility.lockSecret = null;
            }
        }
        else {
            final String customSecret = intent.getStringExtra(LockScreen.patternExtraKey);
            final boolean booleanExtra = intent.getBooleanExtra(LockScreen.extraFlagKey, false);
            LockAccessibility.lockedApps.put(packageName, new AppLockInfo(customSecret, 0L, booleanExtra));
            AnalyticsHelper.logSelectContent(context, "custom lock " + AppUtils.getAppLabel(context, packageName), "set", "setting custom lock: " + (booleanExtra ? "pattern" : "code"));
        }
    }

    private boolean isKeyguardLocked( final Context context) {
        final KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
        // On Jelly Bean and later this is also true whenever the device has a secure lock set,
        // even if it is currently unlocked.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? (keyguardManager.inKeyguardRestrictedInputMode() || keyguardManager.isKeyguardLocked() || keyguardManager.isKeyguardSecure()) : keyguardManager.inKeyguardRestrictedInputMode();
    }

    private void markAllApps() {
        for (final Map.Entry<String, AppLockInfo> entry : LockAccessibility.lockedApps.entrySet()) {
            final AppLockInfo appLockInfo = entry.getValue();
            if (appLockInfo != null) {
                appLockInfo.unlockTime = 0L;
                // Putting a value for a key already in the map is not a structural change, so the
                // loop over entrySet continues.
                LockAccessibility.lockedApps.put(entry.getKey(), appLockInfo);
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (LockScreen.unlockBroadcastAction.equals(intent.getAction())) {
            if (LockAccessibility.lockedApps != null) {
                // Remembers the unlocked package, and gives it unlockTime 1 so it stays open until
                // the next screen off resets it.
                final AppLockInfo appLockInfo = LockAccessibility.lockedApps.get(ReceiverUnlockApp.lastLockPackage = intent.getStringExtra(LockScreen.packageExtraKey));
                if (appLockInfo != null) {
                    appLockInfo.unlockTime = 1L;
                    LockAccessibility.lockedApps.put(ReceiverUnlockApp.lastLockPackage, appLockInfo);
                }
            }
        }
        else if (LockScreen.pinExtraKey.equals(intent.getAction())) {
            this.handleLockCommand(context, intent);
        }
        else if (LockScreen.lockBroadcastAction.equals(intent.getAction())) {
            // A lock broadcast for another package sends message 3 to MainActivity, if
            // MainActivity has a handler.
            if (MainActivity.handler != null && intent.getStringExtra(LockScreen.packageExtraKey) != null && !intent.getStringExtra(LockScreen.packageExtraKey).equals(context.getPackageName())) {
                MainActivity.handler.sendEmptyMessage(3);
            }
        }
        else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            ReceiverUnlockApp.screenOff = true;
            LockAccessibility.handler.sendEmptyMessage(1002);
            ReceiverUnlockApp.keyguardLocked = this.isKeyguardLocked(context);
            // With no lock screen up, no keyguard and no device lock enabled, the apps are reset
            // and message 1001 is sent. The next step resets them again when no lock is shown.
            if (!LockScreen.locked && !ReceiverUnlockApp.keyguardLocked && !isLockEnabled(context, null)) {
                this.resetLockState();
                LockAccessibility.handler.sendEmptyMessage(1001);
            }
            if (!LockScreen.locked) {
                this.lockAfterScreenOff(context);
            }
        }
        else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            ReceiverUnlockApp.screenOff = false;
            // Clears screenOff before the lock is shown, so showLock receives the current screen
            // state.
            LockAccessibility.handler.sendEmptyMessage(1002);
            showLockOnScreenOn(context);
        }
        else if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            initBootServices(context);
        }
    }
}
