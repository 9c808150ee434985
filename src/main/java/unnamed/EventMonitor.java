package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the Home and Recents keys (the system's close-system-dialogs broadcast): the user is
 * leaving the app on screen, which window events alone don't tell on Android 7 and later.
 */
public class EventMonitor extends BroadcastReceiver {

    public interface Listener {
        void onAppLeft();
    }

    final Context context;
    private Listener listener;

    public EventMonitor(Context context) {
        this.context = context;
    }

    public EventMonitor setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stop() {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String reason = intent.getStringExtra("reason");
        if (listener != null && ("homekey".equals(reason) || "recentapps".equals(reason))) {
            listener.onAppLeft();
        }
    }
}
