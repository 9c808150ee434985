/*
 * Sets the owning BatteryMonitor's charging flag to true on each power-connected broadcast; the
 * intent's contents are not read.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PowerConnectedReceiver extends BroadcastReceiver
{

    final BatteryMonitor monitor;

    PowerConnectedReceiver(BatteryMonitor batteryMonitor)
    {
        monitor = batteryMonitor;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        monitor.charging = true;
    }
}
