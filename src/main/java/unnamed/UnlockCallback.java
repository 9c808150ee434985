package unnamed;

import com.alnerex.a_lock.MainActivity;
import com.alnerex.a_lock.accessibility.LockAccessibility;

/**
 * A purchase came back with the payload this flow sent: premium is on, the screens refresh and
 * billing is unbound.
 */
public class UnlockCallback implements BillingHelper.PurchaseCallback {

    final LockAccessibility service;
    final ActivityResultData data;

    public UnlockCallback(LockAccessibility service, ActivityResultData data) {
        this.service = service;
        this.data = data;
    }

    @Override
    public void onPurchaseComplete() {
        LockAccessibility.disabled = true;
        if (MainActivity.handler != null) {
            MainActivity.handler.sendEmptyMessage(0);
        }
        if (SettingsFragment.messageHandler != null) {
            SettingsFragment.messageHandler.sendEmptyMessage(3);
        }
        LockAccessibility.callStopOverlay(service);
    }
}
