package unnamed;

import com.alnerex.a_lock.helper.InstalledAppHolder;

import java.util.ArrayList;

/**
 * Only getType() is used, to pass the stored list's generic type to Notifier.loadPreference.
 */
class AppListLoadCallback extends ResultSupplier<ArrayList<InstalledAppHolder>> {
    final AppListLoadTask task;

    AppListLoadCallback(final AppListLoadTask task) {
        super();
        this.task = task;
    }
}
