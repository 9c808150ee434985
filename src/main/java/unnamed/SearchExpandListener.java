/*
 * Lets the search item expand freely. When it collapses, the listener clears the app-list filter
 * through MainActivity. Both callbacks return true, so the item's expand state always changes.
 */
package unnamed;

import android.view.MenuItem;

import com.alnerex.a_lock.MainActivity;

/**
 * Closing the search view shows the whole list again.
 */
public class SearchExpandListener implements MenuItem.OnActionExpandListener {
    final MainActivity activity;

    public SearchExpandListener(final MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemActionExpand(final MenuItem item) {
        return true;
    }

    @Override
    public boolean onMenuItemActionCollapse(final MenuItem item) {
        MainActivity.callClearSearch(activity);
        return true;
    }
}
