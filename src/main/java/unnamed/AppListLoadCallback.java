package unnamed;

import com.alnerex.a_lock.helper.InstalledAppHolder;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Only getType() is used, to pass the stored list's generic type to AppUtils.loadPreference.
 */
class AppListLoadCallback extends TypeToken<ArrayList<InstalledAppHolder>> {
    final AppListLoadTask task;

    AppListLoadCallback(final AppListLoadTask task) {
        super();
        this.task = task;
    }
}
