/*
 * Registers one helper for a set of app files and one for a shared-preferences file, then runs the
 * framework's backup and restore passes while holding MainActivity.lock. Holding the lock keeps
 * both passes from running at the same time as any other code that synchronizes on that same
 * object.
 */
package com.alnerex.a_lock.backup_agent;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import com.alnerex.a_lock.MainActivity;

import java.io.IOException;

import unnamed.DailyWallpaperManager;

public class Backup extends BackupAgentHelper {

    private final String prefsBackupKey = String.valueOf(new char[]{});
    private final String fileBackupKey = String.valueOf(new char[]{});

    @Override
    public void onCreate() {
        super.onCreate();
        // add files
        addHelper(fileBackupKey, new FileBackupHelper(this, String.valueOf(new char[]{}), String.valueOf(new char[]{}), DailyWallpaperManager.wallpaperPathKey));
        // add preferences
        addHelper(prefsBackupKey, new SharedPreferencesBackupHelper(this, getPackageName() + String.valueOf(new char[]{})));
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
        // The pass is delegated to the registered helpers only once the shared lock is held.
        synchronized (MainActivity.lock) {
            super.onBackup(oldState, data, newState);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
        synchronized (MainActivity.lock) {
            super.onRestore(data, appVersionCode, newState);
        }
    }

}
