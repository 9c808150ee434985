package unnamed;

import com.alnerex.a_lock.accessibility.LockAccessibility;

/**
 * Posted by refreshOverlay once billing is bound again: starts the Play purchase flow from the
 * settings page with a fresh payload, which BillingHelper.handleResult checks on return.
 */
public class HideRunnable implements Runnable {

    final LockAccessibility service;

    public HideRunnable(LockAccessibility service) {
        this.service = service;
    }

    @Override
    public void run() {
        final BillingHelper overlay = LockAccessibility.getOverlay(service);
        if (overlay != null && SettingsFragment.instance != null) {
            SettingsClickListener.pendingKey = overlay.generatePayload();
            overlay.launchPurchase(SettingsFragment.instance, "inapp", BillingServiceConnection.configValue,
                    SettingsClickListener.pendingKey, BillingServiceConnection.billingService);
        }
    }
}
