/*
 * Robolectric tests of the safe-drive feature, from the settings checkbox through the lock screen
 * to the home-screen widget. Settings tests build a SettingsClickListener and click a checked
 * preference that carries the safe-drive key, then read the blow-count dialog, the pattern stored
 * under BlowCheckController.lookupKey and LockAccessibility.lockIds. Lock-screen tests show a
 * LockScreen with safe drive on and poll LockScreen.locked while Mic feeds queued input. Mic.play
 * must run before the code that reads the microphone, and results arrive in real time, so the
 * waits sleep between main-looper idles. tearDown resets the static state the tests touch, because
 * statics keep their values from one test to the next.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.backup.BackupManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.widget.ClickWidgetBroadcast;
import com.alnerex.a_lock.widget.WidgetProvider;
import com.alnerex.request_permissions.RequestPermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafeDriveTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    private Activity activity;
    private CheckBoxPreference box;

    /**
     * The device gets a microphone and RECORD_AUDIO, so the recording path is taken by default;
     * the permission test revokes it. box starts checked, as a preference is once the user has
     * ticked it, and that is the state the click listener receives.
     */
    @Before
    public void setUp() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        activity = Robolectric.setupActivity(Activity.class);
        box = new CheckBoxPreference(activity);
        box.setKey(app.getString(R.string.fpref_key_safe_drive));
        box.setChecked(true);
    }

    /**
     * After a real 300 ms pause, lockIds, disabled and locked go back to their starting values
     * because later tests assert on them, and clearSource drops any audio source set on
     * ShadowAudioRecord.
     */
    @After
    public void tearDown() throws Exception {
        Thread.sleep(300);
        ShadowAudioRecord.clearSource();
        LockAccessibility.lockIds = null;
        LockAccessibility.disabled = false;
        LockScreen.locked = false;
    }

    /**
     * Only prefs and a BackupManager are supplied; the five other collaborators are null, and the
     * safe-drive click path in these tests runs without them.
     */
    private void clickSafeDrive() {
        new SettingsClickListener(prefs, new BackupManager(activity), null, null, null, null, null).onPreferenceClick(box);
    }

    /**
     * The queued input must bring the dialog's count to 2, and OK must both set
     * LockAccessibility.lockIds to [5, 2] and store the same list as the string "[5,2]", leaving
     * the box checked.
     */
    @Test
    public void recordingCountsBlowsAndOkStoresThePattern() throws Exception {
        Mic.play(1200, 100, 500, 100, 1500, 300);
        clickSafeDrive();
        AppDialog dialog = (AppDialog) ShadowDialog.getLatestDialog();
        TextView count = dialog.getCustomView().findViewById(R.id.text);
        String two = app.getString(R.string.hint_blow_count, "2");
        // Polls at most 400 times 50 ms, about 20 s, idling the main looper on each pass so
        // updates posted to the main thread reach the TextView; contentEquals compares against
        // whatever CharSequence getText returns.
        for (int i = 0; i < 400 && !two.contentEquals(count.getText()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(two, count.getText().toString());
        // find searches the whole decor view, so the OK button is matched by its label text.
        find(dialog.getWindow().getDecorView(), app.getString(R.string.hint_ok)).performClick();
        assertEquals(Arrays.asList(5, 2), LockAccessibility.lockIds);
        assertEquals("[5,2]", prefs.getString(BlowCheckController.lookupKey, null));
        assertTrue(box.isChecked());
    }

    /**
     * A stored "[2,0]" makes the click offer the registered pattern first; answering No keeps it,
     * so lockIds becomes the parsed list [2, 0] and the box stays checked.
     */
    @Test
    public void aStoredPatternIsOfferedFirstAndKeptOnNo() {
        prefs.edit().putString(BlowCheckController.lookupKey, "[2,0]").commit();
        clickSafeDrive();
        View hint = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(find(hint, app.getString(R.string.hint_blow_registered)));
        find(hint, app.getString(R.string.hint_blow_registered_no)).performClick();
        assertEquals(Arrays.asList(2, 0), LockAccessibility.lockIds);
        assertTrue(box.isChecked());
    }

    /**
     * With RECORD_AUDIO denied, the click must uncheck the box, show no dialog and start
     * RequestPermissionActivity, which shadowOf(activity) records as the next started activity.
     */
    @Test
    public void withoutMicrophonePermissionRecordingAsksAndTheBoxClears() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        clickSafeDrive();
        assertFalse(box.isChecked());
        assertNull(ShadowDialog.getLatestDialog());
        Intent asked = shadowOf(activity).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), asked.getComponent().getClassName());
    }

    /**
     * Overlay drawing is allowed and the safe-drive flag is stored before showLock, which receives
     * the expected pattern; the pattern is copied into an ArrayList because Arrays.asList gives a
     * fixed-size list of another class.
     */
    private LockScreen showLockWithSafeDrive(Integer... pattern) {
        ShadowSettings.setCanDrawOverlays(true);
        prefs.edit().putBoolean(LockScreen.safeDriveKey, true).commit();
        LockScreen lock = new LockScreen();
        lock.showLock(app, "", null, "", null, new ArrayList<>(Arrays.asList(pattern)),
                true, false, false, false, false, false, false, false);
        return lock;
    }

    /**
     * Each pass sleeps 50 ms of real time and moves the main looper's clock 50 ms, so delayed
     * main-thread work keeps pace with the queued input; the loop ends early once locked turns
     * false. The result is true only if the lock held for the whole window, so lockedAfter(4000)
     * means about 80 passes with the lock still on.
     */
    private static boolean lockedAfter(long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && LockScreen.locked; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return LockScreen.locked;
    }

    /**
     * The order that differs from the stored one must leave the lock on for the first 4 s, and the
     * stored order must then unlock within 20 s.
     */
    @Test
    public void blowingTheStoredPatternUnlocksAndAnotherKeepsTheLockChecking() throws Exception {
        // [2, 5], then [5, 2]
        Mic mic = Mic.play(600, 100, 1500, 100, 500, 100, 1100, 100, 500, 100, 1400, 100);
        LockScreen lock = showLockWithSafeDrive(5, 2);
        mic.await(0);
        assertTrue(lockedAfter(4000));
        boolean locked = lockedAfter(20000);
        // Dismissing before the assertion removes the lock's window even when the assertion fails.
        lock.dismiss();
        assertFalse(locked);
    }

    /**
     * After setInstantUnlock(app, true) and the microphone stopping, Mic.reads must not change
     * during 1 s with the lock on, so no audio is read. Setting it back to false with new input
     * queued must restart the check and unlock within 20 s.
     */
    @Test
    public void screenOffStopsTheCheckAndScreenOnStartsItAgain() throws Exception {
        Mic mic = Mic.play();
        LockScreen lock = showLockWithSafeDrive(2);
        lock.setInstantUnlock(app, true);
        mic.awaitStopped();
        // The read counter is captured only once the microphone has stopped, so any later read
        // fails the equality check.
        int reads = Mic.reads;
        assertTrue(lockedAfter(1000));
        assertEquals(reads, Mic.reads);

        Mic.play(600, 100);
        lock.setInstantUnlock(app, false);
        boolean locked = lockedAfter(20000);
        lock.dismiss();
        assertFalse(locked);
    }

    /**
     * With safe drive on and a pattern stored, the widget image reflects that state; with
     * LockAccessibility.disabled true, a tap on the widget view must turn the stored flag off and
     * swap the image resource.
     */
    @Test
    public void widgetShowsTheStateAndATapTogglesItForPremium() {
        prefs.edit().putBoolean(LockScreen.safeDriveKey, true).putString(BlowCheckController.lookupKey, "[2]").commit();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(WidgetProvider.class, 2130968659);
        assertEquals(2130837659, image(widgets, id));

        LockAccessibility.disabled = true;
        widgets.getViewFor(id).findViewById(2131689672).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.getBoolean(LockScreen.safeDriveKey, true));
        assertEquals(2130837660, image(widgets, id));
    }

    /** Robolectric's Toast.makeText rejects the null text AppUtils.showToast passes; a device accepts it. */
    @Implements(Toast.class)
    public static class NullTextToast extends ShadowToast {
        @Implementation
        protected static Toast makeText(Context context, CharSequence text, int duration) {
            // Non-null text is passed on unchanged; only null becomes an empty string.
            return ShadowToast.makeText(context, text == null ? "" : text, duration);
        }
    }

    /**
     * With disabled false, the tap only toasts not_prem; with it true but no pattern stored, it
     * toasts set_BC_before and never writes the safe-drive flag.
     */
    @Test
    @Config(shadows = NullTextToast.class)
    public void widgetTapToastsNotPremiumOrAsksForAPatternFirst() {
        Intent tap = new Intent(ClickWidgetBroadcast.WIDGET_CLICK_ACTION);
        new ClickWidgetBroadcast().onReceive(app, tap);
        assertEquals(app.getString(R.string.not_prem), toast());

        LockAccessibility.disabled = true;
        new ClickWidgetBroadcast().onReceive(app, tap);
        assertEquals(app.getString(R.string.set_BC_before), toast());
        assertFalse(prefs.contains(LockScreen.safeDriveKey));
    }

    /**
     * The text is read from the toastText view of the toast's custom layout, so the test compares
     * the text the user sees.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastText)).getText().toString();
    }

    /**
     * getCreatedFromResId gives the drawable resource the image view was set from, so the widget
     * state is compared as a resource id.
     */
    private static int image(ShadowAppWidgetManager widgets, int id) {
        ImageView image = widgets.getViewFor(id).findViewById(2131689672);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first search that returns the first TextView in child order whose text equals the
     * given string, or null; buttons match too, since they extend TextView.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
