/*
 * Static helpers for recurring work. They register two periodic GCM tasks, rotate the daily
 * wallpaper once per calendar day and post notifications only when a lock secret is set. They also
 * resend stored unlock times and run a locked-app check when at least three days have passed since
 * the previous call. Wallpaper and locked-app changes are reported through LockAccessibility state
 * and its handler.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.android.gms.gcm.PeriodicTask;
import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.R;
import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.periodic_task.PeriodicGCMTaskAny;
import com.alnerex.a_lock.periodic_task.PeriodicGCMTaskUnmetered;

import java.util.Calendar;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {

    /**
     * Registers two tasks that each run every 600 seconds. The first needs an unmetered network
     * and survives reboots. The second runs on any network and is not persisted. setUpdateCurrent
     * replaces an already scheduled task with the same tag instead of adding a second one.
     */
    public static void scheduleGcmTasks(final Context context) {
        final GcmTaskManager taskManager = GcmTaskManager.getInstance(context);
        // build tasks
        final PeriodicTask periodicTaskUnmetered = new PeriodicTask.Builder()
                .setService(PeriodicGCMTaskUnmetered.class)
                .setPeriod(600L)
                .setTag("GCMUnmetered")
                .setRequiredNetwork(PeriodicTask.NETWORK_STATE_UNMETERED)
                .setRequiresCharging(false)
                .setPersisted(true)
                .setUpdateCurrent(true)
                .build();
        // This task is not marked as persisted, unlike the unmetered one.
        final PeriodicTask periodicTaskAny = new PeriodicTask.Builder()
                .setService(PeriodicGCMTaskAny.class)
                .setPeriod(600L)
                .setTag("")
                .setRequiredNetwork(PeriodicTask.NETWORK_STATE_ANY)
                .setRequiresCharging(false)
                .setUpdateCurrent(true)
                .build();
        // schedule tasks
        taskManager.schedule(periodicTaskUnmetered);
        taskManager.schedule(periodicTaskAny);
    }

    public static void refreshDailyImage(final Context context, boolean... override) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Builds a day key as year*1000 plus day of year, for example Y*1000+33 for the 33rd day
        // of year Y. Day of year never exceeds 366, so keys from different years never collide.
        int currentDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        // get saved timestamp
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The same calendar is reused for the last change time. A missing timestamp of 0 is caught
        // separately by the == 0 check.
        calendar.setTimeInMillis(prefs.getLong("daily_images_timestamp", 0));
        int lastChange = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
        // The new image number ranges from 1 to 7.
        int randomName;
        // check if option is enabled
        if (prefs.getBoolean(context.getString(R.string.fpref_key_lock_screen), false) &&
                (prefs.getLong("daily_images_timestamp", 0) == 0 // no daily wallpaper has been set yet
                        || currentDay != lastChange // day has changed since the last change
                        || override.length > 0 // refresh is forced
                )) {
            // Draws again until the number differs from the last one, so the image always changes.
            // With no stored number, the default of -1 makes the first draw final.
            do {
                randomName = new Random().nextInt(7) + 1;
            } while (randomName == prefs.getInt("random_image_name", -1));
            // update image
            prefs.edit()
                    .putLong("daily_images_timestamp", System.currentTimeMillis())
                    .putString(DailyWallpaperManager.wallpaperPathKey, context.getFilesDir().getPath() + "/images/" + randomName + ".jpg")
                    .putInt("random_image_name", randomName)
                    .apply();
            // The lock service is signalled after the preference edit. apply has already updated
            // the in-memory preferences, so they show the new path.
            LockAccessibility.handler.sendEmptyMessage(1201);
        }
    }

    /**
     * Posts the notification only when LockAccessibility.lockSecret is non-null and non-empty.
     * Otherwise the call does nothing.
     */
    public static void notifyIfActive(Context context, final int titleRes, final int textRes, final boolean sound, final Class<? extends BaseActivity> activity) {
        if (LockAccessibility.lockSecret != null && LockAccessibility.lockSecret.length() != 0) {
            NotificationHelper.showWithResources(context, titleRes, textRes, sound, activity);
        }
    }

    /**
     * Starts one ErrorMailTask per stored time on the serial executor, so requests go out one
     * after another. Each successful reply removes its own time.
     */
    public static void sendErrorEmails(final Context context) {
        if (LockScreen.unlockTimes != null) {
            for (int i = 0; i < LockScreen.unlockTimes.size(); i++) {
                new ErrorMailTask(context).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, LockScreen.unlockTimes.get(i));
            }
        }
    }

    /**
     * The first call only stores the timestamp. After that, the check runs when the gap since the
     * previous call is at least three whole days, for example 4 days. The timestamp is rewritten
     * on every call.
     */
    public static void runRecurringCheck(final Context context) {
        // notify only if the last check is at least three days old
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        final long previousTimestamp = prefs.getLong("timestampRecurringTask", 0);
        final long now = System.currentTimeMillis();
        if (previousTimestamp != 0 && TimeUnit.MILLISECONDS.toDays(now - previousTimestamp) >= 3) {
            if (checkAppLockTimeStamps(now)) {
                showMainNotification(context);
            }
        }
        // update timestamp
        prefs.edit()
                .putLong("timestampRecurringTask", now)
                .apply();
    }

    public static  void showDailyWallpaperDialog(final Context context) {
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // load image only if option enabled
        if (preferences.getBoolean(context.getString(R.string.fpref_key_lock_screen), false)) {
            // Loads a wallpaper only when the lock screen option is enabled. The callback
            // refreshes the image and notifies once the image is saved.
            new WallpaperLoader(context).loadIfDue(false, new DailyWallpaperCallback(context), false);
        }
    }

    /**
     * Returns true when lockedApps is null, or when either none or all of its entries have
     * expired. Entries with unlockTime of 1 or less, or null values, are never counted as expired.
     * Example: 3 apps with 1 expired gives false. An empty map gives 0 expired and so true.
     */
    private static boolean checkAppLockTimeStamps(final long now) {
        boolean showNotification = false;
        if (LockAccessibility.lockedApps == null) {
            showNotification = true;
        } else {
            int expiredCounter = 0;
            // loop through each lock time span
            for (Map.Entry<String, AppLockInfo> entry : LockAccessibility.lockedApps.entrySet()) {
                AppLockInfo info = entry.getValue();
                // toDays truncates, so an unlock time counts as expired only after a full 24
                // hours.
                if (info != null && info.unlockTime > 1 && TimeUnit.MILLISECONDS.toDays(now - info.unlockTime) >= 1) {
                    expiredCounter++;
                }
            }
            // show notification if none or all apps expired
            if (expiredCounter == 0 || expiredCounter == LockAccessibility.lockedApps.size()) {
                showNotification = true;
            }
        }
        return showNotification;
    }

    /**
     * This notification is silent, unlike the wallpaper one, and opens MainActivity.
     */
    private static void showMainNotification(final Context context) {
        notifyIfActive(context, R.string.notification_confirm_title, R.string.you_locked_apps_you_have_to_confirm_your_purchase, false, MainActivity.class);
    }

}
