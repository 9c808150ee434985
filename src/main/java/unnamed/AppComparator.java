package unnamed;

import com.alnerex.a_lock.accessibility.LockAccessibility;
import com.alnerex.a_lock.helper.InstalledAppHolder;

import java.util.Comparator;

final class AppComparator implements Comparator<InstalledAppHolder> {
    @Override
    public int compare(final InstalledAppHolder appOne, final InstalledAppHolder appTwo) {
        // default is for appOne to be greater than appTwo (to be at the end when sorting ascending)
        int result = 1;
        if (LockAccessibility.lockedApps != null) {
            if (LockAccessibility.lockedApps.get(appOne.packageName) != null && LockAccessibility.lockedApps.get(appTwo.packageName) == null) {
                // appOne is locked, appTwo is unlocked
                result = -1;
            } else if (LockAccessibility.lockedApps.get(appOne.packageName) == null && LockAccessibility.lockedApps.get(appTwo.packageName) != null) {
                // appOne is unlocked, appTwo is locked
                result = 1;
            } else {
                // both apps have same state
                try {
                    result = appOne.name.compareToIgnoreCase(appTwo.name);
                } catch (IllegalArgumentException | NullPointerException ignored) {
                    // keep the default result
                }
            }
        } else {
            try {
                result = appOne.name.compareToIgnoreCase(appTwo.name);
            } catch (IllegalArgumentException | NullPointerException ignored) {
                // keep the default result
            }
        }
        return result;
    }
}
