/*
 * Robolectric tests that check the app's manifest and resources against what its code expects. The
 * first test asks the package manager which of this app's components answer system intents and
 * component names, and checks the accessibility service's permission and metadata. The second test
 * checks that hard-coded integer resource ids still resolve to the expected resource types, and
 * that format strings and string arrays keep their arguments and lengths.
 */
package com.alnerex.a_lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.accessibilityservice.AccessibilityService;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ManifestResourcesTest {

    /**
     * The Robolectric application context; both tests read the package manager and the resources
     * from it.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Fails unless exactly one receiver resolved, so a missing or a duplicated declaration both
     * break the test; returns that receiver's class name.
     */
    private static String receiverOf(List<ResolveInfo> list) {
        assertEquals(1, list.size());
        return list.get(0).activityInfo.name;
    }

    @Test
    public void systemEntryPointsReachTheAppsComponents() throws Exception {
        PackageManager pm = context.getPackageManager();
        String pkg = context.getPackageName();
        assertEquals("com.alnerex.a_lock", pkg);
        assertEquals("com.alnerex.a_lock.accessibility.ReceiverUnlockApp",
                receiverOf(pm.queryBroadcastReceivers(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(pkg), 0)));
        assertEquals("com.alnerex.a_lock.widget.WidgetProvider",
                receiverOf(pm.queryBroadcastReceivers(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setPackage(pkg), 0)));

        // getServiceInfo throws NameNotFoundException when the service is not declared, which
        // fails the test through its throws clause; GET_META_DATA is needed, otherwise metaData is
        // not filled in.
        ServiceInfo service = pm.getServiceInfo(new ComponentName(pkg, "com.alnerex.a_lock.accessibility.LockAccessibility"),
                PackageManager.GET_META_DATA);
        assertEquals("android.permission.BIND_ACCESSIBILITY_SERVICE", service.permission);
        assertEquals(R.xml.accessibility_service_config, service.metaData.getInt(AccessibilityService.SERVICE_META_DATA));
        List<ResolveInfo> tasks = pm.queryIntentServices(new Intent("com.google.android.gms.gcm.ACTION_TASK_READY").setPackage(pkg), 0);
        // Exactly two services of this app must answer the task-ready action.
        assertEquals(2, tasks.size());
        assertEquals(1, pm.queryIntentServices(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(pkg), 0).size());

        for (String activity : new String[]{"com.alnerex.a_lock.EnableActivity",
                "com.alnerex.a_lock.fragments.settings.daily_images.activity.ChooseDailyWallpaperActivity",
                "com.alnerex.request_permissions.RequestPermissionActivity", "com.alnerex.request_permissions.TipActivity"}) {
            // The result is ignored on purpose: the call throws for an undeclared activity, and
            // that throw is the assertion.
            pm.getActivityInfo(new ComponentName(pkg, activity), 0);
        }
        assertEquals("com.alnerex.a_lock.backup_agent.Backup", context.getApplicationInfo().backupAgentName);
    }

    @Test
    public void numericIdsInTheCodeKeepTheirTypesAndArguments() {
        Resources res = context.getResources();
        // Parallel arrays: ids[i] must resolve to the type name types[i].
        int[] ids = {2130837659, 2130903046, 2130968659, 2131230827, 2131361936, 2131624038, 2131689672};
        String[] types = {"drawable", "mipmap", "layout", "string", "dimen", "color", "id"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(types[i], res.getResourceTypeName(ids[i]));
        }
        assertEquals("widget_safe_drive_label", res.getResourceEntryName(2131230827));
        // The result must contain the argument, which shows the string still has a placeholder
        // that takes it.
        assertTrue(context.getString(2131230834, "Mail").contains("Mail"));
        assertTrue(context.getString(R.string.hint_blow_count, "3").contains("3"));
        String[] values = res.getStringArray(R.array.pref_secs_values);
        // Entries and values must have equal length so that each shown entry has a stored value;
        // index 4 must be "15".
        assertEquals(res.getStringArray(R.array.pref_secs_entries).length, values.length);
        assertEquals("15", values[4]);
    }
}
