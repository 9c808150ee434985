/*
 * Runs two seconds after the billing service connects. While the lock service is disabled, it
 * keeps re-posting itself until the settings screen's handler exists, then signals settings and
 * the lock service. The loop stops at once if MainActivity has no handler. When the lock service
 * is enabled, it sends message 1004 only if MainActivity is gone, then stops.
 */
package unnamed;

import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.accessibility.LockAccessibility;

import java.util.concurrent.TimeUnit;

class ServiceStatusPoller implements Runnable {

    final BillingServiceConnection connection;

    ServiceStatusPoller(final BillingServiceConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        if (LockAccessibility.disabled) {
            if (MainActivity.handler != null) {
                MainActivity.handler.sendEmptyMessage(0);
            }
            // Without a main screen handler, polling ends immediately.
            if (MainActivity.handler == null) {
                connection.handler.removeCallbacks(this);
                return;
            } else if (SettingsFragment.messageHandler == null) {
                // Waits for the settings screen to register its handler by trying again every two
                // seconds.
                connection.handler.postDelayed(this, TimeUnit.SECONDS.toMillis(2));
                return;
            } else {
                SettingsFragment.messageHandler.sendEmptyMessage(3);
                LockAccessibility.handler.sendEmptyMessage(1004);
            }
        }
        if (MainActivity.handler == null) {
            LockAccessibility.handler.sendEmptyMessage(1004);
        }
        // Removes any pending post of this runnable, which ends the polling.
        connection.handler.removeCallbacks(this);
    }
}
