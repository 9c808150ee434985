package com.alnerex.a_lock.backup_agent;

import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The backup agent as the backup manager runs it. Its two helpers are added under the same hidden empty key
 * (Backup:18-19), so the preferences helper replaces the file helper; Robolectric does not run the helpers' native
 * file copying, so only the dispatch is seen here.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
    @Test
    public void backupAndRestoreRunThroughThePreferencesHelper() throws Exception {
        Backup agent = Robolectric.buildBackupAgent(Backup.class).create().get();
        Map<?, ?> helpers = ReflectionHelpers.getField(ReflectionHelpers.getField(agent, "mDispatcher"), "mHelpers");
        assertEquals(1, helpers.size());
        assertTrue(helpers.get("") instanceof SharedPreferencesBackupHelper);

        File state = new File(agent.getFilesDir(), "state");
        ParcelFileDescriptor newState = ParcelFileDescriptor.open(state,
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
        BackupDataOutput out = BackupDataOutputFactory.newInstance();
        agent.onBackup(null, out, newState);
        agent.onRestore(BackupDataInputBuilder.newBuilder()
                .addEntity(BackupDataEntity.create(":" + agent.getPackageName(), new byte[]{1})).build(), 1, newState);
    }
}
