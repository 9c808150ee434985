/*
 * Tests notifications. A push message handled by IncomingMessages must post notification 1, whose
 * content intent opens MainActivity; that screen then sends message 1005 to
 * LockAccessibility.handler. NotificationHelper decides by the local hour whether a notification
 * plays sound and vibration. setLocalHour fakes the hour by changing the default time zone, and
 * tearDown puts back the zone and the static service fields.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.MainScreenTest;
import com.alnerex.a_lock.GCM.IncomingMessages;
import com.alnerex.a_lock.accessibility.LockAccessibility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * The default zone is saved when the test object is built, so tearDown can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        LockAccessibility.handler = null;
        LockAccessibility.connected = false;
    }

    /** Moves the local clock (through the time zone) to the given hour. */
    static void setLocalHour(int hour) {
        // Only the hour is shifted; minutes stay those of UTC. For example, at 08:xx UTC, hour 23
        // gives a +15 h zone, and hour 9 at 20:xx UTC gives −11 h.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "test"));
    }

    private Notification posted() {
        // The tests look only at notification id 1, so a later post replaces what an earlier one
        // left there.
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
    }

    @Test
    public void pushMessageNotifiesAndOpensPayFlow() {
        setLocalHour(12);
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", "Premium").putExtra("message", "Confirm your purchase");
        Robolectric.buildService(IncomingMessages.class, push).create().startCommand(0, 1);

        Notification notification = posted();
        assertEquals("Premium", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Confirm your purchase", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent can hold a stack of intents; the last one is the screen that opens.
        Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
        Intent opened = stack[stack.length - 1];
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // tapping it: the main screen asks the lock service (message 1005) for the pay flow
        final List<Integer> sent = new ArrayList<>();
        // The handler records each message's what value, and connected is set so the main screen
        // sends to it.
        LockAccessibility.handler = new Handler(Looper.getMainLooper(), message -> sent.add(message.what));
        LockAccessibility.connected = true;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(sent.toString(), sent.contains(1005));
        // The list is left to finish loading before the test ends.
        MainScreenTest.waitForTheList(activity);
    }

    @Test
    public void quietHoursPostSilently() {
        // Hour 23 and hour 9 must both give defaults of 0, meaning no sound and no vibration.
        setLocalHour(23);
        NotificationHelper.show(context, "title", "text", new Intent(context, MainActivity.class));
        assertEquals(0, posted().defaults);
        setLocalHour(9);
        NotificationHelper.show(context, "title", "text", new Intent(context, MainActivity.class));
        assertEquals(0, posted().defaults);
    }

    @Test
    public void daytimeNotificationsSoundAndLight() {
        setLocalHour(10);
        NotificationHelper.show(context, "title", "text", new Intent(context, MainActivity.class));
        Notification notification = posted();
        // At hour 10 the notification gets sound and vibration, and its LED blinks 2 s on and 2 s
        // off.
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, notification.defaults);
        assertEquals(2000, notification.ledOnMS);
        assertEquals(2000, notification.ledOffMS);
    }

    @Test
    public void forcedNotificationSoundsInQuietHours() {
        setLocalHour(2);
        // With both flags true, hour 2 still gives sound and vibration.
        NotificationHelper.showFormatted(context, 2131230814, 2131230810, true,
                new Intent(context, MainActivity.class), true, null, null);
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, posted().defaults);
    }
}
