/*
 * Runs as an accessibility service that watches window changes and covers locked apps with a
 * LockScreen until the user unlocks them. onServiceConnected builds the static handler, event
 * monitor and preferences, then loads the locked-app map, lock ids, decrypted secret and
 * wallpaper, and registers ReceiverUnlockApp. Each window-state event goes to checkPackage, which
 * compares the app's unlockTime with the relock delay and calls showLockScreen; recordUnlockTime
 * later stamps the unlocked app. Most state is static and shared with ReceiverUnlockApp and helper
 * classes, so it is populated only between connection and teardownLockState, which saves the map
 * as JSON and clears everything.
 */
package com.alnerex.a_lock.accessibility;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.accessibility.AccessibilityEvent;

import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import unnamed.ActivityResultData;
import unnamed.TaskScheduler;
import unnamed.AppLockInfo;
import unnamed.AppUtils;
import unnamed.BillingHelper;
import unnamed.BillingServiceConnection;
import unnamed.DailyWallpaperManager;
import unnamed.EventMonitor;
import unnamed.HideRunnable;
import com.google.gson.Gson;
import unnamed.LockedAppsTypeToken;
import unnamed.LookupTypeToken;
import unnamed.MessageCallback;
import unnamed.MonitorListener;
import unnamed.NotificationHelper;
import unnamed.RsaUtils;
import unnamed.BlowCheckController;
import unnamed.SettingsClickListener;
import unnamed.SettingsFragment;
import unnamed.UnlockCallback;
import unnamed.LockScreen;

public class LockAccessibility extends AccessibilityService {
    public static boolean connected = false;
    public static boolean disabled = false;
    /**
     * Keyed by package name; unlockTime 0 forces a lock on the next open, 1 keeps the app open,
     * and any other value is the millisecond time of the last unlock.
     */
    public static HashMap<String, AppLockInfo> lockedApps;
    public static final String lockedAppsKey;
    /**
     * Package whose lock screen is currently shown; empty when none, and null after teardown.
     */
    public static String currentLockPackage = "";
    public static Bitmap wallpaper;
    public static ArrayList<Integer> lockIds;
    /**
     * Decrypted global unlock code; empty or null means no global lock has been set up, which
     * makes showLockScreen post a setup notification instead.
     */
    public static String lockSecret = "";
    /**
     * Non-null only from onServiceConnected until teardownLockState; ReceiverUnlockApp posts
     * numbered messages to it.
     */
    public static Handler handler;
    private BillingHelper overlay;
    private ReceiverUnlockApp screenReceiver;
    private String lastPackage = "";
    private LockScreen lockScreen;
    private EventMonitor eventMonitor;
    private Runnable hideRunnable;
    /**
     * Preference flag that limits the welcome notification in loadLockState to a single showing.
     */
    private String notificationShownKey = "is_notification_new_version_showed";
    private String systemUiPackage = new String(new char[] {'c','o','m','.','a','n','d','r','o','i','d','.','s','y','s','t','e','m','u','i',});
    public static final String relockDelayKey = new String(new char[] {'r','e','_','l','o','c','k','_','d','e','l','a','y',});
    /**
     * Used when the relock preference is unset; it must parse as an integer because checkPackage
     * passes it to Integer.parseInt.
     */
    private String defaultRelockDelay = new String(new char[] {'1','5',});
    /**
     * Set once a Settings screen asking to unlock this app has been met, so the following
     * SubSettings events are handled as that flow.
     */
    private boolean inSubSettings = false;
    private boolean subSettingsVisible = false;
    /**
     * Lets a helper suppress the checkPackage call for exactly one event; onAccessibilityEvent
     * clears it afterwards.
     */
    private boolean skipNextEvent = false;
    private SharedPreferences prefs;

    static {
        lockedAppsKey = new String(new char[] {'l','o','c','k','e','d','A','p','p','s'});
    }

    // Entry points for the helper classes in the unnamed package.
    public static void callRecordUnlockTime(LockAccessibility service, long unlockTime) {
        service.recordUnlockTime(unlockTime);
    }

    public static void callHandleOverlayMessage(LockAccessibility service, Message message) {
        service.handleOverlayMessage(message);
    }

    public static void callShowLockScreen(LockAccessibility service, AppLockInfo lockInfo, String packageName) {
        service.showLockScreen(lockInfo, packageName);
    }

    public static void callCheckPackage(LockAccessibility service, String packageName, boolean mayRecordUnlock) {
        service.checkPackage(packageName, mayRecordUnlock);
    }

    public static boolean isSubSettingsVisible(LockAccessibility service) {
        return service.subSettingsVisible;
    }

    /**
     * Returns the value it stores so helpers can set the flag inside an expression.
     */
    public static boolean setSubSettingsVisible(LockAccessibility service, boolean subSettingsVisible) {
        service.subSettingsVisible = subSettingsVisible;
        return subSettingsVisible;
    }

    public static String getLastPackage(LockAccessibility service) {
        return service.lastPackage;
    }

    public static boolean setSkipNextEvent(LockAccessibility service, boolean skipNextEvent) {
        service.skipNextEvent = skipNextEvent;
        return skipNextEvent;
    }

    public static LockScreen getLockScreen(LockAccessibility service) {
        return service.lockScreen;
    }

    public static void callLoadWallpaper(LockAccessibility service) {
        service.loadWallpaper();
    }

    public static void callStartOverlay(LockAccessibility service) {
        service.startOverlay();
    }

    public static void callStopOverlay(LockAccessibility service) {
        service.stopOverlay();
    }

    public static void callRefreshOverlay(LockAccessibility service) {
        service.refreshOverlay();
    }

    public static BillingHelper getOverlay(LockAccessibility service) {
        return service.overlay;
    }

    public static SharedPreferences getPrefs(LockAccessibility service) {
        return service.prefs;
    }

    /**
     * Uses the stored wallpaper path if set, otherwise an app-private file opened under the same
     * key name. Any IOException, including a missing file, leaves wallpaper null, and the lock
     * screen is shown without it.
     */
    private void loadWallpaper() {
        try {
            String wallpaperPath = this.prefs.getString(DailyWallpaperManager.wallpaperPathKey, "");
            final FileInputStream wallpaperStream = wallpaperPath.length() > 0 ? new FileInputStream(wallpaperPath) : this.openFileInput(DailyWallpaperManager.wallpaperPathKey);
            LockAccessibility.wallpaper = BitmapFactory.decodeStream(wallpaperStream);
            wallpaperStream.close();
        } catch (IOException ex) {
            LockAccessibility.wallpaper = null;
        }
    }

    /**
     * Called once an unlock has happened. It stamps the current lock package's unlockTime, so the
     * relock delay counts from here, or hides a lock screen that is still up. The current package
     * is then cleared, so the same app can be checked again. Nothing happens while the errorKey
     * preference is on.
     */
    private void recordUnlockTime( final long unlockTime) {
        // Ends any Settings unlock flow, so the next SubSettings events go through the normal path
        // again.
        this.inSubSettings = false;
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(LockScreen.errorKey, false)) {
            final AppLockInfo lockInfo = LockAccessibility.lockedApps.get(LockAccessibility.currentLockPackage);
            if (lockInfo != null && this.lockScreen != null && !this.prefs.getBoolean(LockScreen.errorKey, false)) {
                if (!LockScreen.locked) {
                    lockInfo.unlockTime = unlockTime;
                    LockAccessibility.lockedApps.put(LockAccessibility.currentLockPackage, lockInfo);
                } else {
                    this.lockScreen.hide(false);
                }
            } else if (LockScreen.locked && this.lockScreen != null) {
                this.lockScreen.hide(false);
            }
            // Clearing this lets checkPackage lock the same package again on its next window
            // change.
            LockAccessibility.currentLockPackage = "";
        }
    }

    private void loadLockState() {
        // The Gson type token lets loadPreference rebuild the typed map; this is the JSON that
        // teardownLockState saves under the same key.
        final Object loadedApps = AppUtils.loadPreference(this, LockAccessibility.lockedAppsKey, new LockedAppsTypeToken(this).getType());
        final Object dialogUnlockTimes = AppUtils.loadObject(this, LockScreen.errorEmailsKey);
        LockScreen.unlockTimes = (dialogUnlockTimes == null) ? null : (ArrayList) dialogUnlockTimes;
        // A missing map becomes an empty one, so the later get and put calls never see null while
        // connected.
        LockAccessibility.lockedApps = (loadedApps == null) ? new HashMap<String, AppLockInfo>() : (HashMap<String, AppLockInfo>) loadedApps;
        // With no apps locked and no earlier notice, the flag is written first and the welcome
        // notification is then posted just this once.
        if (LockAccessibility.lockedApps.size() == 0 && !this.prefs.getBoolean(this.notificationShownKey, false)) {
            this.prefs.edit().putBoolean(this.notificationShownKey, true).apply();
            TaskScheduler.notifyIfActive(this, R.string.locked_apps_welcome, R.string.locked_apps_welcome_text, false, MainActivity.class);
        }
        try {
            // A stored value of the wrong type is ignored and leaves lockIds unchanged.
            LockAccessibility.lockIds = (ArrayList<Integer>) AppUtils.loadPreference(this, BlowCheckController.lookupKey, new LookupTypeToken(this).getType());
        } catch (ClassCastException ex) {
        }
        try {
            // The stored secret is encrypted; if decryption fails, lockSecret keeps its previous
            // value (initially empty), which later triggers the setup notification.
            LockAccessibility.lockSecret = RsaUtils.decrypt(this, this.prefs.getString(LockScreen.patternExtraKey, ""));
        } catch (Exception ex2) {}
        LockScreen.pendingTag = LockAccessibility.lockSecret;
        this.loadWallpaper();
    }

    /**
     * lockInfo is null when the lock comes from the Settings flow; it is non-null for a locked app
     * found in the map.
     */
    private void showLockScreen( final AppLockInfo lockInfo, final String packageName) {
        // A non-null lockInfo whose package has since left the map is dropped, so an app removed
        // from the list is not locked.
        if (packageName == null || (LockAccessibility.lockedApps.get(packageName) == null && lockInfo != null)) {
            return;
        }
        // Without fingerprint unlock and without a global code there is nothing to check against.
        // The user gets a setup notification naming the app, and no lock is shown.
        if (!this.prefs.getBoolean(LockScreen.fingerprintPrintKey, false) && (LockAccessibility.lockSecret == null || LockAccessibility.lockSecret.length() == 0)) {
            try {
                final String appLabel = this.getPackageManager().getApplicationLabel(this.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA)).toString();
                NotificationHelper.showFormatted(this, R.string.notification_set_up, R.string.notification_set_up_text, true, new Intent(this, MainActivity.class).putExtra("redirect_to_settings_extra", true), true, new String[] { appLabel }, null);
                return;
            }
            catch (PackageManager.NameNotFoundException ex) {
                return;
            }
        }
        // A per-app code overrides the global one. The pattern flag follows whichever code is
        // chosen; for the global code, a stored flag of 1 means pattern and any other value,
        // including the default -1, means a numeric code.
        final String lockCode = (lockInfo != null && lockInfo.lockCode != null && lockInfo.lockCode.length() != 0) ? lockInfo.lockCode : LockAccessibility.lockSecret;
        final boolean pattern = (lockInfo != null && lockInfo.lockCode != null && lockInfo.lockCode.length() != 0) ? lockInfo.pattern : (this.prefs.getInt(LockScreen.extraFlagKey, -1) == 1);
        if (this.lockScreen == null) {
            this.lockScreen = new LockScreen();
        }
        LockAccessibility.handler.sendEmptyMessage(1008);
        // The installed check runs before anything is closed, so an uninstalled package leaves an
        // open lock screen alone.
        if (this.isPackageInstalled(packageName)) {
            // Any lock already shown is closed, so only one lock screen is up at a time.
            if (LockScreen.locked) {
                this.lockScreen.close();
            }
            try {
                Drawable drawable;
                // In the Settings flow the app's own icon is used; otherwise the target app's icon
                // is shown.
                if (lockInfo == null) {
                    drawable = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? this.getResources().getDrawable(R.drawable.ic_a_lock, this.getTheme()) : this.getResources().getDrawable(R.drawable.ic_a_lock));
                }
                else {
                    drawable = this.getPackageManager().getApplicationIcon(packageName);
                }
                final LockScreen lockScreen = this.lockScreen;
                // Set before showLock so checkPackage skips this package while its lock is up, and
                // recordUnlockTime knows which entry to stamp.
                LockAccessibility.currentLockPackage = packageName;
                lockScreen.showLock(this, packageName, drawable, lockCode, LockAccessibility.wallpaper, LockAccessibility.lockIds, pattern, false, this.prefs.getBoolean(SettingsFragment.blankKey, true), !LockAccessibility.disabled, this.prefs.getBoolean(LockScreen.fingerprintPrintKey, false), false, lockInfo != null && lockInfo.lockCode != null && lockInfo.lockCode.length() != 0, ReceiverUnlockApp.screenOff);
            }
            catch (PackageManager.NameNotFoundException ex2) {}
        }
    }

    /**
     * Uses an icon lookup as the existence check: NameNotFoundException means the package is not
     * installed.
     */
    private boolean isPackageInstalled( final String packageName) {
        try {
            this.getPackageManager().getApplicationIcon(packageName);
            return true;
        }
        catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    private void unregisterScreenReceiver() {
        if (this.screenReceiver != null) {
            this.unregisterReceiver(this.screenReceiver);
        }
    }

    /**
     * Stops early when handler is already null, so running it from both onInterrupt and onDestroy
     * does the work only once. The pending hide callback is removed, and the map is saved, before
     * the shared state they use is nulled.
     */
    private void teardownLockState() {
        if (LockAccessibility.handler == null) {
            return;
        }
        LockAccessibility.handler.removeCallbacks(this.hideRunnable);
        AppUtils.saveString(this, LockAccessibility.lockedAppsKey, new Gson().toJson(LockAccessibility.lockedApps));
        LockScreen.pendingTag = null;
        LockScreen.unlockTimes = null;
        if (this.eventMonitor != null) {
            this.eventMonitor.stop();
            this.eventMonitor = null;
        }
        this.lockScreen = null;
        LockAccessibility.lockedApps = null;
        LockAccessibility.wallpaper = null;
        LockAccessibility.lockIds = null;
        LockAccessibility.lockSecret = null;
        LockAccessibility.currentLockPackage = null;
        LockAccessibility.handler = null;
        this.hideRunnable = null;
        LockAccessibility.connected = false;
        this.unregisterScreenReceiver();
        this.screenReceiver = null;
        this.stopOverlay();
        if (MainActivity.handler != null) {
            MainActivity.handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onAccessibilityEvent( final AccessibilityEvent accessibilityEvent) {
        final CharSequence packageName = accessibilityEvent.getPackageName();
        if (packageName != null) {
            final String eventPackage = packageName.toString();
            final int eventType = accessibilityEvent.getEventType();
            this.lastPackage = ((eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) ? eventPackage : this.lastPackage);
            // While in the Settings flow, SubSettings events alternate the visibility flag. The
            // first event marks the screen visible; the next one means it was left, and that
            // records an unlock.
            if (this.inSubSettings && String.valueOf(accessibilityEvent.getClassName()).equals("com.android.settings.SubSettings")) {
                if (this.subSettingsVisible) {
                    this.subSettingsVisible = false;
                    this.recordUnlockTime(System.currentTimeMillis());
                }
                else {
                    this.subSettingsVisible = true;
                }
            }
            else if (this.subSettingsVisible && String.valueOf(accessibilityEvent.getClassName()).equals("com.android.settings.SubSettings")) {
                this.inSubSettings = true;
                if (!LockScreen.locked) {
                    this.showLockScreen(null, eventPackage);
                }
            }
            else {
                if (accessibilityEvent != null && accessibilityEvent.getClassName() != null && eventPackage != null && accessibilityEvent.getText() != null) {
                    int i = 0;
                    // Scans the text of an AlertDialog or a Settings window for the unlock prompt.
                    // An AlertDialog with no match returns without a package check: with two text
                    // items, i checks 0 and 1, then i reaches 2 and the method returns. A Settings
                    // window ends the loop at the last item and falls through.
                    while (accessibilityEvent.getClassName().toString().contains("AlertDialog") || (eventPackage.equals("com.android.settings") && i < accessibilityEvent.getText().size())) {
                        if (i >= accessibilityEvent.getText().size()) {
                            return;
                        }
                        if (accessibilityEvent.getText().get(i).toString().contains(this.getString(R.string.v_unlock_this_app))) {
                            this.inSubSettings = true;
                            // Shows the lock only if a global code exists, because a Settings lock
                            // has no per-app code.
                            if (LockAccessibility.lockSecret != null && LockAccessibility.lockSecret.length() > 0) {
                                this.showLockScreen(null, eventPackage);
                            }
                            return;
                        }
                        ++i;
                    }
                }
                // The first window change after the prompt ends the flow and is not checked.
                if (this.inSubSettings && eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
                    this.inSubSettings = false;
                }
                else if (!LockScreen.unlockInProgress) {
                    if (eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED && !this.skipNextEvent) {
                        // An unlock may be recorded unless the keyguard was locked at screen off
                        // and a lock screen is still up. Clearing keyguardLocked limits that
                        // exception to the first window change after screen off.
                        this.checkPackage(eventPackage, !ReceiverUnlockApp.keyguardLocked || !LockScreen.locked);
                        ReceiverUnlockApp.keyguardLocked = false;
                    }
                    // Cleared on every event that gets this far, so a skip request suppresses at
                    // most one check.
                    this.skipNextEvent = false;
                }
            }
        }
    }

    private void checkPackage( final String packageName, final boolean mayRecordUnlock) {
        // The map is null before loadLockState and after teardown, so events in those windows do
        // nothing.
        if (LockAccessibility.lockedApps == null) {
            return;
        }
        try {
            Thread.sleep(TimeUnit.MILLISECONDS.toMillis(10L));
        }
        catch (InterruptedException ex) {}
        final AppLockInfo lockInfo = LockAccessibility.lockedApps.get(packageName);
        // The preference is stored as a string of whole seconds; -1 turns time-based relocking
        // off.
        final int relockDelay = Integer.parseInt(this.prefs.getString(this.relockDelayKey, this.defaultRelockDelay));
        // A system UI window, or a pending unlock request, only consumes the request flag and
        // never locks or records.
        if (packageName.equals(this.systemUiPackage) || SettingsClickListener.unlockRequested) {
            SettingsClickListener.unlockRequested = false;
        }
        // An unlock time of 0 always locks, 1 keeps the app open; otherwise relock after the delay (-1 disables it).
        else if (lockInfo != null && (lockInfo.unlockTime == 0L || (relockDelay != -1 && lockInfo.unlockTime != 1L && TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - lockInfo.unlockTime) >= relockDelay)) && !packageName.equals(LockAccessibility.currentLockPackage)) {
            // Example: with a relock delay of 30, an app unlocked 40 seconds ago gives 40 >= 30
            // and locks again, while one unlocked 20 seconds ago stays open.
            MainActivity.resumed = false;
            this.showLockScreen(lockInfo, packageName);
        }
        else if (mayRecordUnlock && !packageName.equals(LockAccessibility.currentLockPackage) && !packageName.equals(this.getHomePackage()) && !this.prefs.getBoolean(LockScreen.fingerprintPrintKey, false) && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            this.recordUnlockTime(System.currentTimeMillis());
        }
    }

    /**
     * Returns the package of the activity that resolves the HOME intent, which is the default
     * launcher.
     */
    private String getHomePackage() {
        final PackageManager packageManager = this.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        return packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
    }

    private void startOverlay() {
        // Creates and binds the helper only once, and never while the service is disabled.
        if (this.overlay == null && !LockAccessibility.disabled) {
            this.overlay = new BillingHelper(this, new BillingServiceConnection());
            this.overlay.bindBillingService();
        }
    }

    private void stopOverlay() {
        if (this.overlay != null) {
            // The helper is unbound and then nulled, so a later startOverlay can create a fresh
            // one.
            this.overlay.unbindService();
            this.overlay = null;
        }
    }

    private void handleOverlayMessage( final Message message) {
        if (this.overlay != null) {
            // message.obj must hold an ActivityResultData; when no helper is bound, the message is
            // ignored.
            final ActivityResultData activityResultData = (ActivityResultData)message.obj;
            this.overlay.handleResult(activityResultData.requestCode, activityResultData.resultCode, activityResultData.data, SettingsClickListener.pendingKey, null, new UnlockCallback(this, activityResultData));
        }
    }

    private void refreshOverlay() {
        // Needs both overlay and handler to be non-null. The runnable is kept in hideRunnable so
        // teardownLockState can cancel it if it has not yet run after 300 ms.
        this.overlay.bindBillingService();
        LockAccessibility.handler.postDelayed(this.hideRunnable = new HideRunnable(this), 300L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.teardownLockState();
    }

    @Override
    public void onInterrupt() {
        this.teardownLockState();
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        // The handler is created first because showLockOnScreenOn, called below, posts to it.
        LockAccessibility.handler = new Handler(new MessageCallback(this));
        (this.eventMonitor = new EventMonitor(this)).setListener(new MonitorListener(this));
        this.eventMonitor.start();
        LockAccessibility.connected = true;
        LockScreen.locked = false;
        // prefs must be set before loadLockState, which reads it.
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this);
        this.loadLockState();
        ReceiverUnlockApp.showLockOnScreenOn(this);
        this.startOverlay();
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(LockScreen.lockBroadcastAction);
        intentFilter.addAction(LockScreen.unlockBroadcastAction);
        intentFilter.addAction(LockScreen.pinExtraKey);
        // The receiver is kept so teardownLockState can unregister it.
        this.registerReceiver(this.screenReceiver = new ReceiverUnlockApp(), intentFilter);
        ReceiverUnlockApp.initBootServices(this);
        RsaUtils.ensureKeys(this.getApplicationContext());
    }
}
