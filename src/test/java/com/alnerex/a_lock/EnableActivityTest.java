/*
 * Robolectric test of EnableActivity in accessibility mode. It starts the screen with three extras
 * and checks the bound title and button text. It then taps the button and expects the
 * accessibility settings intent, followed after 500 ms of looper time by a tip with the hint text.
 * Finally it resumes the screen before and after the service flag turns on.
 */
package com.alnerex.a_lock;

import android.content.Intent;
import android.provider.Settings;
import android.widget.Button;
import android.widget.TextView;

import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.request_permissions.TipActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EnableActivityTest {

    @Before
    public void clear() {
        // The connected flag is static and outlives each test, so every test starts with the
        // service off.
        LockAccessibility.connected = false;
    }

    @Test
    public void opensAccessibilitySettingsWithTipAndLeavesOnceConnected() {
        Intent start = new Intent().putExtra("is_accessibility_enabling_extra", true)
                .putExtra("text_extra", "Turn on the service").putExtra("button_extra", "Open settings");
        ActivityController<EnableActivity> controller = Robolectric.buildActivity(EnableActivity.class, start).setup();
        EnableActivity activity = controller.get();
        assertEquals("Turn on the service", ((TextView) activity.binding.titleText).getText().toString());
        Button button = activity.binding.enableButton;
        assertEquals("Open settings", button.getText().toString());

        button.performClick();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // The tip starts later than the settings intent, so half a second of main-looper time runs
        // first; the tip is read from the application's started activities, not the activity's.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent tip = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(TipActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals(R.string.hint_accessibility, tip.getIntExtra("text", 0));

        controller.pause();
        controller.resume();
        // While the service is still off, a resume keeps the screen open.
        assertFalse(activity.isFinishing());
        LockAccessibility.connected = true;
        controller.pause();
        controller.resume();
        // Once the flag is set, the next resume finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
