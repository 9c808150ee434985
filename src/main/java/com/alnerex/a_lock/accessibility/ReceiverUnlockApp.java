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

import unnamed.AccessibilityHelper;
import unnamed.Analytics;
import unnamed.AppLockInfo;
import unnamed.AppUtils;
import unnamed.RsaUtils;
import unnamed.SettingsFragment;
import unnamed.SettingsHelper;
import unnamed.UnlockDialog;

public class ReceiverUnlockApp extends BroadcastReceiver {
    public static boolean keyguardLocked = true;
    private static boolean bootHandled = false;
    private static String lastLockPackage;
    public static boolean screenOff = false;

    public static void showLockOnScreenOn(final Context context) {
        final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        if (!defaultSharedPreferences.getBoolean(UnlockDialog.errorKey, false)) {
            LockAccessibility.handler.sendEmptyMessage(1008);
            if (isLockEnabled(context, defaultSharedPreferences)) {
                if (UnlockDialog.locked) {
                    LockAccessibility.handler.sendEmptyMessage(1009);
                }
                new UnlockDialog().showLock(context, null, null, LockAccessibility.lockSecret, LockAccessibility.wallpaper, null, defaultSharedPreferences.getInt(UnlockDialog.extraFlagKey, -1) == 1, false, defaultSharedPreferences.getBoolean(SettingsFragment.blankKey, true), !LockAccessibility.disabled, defaultSharedPreferences.getBoolean(UnlockDialog.fingerprintPrintKey, false), true, false, screenOff);
            }
        }
    }

    private static boolean isLockEnabled(final Context context, final SharedPreferences sharedPreferences) {
        boolean enabled = false;
        SharedPreferences preferences = sharedPreferences;
        if (sharedPreferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
        if (preferences.getBoolean(UnlockDialog.errorKey, false)) {
            if (preferences.getBoolean(UnlockDialog.lockDeviceKey, false)) {
                enabled = true;
            }
        }
        return enabled;
    }

    public static void initBootServices( final Context context) {
        if (!ReceiverUnlockApp.bootHandled) {
            ReceiverUnlockApp.bootHandled = true;
            AccessibilityHelper.scheduleGcmTasks(context);
        }
    }

    private void lockAfterScreenOff( final Context context) {
        this.resetLockState();
        if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean(UnlockDialog.errorKey, false)) {
            LockAccessibility.handler.sendEmptyMessage(1009);
            LockAccessibility.handler.sendEmptyMessage(1010);
            Analytics.reset();
            SettingsHelper.forceGarbageCollection();
            SettingsHelper.forceGarbageCollection();
        }
    }

    private void resetLockState() {
        this.markAllApps();
        LockAccessibility.currentLockPackage = "";
    }

    private void handleLockCommand( final Context context, final Intent intent) {
        final String packageName = intent.getStringExtra(UnlockDialog.packageExtraKey);
        if (packageName.length() == 0) {
            final String secret = intent.getStringExtra(UnlockDialog.patternExtraKey);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(UnlockDialog.patternExtraKey, secret).putInt(UnlockDialog.extraFlagKey, intent.getBooleanExtra(UnlockDialog.extraFlagKey, false) ? 1 : 0).apply();
            try {
                LockAccessibility.lockSecret = RsaUtils.decrypt(context, secret);
                UnlockDialog.pendingTag = LockAccessibility.lockSecret;
            }
            catch (Exception ex) {
                LockAccessibility.lockSecret = null;
            }
        }
        else {
            final String customSecret = intent.getStringExtra(UnlockDialog.patternExtraKey);
            final boolean booleanExtra = intent.getBooleanExtra(UnlockDialog.extraFlagKey, false);
            LockAccessibility.lockedApps.put(packageName, new AppLockInfo(customSecret, 0L, booleanExtra));
            Analytics.logSelectContent(context, "custom lock " + AppUtils.getAppLabel(context, packageName), "set", "setting custom lock: " + (booleanExtra ? "pattern" : "code"));
        }
    }

    private boolean isKeyguardLocked( final Context context) {
        final KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService("keyguard");
        return Build.VERSION.SDK_INT >= 16 ? (keyguardManager.inKeyguardRestrictedInputMode() || keyguardManager.isKeyguardLocked() || keyguardManager.isKeyguardSecure()) : keyguardManager.inKeyguardRestrictedInputMode();
    }

    private void markAllApps() {
        for (final Map.Entry<String, AppLockInfo> entry : LockAccessibility.lockedApps.entrySet()) {
            final AppLockInfo appLockInfo = entry.getValue();
            if (appLockInfo != null) {
                appLockInfo.unlockTime = 0L;
                LockAccessibility.lockedApps.put(entry.getKey(), appLockInfo);
            }
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (UnlockDialog.unlockBroadcastAction.equals(intent.getAction())) {
            if (LockAccessibility.lockedApps != null) {
                final AppLockInfo appLockInfo = LockAccessibility.lockedApps.get(ReceiverUnlockApp.lastLockPackage = intent.getStringExtra(UnlockDialog.packageExtraKey));
                if (appLockInfo != null) {
                    appLockInfo.unlockTime = 1L;
                    LockAccessibility.lockedApps.put(ReceiverUnlockApp.lastLockPackage, appLockInfo);
                }
            }
        }
        else if (UnlockDialog.pinExtraKey.equals(intent.getAction())) {
            this.handleLockCommand(context, intent);
        }
        else if (UnlockDialog.lockBroadcastAction.equals(intent.getAction())) {
            if (MainActivity.handler != null && intent.getStringExtra(UnlockDialog.packageExtraKey) != null && !intent.getStringExtra(UnlockDialog.packageExtraKey).equals(context.getPackageName())) {
                MainActivity.handler.sendEmptyMessage(3);
            }
        }
        else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
            ReceiverUnlockApp.screenOff = true;
            LockAccessibility.handler.sendEmptyMessage(1002);
            ReceiverUnlockApp.keyguardLocked = this.isKeyguardLocked(context);
            if (!UnlockDialog.locked && !ReceiverUnlockApp.keyguardLocked && !isLockEnabled(context, null)) {
                this.resetLockState();
                LockAccessibility.handler.sendEmptyMessage(1001);
            }
            if (!UnlockDialog.locked) {
                this.lockAfterScreenOff(context);
            }
        }
        else if ("android.intent.action.SCREEN_ON".equals(intent.getAction())) {
            ReceiverUnlockApp.screenOff = false;
            LockAccessibility.handler.sendEmptyMessage(1002);
            showLockOnScreenOn(context);
        }
        else if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            initBootServices(context);
        }
    }
}
