/*
 * Robolectric tests that drive LockAccessibility through simulated window events, broadcasts, key
 * taps, pattern touches and fingerprint callbacks, then check whether the LockScreen overlay is
 * attached and which unlock times are recorded. setUp installs fake packages, makes HOME the
 * default launcher and resets the static flags that LockScreen, ReceiverUnlockApp and GridPattern
 * keep between tests. Each test starts the service through connect, moves between apps with
 * switchTo or pressHome and acts on the topmost attached overlay view. Tests that store a code
 * call makeKeys first, because encryption returns null until the RSA keys exist.
 */
package com.alnerex.a_lock.accessibility;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.R;
import com.alnerex.unlock_methods.custom_stuff.GridPattern;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppLockInfo;
import unnamed.AppUtils;
import unnamed.LockScreen;
import unnamed.RsaUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

    /**
     * Fake package names installed in setUp; HOME also serves as the default launcher.
     */
    static final String MAIL = "com.example.mail";
    static final String NOTES = "com.example.notes";
    static final String HOME = "com.example.home";

    private final Application app = RuntimeEnvironment.getApplication();
    private SharedPreferences prefs;
    /**
     * Set by connect and destroyed in tearDown.
     */
    private LockAccessibility service;

    @Before
    public void setUp() throws Exception {
        // Grants the overlay permission so the lock can add its window.
        ShadowSettings.setCanDrawOverlays(true);
        // Every media source gets media info (200 ms long, no preparation delay), so shadow media
        // players can prepare and play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
        install(MAIL);
        install(NOTES);
        install(HOME);
        // The settings package is installed too, for the accessibility-settings test and the
        // relock-rule test.
        install("com.android.settings");
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = HOME;
        home.activityInfo.name = HOME + ".Launcher";
        // Registers HOME's launcher as the default answer to the main/home intent.
        home.isDefault = true;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
        // Static state can carry over from an earlier test, so the private boot flag and
        // LockScreen's, ReceiverUnlockApp's and GridPattern's statics are reset here.
        Field boot = ReceiverUnlockApp.class.getDeclaredField("bootHandled");
        boot.setAccessible(true);
        boot.set(null, false);
        LockScreen.unlockInProgress = false;
        LockScreen.unlockTimes = null;
        ReceiverUnlockApp.screenOff = false;
        ReceiverUnlockApp.keyguardLocked = true;
        GridPattern.storedPattern = "";
    }

    @After
    public void tearDown() {
        // Only tests that called connect have a service to destroy; the looper is drained
        // afterwards so that whatever onDestroy posts runs before the next test.
        if (service != null) {
            service.onDestroy();
        }
        idle();
    }

    private void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = pkg.substring(pkg.lastIndexOf('.') + 1);
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.BLUE));
    }

    /**
     * Runs only the main-looper tasks that are due now, without moving the paused clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the looper until the hide animation and anything it posts are done. */
    private static void settle() {
        // Twenty steps of 100 ms move the paused clock forward by 2 s in all.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Key creation is polled rather than awaited: up to 600 checks 50 ms apart (30 s of real time)
     * until an encrypt/decrypt round trip works; the test fails if it never does.
     */
    private void makeKeys() throws Exception {
        RsaUtils.ensureKeys(app);
        for (int i = 0; i < 600 && !keysReady(); i++) {
            Thread.sleep(50);
        }
        assertTrue(keysReady());
    }

    private boolean keysReady() {
        // Any exception from encrypt or decrypt counts as not ready.
        try {
            return "x".equals(RsaUtils.decrypt(app, RsaUtils.encrypt(app, "x")));
        } catch (Exception e) {
            return false;
        }
    }

    /** A master code as the settings screen stores it: RSA encrypted, 0 = PIN, 1 = pattern. */
    private void setMasterCode(String code, boolean pattern) throws Exception {
        // commit writes at once, so the service sees the code when connect starts it.
        prefs.edit().putString(LockScreen.patternExtraKey, RsaUtils.encrypt(app, code))
                .putInt(LockScreen.extraFlagKey, pattern ? 1 : 0).commit();
    }

    private void lockApps(String... packages) {
        HashMap<String, AppLockInfo> apps = new HashMap<>();
        for (String pkg : packages) {
            // Each app gets an empty code, unlock time 0 and the PIN type; the relock-rule test
            // shows that 0 makes the app lock on entry.
            apps.put(pkg, new AppLockInfo("", 0L, false));
        }
        // Saved as Gson JSON under lockedAppsKey, the key that the service start reads from (see
        // serviceStartLoadsLockedApps...).
        AppUtils.saveString(app, LockAccessibility.lockedAppsKey, new Gson().toJson(apps));
    }

    private LockAccessibility connect() {
        service = Robolectric.setupService(LockAccessibility.class);
        // onServiceConnected is called explicitly after setupService, and the looper is idled so
        // the work it posts runs before the first event.
        service.onServiceConnected();
        idle();
        // the service starts on the launcher
        event(HOME, HOME + ".Launcher", null);
        return service;
    }

    private void event(String pkg, String className, String text) {
        // Each simulated event is a window-state change carrying the package, the class and
        // optional text; only the settings test passes text.
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setClassName(className);
        if (text != null) {
            event.getText().add(text);
        }
        service.onAccessibilityEvent(event);
        idle();
    }

    /** The user brings an app to the front; a lock shown for it sends its own window event next. */
    private void switchTo(String pkg) {
        // The lock's own window event is sent only when this switch raised the lock, so a lock
        // that was already showing gets no second event.
        boolean wasLocked = LockScreen.locked;
        event(pkg, pkg + ".MainActivity", null);
        if (!wasLocked && LockScreen.locked) {
            event(app.getPackageName(), "android.widget.RelativeLayout", null);
        }
    }

    private void pressHome() {
        // The "homekey" reason copies the broadcast sent when Home is pressed; the launcher's
        // window event then follows.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle();
        switchTo(HOME);
    }

    private View overlay() {
        // Views added to the window manager are scanned from newest to oldest, and the newest one
        // still attached is returned, so removed locks are skipped; null when none is attached.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE))).getViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).isAttachedToWindow()) {
                return views.get(i);
            }
        }
        return null;
    }

    private boolean lockShowing() {
        // A lock counts as shown only if the static flag is set and an overlay view is still
        // attached.
        return LockScreen.locked && overlay() != null;
    }

    private void enterPin(String pin) {
        // Index i holds the button for digit i, so c - '0' picks the key; performClick returns
        // false when no click listener runs, which fails the test.
        int[] keys = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
        View root = overlay();
        for (char c : pin.toCharArray()) {
            assertTrue(root.findViewById(keys[c - '0']).performClick());
            idle();
        }
        // settle after the last digit lets the check and the hide animation finish.
        settle();
    }

    /** The hint toast of the screen shown (each included screen has its own). */
    private String hint() {
        return hint(overlay());
    }

    /**
     * Depth-first search for the first visible R.id.toast view, returning its toastText text; null
     * when no hint is visible.
     */
    private static String hint(View view) {
        if (view.getId() == R.id.toast && view.getVisibility() == View.VISIBLE) {
            return ((TextView) view.findViewById(R.id.toastText)).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String found = hint(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first GridPattern under the view; null if there is none.
     */
    private GridPattern grid(View view) {
        if (view instanceof GridPattern) {
            return (GridPattern) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridPattern found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws a pattern through the dots with these indices (0..8, row by row). */
    private void drawPattern(String dots) {
        GridPattern view = grid(overlay());
        assertNotNull(view);
        // a frame of the overlay is drawn (the grid takes touches from its first draw)
        overlay().draw(new Canvas(Bitmap.createBitmap(overlay().getWidth(), overlay().getHeight(), Bitmap.Config.ARGB_8888)));
        // All touches share the down time t; touch i is stamped t + i so they arrive in order.
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            // The dot at the given index (0..8) is touched 2 px past its x and y coordinates.
            GridPattern.Dot dot = (GridPattern.Dot) GridPattern.getDots().get(dots.charAt(i) - '0');
            MotionEvent e = MotionEvent.obtain(t, t + i, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, (float) dot.x + 2, (float) dot.y + 2, 0);
            view.dispatchTouchEvent(e);
        }
        // The up event at t + 20 ends the gesture; settle then lets the result and the hide run.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
    }

    // Job 1
    @Test
    public void serviceStartRegistersReceiversMakesKeysAndSchedulesTasks() throws Exception {
        connect();
        assertTrue(LockAccessibility.connected);
        assertNotNull(LockAccessibility.lockedApps);
        boolean screen = false, unlock = false, home = false;
        // Each of the three receivers must be found: screen off, then the unlock/lock/PIN actions
        // together, then the close-system-dialogs action that Home sends.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            screen |= w.broadcastReceiver instanceof ReceiverUnlockApp && w.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF);
            unlock |= w.broadcastReceiver instanceof ReceiverUnlockApp && w.intentFilter.hasAction(LockScreen.unlockBroadcastAction)
                    && w.intentFilter.hasAction(LockScreen.lockBroadcastAction) && w.intentFilter.hasAction(LockScreen.pinExtraKey);
            home |= w.intentFilter.hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }
        assertTrue(screen && unlock && home);
        // Starting the service schedules exactly two alarms.
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        // Keys are made in the background, so the test polls up to 30 s until the "pri" object is
        // stored.
        for (int i = 0; i < 600 && AppUtils.loadObject(app, "pri") == null; i++) {
            Thread.sleep(50);
        }
        assertTrue(keysReady());
    }

    @Test
    public void serviceStartLoadsLockedAppsAndDecryptsTheMasterCode() throws Exception {
        makeKeys();
        setMasterCode("1234", false);
        lockApps(MAIL);
        connect();
        assertTrue(LockAccessibility.lockedApps.containsKey(MAIL));
        assertEquals("1234", LockAccessibility.lockSecret);
        // pendingTag also receives the decrypted master code.
        assertEquals("1234", LockScreen.pendingTag);
    }

    @Test
    public void anInterruptAndThenTheEndOfTheServiceKeepTheLockedApps() {
        lockApps(MAIL);
        connect();
        // An interrupt followed by destroy and a fresh connect must reload MAIL from the stored
        // preferences.
        service.onInterrupt();
        service.onDestroy();
        connect();
        assertTrue(LockAccessibility.lockedApps.containsKey(MAIL));
    }

    // Job 2
    @Test
    public void switchingToALockedAppShowsThePinLockAndToAnUnlockedAppNothing() throws Exception {
        makeKeys();
        setMasterCode("1234", false);
        lockApps(MAIL);
        connect();
        switchTo(NOTES);
        // NOTES is not in the locked list, so no lock appears.
        assertFalse(LockScreen.locked);
        switchTo(MAIL);
        assertTrue(lockShowing());
        assertNotNull(overlay().findViewById(R.id.one));
        assertEquals(View.VISIBLE, overlay().findViewById(R.id.one).getVisibility());
        assertEquals(MAIL, LockAccessibility.currentLockPackage);
        // unpaid: the PIN screen shows the banner
        View pin = overlay().findViewById(R.id.one);
        while (pin.findViewById(R.id.adView) == null) pin = (View) pin.getParent();
        assertTrue(pin.findViewById(R.id.adView).isShown());
    }

    @Test
    public void withNoCodeSetANotificationOpensTheMainScreen() {
        // No master code is stored, so instead of a lock exactly one notification is posted,
        // pointing to MainActivity with the redirect extra.
        lockApps(MAIL);
        connect();
        switchTo(MAIL);
        assertFalse(LockScreen.locked);
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        Intent intent = shadowOf(all.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("redirect_to_settings_extra", false));
    }

    // Job 3
    @Test
    public void theRightPinHidesTheLockAndTheAppStaysOpen() throws Exception {
        makeKeys();
        setMasterCode("1234", false);
        lockApps(MAIL);
        connect();
        switchTo(MAIL);
        enterPin("1234");
        assertFalse(LockScreen.locked);
        assertNull(overlay());
        // A correct PIN sets the unlock time to 1, the value that the relock-rule test shows keeps
        // an app open; switching back therefore shows no lock.
        assertEquals(1L, LockAccessibility.lockedApps.get(MAIL).unlockTime);
        switchTo(MAIL);
        assertFalse(LockScreen.locked);
    }

    @Test
    public void aWrongPinKeepsTheLockWithTheErrorHint() throws Exception {
        makeKeys();
        setMasterCode("1234", false);
        lockApps(MAIL);
        connect();
        switchTo(MAIL);
        enterPin("9999");
        assertTrue(lockShowing());
        assertEquals(app.getString(R.string.hint_error_enter_pin), hint());
        // A wrong PIN leaves the unlock time at 0.
        assertEquals(0L, LockAccessibility.lockedApps.get(MAIL).unlockTime);
    }

    @Test
    public void threeWrongPinsRecordTheAlertAndWithLockdownTheDeviceLockFollows() throws Exception {
        makeKeys();
        setMasterCode("1234", false);
        prefs.edit().putBoolean(LockScreen.lockDeviceKey, true).commit();
        lockApps(MAIL);
        connect();
        switchTo(MAIL);
        enterPin("1111");
        enterPin("2222");
        enterPin("3333");
        // The alert is recorded asynchronously: up to 100 rounds of 50 ms of real time, settling
        // the looper in each round.
        for (int i = 0; i < 100 && LockScreen.unlockTimes == null; i++) {
            Thread.sleep(50);
            settle();
        }
        assertEquals(1, LockScreen.unlockTimes.size());
        // The stored alert list must equal the list in memory.
        assertEquals(LockScreen.unlockTimes, AppUtils.loadObject(app, LockScreen.errorEmailsKey));
        // With lockDeviceKey set, the third miss also sets errorKey, the flag that keeps the
        // device lock up.
        assertTrue(prefs.getBoolean(LockScreen.errorKey, false));
        assertTrue(lockShowing());
        // the device lock takes the master code and clears the lockdown
        enterPin("1234");
        assertFalse(LockScreen.locked);
        assertFalse(prefs.getBoolean(LockScreen.errorKey, false));
    }

    @Test
    public void aLockdownStillOnShowsTheDeviceLockAgainWhenTheServiceStarts() throws Exception {
        makeKeys();
        setMasterCode("1234", false);
        // errorKey already true at start stands for a lockdown left on from before.
        prefs.edit().putBoolean(LockScreen.lockDeviceKey, true).putBoolean(LockScreen.errorKey, true).commit();
        connect();
        assertTrue(lockShowing());
        // at screen on the lock still showing is kept, not stacked over
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        settle();
        enterPin("1234");
        // No overlay remains after the single correct PIN, which shows that screen on did not add
        // a second lock beneath the first.
        assertNull(overlay());
        assertFalse(LockScreen.locked);
        assertFalse(prefs.getBoolean(LockScreen.errorKey, false));
    }

    // Job 4
    @Test
    public void aPatternOfAtLeastFourDotsUnlocks() throws Exception {
        makeKeys();
        setMasterCode("0124", true);
        lockApps(MAIL);
        connect();
        switchTo(MAIL);
        assertTrue(lockShowing());
        // Three dots are rejected with the at-least-four hint; "0125" is four dots but the wrong
        // pattern, so the lock stays; only "0124" unlocks.
        drawPattern("012");
        assertTrue(lockShowing());
        assertEquals(app.getString(R.string.hint_at_least_4_dots), hint());
        drawPattern("0125");
        assertTrue(lockShowing());
        drawPattern("0124");
        assertFalse(LockScreen.locked);
        assertEquals(1L, LockAccessibility.lockedApps.get(MAIL).unlockTime);
    }

    @Test
    public void thePatternLockShownAgainKeepsNineDotsAndScreenOffLetsGoOfItsGrid() throws Exception {
        makeKeys();
        setMasterCode("0124", true);
        lockApps(MAIL);
        connect();
        switchTo(MAIL);
        // Home hides the showing lock without unlocking, so the next switch builds the pattern
        // screen again.
        pressHome();
        settle();
        switchTo(MAIL);
        // The second pattern screen must still have nine dots, not a doubled list.
        assertEquals(9, GridPattern.getDots().size());
        drawPattern("0124");
        assertFalse(LockScreen.locked);
        pressHome();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        // the torn-down lock screen's grid is not kept; the next lock gets a working one
        assertNull(GridPattern.getGridLayout());
        switchTo(MAIL);
        assertTrue(lockShowing());
        drawPattern("0124");
        assertFalse(LockScreen.locked);
    }

    // Job 5
    @Test
    public void aRecognisedFingerHidesTheLock() {
        // Fingerprint use needs the permission, detected hardware, an enrolled finger and the
        // preference; no master code is stored in this test.
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(Context.FINGERPRINT_SERVICE));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setHasEnrolledFingerprints(true);
        prefs.edit().putBoolean(LockScreen.fingerprintPrintKey, true).commit();
        lockApps(MAIL);
        connect();
        switchTo(MAIL);
        assertTrue(lockShowing());
        // The shadow's success callback alone must hide the lock and record unlock time 1.
        fingerprints.authenticationSucceeds();
        settle();
        assertFalse(LockScreen.locked);
        assertEquals(1L, LockAccessibility.lockedApps.get(MAIL).unlockTime);
    }

    // Job 6
    @Test
    public void leavingStartsTheRelockDelayAndScreenOffRelocksAll() throws Exception {
        makeKeys();
        setMasterCode("1234", false);
        lockApps(MAIL, NOTES);
        connect();
        switchTo(MAIL);
        enterPin("1234");
        long before = System.currentTimeMillis();
        pressHome();
        // Leaving an unlocked app records the time of leaving as its unlock time, which must fall
        // between the two clock readings.
        long left = LockAccessibility.lockedApps.get(MAIL).unlockTime;
        assertTrue(left >= before && left <= System.currentTimeMillis());
        switchTo(MAIL);
        assertFalse(LockScreen.locked);
        pressHome();
        // Moving the leave time an hour back puts it past the relock delay, so the next switch
        // locks again.
        LockAccessibility.lockedApps.get(MAIL).unlockTime -= 3600_000L;
        switchTo(MAIL);
        assertTrue(lockShowing());
        enterPin("1234");
        // A second activity of MAIL keeps MAIL as the app on screen.
        event(MAIL, MAIL + ".ComposeActivity", null);
        // Screen off resets every open app's unlock time to 0: NOTES goes from 1 to 0.
        LockAccessibility.lockedApps.get(NOTES).unlockTime = 1L;
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        settle();
        assertEquals(0L, LockAccessibility.lockedApps.get(NOTES).unlockTime);
        // the app left on screen is locked again before the screen comes back
        assertTrue(lockShowing());
        assertEquals(MAIL, LockAccessibility.currentLockPackage);
    }

    @Test
    public void pressingHomeWhileTheLockShowsHidesIt() throws Exception {
        makeKeys();
        setMasterCode("1234", false);
        lockApps(MAIL);
        connect();
        switchTo(MAIL);
        assertTrue(lockShowing());
        pressHome();
        settle();
        assertFalse(LockScreen.locked);
        // Hiding through Home is not an unlock: the unlock time stays 0 and the next switch locks
        // again.
        assertEquals(0L, LockAccessibility.lockedApps.get(MAIL).unlockTime);
        switchTo(MAIL);
        assertTrue(lockShowing());
    }

    // Job 7
    @Test
    public void anAppWithItsOwnCodeUnlocksWithThatCodeOnly() throws Exception {
        makeKeys();
        setMasterCode("1234", false);
        lockApps(MAIL);
        connect();
        // set up from the list's row option: the lock screen in set-up mode, code entered twice
        new LockScreen().showLock(app, MAIL, null, "", null, null, false, true, false, false, false, false, true, false);
        idle();
        // Set-up mode takes the code twice: once to enter it and once to confirm it.
        enterPin("5678");
        enterPin("5678");
        AppLockInfo info = LockAccessibility.lockedApps.get(MAIL);
        // The stored code is longer than the four digits typed, so it is not kept as plain digits;
        // the type stays PIN.
        assertTrue(info.lockCode.length() > 10);
        assertFalse(info.pattern);
        switchTo(MAIL);
        assertTrue(lockShowing());
        Thread.sleep(500);
        // The master code is rejected for an app that has its own code.
        enterPin("1234");
        assertTrue(lockShowing());
        enterPin("5678");
        assertFalse(LockScreen.locked);
    }

    @Test
    public void theSetUpLockShowsWithABlowPatternList() {
        connect();
        // Same set-up call as above, but with an empty Integer list where null was passed.
        new LockScreen().showLock(app, MAIL, null, "", null, new ArrayList<Integer>(), false, true, false, false, false, false, true, false);
        idle();
        assertTrue(lockShowing());
    }

    // Job 8
    @Test
    public void thisAppsEntryInAccessibilitySettingsShowsTheMasterLock() throws Exception {
        makeKeys();
        setMasterCode("1234", false);
        connect();
        // The event text is this app's own entry label, as shown in the system's accessibility
        // settings.
        event("com.android.settings", "com.android.settings.SubSettings", app.getString(R.string.v_unlock_this_app));
        assertTrue(lockShowing());
        assertEquals("com.android.settings", LockAccessibility.currentLockPackage);
        enterPin("1234");
        assertFalse(LockScreen.locked);
    }

    // Job 9
    @Test
    public void bootCompletedSchedulesThePeriodicTasks() {
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        // The first receiver for the boot intent must be ReceiverUnlockApp; after delivery exactly
        // two alarms are scheduled.
        assertTrue(shadowOf(app).getReceiversForIntent(boot).get(0) instanceof ReceiverUnlockApp);
        app.sendBroadcast(boot);
        idle();
        assertEquals(2, shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    // Rules

    private void lockApps(HashMap<String, AppLockInfo> apps) {
        AppUtils.saveString(app, LockAccessibility.lockedAppsKey, new Gson().toJson(apps));
    }

    /** Switches to the app, tells whether it was locked and leaves with Home. */
    private boolean locks(String pkg) {
        // Home after each check, with settle, hides any lock so every call starts from the
        // launcher.
        switchTo(pkg);
        boolean shown = lockShowing();
        pressHome();
        settle();
        return shown;
    }

    @Test
    public void relockRuleZeroLocksOneStaysOpenATimeAfterTheDelayAndMinusOneNever() throws Exception {
        makeKeys();
        setMasterCode("1234", false);
        long now = System.currentTimeMillis();
        // MAIL at 0 locks, NOTES at 1 stays open, settings left an hour ago locks once the delay
        // has passed, and HOME left just now stays open.
        HashMap<String, AppLockInfo> apps = new HashMap<>();
        apps.put(MAIL, new AppLockInfo("", 0L, false));
        apps.put(NOTES, new AppLockInfo("", 1L, false));
        apps.put("com.android.settings", new AppLockInfo("", now - 3600_000L, false));
        apps.put(HOME, new AppLockInfo("", now, false));
        lockApps(apps);
        connect();
        assertTrue(locks(MAIL));
        assertFalse(locks(NOTES));
        assertFalse(locks(HOME));
        assertTrue(locks("com.android.settings"));
        // A relock delay of "-1" means an app left open is never locked again.
        prefs.edit().putString(LockAccessibility.relockDelayKey, "-1").commit();
        // The hour-old time is set again so that only the delay setting differs from the earlier
        // check; MAIL at 0 still locks.
        LockAccessibility.lockedApps.get("com.android.settings").unlockTime = now - 3600_000L;
        assertFalse(locks("com.android.settings"));
        assertTrue(locks(MAIL));
    }

    @Test
    public void withoutLockdownOnlyTheThirdMissRecordsTheAlertAndTheLockStays() throws Exception {
        makeKeys();
        setMasterCode("1234", false);
        lockApps(MAIL);
        connect();
        switchTo(MAIL);
        enterPin("1111");
        enterPin("2222");
        // After two misses and half a second, no alert is recorded yet.
        Thread.sleep(500);
        settle();
        assertNull(LockScreen.unlockTimes);
        enterPin("3333");
        for (int i = 0; i < 100 && LockScreen.unlockTimes == null; i++) {
            Thread.sleep(50);
            settle();
        }
        assertEquals(1, LockScreen.unlockTimes.size());
        // Without lockDeviceKey the third miss records the alert but leaves errorKey false, and
        // the master PIN still unlocks.
        assertFalse(prefs.getBoolean(LockScreen.errorKey, false));
        assertTrue(lockShowing());
        enterPin("1234");
        assertFalse(LockScreen.locked);
    }

    @Test
    public void shortCodesAreUsedAsTheyAre() {
        HashMap<String, AppLockInfo> apps = new HashMap<>();
        // The app's code "4321" is used as given; no keys are made in this test.
        apps.put(MAIL, new AppLockInfo("4321", 0L, false));
        lockApps(apps);
        prefs.edit().putBoolean(LockScreen.fingerprintPrintKey, true).commit();
        connect();
        switchTo(MAIL);
        enterPin("4321");
        assertFalse(LockScreen.locked);
    }

    @Test
    public void rsaRoundTripWithTheAppsKeys() throws Exception {
        // Before keys exist, encryption returns null.
        assertNull(RsaUtils.encrypt(app, "1234"));
        makeKeys();
        String sealed = RsaUtils.encrypt(app, "1234");
        assertEquals(344, sealed.length());
        // Decrypting with the app's keys returns the original text.
        assertEquals("1234", RsaUtils.decrypt(app, sealed));
    }
}
