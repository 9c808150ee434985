/*
 * Loads the app list off the UI thread in two stages, chosen by the Boolean parameter.
 * doInBackground returns {flag, payload}, and applyResult on the UI thread branches on that flag.
 * With false, the payload is the stored list or null; with true, it is an Object[] of {list,
 * changes} from AppHelper.loadInstalledApps. The false stage always ends by starting the true
 * stage.
 */
package unnamed;

import android.os.AsyncTask;

import com.alnerex.a_lock.helper.InstalledAppHolder;

import java.util.ArrayList;

class AppListLoadTask extends AsyncTask<Boolean, Void, Object[]> {
    final AppListFragment fragment;

    AppListLoadTask(final AppListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected Object[] doInBackground(final Boolean... reload) {
        return fetchApps(reload);
    }

    @Override
    protected void onPostExecute(final Object[] result) {
        applyResult(result);
    }

    // false: read the stored list, true: scan the installed apps again
    protected Object[] fetchApps(final Boolean... reload) {
        // reload[0] must be present; startLoading and applyResult each pass exactly one value. The
        // scan is given the list shown at that moment.
        return !reload[0]
                ? new Object[] {
                reload[0],
                AppUtils.loadPreference(fragment.getActivity(), AppHelper.appListFileName, new AppListLoadCallback(this).getType())
        }
                : new Object[] {
                reload[0],
                new AppHelper().loadInstalledApps(fragment.getActivity(), fragment.installedApps)
        };
    }

    protected void applyResult(final Object[] result) {
        super.onPostExecute(result);

        if (!(Boolean) result[0]) {
            // With nothing stored, no list is shown here, but the device scan below still starts.
            if (result[1] != null) {
                fragment.installedApps = (ArrayList<InstalledAppHolder>) result[1];
                fragment.updateList(true);
            }

            // the stored list is shown, now reload from the device
            fragment.loadTask.cancel(true);
            fragment.loadTask = fragment.createLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
        } else {
            fragment.installedApps = (ArrayList<InstalledAppHolder>) ((Object[]) result[1])[0];
            ArrayList<ListChange> changes = (ArrayList<ListChange>) ((Object[]) result[1])[1];

            // Without changes, the list is only rebuilt or repositioned.
            if (changes == null) {
                // When no adapter exists yet, for example because nothing was stored, this builds
                // one; otherwise the changes go to the existing adapter.
                fragment.updateList(fragment.adapter == null);
            } else {
                fragment.updateList(fragment.adapter == null, changes);
            }
            fragment.postRefreshState(false);
        }
    }
}
