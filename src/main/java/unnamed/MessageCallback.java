package unnamed;

import android.os.Handler;
import android.os.Message;

import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.accessibility.ReceiverUnlockApp;

/**
 * Handles the messages sent to LockAccessibility.handler, on the main looper: billing (0, 1004-1007),
 * screen off/on (1001, 1002, 1009, 1010), the lock about to show (1008) and a new wallpaper (1201).
 */
public class MessageCallback implements Handler.Callback {

    final LockAccessibility service;

    public MessageCallback(LockAccessibility service) {
        this.service = service;
    }

    @Override
    public boolean handleMessage(Message message) {
        final LockScreen lockScreen = LockAccessibility.getLockScreen(service);
        final BillingHelper overlay = LockAccessibility.getOverlay(service);
        switch (message.what) {
            case 1001: // screen off, every app marked locked: lock the app left on screen
                LockAccessibility.callCheckPackage(service, LockAccessibility.getLastPackage(service), false);
                break;
            case 1002: // screen off/on: stop or restart the blow check
                if (lockScreen != null) {
                    lockScreen.setInstantUnlock(service, ReceiverUnlockApp.screenOff);
                }
                break;
            case 1004:
            case 1010: // screen-off cleanup
                LockAccessibility.callStopOverlay(service);
                break;
            case 1005: // buy: bind billing, HideRunnable then launches the purchase
                LockAccessibility.callStartOverlay(service);
                if (LockAccessibility.getOverlay(service) != null) {
                    LockAccessibility.callRefreshOverlay(service);
                }
                break;
            case 1006:
                LockAccessibility.callHandleOverlayMessage(service, message);
                break;
            case 1007: // billing connected
                if (overlay != null && BillingServiceConnection.billingService != null
                        && overlay.isPurchased("inapp", BillingServiceConnection.configValue, BillingServiceConnection.billingService)) {
                    LockAccessibility.disabled = true;
                }
                break;
            case 1008: // the lock overlay's own window event must not reach checkPackage
                LockAccessibility.setSkipNextEvent(service, true);
                break;
            case 1009:
                if (lockScreen != null) {
                    lockScreen.reset();
                }
                break;
            case 1201:
                LockAccessibility.callLoadWallpaper(service);
                break;
        }
        return true;
    }
}
