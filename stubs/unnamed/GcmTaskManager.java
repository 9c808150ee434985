// Stand-in for GCM Network Manager (com.google.android.gms.gcm.GcmNetworkManager): a periodic task becomes a repeating
// AlarmManager alarm that starts the task's service with its network requirement.
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.gcm.PeriodicTask;

public class GcmTaskManager {
    static final String EXTRA_NETWORK = "required_network";

    private final Context context;

    private GcmTaskManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GcmTaskManager getInstance(Context context) {
        return new GcmTaskManager(context);
    }

    public void schedule(PeriodicTask task) {
        Intent intent = new Intent(context, task.service)
                .putExtra(EXTRA_NETWORK, task.requiredNetwork);
        PendingIntent operation = PendingIntent.getService(context, 0, intent,
                (task.updateCurrent ? PendingIntent.FLAG_UPDATE_CURRENT : 0) | PendingIntent.FLAG_IMMUTABLE);
        long period = task.periodSeconds * 1000L;
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires whether or not a network is up; the requirement only travels as an
        // extra, while GcmNetworkManager waits for it.
        alarms.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + period,
                period, operation);
    }
}
