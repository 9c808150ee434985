/*
 * Passes the search text to MainActivity's filter on every change and on submit. Change returns
 * true to mark the event handled. Submit returns false, so the SearchView's default submit action
 * still runs.
 */
package unnamed;

import android.widget.SearchView;

import com.alnerex.a_lock.MainActivity;

/**
 * Filters the app list on every change of the search text.
 */
public class SearchQueryListener implements SearchView.OnQueryTextListener {
    final MainActivity activity;

    public SearchQueryListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        MainActivity.callFilterApps(activity, query);
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        MainActivity.callFilterApps(activity, newText);
        return true;
    }
}
