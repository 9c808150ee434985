/*
 * Runs the app's periodic services the way the system starts them. A boot broadcast to
 * ReceiverUnlockApp schedules repeating alarms; runTask finds the alarm for one service class,
 * starts that service with the alarm's intent, and waits until the service stops itself. The tests
 * then check notification 1, preferences and files the run left behind, and they also call the
 * TaskScheduler checks directly. setUp connects a lock service, seeds its statics and reports an
 * active Wi-Fi network before each test. Some work runs on real threads, so waitFor polls while
 * pumping the main looper.
 */
package com.alnerex.a_lock.periodic_task;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.alnerex.a_lock.EnableActivity;
import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.accessibility.ReceiverUnlockApp;
import com.github.kevinsawicki.http.HttpRequest;

import co.desktoppr.api.WallpaperApiStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import unnamed.AppUtils;
import unnamed.DailyWallpaperManager;
import unnamed.LockScreen;
import unnamed.TaskScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The periodic tasks, scheduled by the boot receiver and started by their alarms as the scheduler starts them. */
@RunWith(RobolectricTestRunner.class)
public class PeriodicTasksTest {
    /**
     * One day in milliseconds, used to back-date the stored timestamps that the tasks compare
     * against.
     */
    private static final long DAY = TimeUnit.DAYS.toMillis(1);
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @Before
    public void setUp() {
        // Reset so that each test's boot broadcast starts from the unhandled state.
        ReflectionHelpers.setStaticField(ReceiverUnlockApp.class, "bootHandled", false);
        LockAccessibility service = Robolectric.setupService(LockAccessibility.class);
        ReflectionHelpers.callInstanceMethod(service, "onServiceConnected");
        LockAccessibility.lockSecret = "1234";
        LockAccessibility.lockedApps = null;
        LockScreen.unlockTimes = null;
        // Reports a connected Wi-Fi network so the tasks see network access.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        HttpRequest.setConnectionFactory(null);
        LockAccessibility.handler = null;
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Polls up to 1000 times, idling the main looper and sleeping 10 ms each round, about 10
        // seconds of real time in all. This lets background threads post their results to the main
        // thread. The final call fails the test if the condition still does not hold.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /** Boots, then fires the task's alarm and runs the service start it sends, until the task has run. */
    private void runTask(Class<? extends Service> task) throws Exception {
        // The explicit component sends the broadcast straight to the boot receiver; idling then
        // runs it so the alarms are set.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(context, ReceiverUnlockApp.class));
        ShadowLooper.idleMainLooper();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        Intent start = null;
        // Checks every scheduled alarm for one whose saved intent targets the task's class. Each
        // match must repeat every 600 seconds, which is ten minutes, and if several match, the
        // last one wins.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent().getClassName().equals(task.getName())) {
                assertEquals(TimeUnit.SECONDS.toMillis(600), alarm.interval);
                start = intent;
            }
        }
        assertNotNull(task.getName() + " not scheduled", start);
        // Builds the service with the alarm's intent, as the alarm would deliver it, then sends
        // one start command with flags 0 and start id 1. The task counts as done once it has
        // stopped itself.
        final ServiceController<? extends Service> controller = Robolectric.buildService(task, start).create();
        controller.startCommand(0, 1);
        waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
        ShadowLooper.idleMainLooper();
    }

    private Notification notification() {
        // Returns the notification posted with id 1, or null if there is none.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    private static String text(Notification notification) {
        // Reads the notification's main text and throws if it has none.
        return notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void anyNetworkTaskChecksLocksRefreshesImageAndRetriesAlerts() throws Exception {
        // Back-dates the recurring timestamp by three days and the daily image by one, with the
        // lock screen on and image 3 current, so a single run should post the three-day notice and
        // pick a different image.
        prefs.edit().putLong("timestampRecurringTask", System.currentTimeMillis() - 3 * DAY)
                .putBoolean(context.getString(R.string.fpref_key_lock_screen), true)
                .putLong("daily_images_timestamp", System.currentTimeMillis() - DAY)
                .putInt("random_image_name", 3).apply();
        // Two pending alert times that the run tries to send.
        LockScreen.unlockTimes = new ArrayList<>(Arrays.asList(1000L, 2000L));

        runTask(PeriodicGCMTaskAny.class);

        assertEquals(context.getString(R.string.you_locked_apps_you_have_to_confirm_your_purchase), text(notification()));
        // The default of 3 equals the seeded value, so a removed key would also fail the
        // inequality below.
        int image = prefs.getInt("random_image_name", 3);
        assertNotEquals(3, image);
        // The stored wallpaper path is the files dir plus /images/<n>.jpg, so n = 5 gives
        // .../images/5.jpg.
        assertEquals(context.getFilesDir().getPath() + "/images/" + image + ".jpg",
                prefs.getString(DailyWallpaperManager.wallpaperPathKey, null));
        // the placeholder backend key fails every retry: the alert times stay for the next run
        Thread.sleep(200);
        // The short real sleep and a looper idle let the retries finish before the list is
        // compared.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(1000L, 2000L), LockScreen.unlockTimes);
    }

    @Test
    public void lastConfirmedAlertTimeDeletesTheSavedList() throws Exception {
        LockScreen.unlockTimes = new ArrayList<>(Arrays.asList(1000L));
        // Also saves the list under the error-emails key, so the test checks that a confirmed send
        // deletes the stored copy as well as the static one.
        AppUtils.saveObject(context, LockScreen.errorEmailsKey, LockScreen.unlockTimes);
        // the server's confirmation, which the placeholder backend key never gets
        Object task = ReflectionHelpers.callConstructor(Class.forName("unnamed.ErrorMailTask"),
                ReflectionHelpers.ClassParameter.from(Context.class, context));
        // Sets the task's timestamp to the only pending time, 1000, which makes the status-200
        // reply confirm the last alert time.
        ReflectionHelpers.setField(task, "timestamp", 1000L);
        ReflectionHelpers.callInstanceMethod(task, "onErrorMailSent",
                ReflectionHelpers.ClassParameter.from(String.class, "{\"status\":\"200\"}"));

        assertNull(LockScreen.unlockTimes);
        assertNull(AppUtils.loadObject(context, LockScreen.errorEmailsKey));
    }

    @Test
    public void dataSaverNotifiesAndSkipsBackgroundWork() throws Exception {
        // Turns data saver on, so background data is restricted and the run should notify instead
        // of working.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setRestrictBackgroundStatus(ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED);
        prefs.edit().putBoolean(context.getString(R.string.fpref_key_lock_screen), true).apply();

        runTask(PeriodicGCMTaskAny.class);

        Notification notification = notification();
        // The expected text is looked up by its raw resource id.
        assertEquals(context.getString(2131230810), text(notification));
        // The content intent can hold a back stack; its last intent is the screen that opens, and
        // it must be EnableActivity.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        assertEquals(EnableActivity.class.getName(), stack[stack.length - 1].getComponent().getClassName());
        // No daily image timestamp was written, so the image refresh was skipped.
        assertFalse(prefs.contains("daily_images_timestamp"));
    }

    @Test
    public void unmeteredTaskDownloadsNewImagesWhenTheOptionIsOn() throws Exception {
        // Starts the wallpaper API the task talks to; it counts the requests it answers.
        WallpaperApiStandIn api = WallpaperApiStandIn.start();
        prefs.edit().putBoolean(context.getString(R.string.fpref_key_lock_screen), true).apply();

        runTask(PeriodicGCMTaskUnmetered.class);

        // The download runs on other threads, so the test waits until the task stores its
        // timestamp preference before checking the files.
        waitFor(() -> prefs.contains("timestamp"));
        // Exactly seven non-empty images, 1 through 7, and no eighth, matching the seven answered
        // requests.
        for (int i = 1; i <= 7; i++)
            assertTrue(new File(context.getFilesDir(), "images/" + i + ".jpg").length() > 0);
        assertFalse(new File(context.getFilesDir(), "images/8.jpg").exists());
        assertEquals(7, api.answered());
        assertEquals(context.getString(R.string.active_image_expired), text(notification()));
        // After the download the lock service holds a wallpaper.
        assertNotNull(LockAccessibility.wallpaper);
        api.close();
    }

    @Test
    public void unmeteredTaskDoesNothingWhenTheOptionIsOff() throws Exception {
        WallpaperApiStandIn api = WallpaperApiStandIn.start();

        runTask(PeriodicGCMTaskUnmetered.class);

        // With the lock-screen option unset, the task sends no request and creates no images
        // directory.
        assertEquals(0, api.answered());
        assertFalse(new File(context.getFilesDir(), "images").exists());
        api.close();
    }

    @Test
    public void dailyImageChangesOnANewDayOnly() {
        prefs.edit().putBoolean(context.getString(R.string.fpref_key_lock_screen), true).apply();
        // The first call writes a timestamp, a second call on the same day leaves it unchanged,
        // and a timestamp one day old is replaced with a newer one.
        TaskScheduler.refreshDailyImage(context);
        long first = prefs.getLong("daily_images_timestamp", 0);
        assertNotEquals(0, first);

        TaskScheduler.refreshDailyImage(context);
        assertEquals(first, prefs.getLong("daily_images_timestamp", 0));

        prefs.edit().putLong("daily_images_timestamp", System.currentTimeMillis() - DAY).apply();
        TaskScheduler.refreshDailyImage(context);
        assertTrue(prefs.getLong("daily_images_timestamp", 0) > System.currentTimeMillis() - DAY);

        // the same day of the week, a week later, is a new day
        long weekAgo = System.currentTimeMillis() - 7 * DAY;
        // Seven days back falls on the same weekday, so the check must compare more than the day
        // of the week.
        prefs.edit().putLong("daily_images_timestamp", weekAgo).apply();
        TaskScheduler.refreshDailyImage(context);
        assertTrue(prefs.getLong("daily_images_timestamp", 0) > weekAgo);
    }

    @Test
    public void recurringCheckNotifiesAfterThreeDays() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        // With no stored timestamp, the first check only records the current time and posts
        // nothing.
        TaskScheduler.runRecurringCheck(context);
        assertTrue(prefs.contains("timestampRecurringTask"));
        assertNull(shadowOf(manager).getNotification(1));

        // Two days back stays silent while three days back posts notification 1, so the notice
        // fires after more than two days and by three.
        prefs.edit().putLong("timestampRecurringTask", System.currentTimeMillis() - 2 * DAY).apply();
        TaskScheduler.runRecurringCheck(context);
        assertNull(shadowOf(manager).getNotification(1));

        prefs.edit().putLong("timestampRecurringTask", System.currentTimeMillis() - 3 * DAY).apply();
        TaskScheduler.runRecurringCheck(context);
        assertNotNull(shadowOf(manager).getNotification(1));
    }
}
