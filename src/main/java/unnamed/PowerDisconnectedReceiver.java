/*
 * Clears the owning BatteryMonitor's charging flag on each power-disconnected broadcast; the
 * intent's contents are not read.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PowerDisconnectedReceiver extends BroadcastReceiver
{

    final BatteryMonitor monitor;

    PowerDisconnectedReceiver(BatteryMonitor batteryMonitor)
    {
        monitor = batteryMonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        monitor.charging = false;
    }
}
