package unnamed;

import com.alnerex.a_lock.accessibility.LockAccessibility;

/**
 * The user left the app on screen: starts its relock delay, or hides a lock left showing (no sound).
 */
public class MonitorListener implements EventMonitor.Listener {

    final LockAccessibility service;

    public MonitorListener(LockAccessibility service) {
        this.service = service;
    }

    @Override
    public void onAppLeft() {
        LockAccessibility.setSubSettingsVisible(service, false);
        LockAccessibility.callRecordUnlockTime(service, System.currentTimeMillis());
    }
}
