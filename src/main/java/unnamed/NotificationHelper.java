/*
 * Posts notifications whose tap opens the given intent. The three public entry points differ only
 * in how title and message are obtained: literal strings, plain string resources, or resources
 * formatted with argument arrays. All of them funnel into buildAndNotify, which builds the back
 * stack, the style and the sound choice.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.R;

import java.util.Calendar;

public class NotificationHelper {
    public static void show(Context context, String title, String message,
                            Intent intent) {
        // Never auto-cancelled and never forced, so quiet hours apply.
        buildAndNotify(context, title, message, false, intent, false);
    }

    public static void showWithResources(Context context, int titleRes, int messageRes,
                                         boolean autoCancel, Class<? extends BaseActivity> activity) {
        buildAndNotify(context, context.getString(titleRes), context.getString(messageRes), autoCancel,
                new Intent(context, activity), false);
    }

    public static void showFormatted(Context context, int titleRes, int messageRes,
                                     boolean autoCancel, Intent intent, boolean forceShow,
                                     String[] titleFormat, String[] messageFormat) {
        String title, message;
        // A null format array selects the unformatted getString. A non-null array is spread as
        // format arguments, e.g. {"3"} fills %1$s.
        title = titleFormat == null? context.getString(titleRes) : context.getString(titleRes, titleFormat);
        message = messageFormat == null? context.getString(messageRes) : context.getString(messageRes, messageFormat);

        buildAndNotify(context, title, message, autoCancel, intent, forceShow);
    }

    private static void buildAndNotify(Context context, String title, String message,
                                       boolean autoCancel, Intent intent, boolean forceShow) {
        // The stack holds the parents declared for MainActivity followed by the target intent, so
        // the opened screen has an in-app back path.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(intent);

        Notification notification;

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with those of the latest intent.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_notification)
                .setColor(AppHelper.getColorCompat(context, R.color.color_accent))
                .setContentTitle(title)
                .setContentText(message)
                .setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT))
                .setCategory(Notification.CATEGORY_RECOMMENDATION)
                .setPriority(forceShow ? Notification.PRIORITY_HIGH : Notification.PRIORITY_DEFAULT)
                .setLights(AppHelper.getColorCompat(context, R.color.color_accent), 2000, 2000)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setShowWhen(true)
                .setAutoCancel(autoCancel);

        //quiet hours
        if (!forceShow && isQuietHours())
            notification = builder.build();
        else
            notification = builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE).build();

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 1 is used for every notification, so a new one replaces the one currently shown
        // instead of stacking.
        mNotificationManager.notify(1, notification);
    }

    /**
     * Quiet when the hour is 23 or anywhere from 0 through 9, e.g. 9:45 is quiet and 10:00 is not.
     * In those hours, unless forceShow is set, the notification is built without default sound and
     * vibration.
     */
    private static boolean isQuietHours(){
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());
        return cal.get(Calendar.HOUR_OF_DAY) >= 23 || cal.get(Calendar.HOUR_OF_DAY) <= 9;
    }
}
