// Stand-in for GCM Network Manager's task service (com.google.android.gms.gcm.GcmTaskService): each start sent by
// GcmTaskManager's alarm runs onRunTask on a worker thread when the network the task requires is there.
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.google.android.gms.gcm.PeriodicTask;

/**
 * Runs onRunTask on a new thread for each start and ignores its result, so a returned
 * RESULT_RESCHEDULE never retries the task, unlike GcmTaskService, which reschedules it.
 */
public abstract class PeriodicTaskService extends Service {

    public abstract int onRunTask(TaskParameters params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        int network = intent == null ? PeriodicTask.NETWORK_STATE_ANY
                : intent.getIntExtra(GcmTaskManager.EXTRA_NETWORK, PeriodicTask.NETWORK_STATE_ANY);
        if (!networkReady(network)) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    onRunTask(new TaskParameters());
                } finally {
                    stopSelf(startId);
                }
            }
        }).start();
        return START_NOT_STICKY;
    }

    private boolean networkReady(int network) {
        if (network == PeriodicTask.NETWORK_STATE_ANY)
            return true;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected()
                && (network != PeriodicTask.NETWORK_STATE_UNMETERED || !cm.isActiveNetworkMetered());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
