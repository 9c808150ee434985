/*
 * Tracks whether the device is charging. The constructor reads the sticky battery broadcast once
 * to seed the flag. Two power receivers then set the shared flag on plug and unplug until
 * unregister runs.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import java.util.concurrent.atomic.AtomicBoolean;

class BatteryMonitor
{

    private static final IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
    private static final IntentFilter powerConnectedFilter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);

    private static final IntentFilter powerDisconnectedFilter = new IntentFilter(Intent.ACTION_POWER_DISCONNECTED);

    private final Context context;
    /**
     * Package-private so the two power receivers can set it directly.
     */
    boolean charging;
    private final BroadcastReceiver connectedReceiver;
    private final BroadcastReceiver disconnectedReceiver;
    /**
     * getAndSet lets only the first unregister call remove the receivers, so later calls do
     * nothing.
     */
    private final AtomicBoolean registered;

    public BatteryMonitor(Context context)
    {
        int status = -1;
        this.context = context;
        // A null receiver registers nothing and only returns the last sticky battery intent, or
        // null if there is none.
        Intent intent = context.registerReceiver(null, batteryFilter);
        if (intent != null)
        {
            status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        }
        // status 2 = charging, 5 = full
        charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        connectedReceiver = new PowerConnectedReceiver(this);
        disconnectedReceiver = new PowerDisconnectedReceiver(this);
        // Both receivers stay registered on the given context until unregister runs.
        context.registerReceiver(connectedReceiver, powerConnectedFilter);
        context.registerReceiver(disconnectedReceiver, powerDisconnectedFilter);
        registered = new AtomicBoolean(true);
    }

    public boolean isCharging()
    {
        return charging;
    }

    public void unregister()
    {
        if (registered.getAndSet(false))
        {
            context.unregisterReceiver(connectedReceiver);
            context.unregisterReceiver(disconnectedReceiver);
            return;
        } else
        {
            return;
        }
    }
}
