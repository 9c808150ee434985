/*
 * Keeps the bound billing service in a static field while connected. On connection it signals
 * LockAccessibility and starts a ServiceStatusPoller that runs two seconds later on a Handler
 * owned by this connection.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;
import com.alnerex.a_lock.accessibility.LockAccessibility;

import java.util.concurrent.TimeUnit;

public class BillingServiceConnection implements ServiceConnection {

    /**
     * Shared across the app. It is null before the first connection and after a disconnect, so
     * readers must check it.
     */
    public static IInAppBillingService billingService;

    public static final String configValue = String.valueOf(new char[] {});
    /**
     * Created in scheduleStatusCheck. The poller uses it to re-post or cancel itself, so it must
     * exist before the poller runs.
     */
    Handler handler;

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinderService) {
        billingService = IInAppBillingService.Stub.asInterface(iBinderService);
        this.scheduleStatusCheck();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        billingService = null;
    }

    /**
     * Sends messages 1007 and then 0 to the lock service, in that order, only when its handler
     * exists. The poll is scheduled either way.
     */
    private void scheduleStatusCheck() {
        if (LockAccessibility.handler != null) {
            LockAccessibility.handler.sendEmptyMessage(1007);
            LockAccessibility.handler.sendEmptyMessage(0);
        }
        // poll the service status every two seconds
        this.handler = new Handler();
        this.handler.postDelayed(new ServiceStatusPoller(this), TimeUnit.SECONDS.toMillis(2));
    }

}
