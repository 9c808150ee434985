/*
 * Checks the permission request flow. buildPermissionBundle reports a missing permission as not
 * granted and starts RequestPermissionActivity, which requests the permission; on the result, that
 * activity finishes and broadcasts the outcome with an is_granted_extra flag. grantedAfter drives
 * this round trip with chosen grant results. The other tests cover a permission already held, one
 * awaiting its rationale, and the overlay permission, which opens the system settings page and
 * then a TipActivity with a hint.
 */
package com.alnerex.request_permissions;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnerex.a_lock.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.List;

import unnamed.AppUtils;
import unnamed.BaseActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMissingPermissionIsRequestedAndTheResultBroadcast() {
        // A granted result reports true and a denied one reports false.
        assertTrue(grantedAfter(PackageManager.PERMISSION_GRANTED));
        assertFalse(grantedAfter(PackageManager.PERMISSION_DENIED));
    }

    @Test
    public void aCancelledRequestIsNotGranted() {
        // Passing no grant results at all, as in a cancelled request, must report not granted.
        assertFalse(grantedAfter());
    }

    @Test
    public void aPermissionAwaitingItsRationaleIsNotGranted() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // With the rationale flagged for display, checkPermissions reports not granted. The queued
        // dialogs are cleared afterwards so they do not carry into other tests.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        assertFalse(RequestPermissionActivity.checkPermissions(activity, app, new String[]{"why"}, false,
                app.getPackageName(), Manifest.permission.RECORD_AUDIO).getBoolean("is_permission_granted"));
        RequestPermissionActivity.getDialogs().clear();
    }

    @Test
    public void aGrantedPermissionNeedsNoRequest() {
        // When the permission is already held, the bundle reports granted and no activity is
        // started.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertTrue(RequestPermissionActivity.buildPermissionBundle(app, false,
                Manifest.permission.RECORD_AUDIO).getBoolean("is_permission_granted"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withoutOverlayPermissionTheSettingsScreenAndTheTipOpen() {
        // With canDrawOverlays false, the check fails and starts the settings screen with this
        // package's data URI.
        ShadowSettings.setCanDrawOverlays(false);
        assertFalse(AppUtils.checkOverlayPermission(app));
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // The tip activity starts after a delay; advancing the looper by 500 ms makes it the next
        // started activity.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent tip = shadowOf(app).getNextStartedActivity();
        TipActivity activity = Robolectric.buildActivity(TipActivity.class, tip).setup().get();
        // The tip's layout root is the first child of the content view, and the root's first child
        // shows the hint. Tapping the root must close the tip.
        ViewGroup root = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(app.getString(R.string.hint_overlay_permission), ((TextView) root.getChildAt(0)).getText().toString());
        root.performClick();
        assertTrue(activity.isFinishing());
    }

    /**
     * grant is varargs, so a call without arguments passes an empty array, which is the cancelled
     * case.
     */
    private boolean grantedAfter(int... grant) {
        Bundle bundle = RequestPermissionActivity.buildPermissionBundle(app, false,
                Manifest.permission.RECORD_AUDIO);
        assertFalse(bundle.getBoolean("is_permission_granted"));
        // Launches RequestPermissionActivity with the intent that the bundle call started, then
        // answers its request with the given results.
        Intent start = shadowOf(app).getNextStartedActivity();
        RequestPermissionActivity activity = Robolectric.buildActivity(RequestPermissionActivity.class, start).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, grant);
        assertTrue(activity.isFinishing());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last broadcast is the result; its flag defaults to false when it is absent.
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.alnerex.requestpermissions.action_permission_granting", result.getAction());
        return result.getBooleanExtra("is_granted_extra", false);
    }
}
